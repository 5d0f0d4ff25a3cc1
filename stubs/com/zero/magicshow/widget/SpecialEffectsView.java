// Stand-in for the image library's light-effect view: an overlay image stretched over the picture at an alpha, faded in again on restart.
package com.zero.magicshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public class SpecialEffectsView extends ImageView {
    public SpecialEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    /** The light screen's effect alpha: the lower, the stronger; 255 hides the overlay, 0 shows it opaque. */
    public void setEffectAlpha(int alpha) {
        setImageAlpha(255 - alpha);
    }

    /** Plays the overlay's fade-in from the start. */
    public void restartEffect() {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(600);
        startAnimation(fadeIn);
    }
}

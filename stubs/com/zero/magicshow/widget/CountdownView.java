// Stand-in for the image library's countdown view: shows the seconds left, one a second, and tells its listener when they run out.
package com.zero.magicshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CountdownView extends TextView {
    public interface c {
        /** The countdown reached zero. */
        void a();
    }

    private c listener;
    private int left;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            if (left > 0) {
                setSecond(String.valueOf(left));
                postDelayed(this, 1000);
            } else {
                setSecond("");
                if (listener != null) listener.a();
            }
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setSecond(String second) {
        setText(second);
    }

    public void setListener(c listener) {
        this.listener = listener;
    }

    /** Counts down from the given seconds. */
    public void r(int seconds) {
        removeCallbacks(tick);
        left = seconds;
        setSecond(String.valueOf(left));
        postDelayed(tick, 1000);
    }
}

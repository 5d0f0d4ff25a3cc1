// Stand-in for the image library's countdown view: shows the seconds left, one a second, and tells its listener when they run out.
package com.zero.magicshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CountdownView extends TextView {
    public interface CountdownListener {
        /** The countdown reached zero. */
        void onCountdownEnd();
    }

    private CountdownListener listener;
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
                if (listener != null) listener.onCountdownEnd();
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

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    /** Counts down from the given seconds. */
    public void start(int seconds) {
        removeCallbacks(tick);
        left = seconds;
        setSecond(String.valueOf(left));
        postDelayed(tick, 1000);
    }
}

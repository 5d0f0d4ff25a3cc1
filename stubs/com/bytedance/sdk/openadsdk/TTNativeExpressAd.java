// Stand-in for the Pangle (CSJ) express banner ad (never delivered: the stand-in has no ad).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    View getExpressAdView();

    void render();
}

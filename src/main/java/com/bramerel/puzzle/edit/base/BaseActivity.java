package com.bramerel.puzzle.edit.base;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Base for screens with ads: the two-container banner, the ad gate in front of an action
 * (requestPostInit, then onPostInit) and the back handling hook.
 */
public abstract class BaseActivity extends com.bramerel.puzzle.edit.ui.BaseActivity {

    @Override
    public void onBackPressed() {
        // Back goes through doOnBackPressed, so subclasses override that one hook and not
        // onBackPressed.
        doOnBackPressed();
    }

    /**
     * Back pressed; subclasses handle their own state first and call super to leave the screen.
     */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Loads a banner into the first container; with no ad both containers are emptied and collapsed.
     */
    protected void loadBanner(FrameLayout container, View second) {
        // With ads closed the containers are left as they are, not collapsed.
        if (AppConfig.adClosed) return;
        AdSlot slot = new AdSlot.Builder().setCodeId(AppConfig.getBannerCodeId()).build();
        AdManager2.getAdManager().createAdNative(this).loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
                second.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty reply is handled like a load error, so both containers collapse.
                if (ads == null || ads.isEmpty()) {
                    onError(0, "no ad");
                    return;
                }
                // Clears an earlier banner, so the container holds only one ad view.
                container.removeAllViews();
                // Only the first ad is used. It is added to the container before render is called.
                container.addView(ads.get(0).getExpressAdView());
                ads.get(0).render();
            }
        });
    }

    /**
     * The gate: onPostInit runs once the interstitial (if one is due and loads) has closed.
     */
    protected void requestPostInit() {
        runAfterAd(this::onPostInit);
    }

    protected void onPostInit() {
    }

    /**
     * Runs the action at once when ads are off or the last ad was shown less than adDelayMillis
     * ago; otherwise after an interstitial, or at once when none loads.
     */
    void runAfterAd(Runnable action) {
        // Example: with adDelayMillis 60000 and the last ad 30000 ms ago, the action runs at once;
        // 60000 ms or more after it, an interstitial is loaded.
        if (AppConfig.adClosed || System.currentTimeMillis() - AdState.lastAdShowTime < AdState.adDelayMillis) {
            action.run();
            return;
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(AppConfig.getInterstitialCodeId()).build();
        AdManager2.getAdManager().createAdNative(this).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load still runs the action, so the gate never holds it back for good.
                action.run();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The action is given to the ad's listener, so it runs after the ad and not at
                // once.
                ad.setFullScreenVideoAdInteractionListener(action::run);
                // Stamped before the ad shows, so a second request during the ad runs its action
                // at once and loads no second ad.
                AdState.lastAdShowTime = System.currentTimeMillis();
                ad.showFullScreenVideoAd(BaseActivity.this);
            }
        });
    }

    /**
     * Sets up a camera preview; screens with a camera override it.
     */
    protected void setupCamera() {
    }
}

/*
 * Runs the launch screen. initData resets the AdState timing fields, then sends one of two
 * near-identical POST requests whose response fills static AppConfig and AdState fields such as
 * adClosed, adMode, splashEnabled and adDelayMillis. After a parsed response, or after the retries
 * run out, proceedAfterDelay waits 500 ms and calls initAdSdk. initAdSdk either goes straight to
 * MainActivity when ads are closed, or starts Umeng and the ad SDK and loads a splash ad into
 * mSplashContainer. The load, render, close and init-failure paths end in goToMain, which starts
 * MainActivity and finishes this activity.
 */
package com.bramerel.puzzle.edit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bramerel.puzzle.edit.MainActivity;
import com.bramerel.puzzle.edit.base.AdManager2;
import com.bramerel.puzzle.edit.base.AdState;
import com.bramerel.puzzle.edit.base.AppConfig;
import com.bramerel.puzzle.edit.base.ScreenUtils;
import com.bramerel.puzzle.edit.entity.AdConfigModel;
import com.bramerel.puzzle.edit.ui.BaseActivity;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.DefaultObserver;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import java.util.Map;

import photo.puzzle.sauce.R;

public class LauncherActivity extends BaseActivity {
    /**
     * Attempt counter shared by queryAdConfig and loadAppConfig. It starts at 1, and each onError
     * raises it and resends while it is at most 2. Trace: error at 1 gives 2, error at 2 gives 3,
     * and error at 3 moves on without config, so there are three tries in all.
     */
    private int retryCount = 1;

    /**
     * Filled by LauncherActivity_ViewBinding. The rendered splash ad view is shown inside it, and
     * goToMain empties it.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * 跳转到主界面
     */
    private void goToMain() {
        // Starts MainActivity, detaches any splash view from the container, then finishes. The
        // finish() override removes the exit animation.
        Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
        startActivity(intent);
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        LauncherActivity.this.finish();
    }

    /**
     * 查询广告配置
     */
    private void queryAdConfig() {
        // Sends the key from AppConfig.getConfigKey(). The response carries a code, a string map
        // in getObj(), and the separate closeAd and vacation fields.
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AppConfig.getConfigKey());
        // RxLife.to ties the request to this activity's lifecycle.
        request.asClass(AdConfigModel.class)
                .to(RxLife.to(LauncherActivity.this))
                .subscribe(new DefaultObserver<AdConfigModel>() {
                    @Override
                    public void onError(Throwable e) {
                        // After the third failed try, it continues with whatever AppConfig already
                        // holds.
                        if (retryCount > 2) {
                            proceedAfterDelay();
                        } else {
                            retryCount++;
                            queryAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        // Ad mode, delay and splash settings change only when the code is 200 and
                        // the map is non-null. In every other case, only adClosed is set, from
                        // closeAd.
                        if (adConfigModel.getCode() == 200) {
                            Map<String, String> adConfig = adConfigModel.getObj();
                            if (adConfig != null) {
                                // Ads close when the map's status is "0" and the entry keyed by
                                // this build's channel string equals "1.1", or when closeAd is 1.
                                // This branch never sets adClosed back to false.
                                if ("0".equals(adConfig.get("status")) && "1.1".equalsIgnoreCase(adConfig.get(getString(R.string.channel)))) {
                                    AppConfig.adClosed = true;
                                }
                                if (adConfigModel.getCloseAd() == 1) {
                                    AppConfig.adClosed = true;
                                }
                                // adMode defaults to the vacation field and is replaced only by an
                                // adMode entry of "1" to "5". Any other value, such as "7" or
                                // null, keeps the vacation value.
                                AppConfig.adMode = adConfigModel.getVacation();
                                String adMode = adConfig.get("adMode");
                                if ("1".equals(adMode)) {
                                    AppConfig.adMode = 1;
                                } else if ("2".equals(adMode)) {
                                    AppConfig.adMode = 2;
                                } else if ("3".equals(adMode)) {
                                    AppConfig.adMode = 3;
                                } else if ("4".equals(adMode)) {
                                    AppConfig.adMode = 4;
                                } else if ("5".equals(adMode)) {
                                    AppConfig.adMode = 5;
                                }
                                String adDelay = adConfig.get("adDelay");
                                if (!TextUtils.isEmpty(adDelay)) {
                                    try {
                                        // Converts minutes to milliseconds: "2" gives 2 * 60 *
                                        // 1000 = 120000. Non-numeric text is printed and leaves
                                        // the old value in place.
                                        AdState.adDelayMillis = Integer.parseInt(adDelay) * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Splash is turned off only when AppConfig.isAdRestricted() holds
                                // and either a non-empty zol entry exists or adMode is 3. Every
                                // other case enables it.
                                if (!TextUtils.isEmpty(adConfig.get("zol")) || AppConfig.adMode == 3) {
                                    if (AppConfig.isAdRestricted()) {
                                        AppConfig.splashEnabled = false;
                                    } else {
                                        AppConfig.splashEnabled = true;
                                    }
                                } else {
                                    AppConfig.splashEnabled = true;
                                }
                            } else {
                                // A 200 code with no map sets adClosed from closeAd alone. adMode,
                                // the delay and splashEnabled keep their previous values.
                                if (adConfigModel.getCloseAd() == 1) {
                                    AppConfig.adClosed = true;
                                } else {
                                    AppConfig.adClosed = false;
                                }
                            }
                        } else {
                            if (adConfigModel.getCloseAd() == 1) {
                                AppConfig.adClosed = true;
                            } else {
                                AppConfig.adClosed = false;
                            }
                        }
                        // Reached after every parsed response, whichever branch ran.
                        proceedAfterDelay();
                    }
                });
    }

    /**
     * Called only from initAdSdk, after the adClosed check, so analytics starts only when ads are
     * not closed.
     */
    private void initUmeng() {//初始化友盟
        UMConfigure.init(this, AppConfig.umengAppKey, getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
    /**
     * Runs from the Handler posted in proceedAfterDelay. Closed ads skip analytics and the ad SDK
     * entirely.
     */
    private void initAdSdk() {
        if (AppConfig.adClosed) {
            goToMain();
            return;
        }
        initUmeng();
        Log.i("广告TAG", "开始初始化");
        // When the SDK is not yet initialized, AdManager2.init starts it and the splash decision
        // waits for its callback. Navigation from the callbacks is posted with runOnUiThread.
        if (!TTAdSdk.isInitSuccess()) {
            AdManager2.init(new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    Log.i("广告TAG", "初始化成功");
                    if (AppConfig.splashEnabled) {
                        showSplashAd();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goToMain();
                            }
                        });
                    }
                }

                @Override
                public void fail(int i, String s) {
                    Log.i("广告TAG", "初始化失败");
                    // A failed init marks ads closed before leaving for MainActivity.
                    AppConfig.adClosed=true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            goToMain();
                        }
                    });
                }
            });
        } else {
            // When the SDK is already initialized, the splash decision is made at once on the
            // current thread.
            Log.i("广告TAG", "初始化成功1");
            if (AppConfig.splashEnabled) {
                showSplashAd();
            } else {
                goToMain();
            }

        }
    }

    private void showSplashAd() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // Pixel sizes set the accepted image size, and the dp values set the express view size.
        // Both span the full screen height and width.
        int width = ScreenUtils.getScreenWidth(this);
        int height = ScreenUtils.getScreenHeight(this);
        float expressViewWidth = ScreenUtils.getScreenWidthDp(this);
        float expressViewHeight = ScreenUtils.pxToDp(this,height);

        // Reaching this point means adClosed was false in initAdSdk. proceedAfterDelay forces
        // adClosed whenever the splash code id is empty, so that id was non-empty when checked.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.getSplashCodeId()).
                        setExpressViewAcceptedSize(expressViewWidth, expressViewHeight).
                        setImageAcceptedSize(width, height)
                .build();
        TTAdNative ttAdNative = AdManager2.getAdManager().createAdNative(this);
        // 3500 is the time limit in milliseconds handed to loadSplashAd. A load failure leaves at
        // once, and a load success waits for the render callbacks.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess() {
                //加载成功
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                goToMain();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                if (csjSplashAd == null) {
                    return;
                }
                // The container is shown only after a successful render. Leaving then waits for
                // the ad's close callback.
                mSplashContainer.setVisibility(View.VISIBLE);
                csjSplashAd.showSplashView(mSplashContainer);
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                        // Closing the ad ends the splash screen.
                        goToMain();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                // A render failure skips the ad and opens MainActivity.
                goToMain();
            }
        }, 3500);
    }

    private void loadAppConfig() {
        // Same flow as queryAdConfig but with a fixed key, used when no usable config key or code
        // id is known. It also copies appName and five further map entries into AppConfig.
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", "photo.puzzle.sauce");
        request.asClass(AdConfigModel.class)
                .to(RxLife.to(LauncherActivity.this))
                .subscribe(new DefaultObserver<AdConfigModel>() {
                    @Override
                    public void onError(Throwable e) {
                        // Shares retryCount with queryAdConfig. initData starts only one of the
                        // two per launch.
                        if (retryCount > 2) {
                            proceedAfterDelay();
                        } else {
                            retryCount++;
                            loadAppConfig();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        if (adConfigModel.getCode() == 200) {
                            Map<String, String> adConfig = adConfigModel.getObj();
                            if (adConfig != null) {
                                AppConfig.setAppName(adConfig.get("appName"));
                                /**
                                 * 华为
                                 */
                                AppConfig.setHuawei(adConfig.get("huawei"));
                                /**
                                 * vivo
                                 */
                                AppConfig.setVivo(adConfig.get("vivo"));
                                /**
                                 * 小米
                                 */
                                AppConfig.setXiaomi(adConfig.get("xiaomi"));
                                /**
                                 * oppo
                                 */
                                AppConfig.setOppo(adConfig.get("oppo"));
                                /**
                                 * 3
                                 */
                                AppConfig.setThree(adConfig.get("three"));
                                // Here, only closeAd can close ads; the status and channel check
                                // of queryAdConfig is absent.
                                if (adConfigModel.getCloseAd() == 1) {
                                    AppConfig.adClosed = true;
                                }
                                AppConfig.adMode = adConfigModel.getVacation();
                                String adMode = adConfig.get("adMode");
                                if ("1".equals(adMode)) {
                                    AppConfig.adMode = 1;
                                } else if ("2".equals(adMode)) {
                                    AppConfig.adMode = 2;
                                } else if ("3".equals(adMode)) {
                                    AppConfig.adMode = 3;
                                } else if ("4".equals(adMode)) {
                                    AppConfig.adMode = 4;
                                } else if ("5".equals(adMode)) {
                                    AppConfig.adMode = 5;
                                }
                                String adDelay = adConfig.get("adDelay");
                                if (!TextUtils.isEmpty(adDelay)) {
                                    try {
                                        AdState.adDelayMillis = Integer.parseInt(adDelay) * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Same splash rule as in queryAdConfig: disabled only when
                                // restricted and either zol is set or adMode is 3.
                                if (!TextUtils.isEmpty(adConfig.get("zol")) || AppConfig.adMode == 3) {
                                    if (AppConfig.isAdRestricted()) {
                                        AppConfig.splashEnabled = false;
                                    } else {
                                        AppConfig.splashEnabled = true;
                                    }
                                } else {
                                    AppConfig.splashEnabled = true;
                                }
                            } else {
                                if (adConfigModel.getCloseAd() == 1) {
                                    AppConfig.adClosed = true;
                                } else {
                                    AppConfig.adClosed = false;
                                }
                            }
                        } else {
                            if (adConfigModel.getCloseAd() == 1) {
                                AppConfig.adClosed = true;
                            } else {
                                AppConfig.adClosed = false;
                            }
                        }
                        // Reached after every parsed response, as in queryAdConfig.
                        proceedAfterDelay();
                    }
                });
    }

    private void proceedAfterDelay() {
        // An empty splash code id forces adClosed, so initAdSdk goes straight to MainActivity
        // without loading an ad.
        if (TextUtils.isEmpty(AppConfig.getSplashCodeId())) {
            AppConfig.adClosed = true;
        }
        // new Handler() binds to the calling thread's looper, and initAdSdk runs 500 ms later on
        // that thread.
        new Handler().postDelayed(this::initAdSdk, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initData() {
        // When an existing task was only brought to the front, this activity finishes instead of
        // fetching config and showing a splash again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Resets the shared ad timing state and marks a cold start before any config is fetched.
        AdState.lastAdShowTime = 0;
        AdState.lastBackgroundTime = 0;
        AdState.isColdStart = true;
        // The fixed-key loadAppConfig runs when the config key is "1" or the splash code id is
        // empty. Otherwise queryAdConfig sends the configured key.
        if ("1".equals(AppConfig.getConfigKey()) || TextUtils.isEmpty(AppConfig.getSplashCodeId())) {
            loadAppConfig();
        } else {
            queryAdConfig();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit transition for every finish() in this class, including the
        // one in goToMain.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No title bar and fullscreen are requested before super.onCreate, because
        // requestWindowFeature has to come before any content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }
}

/*
 * Shows either the privacy policy or the user agreement in a web view, picked by the "type" extra
 * that start() puts on the intent. initData configures the web view, sets the title and calls one
 * of two loaders. Each loader posts a form to api/getPolicyInfo and loads the server page when the
 * reply code is 200. On any other code, or on a request error, it loads a page bundled in the
 * app's assets instead. After each page finishes loading, the web view client calls two script
 * functions so the page shows the company and app names.
 */
package com.bramerel.puzzle.edit.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.bramerel.puzzle.edit.entity.ChannelIdConfig;
import com.bramerel.puzzle.edit.entity.PolicyInfoModel;
import com.bramerel.puzzle.edit.ui.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import photo.puzzle.sauce.R;

public class PrivacyActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    /**
     * Any type other than 0 opens the user agreement; 0 opens the privacy policy.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.privacy_ui;
    }

    @Override
    protected void initData() {
        // A missing extra reads as 0, so the screen falls back to the privacy policy.
        int type = getIntent().getIntExtra("type",0);
        //启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        //设置编码
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // onPageFinished runs for server pages and bundled asset pages alike, so both get the same
        // substitution. The page itself must define setCompany and textModify. Each name is placed
        // inside single quotes in the script text, and the script results are ignored.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //页面加载完成后修改
                webView.evaluateJavascript("setCompany('" +  getString(R.string.companyname) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
        // The title and the loader are chosen together, so the heading always matches the document
        // that is requested.
        if(type == 0){
            topBar.setTitle("隐私政策");
            loadPrivacyPolicy();
        }else{
            topBar.setTitle("用户协议");
            loadUserAgreement();
        }

        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 加载隐私政策网页
     */
    private void loadPrivacyPolicy() {
        // The dialog is dismissed again in onNext, onError and onComplete, so every outcome of the
        // request closes it.
        showLoadingDialog("加载中...");

        // Both loaders post to the same endpoint and differ only in the umengid value, which
        // selects which document the server describes.
        RxHttpFormParam request = RxHttp.postForm("api/getPolicyInfo");
        request.add("umengid", "photo.puzzle.sauce");
        request.add("channelId", ChannelIdConfig.getValue());
        // RxLife.to(this) binds the subscription to this activity's lifecycle, so the callbacks
        // below stop touching the web view once the activity is gone.
        request.asClass(PolicyInfoModel.class).to(RxLife.to(this))
                .subscribe(new io.reactivex.rxjava3.observers.DefaultObserver<PolicyInfoModel>() {

                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        System.out.println("onError: "+e.getMessage());
                        // The bundled fallback depends on the channel string resource. Three
                        // channel values each have their own asset page, and every other value
                        // uses privacy_policy.html.
                        switch (getString(R.string.channel)) {
                            case "vivo":
                                webView.loadUrl("file:///android_asset/privacy_policy_vivo.html");
                                break;
                            case "three":
                                webView.loadUrl("file:///android_asset/privacy_policy_three.html");
                                break;
                            case "xiaomi":
                                webView.loadUrl("file:///android_asset/privacy_policy_xiaomi.html");
                                break;
                            default:
                                webView.loadUrl("file:///android_asset/privacy_policy.html");
                                break;
                        }
                    }

                    @Override
                    public void onNext(PolicyInfoModel model) {
                        System.out.println("onNext: "+model);
                        dismissLoadingDialog();
                        // Only code 200 counts as success. The page URL is built as server_url +
                        // "m/" + pageUrl, so a pageUrl of "p.html" becomes server_url followed by
                        // "m/p.html".
                        if (model.getCode() == 200) {
                            webView.loadUrl(getString(R.string.server_url) + "m/"+model.getObj().getPageUrl());
                        }else {
                            switch (getString(R.string.channel)) {
                                case "vivo":
                                    webView.loadUrl("file:///android_asset/privacy_policy_vivo.html");
                                    break;
                                case "three":
                                    webView.loadUrl("file:///android_asset/privacy_policy_three.html");
                                    break;
                                case "xiaomi":
                                    webView.loadUrl("file:///android_asset/privacy_policy_xiaomi.html");
                                    break;
                                default:
                                    webView.loadUrl("file:///android_asset/privacy_policy.html");
                                    break;
                            }

                        }
                    }
                });
    }
    /**
     * 加载用户协议网页
     */
    private void loadUserAgreement() {
        // This mirrors loadPrivacyPolicy, except that its fallback is a single asset page with no
        // per-channel variants.
        showLoadingDialog("加载中...");
        RxHttpFormParam request = RxHttp.postForm("api/getPolicyInfo");
        request.add("umengid", "photo.puzzle.sauce.UserRule");
        request.add("channelId", ChannelIdConfig.getValue());
        request.asClass(PolicyInfoModel.class).to(RxLife.to(this))
                .subscribe(new io.reactivex.rxjava3.observers.DefaultObserver<PolicyInfoModel>() {

                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        System.out.println("onError: "+e.getMessage());
                        // A failed request still shows the bundled user agreement, so the screen
                        // is never left empty.
                        webView.loadUrl("file:///android_asset/user_agreement.html");
                    }

                    @Override
                    public void onNext(PolicyInfoModel model) {
                        System.out.println("onNext: "+model);
                        dismissLoadingDialog();
                        // This is the same success rule and URL shape as the privacy policy, with
                        // the same server_url + "m/" prefix.
                        if (model.getCode() == 200) {
                            webView.loadUrl(getString(R.string.server_url) + "m/"+model.getObj().getPageUrl());

                        }else {
                            webView.loadUrl("file:///android_asset/user_agreement.html");
                        }
                    }
                });
    }
}

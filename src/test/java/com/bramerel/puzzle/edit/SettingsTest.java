/*
 * Robolectric tests of the mine tab, the third page of the main pager, and of the settings,
 * feedback and policy screens it opens. click() taps a view, lets the looper run and returns the
 * intent it started, so each check is on the screen and extras requested. The policy screen takes
 * a "type" extra, 0 for the privacy policy and 1 for the user agreement, asks a server for the
 * page address and loads the bundled asset page when there is no server or the reply is not code
 * 200. The served case runs a local HTTP server from TestSupport.serve and records the request
 * paths.
 */
package com.bramerel.puzzle.edit;

import static com.bramerel.puzzle.edit.TestSupport.app;
import static com.bramerel.puzzle.edit.TestSupport.idle;
import static com.bramerel.puzzle.edit.TestSupport.nextStarted;
import static com.bramerel.puzzle.edit.TestSupport.serve;
import static com.bramerel.puzzle.edit.TestSupport.start;
import static com.bramerel.puzzle.edit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bramerel.puzzle.edit.activity.FeedbackActivity;
import com.bramerel.puzzle.edit.activity.PrivacyActivity;
import com.bramerel.puzzle.edit.activity.SettingActivity;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import photo.puzzle.sauce.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static MainActivity mineTab() {
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
        idle();
        return main;
    }

    private static Intent click(Activity screen, int id) {
        // Idles after the click so an activity started by a posted task is recorded before
        // nextStarted reads it.
        screen.findViewById(id).performClick();
        idle();
        return nextStarted();
    }

    private static void assertIcon(int icon, ImageView view) {
        // Drawables loaded from the same resource share one constant state, so this tells which
        // icon the view shows without comparing pixels.
        assertSame(app().getDrawable(icon).getConstantState(), view.getDrawable().getConstantState());
    }

    @Test
    public void mineTabOpensFeedbackAndBothPolicyPages() {
        MainActivity main = mineTab();
        assertEquals(FeedbackActivity.class.getName(), click(main, R.id.feedback).getComponent().getClassName());
        Intent privacy = click(main, R.id.layoutPrivacy);
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy row sends type 0 and the policy row sends type 1.
        assertEquals(0, privacy.getIntExtra("type", -1));
        assertEquals(1, click(main, R.id.policy).getIntExtra("type", -1));
    }

    @Test
    public void personalisedSwitchIsVivoOnlyAndKeepsItsState() {
        ImageView toggle = mineTab().findViewById(R.id.qib_user_notice);
        // this build's channel is huawei; on the vivo build the same switch shows and takes the taps below
        assertEquals(View.GONE, toggle.getVisibility());
        assertIcon(R.mipmap.icon_set_notice_open, toggle);
        // performClick works on a view that is GONE, so the switch's handling is driven even
        // though this build hides it.
        toggle.performClick();
        idle();
        assertIcon(R.mipmap.icon_set_notice_close, toggle);
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());

        // A new settings screen reads the stored state and shows the off icon set on the mine tab;
        // tapping it turns it back on.
        SettingActivity settings = start(SettingActivity.class, new Intent(app(), SettingActivity.class));
        ImageView again = settings.findViewById(R.id.qib_user_notice);
        assertEquals(View.GONE, again.getVisibility());
        assertIcon(R.mipmap.icon_set_notice_close, again);
        again.performClick();
        idle();
        assertIcon(R.mipmap.icon_set_notice_open, again);
        assertEquals("个性化推荐已开启", ShadowToast.getTextOfLatestToast());
        assertEquals(PrivacyActivity.class.getName(), click(settings, R.id.policy).getComponent().getClassName());
    }

    @Test
    public void feedbackIsTakenOnlyWithSomeText() {
        FeedbackActivity feedback = start(FeedbackActivity.class, new Intent(app(), FeedbackActivity.class));
        ((EditText) feedback.findViewById(R.id.etContent)).setText("  ");
        click(feedback, R.id.btnSubmit);
        assertEquals("未输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.etContent2)).setText("a@b.c");
        click(feedback, R.id.btnSubmit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    private static WebView policyPage(int type) throws InterruptedException {
        Intent intent = new Intent(app(), PrivacyActivity.class).putExtra("type", type);
        WebView page = start(PrivacyActivity.class, intent).findViewById(R.id.webView);
        // The screen picks the served or bundled page after its request ends, so the test waits
        // until the WebView has a URL.
        waitUntil(() -> page.getUrl() != null);
        return page;
    }

    @Test
    public void policyPagesFallBackToTheBundledPagesWithoutTheServer() throws Exception {
        // No server is running, so both types load their bundled asset page.
        assertEquals("file:///android_asset/privacy_policy.html", policyPage(0).getUrl());
        assertEquals("file:///android_asset/user_agreement.html", policyPage(1).getUrl());
    }

    @Test
    public void policyPageIsTheServedOneWhenTheServerHasIt() throws Exception {
        // A thread-safe list, since the server's thread appends request paths while the test reads
        // them.
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = serve(requests, "{\"code\":200,\"obj\":{\"pageUrl\":\"privacy_policy.html\"}}",
                "{\"code\":404}");
        try {
            // The first request gets the reply naming a page, which is loaded under the server's
            // /m/ path; the second gets the 404 reply and falls back to the bundled page.
            assertEquals("http://127.0.0.1:8700/m/privacy_policy.html", policyPage(0).getUrl());
            assertEquals("/api/getPolicyInfo?umengid=photo.puzzle.sauce&channelId=8", requests.get(0));
            assertEquals("file:///android_asset/user_agreement.html", policyPage(1).getUrl());
            // Both request paths carry the package name and channelId 8; the user agreement
            // request adds the ".UserRule" suffix to the package name.
            assertEquals("/api/getPolicyInfo?umengid=photo.puzzle.sauce.UserRule&channelId=8", requests.get(1));
        } finally {
            // Stopped in finally so the server and its port are released even when an assert
            // fails.
            server.stop(0);
        }
    }
}

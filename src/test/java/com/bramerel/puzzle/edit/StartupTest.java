package com.bramerel.puzzle.edit;

import static com.bramerel.puzzle.edit.TestSupport.app;
import static com.bramerel.puzzle.edit.TestSupport.idle;
import static com.bramerel.puzzle.edit.TestSupport.nextStarted;
import static com.bramerel.puzzle.edit.TestSupport.serve;
import static com.bramerel.puzzle.edit.TestSupport.start;
import static com.bramerel.puzzle.edit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.bramerel.puzzle.edit.activity.LauncherActivity;
import com.bramerel.puzzle.edit.activity.StartActivity;
import com.bramerel.puzzle.edit.base.AdState;
import com.bramerel.puzzle.edit.base.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void privacyConsentIsAskedOnceThenGoesToTheLauncher() {
        StartActivity first = start(StartActivity.class, new Intent(app(), StartActivity.class));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(first.isFinishing());

        ShadowDialog.reset();
        StartActivity second = start(StartActivity.class, new Intent(app(), StartActivity.class));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void declinedConsentClosesTheAppAndAsksAgain() {
        StartActivity first = start(StartActivity.class, new Intent(app(), StartActivity.class));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(first.isFinishing());
        assertEquals(null, nextStarted());
        ShadowDialog.reset();
        start(StartActivity.class, new Intent(app(), StartActivity.class));
        assertFalse(ShadowDialog.getLatestDialog() == null);
    }

    /** The config is static: each test starts from and leaves the defaults. */
    @Before
    @After
    public void resetConfig() {
        AppConfig.adClosed = false;
        AppConfig.adMode = 0;
        AppConfig.splashEnabled = true;
        AppConfig.setHuawei(null);
        AdState.adDelayMillis = 0;
    }

    /** Starts the launcher as StartActivity does and waits until it has gone on to the main screen. */
    private static void launchToMain() throws InterruptedException {
        LauncherActivity launcher = start(LauncherActivity.class, new Intent(app(), LauncherActivity.class));
        waitUntil(launcher::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void launcherGoesOnToMainWithDefaultsWithoutTheConfigServer() throws Exception {
        launchToMain();
        assertFalse(AppConfig.adClosed);
        assertEquals(0, AppConfig.adMode);
        assertTrue(AppConfig.splashEnabled);
    }

    @Test
    public void servedConfigSetsAdsModeDelayAndSplash() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = serve(requests,
                "{\"code\":200,\"closeAd\":0,\"vacation\":4,\"obj\":{\"status\":\"0\",\"huawei\":\"1.1\","
                        + "\"adMode\":\"9\",\"adDelay\":\"2\",\"zol\":\"z\"}}",
                "{\"code\":200,\"closeAd\":1,\"vacation\":4,\"obj\":{\"huawei\":\"1.0\",\"adMode\":\"3\",\"adDelay\":\"x\"}}",
                "{\"code\":200,\"closeAd\":0,\"vacation\":2}");
        try {
            // This build asks with the fixed key (AppConfig.getConfigKey() is "1"), so the reply is read by
            // loadAppConfig: status "0" does not close ads there; the channel's "1.1" restricts the splash.
            launchToMain();
            assertEquals("/api/queryConfigByKey?key=photo.puzzle.sauce", requests.get(0));
            assertFalse(AppConfig.adClosed);
            assertEquals(4, AppConfig.adMode);
            assertEquals(2 * 60 * 1000, AdState.adDelayMillis);
            assertFalse(AppConfig.splashEnabled);

            launchToMain();
            assertTrue(AppConfig.adClosed);
            assertEquals(3, AppConfig.adMode);
            assertEquals(2 * 60 * 1000, AdState.adDelayMillis);
            assertTrue(AppConfig.splashEnabled);

            // no obj: only closeAd applies
            launchToMain();
            assertFalse(AppConfig.adClosed);
            assertEquals(3, AppConfig.adMode);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedRequestsAreTriedThreeTimesThenStartupGoesOn() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = serve(requests, "500", "500", "{\"code\":404,\"closeAd\":1}", "500");
        try {
            launchToMain();
            assertEquals(3, requests.size());
            assertTrue(AppConfig.adClosed);

            launchToMain();
            assertEquals(6, requests.size());
            assertTrue(AppConfig.adClosed);
        } finally {
            server.stop(0);
        }
    }
}

/*
 * Launches the app's start screen on Robolectric and records what a user would see there, rather
 * than asserting anything. Native graphics mode makes drawing to the Canvas produce real pixels
 * for the screenshot. The activity is drawn first, then each dialog still showing is dimmed over
 * it and drawn centred, and the text of that dialog's visible views is printed.
 */
package com.bramerel.puzzle.edit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start on its host here (Robolectric): launches the manifest's LAUNCHER activity, lets the main looper run,
 * prints the activity on top and the text of any dialog showing, and saves a screenshot of both to target/start.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the activity class is whatever the
        // manifest marks as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start and resume, and visible() attaches its
        // window so the decor view has a size to draw.
        Activity top = Robolectric.buildActivity(cls, launch).setup().visible().get();
        // Running two seconds of posted and delayed tasks lets dialogs shown shortly after start
        // appear before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Top activity: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown-dialog list also holds dialogs already dismissed, so those are skipped.
            if (!dialog.isShowing()) continue;
            View window = dialog.getWindow().getDecorView();
            System.out.println("Dialog:");
            for (TextView text : TestSupport.views(window, TextView.class)) {
                // Only texts on screen and not empty are printed; Button is a TextView, so the
                // instanceof test labels the buttons.
                if (text.isShown() && text.length() > 0) {
                    System.out.println((text instanceof Button ? "  button: " : "  text: ") + text.getText());
                }
            }
            // dimmed screen behind, the dialog's window centred over it
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centres the dialog: with a 320-pixel-wide shot and a 280-pixel-wide dialog window,
            // the offset is 20.
            canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            // Restoring drops the translation, so the next dialog starts from the shot's origin.
            canvas.restore();
        }
        // The path is relative to the working directory; the target folder must already exist or
        // opening the stream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}

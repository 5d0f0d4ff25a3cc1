package com.bramerel.puzzle.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.ui.MediaPickerActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import photo.puzzle.sauce.R;

/**
 * Shared steps of the tests: a small picture on disk, starting a screen with the intent its caller sends, and
 * running the main looper while the app's worker threads finish.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Writes a width x height PNG, left half red and right half blue, and returns its path. */
    public static String picture(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = File.createTempFile("picture", ".png", app().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** A file named like a picture that holds no picture, so loading it fails. */
    public static String unreadable() throws IOException {
        File file = File.createTempFile("unreadable", ".png", app().getCacheDir());
        Files.writeString(file.toPath(), "no picture");
        return file.getAbsolutePath();
    }

    public static Bitmap decode(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Creates, starts, resumes and shows the screen, then lets the main looper run. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds of real time. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Answers the media picker that screen started last, as the picker page does: the given pictures, or with none a
     * cancel. Returns the picker's intent.
     */
    public static Intent pick(Activity screen, String... paths) {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickerActivity.class.getName(), request.getComponent().getClassName());
        ArrayList<MediaModel> models = new ArrayList<>();
        for (String path : paths) {
            models.add(new MediaModel(path, new File(path).getName(), new File(path).length(), 0, 0));
        }
        Intent answer = new Intent().putExtra(MediaPickerActivity.REQUEST_CODE,
                request.getIntExtra(MediaPickerActivity.REQUEST_CODE, 0)).putParcelableArrayListExtra(MediaPickerActivity.DATA, models);
        shadowOf(screen).receiveResult(request, paths.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
        idle();
        return request;
    }

    /**
     * Stands in for the config server on the port of R.string.server_url: answers the requests in turn with the given
     * JSON (the last one repeats; a bare number is that HTTP status with no body) and records each request as
     * "path?form" in the given thread-safe list. Stop it with stop(0).
     */
    public static HttpServer serve(List<String> requests, String... answers) throws IOException {
        int port = URI.create(app().getString(R.string.server_url)).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer;
            synchronized (requests) {
                answer = answers[Math.min(requests.size(), answers.length - 1)];
                requests.add(exchange.getRequestURI().getPath() + "?" + form);
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            boolean status = answer.matches("\\d{3}");
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(status ? Integer.parseInt(answer) : 200, status ? -1 : body.length);
            exchange.getResponseBody().write(status ? new byte[0] : body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The views of the given type under root (root included), in drawing order. */
    public static <T> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The screen the app started last (the one not yet taken), or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Clicks the item at position of the list, or its child view with the given id (0: the item itself). */
    public static void clickItem(RecyclerView list, int position, int child) {
        list.scrollToPosition(position);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (child == 0 ? item : item.findViewById(child)).performClick();
        idle();
    }

    /** Confirms on each screen: it closes, starts nothing and gives no picture back. */
    public static void leaveWithoutAPicture(Activity... screens) throws InterruptedException {
        for (Activity screen : screens) {
            screen.findViewById(R.id.top_bar_right_image).performClick();
            waitUntil(screen::isFinishing);
            assertNull(nextStarted());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        }
    }

    public static Intent waitStarted() throws InterruptedException {
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return nextStarted();
    }
}

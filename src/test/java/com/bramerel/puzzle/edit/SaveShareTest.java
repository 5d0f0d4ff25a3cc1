/*
 * Robolectric tests of the save screen's save and share buttons and of the picture preview's share
 * button, on storage arranged like a device's. The @Before step places the public picture folders
 * under external storage and registers a newly built FileProvider, so content Uris under the app's
 * authority resolve inside the test. Saving is checked by the copy in App's image folder, the path
 * given to the media scanner, one RefreshMainEvent on the default EventBus, the toast and
 * RESULT_OK. Sharing is checked by unwrapping the chooser in sharedUri() and reading the offered
 * Uri back through the content resolver, comparing bytes with the source file.
 */
package com.bramerel.puzzle.edit;

import static com.bramerel.puzzle.edit.TestSupport.app;
import static com.bramerel.puzzle.edit.TestSupport.idle;
import static com.bramerel.puzzle.edit.TestSupport.nextStarted;
import static com.bramerel.puzzle.edit.TestSupport.picture;
import static com.bramerel.puzzle.edit.TestSupport.start;
import static com.bramerel.puzzle.edit.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.bramerel.puzzle.edit.activity.PreviewImgActivity;
import com.bramerel.puzzle.edit.activity.PsSaveActivity;
import com.bramerel.puzzle.edit.entity.RefreshMainEvent;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import photo.puzzle.sauce.R;

/** The save screen's save and share buttons, and the picture preview with its share button. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    /**
     * Counts RefreshMainEvent posts while registered on the EventBus; a test registers it just
     * around the save so only that save's posts count.
     */
    public static class Refreshes {
        int count;

        @Subscribe
        public void onRefresh(RefreshMainEvent event) {
            count++;
        }
    }

    /**
     * As on a device, the public picture folders lie inside external storage (Robolectric keeps them apart), and the
     * FileProvider serves this test's folders: androidx keeps its roots in a static map that outlives a test.
     */
    @Before
    public void deviceStorage() throws Exception {
        // Points the public picture folders at the external storage root, so the save folder lies
        // under the storage the provider's paths name.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Reflection on the provider's cached roots; clearing them makes the provider created next
        // rebuild its roots from this test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The provider info comes from the manifest with its meta data, which is where
        // FileProvider finds its paths resource.
        Robolectric.buildContentProvider(FileProvider.class).create(app().getPackageManager()
                .resolveContentProvider("photo.puzzle.sauce.fileprovider", PackageManager.GET_META_DATA));
    }

    @Test
    public void saveWritesACopyIntoThePictureFolderAndTellsTheGallery() throws Exception {
        String path = picture(40, 20);
        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        PsSaveActivity screen = start(PsSaveActivity.class, PsSaveActivity.Companion.createIntent(app(), path));
        screen.findViewById(R.id.btnSave).performClick();
        waitUntil(screen::isFinishing);
        EventBus.getDefault().unregister(refreshes);

        // Exactly one file in the folder: the save made one copy and nothing else.
        File[] saved = new File(App.getInstance().getImgPath2()).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), Files.readAllBytes(saved[0].toPath()));
        // The media scanner was asked to scan only the saved copy's path.
        assertEquals(Collections.singleton(saved[0].getAbsolutePath()), ShadowMediaScannerConnection.getSavedPaths());
        assertEquals(1, refreshes.count);
        // Checks the exact success text the screen shows in its toast.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void shareSavesOnceThenOffersTheSavedFile() throws Exception {
        String path = picture(40, 20);
        PsSaveActivity screen = start(PsSaveActivity.class, PsSaveActivity.Companion.createIntent(app(), path));
        screen.findViewById(R.id.btnShare).performClick();
        // Waits until a started activity is recorded instead of idling once, so the chooser may be
        // started after the save completes.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Uri uri = sharedUri(nextStarted());
        File folder = new File(App.getInstance().getImgPath2());
        // Sharing before any save still writes one copy, and the Uri offered reads back the source
        // bytes.
        assertEquals(1, folder.listFiles().length);
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), read(uri));

        // once saved, share offers the same file and save only closes the screen
        screen.findViewById(R.id.btnShare).performClick();
        idle();
        // The second share offers the same Uri, and the save after it leaves the folder at one
        // file.
        assertEquals(uri, sharedUri(nextStarted()));
        screen.findViewById(R.id.btnSave).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(1, folder.listFiles().length);
    }

    @Test
    public void previewShowsThePictureAndSharesItsFile() throws Exception {
        String path = picture(40, 20);
        // The preview takes the file path in the "Picture" extra.
        PreviewImgActivity screen = start(PreviewImgActivity.class, new Intent(app(), PreviewImgActivity.class).putExtra("Picture", path));
        PhotoView photo = screen.findViewById(R.id.photoView);
        waitUntil(() -> photo.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        // x 30 lies in the blue right half of the 40 x 20 picture.
        assertEquals(Color.BLUE, shown.getPixel(30, 10));

        // On the preview, the top bar's right text is the share button.
        screen.findViewById(R.id.top_bar_right_text).performClick();
        idle();
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), read(sharedUri(nextStarted())));
    }

    /** The content Uri an ACTION_SEND chooser offers. */
    private static Uri sharedUri(Intent chooser) {
        // Share wraps an ACTION_SEND intent in a chooser; the stream must be a content Uri of the
        // provider registered in @Before, not a file path.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("photo.puzzle.sauce.fileprovider", uri.getAuthority());
        return uri;
    }

    private static byte[] read(Uri uri) throws Exception {
        // The stream is closed by try-with-resources; the bytes are read through the provider, not
        // from the file directly.
        try (InputStream in = app().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }
}

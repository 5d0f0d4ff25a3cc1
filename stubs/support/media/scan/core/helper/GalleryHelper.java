// Stand-in for the media picker's gallery helper (not served by any registry): tells the media scanner about a new file.
package support.media.scan.core.helper;

import android.content.Context;
import android.media.MediaScannerConnection;

public final class GalleryHelper {
    private GalleryHelper() {
    }

    /**
     * Has the system scan the file so it shows up in the gallery.
     */
    public static void notifyGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}

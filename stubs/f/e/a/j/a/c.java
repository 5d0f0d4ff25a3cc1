// Stand-in for the image library's take-photo listener: handed the picture the camera has taken.
package f.e.a.j.a;

import android.graphics.Bitmap;

public interface c {
    void a(Bitmap bitmap);
}

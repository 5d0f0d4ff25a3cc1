// Stand-in for the image library's take-photo listener: handed the picture the camera has taken.
package com.zero.magicshow.core.widget;

import android.graphics.Bitmap;

public interface TakePhotoListener {
    void onTakePhoto(Bitmap bitmap);
}

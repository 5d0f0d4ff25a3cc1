// Stand-in for the image library's filter-init listener: told when the camera view's filters are ready.
package com.zero.magicshow.core.widget;

public interface InitFilterListener {
    void onFilterInit();
}

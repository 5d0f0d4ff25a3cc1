// Stand-in for the image library's camera focus callback: told when a focus request has finished.
package com.zero.magicshow.core.widget;

public interface FocusCallback {
    void onFocused();
}

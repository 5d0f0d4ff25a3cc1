// Stand-in for the sdk-core library's context holder (not served by any registry): the shared application context.
package lib.sdk.core.context.holder;

import android.content.Context;

public final class ContextHolder {
    public static Context context;

    private ContextHolder() {
    }
}

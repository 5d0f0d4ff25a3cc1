// Stand-in for the app-core library's base Application (not served by any registry): the app's Application base.
package lib.app.core.base.application;

import android.app.Application;

public class BaseApplication extends Application {
}

/*
 * Application class that runs once per process start. It stores itself in a static field, runs
 * app-wide initialization, sets up LitePal, pre-initializes Umeng with the configured key and the
 * channel string, and then hands itself to ContextHolder. It also builds two storage paths, a temp
 * folder under the app's data cache and a Pictures subfolder named after the app, and logs each
 * one along with the result of GalleryUtil.checkPath.
 */
package com.bramerel.puzzle.edit;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.bramerel.puzzle.edit.base.AppConfig;
import com.bramerel.puzzle.edit.util.AppInitializer;
import com.bramerel.puzzle.edit.util.GalleryUtil;
import com.umeng.commonsdk.UMConfigure;

import lib.sdk.core.context.holder.ContextHolder;

import org.litepal.LitePal;
import photo.puzzle.sauce.R;

@SuppressLint("SdCardPath")
public class App extends Application {

    /**
     * Log TAG
     */
    private static final String TAG = App.class.getSimpleName();
    /**
     * Set in onCreate, so getInstance returns null until the process has created the application.
     */
    private static App         instance;


    public static App getInstance() {
        return instance;
    }

    /**
     * Joins all arguments with no separator; a null or empty argument list logs an empty message.
     */
    private void log(String... val) {
        StringBuilder builder = new StringBuilder();
        if (val != null && val.length > 0) {
            for (String str : val) builder.append(str);
        }
        Log.d(TAG, builder.toString());
    }


    public String getCacheTempPath2() {
        // Uses the static instance rather than this, so calling this before onCreate would fail on
        // a null instance.
        String temppath = "/data/data/" + instance.getPackageName() + "/cache/temp";
        // The checkPath result only ends up in the log line and does not change the returned path.
        log("getCacheTempPath(): ", temppath, GalleryUtil.checkPath(temppath));
        return temppath;
    }

    public String getImgPath2() {
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        log("getImgPath(): ", path, GalleryUtil.checkPath(path));
        return path;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls below, so anything reached through getInstance during
        // those calls already sees this application.
        instance = this;
        AppInitializer.init(this);
        LitePal.initialize(this);
        UMConfigure.preInit(this, AppConfig.umengAppKey,getString(R.string.channel));
        // share the application context with the library
        ContextHolder.context=this;
    }

}

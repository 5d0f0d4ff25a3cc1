// Stand-in for NiceVideoPlayer (not served by any registry): a video view over the platform MediaPlayer with a full-screen mode.
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {
    // holds the video and the controller; it moves into the activity's content view in full screen
    private final FrameLayout container;
    private final VideoView videoView;
    private TxVideoPlayerController controller;
    private boolean fullScreen;
    private int normalOrientation;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        container.setBackgroundColor(0xFF000000);
        videoView = new VideoView(context);
        videoView.setOnPreparedListener(player -> refreshController());
        videoView.setOnCompletionListener(player -> refreshController());
        container.addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only the platform MediaPlayer (type 222) is built in, so the type chooses nothing.
     */
    public void setPlayerType(int playerType) {
    }

    /**
     * Sets the video to play and the request headers for it.
     */
    public void setUp(String url, Map<String, String> headers) {
        videoView.setVideoURI(url == null ? null : Uri.parse(url), headers);
    }

    public void setController(TxVideoPlayerController controller) {
        if (this.controller != null) container.removeView(this.controller);
        this.controller = controller;
        controller.setPlayer(this);
        container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshController();
    }

    public void start() {
        NiceVideoPlayerManager.instance().setCurrent(this);
        videoView.start();
        refreshController();
    }

    void pause() {
        videoView.pause();
        refreshController();
    }

    boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * True while the player fills the screen.
     */
    public boolean isFullScreen() {
        return fullScreen;
    }

    void enterFullScreen() {
        if (fullScreen) return;
        // This cast fails on a wrapped context, unlike NiceVideoPlayer, which unwraps it to reach
        // the activity.
        Activity activity = (Activity) getContext();
        normalOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        removeView(container);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullScreen = true;
        refreshController();
    }

    /**
     * Leaves full screen; false when the player was not in full screen.
     */
    public boolean exitFullScreen() {
        if (!fullScreen) return false;
        Activity activity = (Activity) getContext();
        ((ViewGroup) container.getParent()).removeView(container);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(normalOrientation);
        fullScreen = false;
        refreshController();
        return true;
    }

    void release() {
        videoView.stopPlayback();
        refreshController();
    }

    private void refreshController() {
        if (controller != null) controller.refresh();
    }
}

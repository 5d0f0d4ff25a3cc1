package com.bramerel.puzzle.edit.entity;

import com.bramerel.puzzle.edit.App;

import java.util.ArrayList;
import java.util.List;

import photo.puzzle.sauce.R;

/**
 * A tutorial video: its title, the address it plays from and its cover image.
 */
public class VideoModel {
    public String title;
    public String url;
    public int img;

    public VideoModel(String title, String url, int img) {
        this.title = title;
        this.url = url;
        this.img = img;
    }

    /**
     * Fifty numbered videos served from the app's server (R.string.server_url), video/1.mp4 to
     * video/50.mp4, each with the placeholder cover.
     */
    public static List<VideoModel> getVideos() {
        // "video/" is appended directly, so server_url has to end with a slash. For i = 7 the
        // address ends in video/7.mp4.
        String server = App.getInstance().getString(R.string.server_url);
        List<VideoModel> list = new ArrayList<>();
        for (int i = 1; i <= 50; i++) {
            list.add(new VideoModel("视频 " + i, server + "video/" + i + ".mp4", R.mipmap.ic_empty));
        }
        return list;
    }
}

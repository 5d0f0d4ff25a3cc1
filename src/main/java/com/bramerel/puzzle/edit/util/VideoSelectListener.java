package com.bramerel.puzzle.edit.util;

import com.bramerel.puzzle.edit.entity.VideoModel;

/**
 * Told which tutorial video was tapped.
 */
public interface VideoSelectListener {
    /**
     * Called with the model of the video that was tapped.
     */
    void onVideoSelected(VideoModel video);
}

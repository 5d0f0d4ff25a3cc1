// Stand-in for NiceVideoPlayerManager (not served by any registry): the one player that is playing.
package com.xiao.nicevideoplayer;

public final class f_2 {
    private static final f_2 INSTANCE = new f_2();
    private NiceVideoPlayer current;

    private f_2() {
    }

    public static f_2 a() {
        return INSTANCE;
    }

    // a player that starts stops the one playing before it
    void setCurrent(NiceVideoPlayer player) {
        if (current != null && current != player) current.release();
        current = player;
    }

    /**
     * Stops and lets go of the current player.
     */
    public void b() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}

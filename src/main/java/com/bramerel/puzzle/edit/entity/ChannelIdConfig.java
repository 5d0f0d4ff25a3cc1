package com.bramerel.puzzle.edit.entity;

import com.bramerel.puzzle.edit.App;

import h.m;
import h.r.z;

import java.util.HashMap;

import photo.puzzle.sauce.R;

public final class ChannelIdConfig {


    public static final ChannelIdConfig INSTANCE = new ChannelIdConfig();

    /**
     * Keyed by the channel string resource. Any channel not listed here gives null from getValue,
     * not a default id.
     */
    private static final HashMap<String,Integer> values = z.e(m.a("huawei", 8), m.a("vivo", 9)
            , m.a("xiaomi", 11),  m.a("oppo", 12),
            m.a("tecent", 13), m.a("wandoujia", 14),
            m.a("three", 15), m.a("baidu", 16),
            m.a("meizu", 17));

    private ChannelIdConfig() {
    }

    /**
     * Returns null when the build's channel is not in the table above.
     */
    public static final Integer getValue() {
        return values.get(App.getInstance().getString(R.string.channel));
    }

}

/*
 * Looks up a fixed integer code for the build's channel name, which is held in the string resource
 * R.string.channel, from a static name-to-code table.
 */
package com.bramerel.puzzle.edit.entity;

import com.bramerel.puzzle.edit.App;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.HashMap;

import photo.puzzle.sauce.R;

public final class ChannelIdConfig {


    public static final ChannelIdConfig INSTANCE = new ChannelIdConfig();

    private static final HashMap<String,Integer> values = MapsKt.hashMapOf(TuplesKt.to("huawei", 8), TuplesKt.to("vivo", 9)
            , TuplesKt.to("xiaomi", 11),  TuplesKt.to("oppo", 12),
            TuplesKt.to("tecent", 13), TuplesKt.to("wandoujia", 14),
            TuplesKt.to("three", 15), TuplesKt.to("baidu", 16),
            TuplesKt.to("meizu", 17));

    private ChannelIdConfig() {
    }

    public static final Integer getValue() {
        // Reads the resource on every call; a name missing from the table, matched
        // case-sensitively, yields null rather than a default.
        return values.get(App.getInstance().getString(R.string.channel));
    }

}

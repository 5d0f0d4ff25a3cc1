package com.bramerel.puzzle.edit.entity;

import java.util.ArrayList;

import photo.puzzle.sauce.R;

/**
 * Three resource ids: icon is the list item, checkIcon the same item when selected, and bigIcon
 * the image laid over the picture (the light effect, or the frame).
 */
public final class LightModel {
    /**
     * The single holder of the list builders, used as LightModel.Companion.getLightModel().
     */
    public static final Companion Companion = new Companion();
    private final int icon;
    private final int checkIcon;
    private final int bigIcon;

    /**
     * All three are drawable resource ids, and nothing here checks them.
     */
    public LightModel(int icon, int checkIcon, int bigIcon) {
        this.icon = icon;
        this.checkIcon = checkIcon;
        this.bigIcon = bigIcon;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final int getCheckIcon() {
        return this.checkIcon;
    }

    public final int getBigIcon() {
        return this.bigIcon;
    }

    public static final class Companion {
        /**
         * Private, so the Companion field is the only instance.
         */
        private Companion() {
        }

        /**
         * Both lists are new on every call, so callers may change them freely.
         */
        public final ArrayList<LightModel> getLightModel() {
            ArrayList<LightModel> list = new ArrayList<>();
            // The order here gives each item its index in the list. Inserting or moving an entry
            // shifts the index of the entries after it.
            list.add(new LightModel(R.mipmap.ic_light01, R.mipmap.ic_light01_check, R.mipmap.ic_light_big01));
            list.add(new LightModel(R.mipmap.ic_light02, R.mipmap.ic_light02_check, R.mipmap.ic_light_big02));
            list.add(new LightModel(R.mipmap.ic_light03, R.mipmap.ic_light03_check, R.mipmap.ic_light_big03));
            list.add(new LightModel(R.mipmap.ic_light04, R.mipmap.ic_light04_check, R.mipmap.ic_light_big04));
            return list;
        }

        public final ArrayList<LightModel> getFrameModel() {
            ArrayList<LightModel> list = new ArrayList<>();
            // Same three ids as the lights; here bigIcon is the frame laid over the picture.
            list.add(new LightModel(R.mipmap.ic_frame01, R.mipmap.ic_frame01_check, R.mipmap.ic_frame_big01));
            list.add(new LightModel(R.mipmap.ic_frame02, R.mipmap.ic_frame02_check, R.mipmap.ic_frame_big02));
            list.add(new LightModel(R.mipmap.ic_frame03, R.mipmap.ic_frame03_check, R.mipmap.ic_frame_big03));
            list.add(new LightModel(R.mipmap.ic_frame04, R.mipmap.ic_frame04_check, R.mipmap.ic_frame_big04));
            return list;
        }
    }
}

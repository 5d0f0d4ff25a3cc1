/*
 * Supplies lists of icon pairs for sticker and mask pickers: each StickerModel holds two resource
 * ids, a plain icon and a second resource id. The static getters on the outer class only forward
 * to the Companion singleton. The mask-shape and sticker-type lists are rebuilt on every call from
 * fixed mipmap ids. The four numbered sticker sets are built once by resource-name lookup and then
 * cached in static lists that all callers share. The App instance must already exist before any
 * numbered set is first requested.
 */
package com.bramerel.puzzle.edit.entity;

import android.content.res.Resources;

import com.bramerel.puzzle.edit.App;

import java.util.ArrayList;
import java.util.Arrays;

import photo.puzzle.sauce.R;

public final class StickerModel {
    public static final Companion Companion = new Companion();
    private final int icon;
    /**
     * In the numbered sets this is a raw resource id, not a mipmap one; in the mask and type lists
     * it is a mipmap id.
     */
    private final int checkIcon;
    /**
     * Caches filled lazily by the matching Companion getter; the list object itself is handed out,
     * so a caller's changes to it are seen by every later caller.
     */
    private static final ArrayList<StickerModel> stickerModel1 = new ArrayList<>();
    private static final ArrayList<StickerModel> stickerModel2 = new ArrayList<>();
    private static final ArrayList<StickerModel> stickerModel3 = new ArrayList<>();
    private static final ArrayList<StickerModel> stickerModel4 = new ArrayList<>();

    public StickerModel(int icon, int checkIcon) {
        this.icon = icon;
        this.checkIcon = checkIcon;
    }

    public static final ArrayList<StickerModel> getMaskShapeModel() {
        return Companion.getMaskShapeModel();
    }

    public static final ArrayList<StickerModel> getStickerModel1() {
        return Companion.getStickerModel1();
    }

    public static final ArrayList<StickerModel> getStickerModel2() {
        return Companion.getStickerModel2();
    }

    public static final ArrayList<StickerModel> getStickerModel3() {
        return Companion.getStickerModel3();
    }

    public static final ArrayList<StickerModel> getStickerModel4() {
        return Companion.getStickerModel4();
    }

    public static final ArrayList<StickerModel> getStickerTypeModel() {
        return Companion.getStickerTypeModel();
    }

    public final int getCheckIcon() {
        return this.checkIcon;
    }

    public final int getIcon() {
        return this.icon;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds a new list on each call, so callers may change it freely; each of the six pairs
         * holds a small icon followed by its large icon.
         */
        public final ArrayList<StickerModel> getMaskShapeModel() {
            ArrayList<StickerModel> list = new ArrayList<>();
            list.add(new StickerModel(R.mipmap.ic_mask01, R.mipmap.ic_mask_big01));
            list.add(new StickerModel(R.mipmap.ic_mask02, R.mipmap.ic_mask_big02));
            list.add(new StickerModel(R.mipmap.ic_mask03, R.mipmap.ic_mask_big03));
            list.add(new StickerModel(R.mipmap.ic_mask04, R.mipmap.ic_mask_big04));
            list.add(new StickerModel(R.mipmap.ic_mask05, R.mipmap.ic_mask_big05));
            list.add(new StickerModel(R.mipmap.ic_mask06, R.mipmap.ic_mask_big06));
            return list;
        }

        public final ArrayList<StickerModel> getStickerModel1() {
            // The list is filled only while empty, so the resource lookups run once per process
            // unless the list is later emptied.
            if (StickerModel.stickerModel1.isEmpty()) {
                for (int i = 1; i <= 39; i++) {
                    Resources resources = App.getInstance().getResources();
                    // %02d pads the index to two digits, so i = 5 gives tzhmxiao05 and i = 39
                    // gives tzhmxiao39; the one-element array is passed as the varargs of
                    // String.format.
                    String strFormat =String.format("tzhmxiao%02d", Arrays.copyOf(new Object[]{ Integer.valueOf(i)}, 1));
                    // getIdentifier returns 0 when no resource of that name and type exists, and
                    // that 0 is stored as is.
                    int identifier = resources.getIdentifier(strFormat, "mipmap", App.getInstance().getPackageName());
                    Resources resources2 = App.getInstance().getResources();
                    String strFormat2 =String.format("tzhmda%02d", Arrays.copyOf(new Object[]{ Integer.valueOf(i)}, 1));
                    // The second id is looked up in the raw type under the tzhmda prefix, so entry
                    // 5 pairs mipmap tzhmxiao05 with raw tzhmda05.
                    StickerModel.stickerModel1.add(new StickerModel(identifier, resources2.getIdentifier(strFormat2, "raw", App.getInstance().getPackageName())));
                }
            }
            return StickerModel.stickerModel1;
        }

        public final ArrayList<StickerModel> getStickerModel2() {
            if (StickerModel.stickerModel2.isEmpty()) {
                // Same scheme as set 1, with the tzwx prefixes and 37 entries.
                for (int i = 1; i <= 37; i++) {
                    Resources resources = App.getInstance().getResources();
                    String strFormat =String.format("tzwxxiao%02d", Arrays.copyOf(new Object[]{ Integer.valueOf(i)}, 1));
                    int identifier = resources.getIdentifier(strFormat, "mipmap", App.getInstance().getPackageName());
                    Resources resources2 = App.getInstance().getResources();
                    String strFormat2 =String.format("tzwxda%02d", Arrays.copyOf(new Object[]{ Integer.valueOf(i)}, 1));
                    StickerModel.stickerModel2.add(new StickerModel(identifier, resources2.getIdentifier(strFormat2, "raw", App.getInstance().getPackageName())));
                }
            }
            return StickerModel.stickerModel2;
        }

        public final ArrayList<StickerModel> getStickerModel3() {
            if (StickerModel.stickerModel3.isEmpty()) {
                // Same scheme, with the tzss prefixes and 23 entries.
                for (int i = 1; i <= 23; i++) {
                    Resources resources = App.getInstance().getResources();
                    String strFormat =String.format("tzssxiao%02d", Arrays.copyOf(new Object[]{ Integer.valueOf(i)}, 1));
                    int identifier = resources.getIdentifier(strFormat, "mipmap", App.getInstance().getPackageName());
                    Resources resources2 = App.getInstance().getResources();
                    String strFormat2 =String.format("tzssda%02d", Arrays.copyOf(new Object[]{ Integer.valueOf(i)}, 1));
                    StickerModel.stickerModel3.add(new StickerModel(identifier, resources2.getIdentifier(strFormat2, "raw", App.getInstance().getPackageName())));
                }
            }
            return StickerModel.stickerModel3;
        }

        public final ArrayList<StickerModel> getStickerModel4() {
            if (StickerModel.stickerModel4.isEmpty()) {
                // Same scheme, with the tzzx prefixes and 28 entries.
                for (int i = 1; i <= 28; i++) {
                    Resources resources = App.getInstance().getResources();
                    String strFormat =String.format("tzzxxiao%02d", Arrays.copyOf(new Object[]{ Integer.valueOf(i)}, 1));
                    int identifier = resources.getIdentifier(strFormat, "mipmap", App.getInstance().getPackageName());
                    Resources resources2 = App.getInstance().getResources();
                    String strFormat2 =String.format("tzzxda%02d", Arrays.copyOf(new Object[]{ Integer.valueOf(i)}, 1));
                    StickerModel.stickerModel4.add(new StickerModel(identifier, resources2.getIdentifier(strFormat2, "raw", App.getInstance().getPackageName())));
                }
            }
            return StickerModel.stickerModel4;
        }

        /**
         * A fresh list on every call, holding four fixed icon pairs, each base icon paired with
         * its _1 variant.
         */
        public final ArrayList<StickerModel> getStickerTypeModel() {
            ArrayList<StickerModel> list = new ArrayList<>();
            list.add(new StickerModel(R.mipmap.ic_sticker_type1, R.mipmap.ic_sticker_type1_1));
            list.add(new StickerModel(R.mipmap.ic_sticker_type2, R.mipmap.ic_sticker_type2_1));
            list.add(new StickerModel(R.mipmap.ic_sticker_type3, R.mipmap.ic_sticker_type3_1));
            list.add(new StickerModel(R.mipmap.ic_sticker_type4, R.mipmap.ic_sticker_type4_1));
            return list;
        }
    }
}

// Stand-in for the image library's filter helper: the icon and the name resource of each listed filter.
package lib.camera.core.helper.filter;

import lib.camera.core.model.filter.type.FilterType;
import photo.puzzle.sauce.R;

/**
 * Maps filter types to icon and name resources; NONE and any type without a case get the none
 * resources.
 */
public final class FilterTypeHelper {
    private FilterTypeHelper() {
    }

    public static int getFilterIcon(FilterType type) {
        switch (type) {
            case GRAY: return R.mipmap.filter_gray;
            case SEPIA: return R.mipmap.filter_sepia;
            case WARM: return R.mipmap.filter_warm;
            case COOL: return R.mipmap.filter_cool;
            case VIVID: return R.mipmap.filter_vivid;
            case FADE: return R.mipmap.filter_fade;
            case INVERT: return R.mipmap.filter_invert;
            default: return R.mipmap.filter_none;
        }
    }

    public static int getFilterName(FilterType type) {
        switch (type) {
            case GRAY: return R.string.filter_gray;
            case SEPIA: return R.string.filter_sepia;
            case WARM: return R.string.filter_warm;
            case COOL: return R.string.filter_cool;
            case VIVID: return R.string.filter_vivid;
            case FADE: return R.string.filter_fade;
            case INVERT: return R.string.filter_invert;
            default: return R.string.filter_none;
        }
    }
}

// Stand-in for the image library's filter constants: the filters the filter lists show, "none" first.
package lib.camera.core.helper.filter;

import lib.camera.core.model.filter.type.FilterType;

public final class Constants {
    public static final FilterType[] FILTER_TYPES = {
            FilterType.NONE, FilterType.GRAY, FilterType.SEPIA, FilterType.WARM,
            FilterType.COOL, FilterType.VIVID, FilterType.FADE, FilterType.INVERT
    };

    private Constants() {
    }
}

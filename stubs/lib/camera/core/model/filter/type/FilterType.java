// Stand-in for the image library's filter type enum: the colour filters the lists show and the adjust types.
package lib.camera.core.model.filter.type;

public enum FilterType {
    NONE,
    GRAY,
    SEPIA,
    WARM,
    COOL,
    VIVID,
    FADE,
    INVERT,
    BRIGHTNESS,
    CONTRAST,
    EXPOSURE,
    HUE,
    SATURATION,
    SHARPEN,
    IMAGE_ADJUST
}

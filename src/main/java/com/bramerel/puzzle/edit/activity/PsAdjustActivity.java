/*
 * Lets the user tune brightness, contrast, exposure, hue, saturation and sharpening of one
 * picture, then saves the result and returns its path. initData wires the top bar, loads the
 * picture into the MagicImageView through showBitmap, and calls initControls. In initControls a
 * radio group picks which adjustment the one TwoLineSeekBar drives, and mapSliderValue maps each
 * slider move into that filter's range before it goes to setAdjust with adjustType. The raw slider
 * value of each adjustment lives in its own field, so switching tabs restores it, and the confirm
 * button compares those fields with their start values to choose between closing and saving.
 * Saving runs on a background thread, and every view lookup goes through findViewCached.
 */
package com.bramerel.puzzle.edit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bramerel.puzzle.edit.App;
import com.bramerel.puzzle.edit.util.ImageUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.core.widget.MagicImageView;
import com.zero.magicshow.core.widget.TwoLineSeekBar;

import lib.camera.core.model.filter.type.FilterType;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.math.MathKt;

import java.util.HashMap;

import photo.puzzle.sauce.R;

/**
 * @des 调节
 */
public final class PsAdjustActivity extends BaseActivity {
    public static final Launcher Companion = new Launcher();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_adjust;
    }

    /**
     * Raw map from view id to View, created lazily on the first findViewCached call and never
     * cleared.
     */
    private HashMap viewCache;

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Builds an explicit intent for this activity, with the picture string passed unchanged
         * under the extra key "Picture".
         */
        public final Intent createIntent(Context context, String picture) {
            Intent intent = new Intent(context, PsAdjustActivity.class);
            intent.putExtra("Picture", picture);
            return intent;
        }
    }

    /**
     * @desc: 对比度滑块值(-100 ~ 100)，默认 -50，对应对比度 1.0
     */
    private float contrast = -50.0F;

    /**
     * @Desc: 曝光度滑块值(-100 ~ 100)
     */
    private float exposure = 0;

    /**
     * @desc: 饱和度滑块值(-100 ~ 100)
     */
    private float saturation = 0;

    /**
     * @desc: 锐化滑块值(-100 ~ 100)
     */
    private float sharpness = 0;

    /**
     * @desc: 亮度滑块值(-100 ~ 100)
     */
    private float brightness = 0;

    /**
     * @desc: 色调滑块值(0 ~ 360)
     */
    private float hue = 0;

    /**
     * Filter type sent with every setAdjust call; only the radio group listener changes it, which
     * keeps it in step with the checked button that mapSliderValue reads.
     */
    private FilterType adjustType = FilterType.BRIGHTNESS;

    @Override
    protected void initData() {
        // When the base class says to skip, none of the listeners, the picture load, the banner or
        // the controls are set up.
        if (shouldSkipInit()) return;
        ((QMUITopBarLayout)
                findViewCached(
                        R.id.top_bar
                ))
                .setTitle("调整");
        ((QMUITopBarLayout)
                findViewCached(
                        R.id.top_bar
                ))
                .addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                finish();
                            }
                        }
                );
        ((QMUITopBarLayout)
                findViewCached(
                        R.id.top_bar
                ))
                .addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                // Exact float comparison with the start values, -50 for contrast
                                // and 0 for the rest. If every slider is untouched, or dragged
                                // back to exactly its start, the screen closes without saving and
                                // sets no result.
                                if (contrast == -50.0F && exposure == 0 && saturation == 0 && sharpness == 0 && brightness == 0 && hue == 0) {
                                    finish();
                                } else {
                                    requestPostInit();
                                }

                            }
                        }
                );
        // The first callback gets the loaded bitmap and passes it to showBitmap; the second only
        // shows a tip on the top bar and leaves the screen open.
        loadPicture(
                new Function1<Bitmap, Unit>() {
                    public final void accept(Bitmap it) {
                        showBitmap(it);
                    }

                    // Function1 bridge: invoke forwards to accept and returns Unit as the Kotlin
                    // signature needs.
                    public Unit invoke(Bitmap bitmap) {
                        this.accept(bitmap);
                        return Unit.INSTANCE;
                    }
                },
                new Function0<Unit>() {
                    public final void execute() {
                        PsAdjustActivity.this.showTipDialog(
                                (QMUITopBarLayout) findViewCached(
                                        R.id.top_bar
                                ),
                                "图片错误"
                        );
                    }

                    public Unit invoke() {
                        this.execute();
                        return Unit.INSTANCE;
                    }
                }
        );
        loadBanner(
                (FrameLayout) findViewCached(
                        R.id.fl_picture_ad
                ),
                (FrameLayout) findViewCached(
                        R.id.fl_banner_ad
                )
        );
        this.initControls();
    }

    private final void initControls() {
        ((RadioGroup) findViewCached(R.id.rg_adjust)).setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each case points adjustType at the chosen filter, resets the shared
                        // slider, sets its range and then restores the stored raw value, so
                        // earlier edits survive a tab switch. Hue gets a 0..360 range, contrast
                        // starts at -50, and the other four use -100..100 starting at 0.
                        switch (checkedId) {
                            case R.id.rb_adjust_brightness:
                                adjustType = FilterType.BRIGHTNESS;
                                ((TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar)).reset();
                                ((TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar)).setSeekLength(-100, 100, 0, 1.0f);
                                TwoLineSeekBar two_line_seek_bar = (TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar);
                                two_line_seek_bar.setValue(brightness);
                                TextView tv_adjust = (TextView) findViewCached(R.id.tv_adjust);
                                tv_adjust.setText(String.valueOf(brightness));
                                break;
                            case R.id.rb_adjust_contrast:
                                adjustType = FilterType.CONTRAST;
                                ((TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar)).reset();
                                ((TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar)).setSeekLength(-100, 100, -50, 1.0f);
                                TwoLineSeekBar two_line_seek_bar2 = (TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar);
                                two_line_seek_bar2.setValue(contrast);

                                // The label shows the raw slider value, for example "-50.0" for
                                // untouched contrast, not the mapped filter value.
                                TextView tv_adjust2 = (TextView) findViewCached(R.id.tv_adjust);
                                tv_adjust2.setText(String.valueOf(contrast));
                                break;
                            case R.id.rb_adjust_exposure:
                                adjustType = FilterType.EXPOSURE;
                                ((TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar)).reset();
                                ((TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar)).setSeekLength(-100, 100, 0, 1.0f);
                                TwoLineSeekBar two_line_seek_bar3 = (TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar);
                                two_line_seek_bar3.setValue(exposure);
                                TextView tv_adjust3 = (TextView) findViewCached(R.id.tv_adjust);
                                tv_adjust3.setText(String.valueOf(exposure));
                                break;
                            case R.id.rb_adjust_hue:
                                adjustType = FilterType.HUE;
                                ((TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar)).reset();
                                ((TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar)).setSeekLength(0, 360, 0, 1.0f);
                                TwoLineSeekBar two_line_seek_bar4 = (TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar);
                                two_line_seek_bar4.setValue(hue);
                                TextView tv_adjust4 = (TextView) findViewCached(R.id.tv_adjust);
                                tv_adjust4.setText(String.valueOf(hue));
                                break;
                            case R.id.rb_adjust_saturation:
                                adjustType = FilterType.SATURATION;
                                ((TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar)).reset();
                                ((TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar)).setSeekLength(-100, 100, 0, 1.0f);
                                TwoLineSeekBar two_line_seek_bar5 = (TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar);
                                two_line_seek_bar5.setValue(saturation);
                                TextView tv_adjust5 = (TextView) findViewCached(R.id.tv_adjust);
                                tv_adjust5.setText(String.valueOf(saturation));
                                break;
                            case R.id.rb_adjust_sharpening:
                                adjustType = FilterType.SHARPEN;
                                ((TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar)).reset();
                                ((TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar)).setSeekLength(-100, 100, 0, 1.0f);
                                TwoLineSeekBar two_line_seek_bar6 = (TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar);
                                two_line_seek_bar6.setValue(sharpness);
                                TextView tv_adjust6 = (TextView) findViewCached(R.id.tv_adjust);
                                tv_adjust6.setText(String.valueOf(sharpness));
                                break;
                            // Any other id, such as -1 once the group is cleared, leaves
                            // adjustType and the slider as they were.
                            default:
                                return;
                        }

                    }
                }
        );
        ((RadioGroup) findViewCached(R.id.rg_adjust)).check(R.id.rb_adjust_brightness);
        // One slider serves all six adjustments, so which filter a move changes depends on
        // adjustType and the checked button at that moment.
        TwoLineSeekBar two_line_seek_bar = (TwoLineSeekBar) findViewCached(R.id.two_line_seek_bar);
        two_line_seek_bar.setOnSeekChangeListener(
                new TwoLineSeekBar.OnSeekChangeListener() {
                    // Every move, not only the last, pushes a new value to the image. As a side
                    // effect, mapSliderValue also stores the raw value in the matching field.
                    @Override
                    public void onSeekChanged(float value, float value_sub) {
                        ((MagicImageView) findViewCached(R.id.magic_image)).setAdjust(mapSliderValue(value), adjustType);
                    }

                    // Only updates the label text; the image is driven from onSeekChanged above.
                    @Override
                    public void onSeekStopped(float value, float value_sub) {
                        TextView tv_adjust = (TextView) findViewCached(R.id.tv_adjust);
                        tv_adjust.setText(String.valueOf(value));
                    }
                }
        );
    }

    /**
     * Stores the raw value in the field of the checked adjustment and returns the filter value.
     * The slider value becomes a whole percent and is then scaled into that filter's range. For
     * -100..100 sliders the percent is round((v + 100) / 2), so -100 gives 0, 0 gives 50 and 100
     * gives 100. Contrast at -50 gives 25 percent, and 4.0 * 25 / 100 = 1.0.
     */
    private final float mapSliderValue(float sliderValue) {
        RadioGroup rg_adjust = (RadioGroup) findViewCached(R.id.rg_adjust);
        switch (rg_adjust.getCheckedRadioButtonId()) {
            case R.id.rb_adjust_brightness:
                brightness = sliderValue;
                // Brightness 0 gives 50 percent and lands at 0.0 in -0.5..0.5; slider 100 gives
                // 0.5.
                return scaleToRange(MathKt.roundToInt((sliderValue + 100) / 2), -0.5F, 0.5F);
            case R.id.rb_adjust_contrast:
                contrast = sliderValue;
                return scaleToRange(MathKt.roundToInt((sliderValue + 100) / 2), 0.0F, 4.0F);
            case R.id.rb_adjust_exposure:
                exposure = sliderValue;
                // Slider 50 gives round(75) = 75 percent, and 4 * 75 / 100 - 2 = 1.0.
                return scaleToRange(MathKt.roundToInt((sliderValue + 100) / 2), -2.0F, 2.0F);
            case R.id.rb_adjust_hue:
                hue = sliderValue;
                // Hue goes to a percent with round(v * 100 / 360) and back to 0..360, so results
                // snap to steps of 3.6. Slider 10 gives round(2.78) = 3 percent, which is 10.8
                // degrees, while 180 stays exactly 180.
                return scaleToRange(MathKt.roundToInt((sliderValue * 100) / 360), 0.0F, 360.0F);
            case R.id.rb_adjust_saturation:
                saturation = sliderValue;
                // Saturation 0 gives 50 percent, which is 1.0 in 0..2; slider -100 gives 0.0.
                return scaleToRange(MathKt.roundToInt((sliderValue + 100) / 2), 0.0F, 2.0F);
            case R.id.rb_adjust_sharpening:
                sharpness = sliderValue;
                return scaleToRange(MathKt.roundToInt((sliderValue + 100) / 2), -4.0F, 4.0F);
            // With no matching button checked, nothing is stored and 0 is returned.
            default:
                return 0.0F;
        }
    }


    /**
     * Linear map from percent to [min, max] with no clamping: 0 gives min, 100 gives max. For
     * -2..2, percent 25 gives 4 * 25 / 100 - 2 = -1.0.
     */
    private final float scaleToRange(int percent, float min, float max) {
        return (max - min) * percent / 100.0F + min;
    }

    private final void showBitmap(final Bitmap bitmap) {
        ((MagicImageView) findViewCached(R.id.magic_image)).setZOrderOnTop(false);

        ((FrameLayout) findViewCached(R.id.fl_picture)).post(
                new Runnable() {
                    // Posted to fl_picture so the container's width and height are read on a later
                    // UI-thread pass, after layout, instead of at call time.
                    public final void run() {
                        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                        // A bitmap wider in proportion than the container fills its width;
                        // otherwise it fills its height. A 2000x1000 bitmap (ratio 2.0) in a
                        // 1000x1500 container (ratio 0.67) becomes 1000x500.
                        if (ratio > (float) ((FrameLayout) findViewCached(R.id.fl_picture)).getWidth() / (float) ((FrameLayout) findViewCached(R.id.fl_picture)).getHeight()) {
                            ((MagicImageView) findViewCached(R.id.magic_image)).getLayoutParams().width = (((FrameLayout) findViewCached(R.id.fl_picture)).getWidth());
                            ((MagicImageView) findViewCached(R.id.magic_image)).getLayoutParams().height =
                                    (int) (((FrameLayout) findViewCached(R.id.fl_picture)).getWidth() / ratio);
                        } else {
                            ((MagicImageView) findViewCached(R.id.magic_image)).getLayoutParams().width = (int) (ratio * (float) ((FrameLayout) findViewCached(R.id.fl_picture)).getHeight());
                            ((MagicImageView) findViewCached(R.id.magic_image)).getLayoutParams().height = (((FrameLayout) findViewCached(R.id.fl_picture)).getHeight());
                        }

                        ((MagicImageView) findViewCached(R.id.magic_image)).setLayoutParams(((MagicImageView) findViewCached((R.id.magic_image))).getLayoutParams());
                        ((MagicImageView) findViewCached(R.id.magic_image)).setImageBitmap(bitmap);
                        ((MagicImageView) findViewCached(R.id.magic_image)).setFilter(FilterType.IMAGE_ADJUST);
                    }
                }
        );
    }

    /**
     * Shows the loading dialog, then runs commit, the wait and the file write on a new background
     * thread, away from the UI thread.
     */
    private final void saveEditedImage() {
        showEmptyLoadingDialog();
        // Local Function0 so the work can be handed to Kotlin's thread helper; super(0) declares
        // that it takes no arguments.
        final class SaveTask extends Lambda<Unit> implements Function0<Unit> {
            SaveTask() {
                super(0);
            }

            public final void execute() {
                try {
                    ((MagicImageView) findViewCached(R.id.magic_image)).commit();
                    // This sleep is on the worker thread, so the loading dialog stays up for at
                    // least one second.
                    Thread.sleep(1000L);
                    Context context = PsAdjustActivity.this.context;
                    MagicImageView magic_image = (MagicImageView) findViewCached(R.id.magic_image);
                    Bitmap bitmap = magic_image.getBitmap();
                    App app = App.getInstance();
                    // Writes the committed bitmap under the app's second temp cache path. The
                    // returned path is what ends up in the result intent.
                    final String picturePath = ImageUtils.saveBitmap(context, bitmap, app.getCacheTempPath2());
                    // Dismissing the dialog, setting the result and finishing all touch the
                    // activity, so they are posted back to the UI thread.
                    runOnUiThread(
                            new Runnable() {
                                public final void run() {
                                    dismissLoadingDialog();

                                    // The caller receives the saved file path through createResultIntent.
                                    setResult(RESULT_OK, createResultIntent(picturePath));
                                    finish();
                                }
                            }
                    );
                } catch (Throwable throwable) {
                    // Any throwable, checked or not, is rethrown unchanged on the worker thread.
                    // The UI-thread block is then never posted, so no result is set.
                    throw sneakyThrow(throwable);
                }

            }

            public Unit invoke() {
                this.execute();
                return Unit.INSTANCE;
            }

            // Rethrows checked exceptions without declaring them
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The cast to T is erased at runtime, so the original throwable is thrown as-is.
                // The RuntimeException return type only lets the caller write throw; the method
                // never returns normally.
                throw (T) thrown;
            }
        }

        // Arguments are start = true, non-daemon, no class loader, no name, and priority -1, which
        // Kotlin's thread helper takes as keeping the default priority.
        ThreadsKt.thread(
                true, false, null, null, -1,
                new SaveTask()
        );
    }

    @Override
    protected void onPostInit() {
        // The base work runs first. Saving is then posted on the top bar, so it starts on a later
        // UI-thread message instead of inside this call.
        super.onPostInit();
        ((QMUITopBarLayout) findViewCached(R.id.top_bar))
                .post(
                        new Runnable() {
                            public final void run() {
                                saveEditedImage();
                            }
                        }
                );
    }

    /**
     * Finds each id once and serves later calls from viewCache, with ids boxed to Integer keys.
     */
    public View findViewCached(int viewId) {

        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View entry = (View) viewCache.get(viewId);
        // A missing view is stored as null, which reads back the same as an absent entry, so ids
        // that findViewById cannot resolve are searched again on every call.
        if (entry == null) {
            View view = findViewById(viewId);
            viewCache.put(viewId, view);
            entry = view;
        }

        return entry;
    }
}

/*
 * Lets the user edit a canvas around one picture: layout ratio, padding, frame, mask color and
 * background image all come from a ParamsModel passed in the intent. initData reads that model,
 * applies each setting to the views, and wires the two color pickers and the background picker so
 * they write back into the same model. The picture is sized to fit its container once layout has
 * run, and a picked background is decoded through Glide and shown under a lighter mask. Confirming
 * returns the edited model to the caller; cancelling just finishes.
 */
package com.bramerel.puzzle.edit.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.bramerel.puzzle.edit.ViewIds
import com.bramerel.puzzle.edit.entity.ParamsModel
import com.bramerel.puzzle.edit.util.ImageUtils
import com.bramerel.puzzle.edit.view.ColorPickerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import photo.puzzle.sauce.R

class SpaceCanvasActivity : BaseActivity() {
    /**
     * Middle stop of the color_list gradient until the user drags the main picker.
     */
    private val initialColor: Int = Color.rgb(0, 255, 255)
    /**
     * Assigned in initData before any listener can fire; every editor writes into this one object,
     * which returnResult sends back.
     */
    private lateinit var model: ParamsModel

    override fun getLayoutId(): Int
        = R.layout.activity_space_canvas

    override fun initData() {
        if (shouldSkipInit()) return

        // Same "Model" key that createIntent writes and returnResult returns; a missing model ends
        // the activity at once, so model is never read uninitialized.
        val m = intent.getParcelableExtra<ParamsModel>("Model")
        if (m == null) {
            finish()
            return
        }
        model = m

        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("画布")

        findViewById<QMUITopBarLayout>(ViewIds.top_bar)
            .addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener {
                finish()
            }

        findViewById<QMUITopBarLayout>(ViewIds.top_bar)
            .addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener {
                returnResult()
            }

        // The success callback gets the decoded bitmap and sizes the frame to it; on failure only
        // a tip is shown and the picture stays empty.
        loadPicture({
            fitPictureFrame(it)
        }, {
            showTipDialog(findViewById(ViewIds.top_bar), "图片错误")
        })

        // "1:1" is left to the layout's own ratio; any other string, such as "16:9", is handed
        // straight to ConstraintLayout as the container's dimensionRatio.
        if (model.ratio != "1:1") {
            findViewById<FrameLayout>(ViewIds.fl_container).apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = model.ratio
                layoutParams = params
            }
        }

        // Horizontal padding goes to left and right, vertical to top and bottom.
        if (model.paddingV > 0 || model.paddingH > 0) {
            findViewById<FrameLayout>(ViewIds.fl_picture).apply {
                setPadding(model.paddingH, model.paddingV, model.paddingH, model.paddingV)
            }
        }

        // A null or empty path skips loading, so no background image is shown.
        if (model.bg?.isNotEmpty() == true) loadBackground()

        // -1 means no frame was chosen; otherwise the frame view is shown with model.frame as its
        // drawable.
        if (model.framePosition != -1) {
            findViewById<ImageView>(ViewIds.frame).apply {
                visibility = View.VISIBLE
                setImageResource(model.frame)
            }
        }
        findViewById<View>(ViewIds.v_mask)
            .setBackgroundColor(model.maskColor)

        // 色盘
        findViewById<ColorPickerView>(ViewIds.color_picker)
            .setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
                // The main picker only sets the middle stop of the color_list gradient; the mask
                // then takes whatever color color_list currently reports, so the chosen shade
                // between black and white is kept.
                override fun onColorChanged(picker: ColorPickerView?, color: Int) {
                    findViewById<ColorPickerView>(ViewIds.color_list)
                        .setColors(Color.BLACK, color, Color.WHITE)

                    model.maskColor = findViewById<ColorPickerView>(ViewIds.color_list).color

                    findViewById<View>(ViewIds.v_mask)
                        .setBackgroundColor(model.maskColor)
                }

                override fun onStartTrackingTouch(picker: ColorPickerView?) {
                }

                override fun onStopTrackingTouch(picker: ColorPickerView?) {
                }
            })

        findViewById<ColorPickerView>(ViewIds.color_list)
            .setColors(Color.BLACK, initialColor, Color.WHITE)

        findViewById<ColorPickerView>(ViewIds.color_list)
            .setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
                // Picking on color_list sets the mask directly, without touching the main picker.
                override fun onColorChanged(picker: ColorPickerView?, color: Int) {
                    model.maskColor = color

                    findViewById<View>(ViewIds.v_mask)
                        .setBackgroundColor(model.maskColor)
                }

                override fun onStartTrackingTouch(picker: ColorPickerView?) {
                }

                override fun onStopTrackingTouch(picker: ColorPickerView?) {
                }

            })

        // Registered during initData so the launcher exists before the activity is started, as the
        // result API requires.
        val pickerLauncher =
            registerForActivityResult(MediaPickerContract()) { result ->
                if (result.isPicker) {
                    // Only the first picked path is kept.
                    model.bg = result.firstPath
                    loadBackground()
                }
            }

        findViewById<QMUIAlphaImageButton>(ViewIds.btn_bg)
            .setOnClickListener {
                pickerLauncher.launch(MediaPickerParameter())
            }

        loadBanner(
            findViewById(ViewIds.container_first),
            findViewById(ViewIds.container_second)
        )
    }

    private fun returnResult() {
        // Carries back the model with every edit made here, such as maskColor and bg, under the
        // same "Model" key.
        val data = Intent()
        data.putExtra("Model", model)
        // RESULT_FIRST_USER is what the caller reads as confirmed; leaving through the cancel button
        // or back gives no model back.
        setResult(RESULT_FIRST_USER, data)
        finish()
    }

    private fun loadBackground() {
        Glide.with(this@SpaceCanvasActivity)
            .asBitmap()
            .load(model.bg)
            .into(
                object : CustomTarget<Bitmap>() {

                    // Nothing to clear, as the target keeps no reference to the bitmap after
                    // handing it to the ImageView.
                    override fun onLoadCleared(placeholder: Drawable?) = Unit

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        findViewById<ImageView>(ViewIds.iv_bg).apply {
                            visibility = View.VISIBLE
                            // ImageUtils.createBackground turns the loaded bitmap into the one
                            // actually shown.
                            setImageBitmap(ImageUtils.createBackground(context, resource))
                        }

                        findViewById<View>(ViewIds.v_mask).apply {
                            // Lowers the mask to 30% opacity once a background exists, so the
                            // image shows through the tint.
                            alpha = .3f
                        }
                    }
                })

    }

    /**
     * Fits the frame to the bitmap's aspect ratio within the frame's measured size. Example: a
     * 400x200 bitmap (ratio 2.0) in a 300x300 frame (ratio 1.0) takes the first branch, giving
     * 300x150; a 200x400 bitmap (ratio 0.5) takes the other, giving 150x300.
     */
    private fun fitPictureFrame(pb: Bitmap) {
        // 属性延迟得到
        findViewById<FrameLayout>(ViewIds.fl_picture).post {
            val lp = findViewById<FrameLayout>(ViewIds.fl_picture).layoutParams
            val ratio = pb.width.toFloat() / pb.height
            val containerRatio = findViewById<FrameLayout>(ViewIds.fl_picture).width.toFloat() /
                    findViewById<FrameLayout>(ViewIds.fl_picture).height
            if (ratio > containerRatio) {
                // 宽填满
                lp.width = findViewById<FrameLayout>(ViewIds.fl_picture).width
                lp.height = (findViewById<FrameLayout>(ViewIds.fl_picture).width / ratio).toInt()
            } else {
                // 高填满
                lp.width = (ratio * findViewById<FrameLayout>(ViewIds.fl_picture).height).toInt()
                lp.height = findViewById<FrameLayout>(ViewIds.fl_picture).height
            }
            // Assigning layoutParams back is what makes the view lay out again at the computed
            // size.
            findViewById<FrameLayout>(ViewIds.fl_picture).layoutParams = lp

            findViewById<ImageView>(ViewIds.iv_picture).setImageBitmap(pb)
        }
    }

    companion object {
        /**
         * Packs the picture path and model into one intent; initData reads the model back under
         * "Model".
         */
        fun createIntent(c: Context?, picture: String, model: ParamsModel): Intent {
            val i = Intent(c, SpaceCanvasActivity::class.java)
            i.putExtra("Picture", picture)
            i.putExtra("Model", model)
            return i
        }
    }
}

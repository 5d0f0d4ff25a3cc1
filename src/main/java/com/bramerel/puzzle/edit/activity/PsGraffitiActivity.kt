/*
 * Lets the user draw or erase over a loaded picture and save the result as a new image. initData
 * sets up the top bar, loads the picture, wires the color, width, undo and mode controls, and
 * places banners. displayBitmap gives the ImageView and the GraffitiView the same fitted size so
 * strokes line up with the photo. When onPostInit runs, it queues saveGraffiti. That method merges
 * the photo with the drawn layer on a worker thread, writes the result to a cache path, and opens
 * PsSaveActivity with the saved file.
 */
package com.bramerel.puzzle.edit.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.bramerel.puzzle.edit.App
import com.bramerel.puzzle.edit.ViewIds
import com.bramerel.puzzle.edit.util.ImageUtils
import com.bramerel.puzzle.edit.view.ColorPickerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.widget.GraffitiView
import org.jetbrains.anko.startActivity
import photo.puzzle.sauce.R
import kotlin.concurrent.thread

/**
 * 涂鸦
 */
class PsGraffitiActivity : BaseActivity() {

    /**
     * Initial brush color. It fills the middle slot of color_list and is applied to the
     * GraffitiView once the picture is shown.
     */
    private val defaultColor = Color.rgb(0, 255, 255)

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_graffiti
    }

    override fun initData() {
        // When shouldSkipInit returns true, none of the setup below runs, including loading the
        // picture and attaching listeners.
        if (shouldSkipInit()) return
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("涂鸦")

        findViewById<QMUITopBarLayout>(ViewIds.top_bar)
                .addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
                .setOnClickListener { finish() }

        findViewById<QMUITopBarLayout>(ViewIds.top_bar)
                .addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
                .setOnClickListener {
                    // Saving happens only when hasStrokes() is true; otherwise the screen just closes
                    // without writing a file.
                    if (findViewById<GraffitiView>(ViewIds.graffiti).hasStrokes()) {
                        requestPostInit()
                    } else {
                        finish()
                    }
                }

        // The first lambda receives the loaded bitmap for sizing and display. The second shows an
        // error tip anchored on the top bar.
        loadPicture({
            displayBitmap(it)
        }, {
            showTipDialog(findViewById(ViewIds.top_bar), "图片错误")
        })

        initListeners()

        loadBanner(
                findViewById<FrameLayout>(ViewIds.fl_container1),
                findViewById<FrameLayout>(ViewIds.fl_container2)
        )
    }

    override fun onPostInit() {
        super.onPostInit()

        // Posting to the top bar's queue runs saveGraffiti on the main thread after the current
        // message, rather than inside onPostInit itself.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).post {
            saveGraffiti()
        }
    }

    private fun saveGraffiti() {
        showEmptyLoadingDialog()
        // The merge and the file write run on a plain background thread. Dialog and navigation
        // calls return to the UI thread through runOnUiThread.
        thread {
            // The cast relies on displayBitmap having set the drawable with setImageBitmap, so
            // this is the loaded bitmap at its own size, not at the view size.
            val photo = (findViewById<ImageView>(ViewIds.image).drawable as BitmapDrawable).bitmap
            val graffitiView = findViewById<GraffitiView>(ViewIds.graffiti)
            val merged = ImageUtils.mergeBitmap(photo, graffitiView.paintBit)
            val picture = ImageUtils.saveBitmap(context, merged, App.getInstance().cacheTempPath2)
            runOnUiThread {
                dismissLoadingDialog()
                // The saved picture path is handed on, and this screen finishes after launching
                // the save screen.
                PsSaveActivity.Companion.start(activity, picture)
                finish()
            }
        }
    }

    private fun initListeners() {
        findViewById<ColorPickerView>(ViewIds.color_picker).setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onStartTrackingTouch(colorPicker: ColorPickerView?) {
            }

            // Picking a hue rebuilds color_list as black, the hue and white. The brush then takes
            // whichever entry color_list reports as selected, which can be black or white rather
            // than the new hue.
            override fun onColorChanged(picker: ColorPickerView, color: Int) {
                findViewById<ColorPickerView>(ViewIds.color_list).setColors(
                        Color.BLACK,
                        color,
                        Color.WHITE
                )
                findViewById<GraffitiView>(ViewIds.graffiti).setColor(findViewById<ColorPickerView>(ViewIds.color_list).color)
            }

            override fun onStopTrackingTouch(colorPicker: ColorPickerView?) {
            }
        })

        // This starting list matches defaultColor, so the middle entry equals the brush color that
        // displayBitmap sets.
        findViewById<ColorPickerView>(ViewIds.color_list).setColors(
                Color.BLACK,
                defaultColor,
                Color.WHITE
        )

        findViewById<ColorPickerView>(ViewIds.color_list).setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onStartTrackingTouch(colorPicker: ColorPickerView?) {
            }

            override fun onColorChanged(picker: ColorPickerView, color: Int) {
                findViewById<GraffitiView>(ViewIds.graffiti).setColor(color)
            }

            override fun onStopTrackingTouch(colorPicker: ColorPickerView?) {
            }
        })

        findViewById<SeekBar>(ViewIds.sb_size).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label shows progress plus 5, so progress 0 reads 5. The same offset is added
                // when a width is applied and subtracted when the slider is restored.
                findViewById<TextView>(ViewIds.tv_size).text = (progress + 5).toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // The live label updates on every move, but the width reaches the view only when the
            // drag ends. It goes to the eraser or the brush according to isEraser().
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (findViewById<GraffitiView>(ViewIds.graffiti).isEraser()) {
                    findViewById<GraffitiView>(ViewIds.graffiti).setEraserWidth(findViewById<SeekBar>(ViewIds.sb_size).progress.toFloat() + 5)
                } else {
                    findViewById<GraffitiView>(ViewIds.graffiti).setGraffitiWidth(findViewById<SeekBar>(ViewIds.sb_size).progress.toFloat() + 5)
                }
            }
        })

        // Each tap asks the GraffitiView to undo. The button does not track how many steps remain.
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_graffiti).setOnClickListener {
            findViewById<GraffitiView>(ViewIds.graffiti).undo()
        }

        findViewById<RadioGroup>(ViewIds.rg_graffiti).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_graffiti1 -> {
                    findViewById<ColorPickerView>(ViewIds.color_picker).visibility = View.VISIBLE
                    findViewById<ColorPickerView>(ViewIds.color_list).visibility = View.VISIBLE
                    findViewById<GraffitiView>(ViewIds.graffiti).setEraser(false)
                    // Brush mode shows both pickers, turns the eraser off, and moves the slider to
                    // the brush's own width. For example, a width of 20 sets progress to 15, and
                    // the label then reads 20.
                    findViewById<SeekBar>(ViewIds.sb_size).progress = findViewById<GraffitiView>(ViewIds.graffiti).getGraffitiWidth().toInt() - 5
                }
                R.id.rb_graffiti2 -> {
                    // Eraser mode hides the pickers with INVISIBLE, so they keep their layout
                    // space. The slider switches to the eraser width, which is kept apart from the
                    // brush width.
                    findViewById<ColorPickerView>(ViewIds.color_picker).visibility = View.INVISIBLE
                    findViewById<ColorPickerView>(ViewIds.color_list).visibility = View.INVISIBLE
                    findViewById<GraffitiView>(ViewIds.graffiti).setEraser(true)
                    findViewById<SeekBar>(ViewIds.sb_size).progress = findViewById<GraffitiView>(ViewIds.graffiti).getEraserWidth().toInt() - 5
                }
            }
        }
    }

    private fun displayBitmap(bitmap: Bitmap) {
        // Posting waits until fl_picture has been laid out, so its width and height are not zero
        // when the ratios are computed.
        findViewById<FrameLayout>(ViewIds.fl_picture).post {
            val params = findViewById<ImageView>(ViewIds.image).layoutParams

            // Example: a 2000x1000 bitmap gives 2.0, and a 1080x1440 frame gives 0.75, so the image
            // is wider than the frame and fills its width at 1080x540.
            val imageRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
            val frameRatio = findViewById<FrameLayout>(ViewIds.fl_picture).width.toFloat() / findViewById<FrameLayout>(ViewIds.fl_picture).height.toFloat()
            if (imageRatio > frameRatio) {
                params.width = findViewById<FrameLayout>(ViewIds.fl_picture).width
                params.height = (findViewById<FrameLayout>(ViewIds.fl_picture).width / imageRatio).toInt()
            } else {
                params.width = (findViewById<FrameLayout>(ViewIds.fl_picture).height * imageRatio).toInt()
                params.height = findViewById<FrameLayout>(ViewIds.fl_picture).height
            }

            findViewById<ImageView>(ViewIds.image).layoutParams = params
            findViewById<ImageView>(ViewIds.image).setImageBitmap(bitmap)

            // The drawing layer gets exactly the image's fitted size, so its stroke bitmap covers
            // the same area as the photo beneath it.
            val graffitiParams = findViewById<GraffitiView>(ViewIds.graffiti).layoutParams
            graffitiParams.width = params.width
            graffitiParams.height = params.height
            findViewById<GraffitiView>(ViewIds.graffiti).layoutParams = graffitiParams
            findViewById<GraffitiView>(ViewIds.graffiti).visibility = View.VISIBLE
            // The brush color is set only after the picture is shown, and the drawing layer
            // becomes visible at the same point.
            findViewById<GraffitiView>(ViewIds.graffiti).setColor(defaultColor)
        }
    }

    companion object Launcher {

        /**
         * Builds an intent that carries the picture path under the "Picture" key, the same key
         * that start uses.
         */
        fun createIntent(context: Context?, picture: String): Intent {
            val intent = Intent(context, PsGraffitiActivity::class.java)
            intent.putExtra("Picture", picture)
            return intent
        }

        fun start(context: Context?, picture: String) {
            // With a null context nothing is launched. Otherwise Anko starts this activity with
            // the path as the "Picture" extra.
            context?.apply {
                startActivity<PsGraffitiActivity>("Picture" to picture)
            }
        }
    }

}

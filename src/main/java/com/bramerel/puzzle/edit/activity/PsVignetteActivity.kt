/*
 * Shows a picture fitted inside its frame with a vignette image laid over it, lets a seek bar
 * resize that overlay, and on confirm saves the merged result. initData sets up the top bar, loads
 * the picture and wires the seek bar. showPicture sizes the image, then sizes the vignette frame
 * to match it, and only then shows the overlay at double size. The confirm button calls
 * requestPostInit, and onPostInit queues saveVignette, which returns the saved path as the
 * activity result.
 */
package com.bramerel.puzzle.edit.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.SeekBar
import com.bramerel.puzzle.edit.App
import com.bramerel.puzzle.edit.util.ImageUtils
import kotlinx.android.synthetic.main.activity_ps_vignette.*
import photo.puzzle.sauce.R
import kotlin.concurrent.thread

class PsVignetteActivity : BaseActivity() {

    override fun getLayoutId(): Int
        = R.layout.activity_ps_vignette

    override fun initData() {
        if (shouldSkipInit()) {
            return
        }
        topBar.setTitle("暗角")
        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener { finish() }
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener { requestPostInit() }
        // The first callback receives the loaded bitmap and the second runs when loading fails.
        loadPicture({ showPicture(it) }, { showTipDialog(topBar, "图片错误") })
        sb_size.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Higher progress shrinks the vignette overlay towards the frame size
                scaleVignetteView(1 - sb_size.progress / 100f)
            }
        })
        loadBanner(layer_bg, layer_pic)
    }

    override fun onPostInit() {
        super.onPostInit()
        // saveVignette runs as a message posted to the top bar's queue rather than directly inside
        // onPostInit.
        topBar.post { saveVignette() }
    }

    /**
     * The overlay becomes the frame size plus scale times it, so scale 1 doubles each side and
     * scale 0 matches the frame; a 400-wide frame at scale 0.25 gives a 500-wide overlay.
     */
    private fun scaleVignetteView(scale: Float) {
        iv_vignette.layoutParams.apply {
            width = fl_vignette.width + (fl_vignette.width * scale).toInt()
            height = fl_vignette.height + (fl_vignette.height * scale).toInt()
        }.also {
            iv_vignette.layoutParams = it
        }
    }

    private fun showPicture(b: Bitmap) {
        // Posting waits until fl_picture has been laid out, so its width and height are real.
        fl_picture.post {
            image.layoutParams.apply {
                // sb and sa are the width-to-height ratios of the bitmap and the frame; a 2:1
                // bitmap in an 800x600 frame has the larger ratio, so it gets 800x400.
                val sb = b.width.toFloat() / b.height
                val sa = fl_picture.width.toFloat() / fl_picture.height
                if (sb > sa) {
                    width = fl_picture.width
                    height = (fl_picture.width / sb).toInt()
                } else {
                    width = (fl_picture.height * sb).toInt()
                    height = fl_picture.height
                }
            }.also { image.layoutParams = it }
            image.setImageBitmap(b)
            // The vignette frame takes the fitted image size so the overlay covers exactly the
            // picture area.
            fl_vignette.layoutParams.apply {
                width = image.layoutParams.width
                height = image.layoutParams.height
            }.also { fl_vignette.layoutParams = it }
            // A second post lets fl_vignette take its new size before scaleVignetteView reads it.
            fl_vignette.post {
                scaleVignetteView(1f)
                iv_vignette.visibility = View.VISIBLE
            }
        }
    }

    private fun saveVignette() {
        // With no picture loaded there is nothing to save, and the screen just closes.
        if (image.drawable == null) return finish()
        showEmptyLoadingDialog()
        // The vignette is captured here; cropping and saving run off the UI thread. The result is
        // set and the screen finished back on it.
        val vignette = ImageUtils.captureView(fl_vignette)
        thread {
            val b = ImageUtils.mergeBitmap(
                (image.drawable as BitmapDrawable).bitmap,
                vignette
            )
            val p = ImageUtils.saveBitmap(context, b, App.getInstance().cacheTempPath2)
            runOnUiThread {
                dismissLoadingDialog()
                setResult(Activity.RESULT_OK, createResultIntent(p))
                finish()
            }
        }
    }

    companion object IntentFactory {
        fun createIntent(context: Context?, picture: String): Intent =
            Intent(context, PsVignetteActivity::class.java).apply {
                putExtra("Picture", picture)
            }
    }
}

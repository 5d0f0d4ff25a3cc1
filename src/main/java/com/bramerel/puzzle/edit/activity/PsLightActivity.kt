/*
 * Shows a picture with a chosen light effect layered over it, and lets the user pick the effect
 * from a horizontal list and set its strength with a slider. initData wires the top bar, list and
 * slider, and loads the picture into an ImageView sized to fit its frame, with the effect view
 * sized to match. Confirming with an item selected calls requestPostInit. Its onPostInit then
 * posts saveEditedImage, which merges a capture of the effect onto the bitmap on a worker thread,
 * saves it and returns the saved path as the result.
 */
package com.bramerel.puzzle.edit.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bramerel.puzzle.edit.App
import com.bramerel.puzzle.edit.ViewIds
import com.bramerel.puzzle.edit.adapter.LightAdapter
import com.bramerel.puzzle.edit.util.ImageUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.widget.SpecialEffectsView
import photo.puzzle.sauce.R
import kotlin.concurrent.thread

class PsLightActivity : BaseActivity() {

    /**
     * Assigned in initData; the confirm listener reads it, which can only happen after initData
     * has finished.
     */
    private lateinit var mLightAdapter: LightAdapter

    override fun getLayoutId() = R.layout.activity_ps_light

    override fun initData() {
        // When this returns early, no listeners or adapter are set and mLightAdapter stays
        // uninitialized.
        if (shouldSkipInit()) {
            return
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("光效")
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
            // Nothing selected: leave without saving
            if (mLightAdapter.selectedPosition == -1) {
                finish()
            } else {
                requestPostInit()
            }
        }
        // The success callback sizes and shows the bitmap; the failure callback shows a tip dialog
        // anchored on the top bar.
        loadPicture({ bitmap ->
            fitImageToFrame(bitmap)
        }, {
            showTipDialog(findViewById<QMUITopBarLayout>(ViewIds.topBar), "图片错误")
        })
        mLightAdapter = LightAdapter()
        mLightAdapter.setOnItemClickListener { _, _, position ->
            if (mLightAdapter.selectedPosition == position) {
                return@setOnItemClickListener
            }
            mLightAdapter.select(position)
            findViewById<SpecialEffectsView>(ViewIds.specialEffects).setImageResource(mLightAdapter.getItem(position).bigIcon)
            findViewById<SpecialEffectsView>(ViewIds.specialEffects).restartEffect()
        }
        findViewById<RecyclerView>(ViewIds.recyclerLight).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (findViewById<RecyclerView>(ViewIds.recyclerLight).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(ViewIds.recyclerLight).adapter = mLightAdapter
        // Under the slider formula 255 - progress * 2, a starting alpha of 215 is the same as
        // progress 20.
        findViewById<SpecialEffectsView>(ViewIds.specialEffects).setEffectAlpha(215)
        findViewById<SeekBar>(ViewIds.sbLight).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Runs on every change, including drags, so the label follows the thumb while the
                // alpha waits for release.
                findViewById<TextView>(ViewIds.tvLight).text = "${findViewById<SeekBar>(ViewIds.sbLight).progress}%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // Alpha is applied only when the drag ends; for example progress 0 gives alpha 255 and
            // progress 50 gives 155.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Higher progress means a stronger effect, i.e. a lower alpha value
                findViewById<SpecialEffectsView>(ViewIds.specialEffects).setEffectAlpha(255 - findViewById<SeekBar>(ViewIds.sbLight).progress * 2)
            }
        })
        loadBanner(findViewById<FrameLayout>(ViewIds.frameA), findViewById<FrameLayout>(ViewIds.frameB))
    }

    override fun onPostInit() {
        super.onPostInit()
        // Posting to the top bar's queue runs the save after the current UI work has finished.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            saveEditedImage()
        }
    }

    /**
     * Runs the merge and file write off the UI thread. The progress dialog, result and finish go
     * back on the UI thread.
     */
    private fun saveEditedImage() {
        // With no picture loaded there is nothing to save, and the screen just closes.
        if (findViewById<ImageView>(ViewIds.image).drawable == null) return finish()
        showEmptyLoadingDialog()
        // The effect is captured here, where it is drawn.
        val effectBitmap = ImageUtils.captureView(findViewById<SpecialEffectsView>(ViewIds.specialEffects))
        // The merge and the file write run off the UI thread; the loading dialog stays up until
        // runOnUiThread dismisses it.
        thread {
            val image = findViewById<ImageView>(ViewIds.image)
            // The cast depends on the image being set with setImageBitmap in fitImageToFrame,
            // which wraps it in a BitmapDrawable.
            val bitmap = (image.drawable as BitmapDrawable).bitmap
            val resultBitmap = ImageUtils.mergeBitmap(bitmap, effectBitmap)
            // The returned path is what createResultIntent hands back to the caller.
            val resultPath = ImageUtils.saveBitmap(context, resultBitmap, App.getInstance().cacheTempPath2)
            runOnUiThread {
                dismissLoadingDialog()
                setResult(Activity.RESULT_OK, createResultIntent(resultPath))
                finish()
            }
        }
    }

    /**
     * Posting waits for flPicture's layout, so its width and height are known. Example: a
     * 2000x1000 bitmap (2.0) in a 1080x1350 frame (0.8) takes the first branch and gets 1080x540.
     * A taller bitmap fills the frame height instead.
     */
    private fun fitImageToFrame(bitmap: Bitmap) {
        findViewById<FrameLayout>(ViewIds.flPicture).post {
            val imageParams = findViewById<ImageView>(ViewIds.image).layoutParams
            val bitmapProportion = bitmap.width.toFloat() / bitmap.height.toFloat()
            val frameProportion = findViewById<FrameLayout>(ViewIds.flPicture).width.toFloat() / findViewById<FrameLayout>(ViewIds.flPicture).height.toFloat()
            if (bitmapProportion > frameProportion) {
                imageParams.width = findViewById<FrameLayout>(ViewIds.flPicture).width
                imageParams.height = (findViewById<FrameLayout>(ViewIds.flPicture).width / bitmapProportion).toInt()
            } else {
                imageParams.width = (findViewById<FrameLayout>(ViewIds.flPicture).height * bitmapProportion).toInt()
                imageParams.height = findViewById<FrameLayout>(ViewIds.flPicture).height
            }
            findViewById<ImageView>(ViewIds.image).layoutParams = imageParams
            findViewById<ImageView>(ViewIds.image).setImageBitmap(bitmap)
            // The effect view gets the same size as the image, so its capture lines up with the
            // bitmap when merged.
            val specialEffectsParams = findViewById<SpecialEffectsView>(ViewIds.specialEffects).layoutParams
            specialEffectsParams.width = imageParams.width
            specialEffectsParams.height = imageParams.height
            findViewById<SpecialEffectsView>(ViewIds.specialEffects).layoutParams = specialEffectsParams
        }
    }

    companion object {

        /**
         * Callers start the screen with this intent; the picture string goes under the "Picture"
         * extra.
         */
        fun buildIntent(context: Context?, picture: String) =
                Intent(context, PsLightActivity::class.java).apply {
                    putExtra("Picture", picture)
                }

    }
}

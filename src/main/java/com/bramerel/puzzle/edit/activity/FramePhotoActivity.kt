/*
 * Lets the user put a frame around one picture, set its padding with a seek bar and show an
 * optional background behind a colour mask. All settings live in mModel, which starts from the
 * "Model" extra when present. On confirm, mModel goes back to the caller, or the drawn picture
 * container is saved and opened in PsSaveActivity. mBitmap is filled in later by the loadPicture
 * callback, so padding math must check that it is set.
 */
package com.bramerel.puzzle.edit.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bramerel.puzzle.edit.App
import com.bramerel.puzzle.edit.adapter.FrameAdapter
import com.bramerel.puzzle.edit.entity.ParamsModel
import com.bramerel.puzzle.edit.util.ImageUtils
import kotlinx.android.synthetic.main.activity_frame_photo.*
import org.jetbrains.anko.startActivity
import photo.puzzle.sauce.R
import kotlin.concurrent.thread

class FramePhotoActivity : BaseActivity() {

    companion object {

        /**
         * Passes no "Model" extra, so confirming saves an image instead of returning a result.
         */
        fun show(context: Context?, picture: String) {
            if (context != null) {
                context.startActivity<FramePhotoActivity>("Picture" to picture)
            }
        }

        /**
         * Carries the model; onConfirmClicked sees the "Model" extra and returns the edited model
         * as the result.
         */
        fun createIntent(context: Context?, picture: String, model: ParamsModel): Intent {
            val intent = Intent(context, FramePhotoActivity::class.java)
            intent.putExtra("Picture", picture)
            intent.putExtra("Model", model)
            return intent
        }
    }

    /**
     * Holds every edit (padding, percentage, frame, background, mask colour); restored from and
     * sent back through the "Model" extra.
     */
    private lateinit var mModel: ParamsModel
    private lateinit var mAdapter: FrameAdapter
    /**
     * Assigned only in the loadPicture success callback; stays uninitialized if loading fails.
     */
    private lateinit var mBitmap: Bitmap

    override fun initData() {

        if (shouldSkipInit()) {

            return
        }
        // If there is no extra, the defaults of ParamsModel are used.
        mModel = intent.getParcelableExtra<ParamsModel>("Model") ?: ParamsModel()
        topBar.setTitle("画框")

        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener { finish() }
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener { onConfirmClicked() }

        // On failure only a tip dialog appears and mBitmap is never set, so the seek bar changes
        // only the percentage.
        loadPicture({
            mBitmap = it
            showPicture(mBitmap)
        }, { showTipDialog(topBar, "图片错误") })

        // Padding from an earlier session is reapplied as stored, not recomputed.
        if (mModel.paddingV > 0 || mModel.paddingH > 0) {
            fl_picture.setPadding(mModel.paddingH, mModel.paddingV, mModel.paddingH, mModel.paddingV)
        }
        // The listener is attached after this, so restoring the progress does not fire it and does
        // not overwrite the restored padding.
        sb_position.progress = mModel.paddingPercentage
        tv_position.text = mModel.paddingPercentage.toString()
        sb_position.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                tv_position.text = progress.toString()
                // Stored before the bitmap check, so the percentage is kept even before the
                // picture has loaded.
                mModel.paddingPercentage = progress
                // The padding follows the picture, so it waits until loadPicture has set mBitmap.
                if (!::mBitmap.isInitialized) return
                // a larger percentage leaves less padding around the picture
                mModel.paddingV = (fl_picture.height / 600f * (100 - mModel.paddingPercentage)).toInt()
                // Horizontal padding keeps the bitmap's aspect ratio: a 1000x500 bitmap with 50px
                // vertical padding gets 100px horizontal.
                mModel.paddingH = (mModel.paddingV * 1F / mBitmap.height * mBitmap.width).toInt()
                // With fl_picture 1200px tall and progress 70, paddingV is 1200/600*30 = 60;
                // progress 100 gives zero padding. Left/right get paddingH and top/bottom get
                // paddingV.
                fl_picture.setPadding(mModel.paddingH, mModel.paddingV, mModel.paddingH, mModel.paddingV)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        // The background loads only for a non-null, non-empty bg; otherwise iv_bg keeps its layout
        // state.
        if (mModel.bg.isNullOrEmpty().not()) {
            loadBackground()
        }
        // The mask colour is always applied; its alpha changes only once a background has loaded.
        v_mask.setBackgroundColor(mModel.maskColor)

        mAdapter = FrameAdapter()
        // Tapping the selected item again clears the frame; -1 in both frame and framePosition
        // means no frame.
        mAdapter.setOnItemClickListener { _, _, position ->

            if (mAdapter.selectedPosition == position) {
                mModel.frame = -1
                mModel.framePosition = -1
                mAdapter.select(-1)
                frame.visibility = View.GONE
            } else {
                // frame stores the item's bigIcon as a drawable resource id, which
                // setImageResource uses here and on restore.
                mModel.frame = mAdapter.getItem(position).bigIcon
                mModel.framePosition = position
                mAdapter.select(position)
                frame.visibility = View.VISIBLE
                frame.setImageResource(mModel.frame)
            }
        }

        recycler_frame_photo.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (recycler_frame_photo.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_frame_photo.adapter = mAdapter

        // Restores the frame chosen in an earlier session, using the same resource id saved in
        // mModel.frame.
        if (mModel.framePosition != -1) {
            mAdapter.select(mModel.framePosition)
            frame.visibility = View.VISIBLE
            frame.setImageResource(mModel.frame)
        }

        loadBanner(bannerView, bannerView2)
    }

    private fun onConfirmClicked() {

        // Opened by the frame editor with its model: the padding and frame go back to it (RESULT_FIRST_USER).
        if (intent.hasExtra("Model")) {
            setResult(RESULT_FIRST_USER, Intent().putExtra("Model", mModel))
            finish()
            return
        }
        // The dialog stays up until the save thread posts back, then it is dismissed before the
        // next screen opens.
        showEmptyLoadingDialog()
        // Captures fl_picture as drawn, so padding, frame, background and mask all end up in
        // the saved image. Saving runs off the main thread; the UI is touched again only inside
        // runOnUiThread.
        val captured = ImageUtils.captureView(fl_picture)
        thread {

            // Runs on the worker thread; its returned value is what PsSaveActivity receives.
            val picture = ImageUtils.saveBitmap(context, captured, App.getInstance().cacheTempPath2)
            runOnUiThread {

                dismissLoadingDialog()
                PsSaveActivity.Companion.start(activity, picture)
                finish()
            }
        }
    }

    /**
     * Posted so fl_picture has been measured. A 2000x1000 bitmap (ratio 2) in a 1000x1000
     * container becomes 1000x500; a 500x1000 bitmap (ratio 0.5) becomes 500x1000.
     */
    private fun showPicture(bitmap: Bitmap) {

        fl_picture.post {

            // fit the container to the bitmap's aspect ratio
            val layoutParams = fl_picture.layoutParams
            val bitmapRatio = bitmap.width.toFloat() / bitmap.height
            val containerRatio = fl_picture.width.toFloat() / fl_picture.height
            if (bitmapRatio > containerRatio) {

                layoutParams.width = fl_picture.width
                layoutParams.height = (fl_picture.width / bitmapRatio).toInt()
            } else {

                layoutParams.width = (fl_picture.height * bitmapRatio).toInt()
                layoutParams.height = fl_picture.height
            }
            fl_picture.layoutParams = layoutParams
            img_picture.setImageBitmap(bitmap)
        }
    }

    /**
     * Loads bg as a bitmap into a CustomTarget, then shows a background made from it by ImageUtils
     * and lowers the mask alpha to 0.3.
     */
    private fun loadBackground() {

        Glide.with(this).asBitmap().load(mModel.bg).into(object : CustomTarget<Bitmap>() {

            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                iv_bg.visibility = View.VISIBLE
                iv_bg.setImageBitmap(ImageUtils.createBackground(context, resource))
                v_mask.alpha = 0.3F
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_frame_photo
}

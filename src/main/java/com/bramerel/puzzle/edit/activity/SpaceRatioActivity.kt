/*
 * Lets the user choose a frame aspect ratio (1:1, 4:3 or 4:5) for a picture and returns the edited
 * ParamsModel to the caller. createIntent packs the picture path and model, and initData reads the
 * model back and restores the frame ratio, padding, background and mask from it. Checking a radio
 * button writes the new ratio into mModel and calls updateRatio, which resizes the frame and
 * recomputes the padding once layout has run. The confirm button goes through requestPostInit, and
 * onPostInit then hands back the same mutated mModel.
 */
package com.bramerel.puzzle.edit.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bramerel.puzzle.edit.ViewIds
import com.bramerel.puzzle.edit.entity.ParamsModel
import com.bramerel.puzzle.edit.util.ImageUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import photo.puzzle.sauce.R
import kotlin.math.min

class SpaceRatioActivity : BaseActivity() {
    /**
     * Shared state: assigned only in initData, changed by the ratio listener and updateRatio, and
     * returned in onPostInit; reading it before initData assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mModel: ParamsModel

    override fun getLayoutId(): Int
        = R.layout.activity_space_ratio

    // region Intents

    companion object {
        /**
         * The "Model" key must match the one read in initData, since a missing model makes the
         * activity finish at once.
         */
        fun createIntent(context: Context?, picture: String, model: ParamsModel): Intent {
            val intent = Intent(context, SpaceRatioActivity::class.java)
            intent.putExtra("Picture", picture)
            intent.putExtra("Model", model)

            return intent
        }
    }

    // endregion

    // region Initialization

    override fun initData() {
        if (shouldSkipInit()) {
            return
        }

        // Finishing and returning here keeps every later line from touching the unassigned
        // lateinit model.
        mModel = intent.getParcelableExtra<ParamsModel>("Model") ?: run {
            finish()
            return
        }

        findViewById<QMUITopBarLayout>(ViewIds.top_bar).apply {
            setTitle("比例")
            addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener {
                finish()
            }
            addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
                // Confirming does not set the result here; it is set in onPostInit.
                requestPostInit()
            }
        }

        loadPicture({ bitmap ->
            findViewById<ImageView>(ViewIds.iv_picture)
                .setImageBitmap(bitmap)
        }, {
            showTipDialog(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "图片错误")
        })

        // Only ratios other than 1:1 rewrite the frame, so a 1:1 model keeps whatever ratio the
        // layout already declares.
        if (mModel.ratio != "1:1") {
            findViewById<FrameLayout>(ViewIds.fl_picture).apply {
                // The params are assigned back because setLayoutParams requests a new layout;
                // changing the object in place would not.
                val p = layoutParams as ConstraintLayout.LayoutParams
                p.dimensionRatio = mModel.ratio
                layoutParams = p
            }
        }

        // This preselection runs before the listener below is attached, so it neither calls
        // updateRatio nor overwrites the stored padding; any other ratio leaves the group's
        // default check.
        when (mModel.ratio) {
            "4:3" -> findViewById<RadioButton>(ViewIds.rb_ratio2).isChecked = true
            "4:5" -> findViewById<RadioButton>(ViewIds.rb_ratio3).isChecked = true
        }

        findViewById<RadioGroup>(ViewIds.rg_ratio).setOnCheckedChangeListener { _, checkedId ->
            val ratio = when (checkedId) {
                R.id.rb_ratio1 -> "1:1"
                R.id.rb_ratio2 -> "4:3"
                R.id.rb_ratio3 -> "4:5"
                else -> return@setOnCheckedChangeListener
            }

            mModel.ratio = ratio

            updateRatio()
        }

        // Saved padding is applied only when a side is positive; zero or negative values leave the
        // view's own padding alone.
        if (mModel.paddingV > 0 || mModel.paddingH > 0) {
            findViewById<ImageView>(ViewIds.iv_picture).setPadding(
                mModel.paddingH,
                mModel.paddingV,
                mModel.paddingH,
                mModel.paddingV
            )
        }

        // The background loads asynchronously, so the background view and the 0.3 mask alpha
        // appear only once the bitmap arrives; a null or empty bg skips all of this.
        if (!mModel.bg.isNullOrEmpty()) {
            Glide.with(this)
                .asBitmap()
                .load(mModel.bg)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        findViewById<ImageView>(ViewIds.iv_bg).visibility = View.VISIBLE
                        findViewById<ImageView>(ViewIds.iv_bg).setImageBitmap(
                            ImageUtils.createBackground(
                                context,
                                resource
                            )
                        )
                        findViewById<View>(ViewIds.v_mask).alpha = 0.3f
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }

        // The mask colour is applied whether or not a background is set.
        findViewById<View>(ViewIds.v_mask).setBackgroundColor(mModel.maskColor)

        loadBanner(
            findViewById(ViewIds.fl_container1),
            findViewById(ViewIds.fl_container2)
        )
    }

    private fun updateRatio() {
        findViewById<FrameLayout>(ViewIds.fl_picture).apply {
            val p = layoutParams as ConstraintLayout.LayoutParams
            p.dimensionRatio = mModel.ratio
            layoutParams = p
        }

        // Posting defers the measurement until after the layout pass, so width and height already
        // reflect the new ratio.
        findViewById<FrameLayout>(ViewIds.fl_picture).post {
            val w = findViewById<FrameLayout>(ViewIds.fl_picture).width
            val h = findViewById<FrameLayout>(ViewIds.fl_picture).height
            // Example: a 900×1200 frame with paddingPercentage 40 gives 900 / 600 × 60 = 90 px on
            // every side; a percentage of 100 gives zero padding.
            val shortSide = min(w, h).toFloat()

            // Padding scales with the smaller side of the picture frame
            mModel.paddingV = (shortSide / 600 * (100 - mModel.paddingPercentage)).toInt()
            mModel.paddingH = mModel.paddingV

            findViewById<ImageView>(ViewIds.iv_picture).setPadding(
                mModel.paddingH,
                mModel.paddingV,
                mModel.paddingH,
                mModel.paddingV
            )
        }
    }

    /**
     * The result carries the model as changed by the ratio listener and updateRatio, including the
     * recomputed padding.
     */
    override fun onPostInit() {
        super.onPostInit()

        // The result is posted to the top bar, so it is set on a later turn of the main loop.
        // Callers read it with RESULT_FIRST_USER and the "Model" extra.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).post {
            val data = Intent()
            data.putExtra("Model", mModel)
            setResult(RESULT_FIRST_USER, data)
            finish()
        }
    }

    // endregion
}

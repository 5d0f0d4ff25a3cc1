/*
 * Runs a picture-editing screen that keeps a history of edited picture paths with back and forward
 * buttons, a hold-to-compare button and a slider that sets the padding around the picture. Each of
 * six tool buttons opens another screen through one shared launcher. A returned picture path is
 * appended to the history, and a returned ParamsModel is merged into the screen's own model and
 * applied to the mask, background, aspect ratio and padding. Saving grabs the picture frame as a
 * bitmap, writes it to a cache path on a worker thread, then opens the save screen with that path.
 */
package com.bramerel.puzzle.edit.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bramerel.puzzle.edit.App
import com.bramerel.puzzle.edit.ViewIds
import com.bramerel.puzzle.edit.adapter.IconAdapter
import com.bramerel.puzzle.edit.entity.ParamsModel
import com.bramerel.puzzle.edit.util.GlideOptions
import com.bramerel.puzzle.edit.util.ImageUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import photo.puzzle.sauce.R
import kotlin.concurrent.thread
import kotlin.math.min

class SpaceActivity : BaseActivity() {

    /**
     * Index into recordPath of the picture now shown; kept between 0 and recordPath.size - 1 by
     * the history buttons and addRecord.
     */
    private var currentPosition = 0
    /**
     * Edit history as file paths, oldest first; entry 0 is the picture the screen was opened with,
     * added in initData.
     */
    private val recordPath = ArrayList<String>()
    private lateinit var turnLauncher: ActivityResultLauncher<Intent>
    private lateinit var adapter: IconAdapter
    /**
     * Current layout settings for the picture frame; sent to the canvas and ratio tools and
     * updated from what they return.
     */
    private var paramsModel = ParamsModel()

    override fun getLayoutId(): Int
    {
        return R.layout.activity_space
    }

    /**
     * The order of these six icons fixes the adapter positions that openTool maps to tools, so
     * adding or reordering icons means changing openTool too.
     */
    private fun buildButtonIcons(): ArrayList<Int>
    {
        return arrayListOf(
            R.mipmap.ic_space_btn01,
            R.mipmap.ic_space_btn02,
            R.mipmap.ic_space_btn03,
            R.mipmap.ic_space_btn04,
            R.mipmap.ic_space_btn05,
            R.mipmap.ic_space_btn06,
        )
    }

    /**
     * Wires the history, compare and padding controls and registers the launcher that every tool
     * is started through.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupButtons()
    {
        // Both history buttons start disabled because the history holds only the starting picture.
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_redo).isEnabled = false
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_undo).isEnabled = false

        // qib_redo steps back through the history, qib_undo steps forward
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_redo).setOnClickListener {
            // Disabling at position 0 keeps the back button from moving the index below the start
            // of recordPath.
            currentPosition--
            if (currentPosition==0) findViewById<QMUIAlphaImageButton>(ViewIds.qib_redo).isEnabled = false
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_undo).isEnabled = true
            showCurrentImage()
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_undo).setOnClickListener {
            currentPosition++
            if (currentPosition==recordPath.size - 1) findViewById<QMUIAlphaImageButton>(ViewIds.qib_undo).isEnabled = false
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_redo).isEnabled = true
            showCurrentImage()
        }
        // Show the original picture while the button is held down
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_compare).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                findViewById<ImageView>(ViewIds.image_original).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.image_update).visibility = View.GONE
            } else if (event.action == MotionEvent.ACTION_UP) {
                findViewById<ImageView>(ViewIds.image_original).visibility = View.GONE
                findViewById<ImageView>(ViewIds.image_update).visibility = View.VISIBLE
            }
            // Returning false leaves the event unconsumed, so the button's own touch handling
            // still runs.
            false
        }
        findViewById<SeekBar>(ViewIds.seekbar_space).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(ViewIds.tv_position).text = progress.toString()
                paramsModel.paddingPercentage = progress
                // Padding is a sixth of the frame's shorter side scaled by (100 - progress)
                // percent: for a 600 x 900 frame and progress 40, 600 / 600 * 60 gives 60 px on
                // every side, and progress 100 gives 0.
                paramsModel.paddingV =
                    (min(findViewById<FrameLayout>(ViewIds.fl_picture).width, findViewById<FrameLayout>(ViewIds.fl_picture).height) / 600F * (100 - paramsModel.paddingPercentage)).toInt()
                paramsModel.paddingH = paramsModel.paddingV
                findViewById<ImageView>(ViewIds.image_update).setPadding(
                    paramsModel.paddingH,
                    paramsModel.paddingV,
                    paramsModel.paddingH,
                    paramsModel.paddingV
                )
                // The original view gets the same padding so that the compare button shows both
                // pictures at the same size and place.
                findViewById<ImageView>(ViewIds.image_original).setPadding(
                    paramsModel.paddingH,
                    paramsModel.paddingV,
                    paramsModel.paddingH,
                    paramsModel.paddingV
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        turnLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    // The returned path is pushed into the history; a missing or empty extra is
                    // ignored by addRecord.
                    addRecord(result.data?.getStringExtra("Picture"))
                }
                // RESULT_FIRST_USER brings back a ParamsModel rather than a new picture.
                // RESULT_OK and RESULT_FIRST_USER are checked separately, so one result never
                // triggers both branches.
                if (result.resultCode == RESULT_FIRST_USER) {
                    applyModel(result.data?.getParcelableExtra("Model") as ParamsModel?)
                }

            }
    }

    /**
     * Loads the history entry at currentPosition into the edited view, using the drawable already
     * shown as the placeholder so the old picture stays up until the new one is ready.
     */
    private fun showCurrentImage()
    {
        Glide.with(context).load(recordPath[currentPosition]).apply(GlideOptions.options)
            .placeholder(findViewById<ImageView>(ViewIds.image_update).getDrawable())
            .into(findViewById<ImageView>(ViewIds.image_update))
    }

    /**
     * Maps an adapter position to a tool screen, handing it the picture now shown; positions
     * outside 0 to 5 do nothing.
     */
    private fun openTool(index: Int)
    {
        when (index) {
            0 -> {
                turnLauncher.launch(PsFilterActivity.createIntent(context,recordPath[currentPosition]))
            }
            1 -> {
                // The canvas and ratio tools also get paramsModel, which is what lets them return
                // a changed model under RESULT_FIRST_USER.
                turnLauncher.launch(SpaceCanvasActivity.createIntent(context, recordPath[currentPosition], paramsModel))
            }
            2 -> {
                turnLauncher.launch((PsBlurActivity.Companion).createIntent(context,recordPath[currentPosition]))
            }
            3 -> {
                turnLauncher.launch(PsTxtActivity.createIntent(context,recordPath[currentPosition]))
            }
            4 -> {
                turnLauncher.launch(PsStickerActivity.createIntent(context,recordPath[currentPosition]))
            }
            5 -> {
                turnLauncher.launch(SpaceRatioActivity.createIntent(context,recordPath[currentPosition], paramsModel))
            }
        }
    }

    /**
     * Copies across only the fields that differ from the current model and refreshes only the
     * views tied to those fields; a null model changes nothing.
     */
    private fun applyModel(tempModel:ParamsModel?)
    {
        if (tempModel == null) return
        if (paramsModel.maskColor != tempModel.maskColor) {
            paramsModel.maskColor = tempModel.maskColor
            findViewById<View>(ViewIds.v_mask).setBackgroundColor(paramsModel.maskColor)
        }
        if (paramsModel.bg != tempModel.bg) {
            paramsModel.bg = tempModel.bg
            // A null or empty background hides the background view and makes the mask fully
            // opaque.
            if (paramsModel.bg.isNullOrEmpty()) {
                findViewById<ImageView>(ViewIds.iv_bg).visibility = View.GONE
                findViewById<View>(ViewIds.v_mask).alpha = 1F
            } else {
                // The background bitmap loads asynchronously, so the background view and the 0.3
                // mask alpha appear only once the load succeeds.
                Glide.with(this).asBitmap().load(paramsModel.bg).into(object : CustomTarget<Bitmap>() {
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
                        findViewById<View>(ViewIds.v_mask).alpha = 0.3F
                    }

                    // Nothing is released here, because the bitmap shown is the one returned by
                    // ImageUtils.createBackground and not the loaded resource.
                    override fun onLoadCleared(placeholder: Drawable?) {}

                })
            }
        }
        if (paramsModel.ratio != tempModel.ratio) {
            paramsModel.ratio = tempModel.ratio
            // Changing dimensionRatio and assigning the params back makes the frame lay out again
            // at the new aspect ratio.
            val layoutParams = (findViewById<FrameLayout>(ViewIds.fl_picture).layoutParams) as ConstraintLayout.LayoutParams
            layoutParams.dimensionRatio = paramsModel.ratio
            findViewById<FrameLayout>(ViewIds.fl_picture).layoutParams = layoutParams
        }
        // Padding is applied as a pair, so a change to either side updates both views at once.
        if (paramsModel.paddingV != tempModel.paddingV || paramsModel.paddingH != tempModel.paddingH) {
            paramsModel.paddingV = tempModel.paddingV
            paramsModel.paddingH = tempModel.paddingH
            findViewById<ImageView>(ViewIds.image_update).setPadding(
                paramsModel.paddingH,
                paramsModel.paddingV,
                paramsModel.paddingH,
                paramsModel.paddingV
            )
            findViewById<ImageView>(ViewIds.image_original).setPadding(
                paramsModel.paddingH,
                paramsModel.paddingV,
                paramsModel.paddingH,
                paramsModel.paddingV
            )
        }
    }

    /**
     * Appends a new picture after the current entry and makes it current; an empty or null path
     * leaves the history unchanged.
     */
    private fun addRecord(picPath: String?)
    {
        if (picPath.isNullOrEmpty()) return
        // Entries after the current one are dropped first: with [a, b, c] at position 1, adding d
        // clears c and gives [a, b, d] at position 2.
        if (currentPosition < recordPath.size - 1) {
            recordPath.subList(currentPosition + 1, recordPath.size).clear()
        }
        recordPath.add(picPath)
        currentPosition = recordPath.size - 1
        // After an add the back button can be used and the forward button cannot, since the new
        // entry is always the last.
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_redo).isEnabled = true
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_undo).isEnabled = false
        showCurrentImage()
    }

    override fun initData()
    {
        // When shouldSkipInit returns true, nothing below runs, including the launcher
        // registration.
        if (shouldSkipInit()) return
        setupCommon()
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("方形留白")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener { onBackPressed() }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addRightImageButton(R.mipmap.ic_ps_save,R.id.top_bar_right_image).setOnClickListener { requestPostInit() }
        // Seeds the history with the starting path before any tool can be opened, since openTool
        // reads recordPath[currentPosition].
        recordPath.add(getPicturePath())
        // The loaded bitmap is set on both views so the compare view starts out matching the
        // edited one.
        loadPicture({ bitmap ->
            findViewById<ImageView>(ViewIds.image_original).setImageBitmap(bitmap)
            findViewById<ImageView>(ViewIds.image_update).setImageBitmap(bitmap)
        }, {
            showTipDialog(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "图片错误")
        })
        adapter = IconAdapter(buildButtonIcons())
        adapter.addChildClickViewIds(R.id.qib_item)
        // The child click on each item's qib_item view passes its adapter position straight to
        // openTool.
        adapter.setOnItemChildClickListener { _, _, position -> openTool(position) }
        findViewById<RecyclerView>(ViewIds.recycler_space).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(ViewIds.recycler_space).adapter = adapter
        adapter.setItemSpacing(20)
        // setupButtons registers turnLauncher, which openTool needs. The launcher has to be
        // registered during initData, before the activity is started.
        setupButtons()

        loadBanner(findViewById<FrameLayout>(ViewIds.fl_container_first),findViewById<FrameLayout>(ViewIds.fl_container_second))

    }

    /**
     * Runs after the save button asks for it through requestPostInit.
     */
    override fun onPostInit()
    {
        super.onPostInit()
        // Posting the work onto the top bar's queue runs it on the UI thread after the work
        // already waiting there, which includes the loading dialog.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).post {
            showEmptyLoadingDialog()
            // Capture the picture here and save it off the main thread
            val bitmap = ImageUtils.captureView(findViewById<FrameLayout>(ViewIds.fl_picture))
            thread {
                // Only the launch of the save screen goes back to the UI thread.
                val path = ImageUtils.saveBitmap(context, bitmap, App.getInstance().getCacheTempPath2())
                runOnUiThread {
                    dismissLoadingDialog()
                    // The saved path goes to the save screen through the launcher supplied by the
                    // base class.
                    getSaveLauncher().launch(PsSaveActivity.Companion.createIntent(context, path))
                }
            }
        }
    }
}

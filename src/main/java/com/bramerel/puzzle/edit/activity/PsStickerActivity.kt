/*
 * Lets the user place stickers over a picture named by the "Picture" extra, then merges and saves
 * the result. initData loads the picture and sizes the image view and the StickerView to the same
 * box, so stickers line up with the picture. A horizontal list of sticker types opens and closes a
 * bottom panel holding a five-column sticker grid, and tapping a sticker adds it to the
 * StickerView. The confirm button calls requestPostInit, and onPostInit posts finishWithResult,
 * which merges and saves the image on a worker thread and then opens PsSaveActivity.
 */
package com.bramerel.puzzle.edit.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.bramerel.puzzle.edit.App
import com.bramerel.puzzle.edit.ViewIds
import com.bramerel.puzzle.edit.adapter.StickerAdapter
import com.bramerel.puzzle.edit.adapter.StickerTypeAdapter
import com.bramerel.puzzle.edit.decoration.SpaceItemDecoration
import com.bramerel.puzzle.edit.util.StickerUtils
import com.bramerel.puzzle.edit.util.ImageUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.stickers.StickerView
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import kotlin.concurrent.thread
import org.jetbrains.anko.startActivity
import photo.puzzle.sauce.R

class PsStickerActivity : BaseActivity() {
    companion object {
        /**
         * Both entry points put the path under the same "Picture" key, so either one starts the
         * screen the same way.
         */
        fun start(context: Context?, picture: String) {
            context?.startActivity<PsStickerActivity>("Picture" to picture)
        }

        fun createIntent(context: Context?, picture: String): Intent {
            return Intent(context, PsStickerActivity::class.java).putExtra("Picture", picture)
        }
    }

    private lateinit var mStickerTypeAdapter: StickerTypeAdapter
    private lateinit var mStickerAdapter: StickerAdapter

    override fun getLayoutId(): Int = R.layout.activity_ps_sticker

    private fun initRecyclerViews() {
        mStickerTypeAdapter = StickerTypeAdapter()
        mStickerTypeAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Tapping the type that is already selected closes the panel instead of
                // reselecting it.
                if (mStickerTypeAdapter.selectedPosition == position) {
                    tryClosePanel()
                } else {
                    mStickerTypeAdapter.select(position)

                    // Only position 0 replaces the grid's list. Other positions keep whatever list
                    // the grid already holds.
                    if (position == 0) {
                        mStickerAdapter.setList(StickerUtils.getStickerIcons())
                    }

                    with(findViewById<FrameLayout>(ViewIds.fl_sticker)) {
                        // The panel slides in only when it is hidden, so switching types while it
                        // is open does not replay the animation.
                        if (this.visibility != View.VISIBLE) {
                            QMUIViewHelper.slideIn(this, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
                        }
                    }
                }

            }
        })
        findViewById<RecyclerView>(ViewIds.recycler_sticker_type).apply {
            layoutManager = LinearLayoutManager(this@PsStickerActivity, RecyclerView.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mStickerTypeAdapter
        }

        mStickerAdapter = StickerAdapter()
        mStickerAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Adds the tapped grid item to the StickerView that overlays the picture.
                com.zero.magicshow.stickers.StickerHelper.addDrawableSticker(
                        findViewById(ViewIds.sticker),
                        mStickerAdapter.getItem(position)
                )
            }
        })
        findViewById<RecyclerView>(ViewIds.recycler_sticker).apply {
            layoutManager = GridLayoutManager(this@PsStickerActivity, 5)
            addItemDecoration(
                    SpaceItemDecoration(5, QMUIDisplayHelper.dp2px(this@PsStickerActivity.context, 2), QMUIDisplayHelper.dp2px(this@PsStickerActivity.context, 2))
            )
            adapter = mStickerAdapter
        }

        findViewById<QMUIAlphaImageButton>(ViewIds.btn_close_sticker).setOnClickListener {
            tryClosePanel()
        }
    }

    // 面板打开时将其收起并返回 false
    private fun tryClosePanel(): Boolean {
        findViewById<FrameLayout>(ViewIds.fl_sticker).apply {
            if (this.visibility == View.VISIBLE) {
                mStickerTypeAdapter.select(-1)
                QMUIViewHelper.slideOut(this, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
                return false
            }
        }
        return true
    }

    override fun initData() {
        // Returns before any views are wired when the base class says to skip setup.
        if (shouldSkipInit()) {
            return
        }

        // 设置顶部栏
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).apply {
            setTitle("贴纸")

            addLeftImageButton(
                    R.mipmap.ic_ps_cancel, R.id.top_bar_left_image
            ).setOnClickListener { finish() }

            addRightImageButton(
                    R.mipmap.ic_ps_sure, R.id.top_bar_right_image
            ).setOnClickListener { requestPostInit() }
        }

        // The success callback gets the decoded bitmap. The failure callback shows an error tip
        // anchored to the top bar.
        loadPicture(
                { setPictureBitmap(it) },
                { showTipDialog(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "图片错误") })

        // 设置贴纸所有Views
        initRecyclerViews()

        // 绑定
        loadBanner(
                findViewById(ViewIds.fl_bind_primary),
                findViewById(ViewIds.fl_bind_secondary)
        )
    }

    override fun onPostInit() {
        super.onPostInit()

        // Posted to the top bar so finishWithResult runs after the pending layout pass instead of
        // inside onPostInit.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).post { finishWithResult() }
    }

    override fun onBackPressed() {
        // The first back press while the panel is open only hides it. The default back handling
        // runs only when the panel is already hidden.
        if (tryClosePanel()) {
            super.onBackPressed()
        }
    }

    private fun finishWithResult() {
        // When isEmpty() is true, or no picture is loaded, the result is not saved and the activity
        // simply finishes.
        if (findViewById<StickerView>(ViewIds.sticker).isEmpty() || findViewById<ImageView>(ViewIds.image).drawable == null) {
            finish()
        } else {
            findViewById<StickerView>(ViewIds.sticker).apply {
                // Locked on the UI thread before the worker thread renders the stickers with
                // createBitmap.
                this.setLocked(true)
            }

            showEmptyLoadingDialog()
            // 保存结果
            thread {
                val bitmap = findViewById<ImageView>(ViewIds.image).run {
                    // Assumes the image view holds a BitmapDrawable, as set by setPictureBitmap.
                    val backBitmap = (drawable as BitmapDrawable).bitmap
                    // The StickerView render is merged onto the original picture bitmap. Because
                    // both views were given the same size in setPictureBitmap, the layers
                    // correspond.
                    ImageUtils.mergeBitmap(backBitmap, this@PsStickerActivity.findViewById<StickerView>(ViewIds.sticker).createBitmap())
                }

                val outPath = ImageUtils.saveBitmap(
                        context,
                        bitmap,
                        App.getInstance().cacheTempPath2
                )

                Log.d("TAG", "path:$outPath")

                // Dismissing the dialog and starting the next activity go back to the UI thread.
                runOnUiThread {
                    dismissLoadingDialog()
                    // 进行后续操作
                    PsSaveActivity.Companion.start(activity, outPath)
                    finish()
                }
            }
        }
    }

    private fun setPictureBitmap(bitmap: Bitmap) {
        // Posted so that fl_picture has been laid out and its width and height are real values,
        // not zero, when the fit is computed.
        findViewById<FrameLayout>(ViewIds.fl_picture).post {
            findViewById<ImageView>(ViewIds.image).run {
                val bitmapWidth = bitmap.width.toFloat()
                val bitmapHeight = bitmap.height.toFloat()

                // 按图片比例适配容器尺寸
                val mWidth =
                        if (bitmapWidth / bitmapHeight > this@PsStickerActivity.findViewById<FrameLayout>(ViewIds.fl_picture).width.toFloat() / this@PsStickerActivity.findViewById<FrameLayout>(
                                        ViewIds.fl_picture
                                ).height
                        ) {
                            this@PsStickerActivity.findViewById<FrameLayout>(ViewIds.fl_picture).width
                        } else {
                            (this@PsStickerActivity.findViewById<FrameLayout>(ViewIds.fl_picture).height * (bitmapWidth / bitmapHeight)).toInt()
                        }

                val mHeight =
                        if (bitmapWidth / bitmapHeight > this@PsStickerActivity.findViewById<FrameLayout>(ViewIds.fl_picture).width.toFloat() / this@PsStickerActivity.findViewById<FrameLayout>(
                                        ViewIds.fl_picture
                                ).height
                        ) {
                            (this@PsStickerActivity.findViewById<FrameLayout>(ViewIds.fl_picture).width / (bitmapWidth / bitmapHeight)).toInt()
                        } else {
                            this@PsStickerActivity.findViewById<FrameLayout>(ViewIds.fl_picture).height
                        }

                // The layout params are reassigned, not only mutated, so that the view requests a
                // new layout with the new size.
                layoutParams = layoutParams.also { lp ->
                    lp.width = mWidth
                    lp.height = mHeight
                }

                setImageBitmap(bitmap)

                // The StickerView gets the same size as the image, so stickers can only be placed
                // over the picture area.
                this@PsStickerActivity.findViewById<StickerView>(ViewIds.sticker).run {
                    this.layoutParams = this.layoutParams.also { lp ->
                        lp.width = mWidth
                        lp.height = mHeight
                    }
                }
            }
        }
    }
}

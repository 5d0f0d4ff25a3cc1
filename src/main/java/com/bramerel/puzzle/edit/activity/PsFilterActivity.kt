/*
 * Previews colour filters on a picture and saves the filtered result before moving on to the save
 * screen. The picture is loaded into a filter view and into a plain image view of exactly the same
 * size, so both cover the same area. Tapping a filter stores its index in selectedFilter, which
 * onPostInit later reads to mark the list and apply the filter. On confirm, an unfiltered picture
 * just closes the screen. Otherwise the filter is committed on a worker thread, the bitmap goes to
 * a cache file, and that file's path opens PsSaveActivity.
 */
package com.bramerel.puzzle.edit.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.bramerel.puzzle.edit.App
import com.bramerel.puzzle.edit.adapter.FilterAdapter
import com.bramerel.puzzle.edit.util.ImageUtils
import lib.camera.core.model.filter.type.FilterType
import kotlinx.android.synthetic.main.activity_ps_filter.*
import org.jetbrains.anko.startActivity
import photo.puzzle.sauce.R
import kotlin.concurrent.thread

class PsFilterActivity : BaseActivity() {
    private lateinit var mFilterAdapter: FilterAdapter
    private var selectedFilter = -1

    companion object {
        fun start(context: Context?, picture: String) {
            // Starts the screen directly, while createIntent builds the same intent for callers
            // that launch it themselves.
            context?.startActivity<PsFilterActivity>("Picture" to picture)
        }

        fun createIntent(context: Context?, picture: String): Intent = Intent(context, PsFilterActivity::class.java)
                .putExtra("Picture", picture)
    }


    override fun getLayoutId(): Int = R.layout.activity_ps_filter

    override fun initData() {
        if (shouldSkipInit()) return

        topBarLayout.apply {
            setTitle("滤镜")
            addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener { finish() }
            addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener { saveAndFinish() }
        }

        loadPicture({
            // magic_image exposes setZOrderOnTop, the SurfaceView method; false keeps its surface
            // from being drawn on top of the window's other views.
            magic_image.setZOrderOnTop(false)
            fl_picture.post {
                magic_image.layoutParams = magic_image.layoutParams.apply {
                    if (it.width / it.height.toFloat() > fl_picture.width / fl_picture.height.toFloat()) {
                        width = fl_picture.width
                        height = (width / (it.width / it.height.toFloat())).toInt()
                    } else {
                        width = (fl_picture.height * (it.width / it.height.toFloat())).toInt()
                        height = fl_picture.height
                    }
                }
                magic_image.setImageBitmap(it)
                // The sizes are copied from the layout params just computed for magic_image, so
                // both views stay identical in size.
                image_original.layoutParams = image_original.layoutParams.apply {
                    width = magic_image.layoutParams.width
                    height = magic_image.layoutParams.height
                }
                image_original.setImageBitmap(it)
            }
        }, {
            showTipDialog(topBarLayout, "图片错误")
        })

        mFilterAdapter = FilterAdapter().apply {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Tapping the filter that is already selected does nothing, so there is no
                    // toggle-off here.
                    if (mFilterAdapter.selectedPosition != position) {
                        selectedFilter = position
                        // Positions 0 to 3 apply the filter straight away. Any later position goes
                        // through requestPostInit instead.
                        if (selectedFilter < 4) {
                            onPostInit()
                        } else {
                            requestPostInit()
                        }
                    }
                }
            })
        }

        recycler_filter.apply {
            layoutManager = LinearLayoutManager(this@PsFilterActivity, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mFilterAdapter
        }

        loadBanner(contentFrame, bottomContentFrame)
    }

    override fun onPostInit() {
        super.onPostInit()
        // The update is posted, so the list selection and the filter change run in a later pass on
        // the main thread.
        topBarLayout.post {
            mFilterAdapter.select(selectedFilter)
            // The filter applied is the adapter item at selectedFilter, so selectedFilter must be
            // a valid position in the list by the time this runs.
            magic_image.setFilter(mFilterAdapter.getItem(selectedFilter))
        }
    }

    /**
     * 保存并结束
     */
    private fun saveAndFinish() {
        // A picture with no filter has nothing to save, so the screen just closes.
        if (magic_image.filterType == FilterType.NONE) {
            finish()
        } else {
            showEmptyLoadingDialog()
            // Committing and writing the file run on a worker thread, and anything that touches
            // the dialog or starts an activity goes back through runOnUiThread.
            thread {
                magic_image.commit()

                // 添加延迟
                Thread.sleep(1000L)

                ImageUtils.saveBitmap(context, magic_image.bitmap, App.getInstance().cacheTempPath2).also { picture ->
                    runOnUiThread {
                        dismissLoadingDialog()
                        // The saved file's path is passed on before this screen finishes.
                        PsSaveActivity.Companion.start(activity, picture)
                        finish()
                    }
                }
            }
        }
    }

}

/*
 * Lets the user pick a mask shape to lay over a picture and hands the chosen shape back to the
 * caller. The picture path and a ParamsModel arrive through the intent, and the picture is sized
 * to fit its frame. Shapes sit in a horizontal list whose selection writes the mask and
 * maskPosition fields of that model, where -1 means no mask. The confirm button returns the
 * updated model and cancel finishes without a result.
 */
package com.bramerel.puzzle.edit.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.bramerel.puzzle.edit.adapter.MaskShapeAdapter
import com.bramerel.puzzle.edit.entity.ParamsModel
import kotlinx.android.synthetic.main.activity_mask_shape.*
import photo.puzzle.sauce.R

class MaskShapeActivity : BaseActivity() {
    private lateinit var mModel: ParamsModel
    private lateinit var mAdapter: MaskShapeAdapter

    companion object {
        /**
         * The "Model" key used here is the same one initData reads and returnResult writes back,
         * so the caller gets its edited model under the key it sent.
         */
        fun createIntent(context: Context?, picture: String, model: ParamsModel): Intent = Intent(context, MaskShapeActivity::class.java)
                .putExtra("Picture", picture)
                .putExtra("Model", model)

    }

    override fun getLayoutId(): Int = R.layout.activity_mask_shape

    override fun initData() {
        if (shouldSkipInit()) return

        // Without a model there is nothing to edit, so the screen closes and the rest of initData
        // is skipped.
        mModel = intent.getParcelableExtra<ParamsModel>("Model") ?: run {
            finish()
            return
        }

        topBarLayout.apply {
            setTitle("图形")
            addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener { finish() }
            addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener { returnResult() }
        }

        loadPicture({
            fl_picture.post {
                // Aspect-fit: for a 2000x1000 bitmap (ratio 2.0) in a 1000x800 frame (1.25), 2.0 >
                // 1.25, so the view becomes 1000x500. A 1000x2000 bitmap (0.5) takes the else
                // branch and becomes 400x800.
                mask_shape.layoutParams = mask_shape.layoutParams.apply {
                    if (it.width / it.height.toFloat() > fl_picture.width / fl_picture.height.toFloat()) {
                        width = fl_picture.width
                        height = (width / (it.width / it.height.toFloat())).toInt()
                    } else {
                        width = (fl_picture.height * (it.width / it.height.toFloat())).toInt()
                        height = fl_picture.height
                    }
                }
                mask_shape.setImageBitmap(it)
                // Posted so it runs after initData has finished and mAdapter is assigned, and
                // after the new size is applied; it restores a shape chosen on an earlier visit.
                mask_shape.post {
                    if (mModel.maskPosition != -1) {
                        mAdapter.select(mModel.maskPosition)
                        mask_shape.setMaskShape(BitmapFactory.decodeResource(resources, mModel.mask))
                    }
                }
            }
        }, {
            showTipDialog(topBarLayout, "图片错误")
        })

        mAdapter = MaskShapeAdapter().apply {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Tapping the shape that is already selected clears the mask, so each item
                    // toggles.
                    if (mAdapter.selectedPosition == position) {
                        mModel.mask = -1
                        mModel.maskPosition = -1
                        mAdapter.select(-1)
                        mask_shape.setMaskShape(null)
                    } else {
                        mAdapter.getItem(position).also {
                            mModel.mask = it.checkIcon
                            mModel.maskPosition = position
                            mAdapter.select(mModel.maskPosition)
                            mask_shape.setMaskShape(BitmapFactory.decodeResource(resources, mModel.mask))
                        }
                    }
                }
            })
        }

        recycler_mask_shape.apply {
            layoutManager = LinearLayoutManager(this@MaskShapeActivity, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mAdapter
        }

        loadBanner(contentFrame, bottomContentFrame)
    }

    /**
     * 返回结果
     */
    private fun returnResult() {
        val intent = Intent().putExtra("Model", mModel)
        // The result code is RESULT_FIRST_USER, not RESULT_OK, so the caller has to check for it.
        setResult(RESULT_FIRST_USER, intent)
        finish()
    }

}

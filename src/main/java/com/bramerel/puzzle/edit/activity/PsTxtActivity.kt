/*
 * Lets the user lay text stickers over a picture, style them, and save the merged image. initData
 * wires the top bar, loads the picture, sets up the controls and loads the ad banner. The typeface
 * list, the two colour pickers and the alpha seek bar restyle whichever TextSticker is currently
 * selected. The same settings (textColor, the selected typeface and the seek bar progress) become
 * the defaults for the next sticker added. Confirming with stickers present calls requestPostInit,
 * and the onPostInit override posts saveImage. saveImage merges the picture and the stickers on a
 * worker thread, then hands the saved path to PsSaveActivity.
 */
package com.bramerel.puzzle.edit.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.SeekBar
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bramerel.puzzle.edit.App
import com.bramerel.puzzle.edit.adapter.TypefaceAdapter
import com.bramerel.puzzle.edit.util.ImageUtils
import com.bramerel.puzzle.edit.view.ColorPickerView
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.Sticker
import com.zero.magicshow.stickers.StickerHelper
import com.zero.magicshow.stickers.TextSticker
import com.zero.magicshow.stickers.TextInputDialog

import kotlinx.android.synthetic.main.activity_ps_txt.*
import org.jetbrains.anko.startActivity
import photo.puzzle.sauce.R
import kotlin.concurrent.thread

class PsTxtActivity : BaseActivity() {

    /**
     * Assigned in initViews; loadTypefaces and every control listener reach it afterwards, so it
     * must be set before they run.
     */
    private lateinit var mTypefaceAdapter: TypefaceAdapter
    /**
     * Colour for newly added stickers and the middle stop of color_list. It starts as cyan and is
     * updated by both colour pickers.
     */
    private var textColor = Color.rgb(0, 255, 255)
    override fun getLayoutId(): Int {
        return R.layout.activity_ps_txt
    }

    override fun initData() {
        if (shouldSkipInit()) {
            return
        }
        qmuiTopBarLayout.setTitle("文字")
        qmuiTopBarLayout
                .addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
                .setOnClickListener { finish() }
        qmuiTopBarLayout
                .addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
                .setOnClickListener {
                    // With no stickers added there is nothing to merge, so the screen closes
                    // without saving.
                    if (sticker.isEmpty()) {
                        // 没做任何操作
                        finish()
                        return@setOnClickListener
                    }
                    requestPostInit()
                }

        // On success the bitmap goes to updatePictureLayout; on failure only a tip dialog is
        // shown, and image keeps no drawable.
        loadPicture({ updatePictureLayout(it) }, {
            showTipDialog(qmuiTopBarLayout, "图片错误")
        })

        initViews()

        loadBanner(ad_view, ad_view_large)
    }

    override fun onPostInit() {
        super.onPostInit()
        // Posted to the top bar so saving runs after the current layout pass rather than inside
        // onPostInit.
        qmuiTopBarLayout.post { saveImage() }
    }

    private fun initViews() {
        mTypefaceAdapter = TypefaceAdapter().apply {
            // The sticker is restyled only when selectFilter returns true for the tapped position.
            // getItem(position) supplies the Typeface, and resizeText runs because a new font
            // changes the text's measured size.
            setOnItemClickListener { _, _, position ->
                if (mTypefaceAdapter.selectFilter(position)) {
                    // 注意：设置之前没有选中图层 不会执行下面的代码
                    val currentSticker = sticker.currentSticker
                    if (currentSticker is TextSticker) {
                        currentSticker.setTypeface(mTypefaceAdapter.getItem(position))
                        currentSticker.resizeText()
                        sticker.invalidate()
                    }
                }
            }
        }

        recycler_typeface.apply {
            layoutManager = LinearLayoutManager(this@PsTxtActivity, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mTypefaceAdapter
        }

        colorPickerView1.setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onStartTrackingTouch(colorPicker: ColorPickerView) {}

            override fun onColorChanged(colorPicker: ColorPickerView, color: Int) {
                // Re-spreads the shade list from black through the picked colour to white.
                // textColor then takes whatever colour color_list reports, not the raw pick.
                color_list.setColors(Color.BLACK, color, Color.WHITE)

                textColor = color_list.color

                // 注意：设置之前没有选中图层 不会执行下面的代码
                val currentSticker = sticker.currentSticker
                if (currentSticker is TextSticker) {
                    currentSticker.setTextColor(textColor)
                    sticker.invalidate()
                }
            }

            override fun onStopTrackingTouch(colorPicker: ColorPickerView) {}
        })

        color_list.setColors(Color.BLACK, textColor, Color.WHITE)
        color_list.setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onStartTrackingTouch(colorPicker: ColorPickerView) {}

            override fun onColorChanged(colorPicker: ColorPickerView, color: Int) {
                textColor = color

                // 注意：设置之前没有选中图层 不会执行下面的代码
                val currentSticker = sticker.currentSticker
                if (currentSticker is TextSticker) {
                    currentSticker.setTextColor(textColor)
                    sticker.invalidate()
                }
            }

            override fun onStopTrackingTouch(colorPicker: ColorPickerView) {}
        })


        sb_alpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The percentage label follows the thumb live, while the sticker's alpha is
                // applied only when the drag ends.
                tv_alpha.text = "${progress}%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {

                // 注意：设置之前没有选中图层 不会执行下面的代码
                val currentSticker = sticker.currentSticker
                if (currentSticker is TextSticker) {
                    // Maps progress to alpha as progress * 2 + 55, so 0 gives 55, 50 gives 155 and
                    // 100 gives 255; text never becomes fully transparent.
                    currentSticker.setAlpha(sb_alpha.progress * 2 + 55)
                    sticker.invalidate()
                }
            }
        })

        sticker.setOnCheckStickerListener(object : StickerView.OnCheckStickerListener {
            override fun onCheckSticker(checkedSticker: Sticker) {
                if (checkedSticker is TextSticker) {
                    mTypefaceAdapter.selectItem(checkedSticker.typeface)

                    // Inverts the alpha mapping with integer division, so selecting a sticker
                    // moves the seek bar to match it. Alpha 155 gives progress 50, and 56 rounds
                    // down to 0.
                    sb_alpha.progress = (checkedSticker.alpha - 55) / 2
                }
            }
        })

        qaib_txt_add.setOnClickListener { showTextInputDialog() }

        // The three tabs show exactly one panel each: typefaces, colours, or the alpha seek bar
        // with its label.
        radioGroup3.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_txt1 -> {
                    // 显示字体布局 隐藏颜色布局
                    recycler_typeface.visibility = View.VISIBLE
                    ll_txt.visibility = View.GONE
                    // 隐藏字体透明度seekBar
                    sb_alpha.visibility = View.GONE
                    tv_alpha.visibility = View.GONE
                }
                R.id.rb_txt2 -> {
                    // 显示颜色布局 隐藏字体布局
                    recycler_typeface.visibility = View.GONE
                    ll_txt.visibility = View.VISIBLE
                    // 隐藏字体透明度seekBar
                    sb_alpha.visibility = View.GONE
                    tv_alpha.visibility = View.GONE
                }
                R.id.rb_txt3 -> {
                    // 隐藏字体布局 隐藏颜色布局
                    recycler_typeface.visibility = View.GONE
                    ll_txt.visibility = View.GONE
                    // 显示字体透明度seekBar
                    sb_alpha.visibility = View.VISIBLE
                    tv_alpha.visibility = View.VISIBLE
                }
            }
        }

        loadTypefaces()
    }

    private fun loadTypefaces() {
        // Creating typefaces from assets runs off the UI thread. Typeface.DEFAULT is added first,
        // so it sits at position 0 ahead of every bundled font.
        thread {
            val typefaces = ArrayList<Typeface>()
            typefaces.add(Typeface.DEFAULT)
            val typefaceFile = assets.list("typeface")
            // assets.list can return null; the list then holds only the default typeface.
            if (typefaceFile != null) {
                for (path in typefaceFile) {
                    typefaces.add(Typeface.createFromAsset(assets, "typeface/$path"))
                }
            }

            // The adapter touches views, so the finished list is handed over on the UI thread.
            runOnUiThread { mTypefaceAdapter.setList(typefaces) }
        }
    }

    private fun showTextInputDialog() {
        val inputDialog = TextInputDialog(this)
        inputDialog.setOnConfirmListener(object : TextInputDialog.OnConfirmListener {
            override fun onConfirm(dialog: TextInputDialog) {
                val text = dialog.text
                // Null or empty input shows a toast and leaves the dialog open so the user can
                // type again.
                if (text == null || text.isEmpty()) {
                    Toast.makeText(this@PsTxtActivity, "请输入文字！", Toast.LENGTH_SHORT).show()
                } else {
                    dialog.dismiss()
                    // A new sticker gets the current textColor, the adapter's selected typeface
                    // and the alpha from the seek bar's mapping, so it matches the visible
                    // controls.
                    StickerHelper.addTextSticker(sticker, text, textColor, mTypefaceAdapter.getSelectedItem(), sb_alpha.progress * 2 + 55)
                }
            }
        })

        inputDialog.show()
    }


    private fun updatePictureLayout(bitmap: Bitmap) {
        // Posted so that fl_picture has been measured before its width and height are read.
        fl_picture.post {
            image.also {
                val lp = it.layoutParams

                val bmpRatio = bitmap.width.toFloat() / bitmap.height
                // Fits the bitmap inside the frame while keeping its aspect ratio. A 1000x500
                // bitmap (ratio 2) in an 800x800 frame is wider, so it gets 800x400. A 500x1000
                // bitmap (ratio 0.5) takes the else branch and gets 400x800.
                if (bmpRatio > fl_picture.width.toFloat() / fl_picture.height) {
                    lp.width = fl_picture.width
                    lp.height = (lp.width / bmpRatio).toInt()
                } else {
                    lp.width = (fl_picture.height * bmpRatio).toInt()
                    lp.height = fl_picture.height
                }

                it.layoutParams = lp

                it.setImageBitmap(bitmap)

                // The sticker view gets the image's exact size, so sticker positions line up with
                // the displayed picture when the two are merged.
                sticker.also {
                    val slp = it.layoutParams

                    slp.width = lp.width
                    slp.height = lp.height

                    it.layoutParams = slp
                }
            }
        }
    }

    private fun saveImage() {
        // With no picture loaded there is nothing to save, and the screen just closes.
        if (image.drawable == null) return finish()
        // The sticker view is locked and a loading dialog is shown before the background merge
        // starts.
        sticker.isLocked = true
        showEmptyLoadingDialog()

        thread {


            // Reads the bitmap back from the ImageView, so this relies on updatePictureLayout
            // having already set a BitmapDrawable.
            val srcBmp = (image.drawable as BitmapDrawable).bitmap
            // The sticker layer is drawn to its own bitmap and merged onto the source picture. The
            // result is written under the app's temp cache path, and picture holds the returned
            // path.
            val result = ImageUtils.mergeBitmap(srcBmp, sticker.createBitmap())
            val picture = ImageUtils.saveBitmap(context, result, App.getInstance().getCacheTempPath2())


            // The loading dialog is dismissed and the save screen opened on the UI thread. This
            // screen then finishes, so back navigation skips the editor.
            runOnUiThread {
                dismissLoadingDialog()
                PsSaveActivity.Companion.start(activity, picture)
                finish()
            }


        }
    }

    companion object {
        /**
         * Passes the picture path under the "Picture" extra, the same key createIntent uses. A
         * null context starts nothing.
         */
        fun start(context: Context?, picture: String) {
            context?.startActivity<PsTxtActivity>("Picture" to picture)
        }

        /**
         * Builds the same launch Intent without starting it, for callers that need to start it
         * themselves.
         */
        fun createIntent(context: Context?, picture: String): Intent {
            val intent = Intent(context, PsTxtActivity::class.java)

            intent.putExtra("Picture", picture)

            return intent
        }
    }
}

/*
 * Lets the user pick up to 100 images, choose one of three settings modes and an output extension,
 * then writes a converted copy of each picked image to the app's imgPath2 folder. setupPictureList
 * registers the picker launcher and builds the list adapter, and every later step reads that
 * adapter. bindListeners wires the mode radio group, two seek bars, the format popup and the start
 * button. Pressing start checks the input and requests a storage permission. Only once it is
 * granted does compressPictures run on a background thread; it reads the current widgets for each
 * image, then finishes the activity on the UI thread.
 */
package com.bramerel.puzzle.edit.activity

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.bramerel.puzzle.edit.App
import com.bramerel.puzzle.edit.ViewIds
import com.bramerel.puzzle.edit.adapter.CompressFormatAdapter
import com.bramerel.puzzle.edit.adapter.MediaAdapter
import com.bramerel.puzzle.edit.base.BaseActivity
import com.bramerel.puzzle.edit.util.GalleryUtil
import com.bramerel.puzzle.edit.util.ImageUtils
import com.bramerel.puzzle.edit.util.PermissionHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import photo.puzzle.sauce.R
import support.media.scan.core.helper.GalleryHelper
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import kotlin.concurrent.thread

class CompressActivity : BaseActivity() {

    /**
     * Built on the first tap of the format row and reused after that, so the format list and its
     * click listener are created once.
     */
    private var popup: QMUIPopup? = null

    override fun getLayoutId(): Int = R.layout.activity_fun_compress

    private lateinit var adapter: MediaAdapter

    /**
     * Assigned in setupPictureList, and the picker row's click calls it through ?., so it launches
     * nothing while this is still null.
     */
    private var pickerLauncher: ActivityResultLauncher<MediaPickerParameter>? = null

    /**
     * The encoder handed to ImageUtils. It starts as JPEG and becomes WEBP only when the popup's
     * third entry is picked, while the file extension comes separately from the tv_format text.
     */
    private var compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    /**
     * setupPictureList assigns the lateinit adapter that the listeners registered by bindListeners
     * read when they are tapped.
     */
    override fun initData() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("格式转换")
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener { finish() }

        loadBanner(findViewById<FrameLayout>(ViewIds.frame1), findViewById<FrameLayout>(ViewIds.frame2))
        setupPictureList()
        bindListeners()
    }

    /**
     * Branches on the checked mode. rb_type2 resizes each image to the typed width and height, and
     * every other state goes through compressByQuality with values derived from the seek bars.
     */
    private fun compressPictures() {
        showLoadingDialog("正在转换...")
        // The file work and the widget reads all run on this worker thread, and only the dialog
        // dismissal, toast and finish are posted back through runOnUiThread.
        thread {
            if (findViewById<RadioButton>(ViewIds.rb_type2).isChecked) {
                adapter.data?.forEach {
                    // Built per image from imgPath2, a fresh name from GalleryUtil.newFileName()
                    // and the extension text shown in tv_format, giving for example
                    // imgPath2/<name>.webp.
                    val compressFormatPath =
                        "${App.getInstance().imgPath2}/${GalleryUtil.newFileName()}.${
                            findViewById<TextView>(
                                ViewIds.tv_format
                            ).text
                        }"
                    // Width and height are read from the EditTexts and parsed again for every
                    // image in the loop.
                    ImageUtils.compressToSize(
                        it.path,
                        findViewById<EditText>(ViewIds.et_width).text.toString()
                            .toFloat(),
                        findViewById<EditText>(
                            ViewIds.et_height
                        ).text.toString().toFloat(),
                        compressFormat,
                        compressFormatPath
                    )
                    // Each output path is passed to GalleryHelper.notifyGallery as soon as
                    // compressToSize returns for that image.
                    GalleryHelper.notifyGallery(this, compressFormatPath)
                }
            } else {
                var quality: Float = 90f
                var size: Int = 90
                // In rb_type1 mode quality is fixed at 1 and size takes the slider, so progress 40
                // gives size 50. In the else branch size keeps its default of 90 and quality
                // becomes a fraction, so progress 40 gives (40 + 10) / 100 = 0.5.
                if (findViewById<RadioButton>(ViewIds.rb_type1).isChecked) {
                    quality = 1f
                    size = findViewById<SeekBar>(
                        ViewIds.sb_quality
                    ).progress + 10
                } else {
                    // the shown percentage is progress + 10
                    quality = (findViewById<SeekBar>(
                        ViewIds.sb_proportion
                    ).progress + 10) / 100f
                }

                // Uses the same path scheme as the resize branch, so each image gets its own new
                // file name.
                adapter.data?.forEach {
                    val compressFormatPath =
                        "${App.getInstance().imgPath2}/${GalleryUtil.newFileName()}.${
                            findViewById<TextView>(
                                ViewIds.tv_format
                            ).text
                        }"
                    ImageUtils.compressByQuality(
                        it.path,
                        quality,
                        compressFormat,
                        size,
                        compressFormatPath
                    )
                    GalleryHelper.notifyGallery(this, compressFormatPath)
                }
            }
            // Runs once after every image has been processed, and finish closes this screen.
            runOnUiThread {
                dismissLoadingDialog()
                Toast.makeText(context, "转换完成", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindListeners() {
        // Shows exactly one of the three settings panels, matching the checked button.
        // compressPictures reads the radio buttons themselves, not the panels' visibility.
        findViewById<RadioGroup>(ViewIds.rg_type).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_type1 -> {
                    findViewById<ConstraintLayout>(ViewIds.cl_type1).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(ViewIds.cl_type2).visibility = View.GONE
                    findViewById<ConstraintLayout>(ViewIds.cl_type3).visibility = View.GONE
                }

                R.id.rb_type2 -> {
                    findViewById<ConstraintLayout>(ViewIds.cl_type1).visibility = View.GONE
                    findViewById<ConstraintLayout>(ViewIds.cl_type2).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(ViewIds.cl_type3).visibility = View.GONE
                }

                R.id.rb_type3 -> {
                    findViewById<ConstraintLayout>(ViewIds.cl_type1).visibility = View.GONE
                    findViewById<ConstraintLayout>(ViewIds.cl_type2).visibility = View.GONE
                    findViewById<ConstraintLayout>(ViewIds.cl_type3).visibility = View.VISIBLE
                }
            }

        }
        findViewById<SeekBar>(ViewIds.sb_quality).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The label shows progress + 10, the same offset compressPictures adds to size, so
                // progress 0 shows 10.
                findViewById<TextView>(ViewIds.tv_quality).text = (progress + 10).toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        findViewById<SeekBar>(ViewIds.sb_proportion).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Uses the same +10 offset shown as a percent, and compressPictures divides that
                // sum by 100.
                findViewById<TextView>(ViewIds.tv_proportion).text = "${progress + 10}%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        findViewById<LinearLayout>(ViewIds.ll_picker).setOnClickListener {
            // Hands the current list to the picker through pickerData, with max(100) as the cap.
            // The result callback in setupPictureList replaces the whole list.
            pickerLauncher?.launch(MediaPickerParameter().image().max(100).pickerData(adapter.data as ArrayList<MediaModel>))
        }
        findViewById<LinearLayout>(ViewIds.ll_format).setOnClickListener {
            // The popup is built on the first tap only, and later taps just show it again anchored
            // to tv_format.
            if (popup == null) {
                createFormatPopup()
            }
            popup?.show(findViewById<TextView>(ViewIds.tv_format))
        }

        findViewById<TextView>(ViewIds.tv_start).setOnClickListener {
            // A null message means the input passes. An empty list is checked first. In resize
            // mode an empty width and then an empty height come next, and the other modes only
            // need a non-empty list.
            val msg = when {
                adapter.itemCount > 0 -> {
                    if (findViewById<RadioButton>(ViewIds.rb_type2).isChecked) {
                        if (findViewById<EditText>(ViewIds.et_width).text.toString().isEmpty()) {
                            "请输入压缩宽"
                        } else if (findViewById<EditText>(ViewIds.et_height).text.toString().isEmpty()) {
                            "请输入压缩高"
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }


                else -> "请选择图片"
            }

            // A non-null message is shown as a tip anchored to the top bar, and the click then
            // ends without requesting permission.
            if (msg != null) {
                showTipDialog(findViewById<QMUITopBarLayout>(ViewIds.topBar), msg)
                return@setOnClickListener
            }

            // compressPictures is started only from onGranted, and this callback object defines no
            // other action.
            PermissionHelper.request(
                this,
                object : PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        compressPictures()
                    }
                },
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        }
    }

    private fun setupPictureList() {
        // The list is replaced with the returned data and the count label refreshed only when
        // isPicker is true. Otherwise the current list stays unchanged.
        pickerLauncher = registerForActivityResult(MediaPickerContract()) {
            if (it.isPicker) {
                adapter.setList(it.data)
                refreshPickerCount()
            }
        }

        adapter = MediaAdapter()
        // Only taps on the iv_item2 view inside a row reach the listener below, which removes that
        // row and refreshes the count label.
        adapter.addChildClickViewIds(R.id.iv_item2)
        adapter.setOnItemChildClickListener { _, _, position ->
            adapter.removeAt(position)
            refreshPickerCount()
        }

        findViewById<RecyclerView>(ViewIds.recycler_picture).apply {
            layoutManager = LinearLayoutManager(this@CompressActivity, RecyclerView.HORIZONTAL, false)
            adapter = this@CompressActivity.adapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    /**
     * Offers three labels. Position 2 (webp) selects the WEBP encoder, positions 0 and 1 both keep
     * JPEG, and the picked label becomes the file extension.
     */
    private fun createFormatPopup() {
        val formatNames: MutableList<String> = mutableListOf()

        formatNames.add("jpg")
        formatNames.add("jpeg")
        formatNames.add("webp")

        // 构建适配器
        val formatAdapter = CompressFormatAdapter(this, formatNames)
        // which is the clicked position, used both to fetch the label from formatAdapter and to
        // choose the encoder.
        val onItemClickListener = AdapterView.OnItemClickListener { _, _, which, _ ->
            findViewById<TextView>(ViewIds.tv_format).text = formatAdapter.getItem(which)
            compressFormat = if (which == 2) Bitmap.CompressFormat.WEBP else Bitmap.CompressFormat.JPEG
            popup?.dismiss()
        }
        // 构建弹出框
        popup = QMUIPopups
            .listPopup(
                this,
                QMUIDisplayHelper.dpToPx(97),
                QMUIDisplayHelper.dpToPx(100),
                formatAdapter,
                onItemClickListener
            )
            .bgColor(Color.WHITE)
            .radius(QMUIDisplayHelper.dpToPx(8))
            .arrow(true)
            .offsetYIfBottom(QMUIDisplayHelper.dpToPx(15))
            .offsetYIfTop(QMUIDisplayHelper.dpToPx(15))
            .edgeProtection(QMUIDisplayHelper.dpToPx(16))
    }

    /**
     * Shows the selected count when there is at least one image, and clears the label at zero, for
     * example after the last row is removed.
     */
    private fun refreshPickerCount() {
        val count = adapter.itemCount
        findViewById<TextView>(ViewIds.tv_picker_size).text = if (count > 0) {
            "已选择${count}张图片"
        } else {
            ""
        }
    }
}

/*
 * Runs a camera screen that restores the saved aspect ratio, countdown, lens and filter from the
 * SpUtils store named by spName, wires the toolbar, and builds the camera view only after CAMERA
 * and MANAGE_EXTERNAL_STORAGE are both granted. Each tap changes a field such as cameraSize or
 * countDown, saves it through spUtils, then updates the layout or the camera view. A shot goes
 * from takePhoto either straight to the camera engine or through CountdownView, whose end listener
 * makes the capture. The photo listener saves the bitmap, opens PsActivity with its path and
 * finishes, and an album pick does the same with the picked path.
 */
package com.bramerel.puzzle.edit.activity

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResultCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.bramerel.puzzle.edit.ViewIds
import com.bramerel.puzzle.edit.adapter.CameraFilterAdapter
import com.bramerel.puzzle.edit.base.BaseActivity
import com.bramerel.puzzle.edit.entity.RefreshMainEvent
import com.bramerel.puzzle.edit.util.ImageUtils
import com.bramerel.puzzle.edit.util.SpUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.zero.magicshow.core.widget.CameraFocusView
import com.zero.magicshow.core.widget.FocusCallback
import com.zero.magicshow.core.widget.InitFilterListener
import com.zero.magicshow.core.widget.MagicCameraView2
import com.zero.magicshow.core.widget.TakePhotoListener
import com.zero.magicshow.widget.CountdownView
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import photo.puzzle.sauce.R

@SuppressLint("all")
class CameraActivity : BaseActivity() {
    /**
     * Stays null until the runnable posted by setupCamera creates it, so every use goes through a
     * null-safe call and taps made before then do nothing.
     */
    private var cameraView: MagicCameraView2? = null
    /**
     * Created in initFilterList during initData, which is before permissions are requested, so
     * onFilterInit can read it.
     */
    private lateinit var filterAdapter: CameraFilterAdapter
    /**
     * Assigned in initCameraState, which must run before initFilterList because that method reads
     * the filter position from it at once.
     */
    private lateinit var spUtils: SpUtils

    companion object {
        /**
         * Store name shared by the four keys below: sizeKey holds the cameraSize code, backKey
         * true for the back lens, filterKey an adapter position or -1 for no filter, and
         * countDownKey 0 or 3.
         */
        private const val spName = "sp_camear"
        private const val sizeKey = "camera_size"
        private const val backKey = "camera_is_back"
        private const val filterKey = "camera_filter"
        private const val countDownKey = "camera_count_down"
    }

    /**
     * Ratio code: 0 is 9:16, 2 is 3:4 and 3 is 1:1; this class never stores 1.
     */
    private var cameraSize = 0
    /**
     * Seconds to wait before a capture; 0 means capture at once, and toggleCountDown only ever
     * sets 0 or 3.
     */
    private var countDown = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }

    override fun initData() {
        // The camera is not created here; setupCamera runs from onPermissionGranted once both
        // permissions are granted.
        loadBanner(findViewById(ViewIds.bannerView), findViewById(ViewIds.bannerView2))
        initCameraState()
        initFilterList()
        initClickListeners()
        requestPermissions(
            Manifest.permission.CAMERA,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
    }

    private fun initCameraState() {
        spUtils = SpUtils(this, spName)
        // With the default or a stored 0, the when below matches nothing and the container keeps
        // its inflated layout.
        cameraSize = spUtils.getInt(sizeKey, cameraSize)
        // cameraView is still null here, so setCameraRatio only changes the container's
        // constraints and the icon; setupCamera later reads the ratio from the resized frame.
        when (cameraSize) {
            2 -> setCameraRatio(3, 4, R.mipmap.ic_camera_size2)
            3 -> setCameraRatio(1, 1, R.mipmap.ic_camera_size3)
        }
        countDown = spUtils.getInt(countDownKey, countDown)
        // Only 3 restores the label, matching the two values toggleCountDown can store.
        if (countDown == 3) {
            findViewById<CountdownView>(ViewIds.countdown_view).setSecond(countDown.toString())
        }
        // On press, this closes the filter panel, and once a camera exists it shows the focus ring
        // at the touch point. It then asks the engine to focus, passing the focus view's width and
        // height as the frame for the x and y values; onFocused hides the ring again.
        findViewById<FrameLayout>(ViewIds.fl_camera).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                setFilterPanelVisible(false)
                if (cameraView != null) {
                    findViewById<CameraFocusView>(ViewIds.camera_focus_view).startFocus(event.x, event.y)
                    cameraView?.getCameraEngine2()?.focusOnTouch(
                        findViewById<CameraFocusView>(ViewIds.camera_focus_view).width,
                        findViewById<CameraFocusView>(ViewIds.camera_focus_view).height,
                        event.x,
                        event.y,
                        object : FocusCallback {
                            override fun onFocused() {
                                findViewById<CameraFocusView>(ViewIds.camera_focus_view).stopFocus()
                            }
                        }
                    )
                }
            }
            // Returning false leaves the event unconsumed, so the frame's own touch handling still
            // runs.
            false
        }
    }

    private fun initClickListeners() {
        // 尺寸
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_size).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showSizeMenu()
            }
        })
        // 定时器
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_countdown).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                toggleCountDown()
            }
        })
        // The end of a countdown makes the actual capture; the shutter button stays unclickable
        // from takePhoto until onTakePhoto turns it back on.
        findViewById<CountdownView>(ViewIds.countdown_view).setListener(
            object : CountdownView.CountdownListener {
                override fun onCountdownEnd() {
                    cameraView?.getCameraEngine2()?.takePhoto()
                }
            }
        )
        // 闪光灯
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                toggleFlash()
            }
        })
        // 切换前置/后置
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_switch_camera).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                switchCamera()
            }
        })
        // 退出相机页面
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                doOnBackPressed()
            }
        })
        // 导入图片
        val mediaPicker = registerForActivityResult(MediaPickerContract(), object : ActivityResultCallback<MediaPickerResult> {
            override fun onActivityResult(result: MediaPickerResult) {
                // A cancelled pick leaves the camera open; a real pick passes the first path to
                // PsActivity and closes this screen.
                if (result.isPicker()) {
                    (PsActivity.Companion).start(this@CameraActivity, result.firstPath)
                    finish()
                }
            }
        })
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_album).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setFilterPanelVisible(false)
                mediaPicker.launch(
                    MediaPickerParameter().statusThemeDark()
                        .pageColor(ContextCompat.getColor(context, R.color.topBar))
                )
            }
        })
        // 拍照
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_take_photo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                takePhoto()
            }
        })
        // 显示隐藏滤镜部分
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_filter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Flips the panel from whatever it shows now, so a second tap closes it.
                setFilterPanelVisible(findViewById<ConstraintLayout>(ViewIds.cl_filter).visibility != View.VISIBLE)
            }
        })
        // 显示隐藏网格
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_grid).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<ImageView>(ViewIds.iv_wg).visibility =
                    if (findViewById<ImageView>(ViewIds.iv_wg).visibility == View.GONE) View.VISIBLE else View.GONE
            }
        })
    }

    private fun initFilterList() {
        // -1 means the original image with no filter, and it is also the fallback when nothing has
        // been stored.
        val filterPosition = spUtils.getInt(filterKey, -1)
        // The adapter gets the stored position so the saved filter shows as selected when the list
        // first appears.
        filterAdapter = CameraFilterAdapter(filterPosition)
        filterAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The filter is applied, the original tile's check mark hidden and the position
                // saved only when selectFilter returns true.
                if (filterAdapter.selectFilter(position)) {
                    cameraView?.setFilter(filterAdapter.getItem(position))
                    findViewById<QMUIRadiusImageView2>(ViewIds.qiv2_filter_original_check).visibility = View.GONE
                    spUtils.putInt(filterKey, position)
                }
            }
        })
        findViewById<RecyclerView>(ViewIds.recycler_camera_filter).run {
            layoutManager = LinearLayoutManager(this@CameraActivity, RecyclerView.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
            adapter = filterAdapter
        }
        // A stored filter means the original tile must not show as checked at start.
        if (filterPosition != -1) {
            findViewById<QMUIRadiusImageView2>(ViewIds.qiv2_filter_original_check).visibility = View.GONE
        }
        // Choosing the original clears the list selection, sets FilterType.NONE on the camera and
        // stores -1, the same value initFilterList and onFilterInit read as no filter.
        findViewById<QMUIRadiusImageView2>(ViewIds.qiv2_filter_original).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<QMUIRadiusImageView2>(ViewIds.qiv2_filter_original_check).visibility = View.VISIBLE
                filterAdapter.selectFilter(-1)
                cameraView?.setFilter(lib.camera.core.model.filter.type.FilterType.NONE)
                spUtils.putInt(filterKey, -1)
            }
        })
    }

    /**
     * num1:num2 is width to height for the container, while the camera view gets height over
     * width; for example, 3 and 4 give the string "3:4" and a camera ratio of 4/3, about 1.333.
     * The container is pinned to the parent's top and bottom with MATCH_CONSTRAINT height, so
     * dimensionRatio sets its size.
     */
    private fun setCameraRatio(num1: Int, num2: Int, resId: Int) {
        cameraView?.setRatio(num2.toFloat() / num1)
        (findViewById<FrameLayout>(ViewIds.fl_camera_container).layoutParams as ConstraintLayout.LayoutParams).run {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            dimensionRatio = "$num1:$num2"
            height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            // Setting the changed params back onto the view makes it lay out again with the new
            // constraints.
            findViewById<FrameLayout>(ViewIds.fl_camera_container).layoutParams = this
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_size).setImageResource(resId)
    }

    /**
     * The camera gets 16/9, about 1.778. The bottom constraint is unset, so the container hangs
     * from the top only and its height follows its width through "9:16".
     */
    private fun setRatio9To16() {
        cameraView?.setRatio(16f / 9f)
        (findViewById<FrameLayout>(ViewIds.fl_camera_container).layoutParams as ConstraintLayout.LayoutParams).run {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            dimensionRatio = "9:16"
            height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            findViewById<FrameLayout>(ViewIds.fl_camera_container).layoutParams = this
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_size).setImageResource(R.mipmap.ic_camera_size1)
    }

    private fun switchCamera() {
        // If the flash is on, performClick runs toggleFlash, which turns the flash off and closes
        // the panel before the lens changes; otherwise only the panel is closed.
        if (findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).isSelected) {
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).performClick()
        } else {
            setFilterPanelVisible(false)
        }
        // The stored value is the inverse of what switchCamera() returns; with no camera view this
        // stores true, which means the back camera.
        spUtils.putBoolean(backKey, !(cameraView?.switchCamera() ?: false))
    }

    private fun setFilterPanelVisible(visible: Boolean) {
        findViewById<ConstraintLayout>(ViewIds.cl_filter).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Asks the engine for the opposite of the button's current state and mirrors whatever the
     * engine returns; with no camera the result is false, so the button shows off.
     */
    private fun toggleFlash() {
        setFilterPanelVisible(false)
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).apply {
            isSelected = cameraView?.getCameraEngine2()?.setFlash(
                !findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).isSelected
            ) ?: false
            setImageResource(
                if (isSelected) R.mipmap.ic_camera_flash else R.mipmap.ic_camera_flash_f
            )
        }
    }

    private fun takePhoto() {
        setFilterPanelVisible(false)
        // Disabled so repeated taps can't start more captures; onTakePhoto enables it again.
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_take_photo).isClickable = false
        // With a countdown, CountdownView counts down and its end listener calls takePhoto on the
        // engine; otherwise the capture starts at once.
        if (countDown > 0) {
            findViewById<CountdownView>(ViewIds.countdown_view).start(countDown)
        } else {
            cameraView?.getCameraEngine2()?.takePhoto()
        }
    }

    private fun toggleCountDown() {
        setFilterPanelVisible(false)
        // Two states only: off (0, empty label) and on (3, label "3"); the choice is saved so
        // initCameraState can restore it.
        if (countDown == 0) {
            countDown = 3
            findViewById<CountdownView>(ViewIds.countdown_view).setSecond("3")
        } else {
            countDown = 0
            findViewById<CountdownView>(ViewIds.countdown_view).setSecond("")
        }
        spUtils.putInt(countDownKey, countDown)
    }

    private fun showSizeMenu() {
        setFilterPanelVisible(false)
        // A popup of three icon actions, sized 60 by 70 dp and styled white with 5 dp corners and
        // no shadow; each action maps to one cameraSize code.
        val menu = com.qmuiteam.qmui.widget.popup.QMUIPopups.quickAction(context, QMUIDisplayHelper.dp2px(context, 60), QMUIDisplayHelper.dp2px(context, 70))
        menu.run {
            borderColor(Color.WHITE)
            bgColor(Color.WHITE)
            radius(QMUIDisplayHelper.dp2px(context, 5))
            skinManager(QMUISkinManager.defaultInstance(context))
            shadow(false)
            addAction(QMUIQuickAction.Action().apply {
                icon(R.mipmap.ic_camera_size1)
                onClick(object : QMUIQuickAction.OnClickListener {
                    override fun onClick(
                        quickAction: QMUIQuickAction,
                        action: QMUIQuickAction.Action,
                        position: Int
                    ) {
                        quickAction.dismiss()
                        // Picking the size already in use only closes the menu, with nothing saved
                        // or laid out again.
                        if (cameraSize == 0) {
                            return
                        }
                        cameraSize = 0
                        spUtils.putInt(sizeKey, cameraSize)
                        setRatio9To16()
                    }
                })
            })
            addAction(QMUIQuickAction.Action().apply {
                icon(R.mipmap.ic_camera_size2)
                onClick(object : QMUIQuickAction.OnClickListener {
                    override fun onClick(
                        quickAction: QMUIQuickAction,
                        action: QMUIQuickAction.Action,
                        position: Int
                    ) {
                        quickAction.dismiss()
                        if (cameraSize == 2) {
                            return
                        }
                        // Code 2 is stored and applied as 3:4, the same mapping initCameraState
                        // uses on restore.
                        cameraSize = 2
                        spUtils.putInt(sizeKey, cameraSize)
                        setCameraRatio(3, 4, R.mipmap.ic_camera_size2)
                    }
                })
            })
            addAction(QMUIQuickAction.Action().apply {
                icon(R.mipmap.ic_camera_size3)
                onClick(object : QMUIQuickAction.OnClickListener {
                    override fun onClick(
                        quickAction: QMUIQuickAction,
                        action: QMUIQuickAction.Action,
                        position: Int
                    ) {
                        quickAction.dismiss()
                        if (cameraSize == 3) {
                            return
                        }
                        // Code 3 is stored and applied as 1:1.
                        cameraSize = 3
                        spUtils.putInt(sizeKey, cameraSize)
                        setCameraRatio(1, 1, R.mipmap.ic_camera_size3)
                    }
                })
            })
            // The popup is anchored to the size button.
            show(this@CameraActivity.findViewById<QMUIAlphaImageButton>(ViewIds.qib_size))
        }
    }

    override fun setupCamera() {
        super.setupCamera()
        // Posting defers the work until after layout, so the frame has a measured size; for
        // example, a 1080 by 1440 frame gives a ratio of 1440/1080, about 1.333.
        findViewById<FrameLayout>(ViewIds.fl_camera_container).post(object : Runnable {
            override fun run() {
                // Clearing the frame first keeps a second call from stacking camera views.
                findViewById<FrameLayout>(ViewIds.fl_camera).removeAllViews()
                cameraView = MagicCameraView2(this@CameraActivity)
                cameraView?.setZOrderOnTop(false)
                cameraView?.setRatio(
                    findViewById<FrameLayout>(ViewIds.fl_camera).height.toFloat() /
                            findViewById<FrameLayout>(ViewIds.fl_camera).width
                )
                // With nothing stored, the back lens is used.
                cameraView?.setIsBackCamera(spUtils.getBoolean(backKey, true))
                cameraView?.setInitFilterListener(object : InitFilterListener {
                    // The saved filter is applied once the camera view reports its filters are
                    // ready; -1 leaves it with none.
                    override fun onFilterInit() {
                        val position = spUtils.getInt(filterKey, -1)
                        if (position != -1) {
                            cameraView?.setFilter(filterAdapter.getItem(position))
                        }
                    }
                })
                cameraView?.setTakePhotoListener(object : TakePhotoListener {
                    // UI changes are wrapped in runOnUiThread, while saveBitmap runs on whichever
                    // thread delivers this callback.
                    override fun onTakePhoto(bitmap: Bitmap) {
                        this@CameraActivity.runOnUiThread(object : Runnable {
                            override fun run() {
                                findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).isSelected = false
                                findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).setImageResource(
                                    R.mipmap.ic_camera_flash_off
                                )
                            }
                        })
                        val path = ImageUtils.saveBitmap(this@CameraActivity, bitmap)
                        this@CameraActivity.runOnUiThread(object : Runnable {
                            override fun run() {
                                findViewById<QMUIAlphaImageButton>(ViewIds.qib_take_photo).isClickable = true
                                // Shows the countdown seconds on the label again when a countdown
                                // is set.
                                if (countDown > 0) {
                                    findViewById<CountdownView>(ViewIds.countdown_view).setSecond(
                                        countDown.toString()
                                    )
                                }
                                (PsActivity.Companion).start(this@CameraActivity, path)
                                org.greenrobot.eventbus.EventBus.getDefault().post(RefreshMainEvent())
                                finish()
                            }
                        })
                    }
                })
                // The view is added only after its ratio, lens, filter and photo listeners are
                // set.
                findViewById<FrameLayout>(ViewIds.fl_camera).addView(cameraView)
            }
        })
    }

    override fun onPermissionGranted() {
        super.onPermissionGranted()
        // setupCamera runs only if both permissions are held right now; otherwise no camera is
        // built and cameraView stays null.
        if (XXPermissions.isGranted(
                this,
                Manifest.permission.CAMERA,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        ) {
            setupCamera()
        }
    }

    override fun doOnBackPressed() {
        // The back key and the back button both close an open filter panel first; only with the
        // panel hidden does the screen go back.
        if (findViewById<ConstraintLayout>(ViewIds.cl_filter).visibility == View.VISIBLE) {
            setFilterPanelVisible(false)
        } else {
            super.doOnBackPressed()
        }
    }

}

/*
 * Shows a grid of puzzle layouts and, on the "next" button, turns the selected layout into a type,
 * a piece count and a rule. It then opens a media picker that requires exactly that many items.
 * The three local values are written by the button click before the picker launches and read later
 * in the picker's result callback. That callback passes them, with the picked media, to
 * JigsawActivity and closes this screen.
 */
package com.bramerel.puzzle.edit.activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.bramerel.puzzle.edit.adapter.JigsawAdapter
import com.bramerel.puzzle.edit.base.BaseActivity
import com.xiaopo.flying.puzzle.layout.slant.NumberSlantLayout
import com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout
import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout
import kotlinx.android.synthetic.main.activity_jigsaw_model.*
import photo.puzzle.sauce.R

class JigsawModelActivity : BaseActivity() {

    private lateinit var mAdapter: JigsawAdapter

    override fun initData() {
        topBar.setTitle("拼图")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        // These stay -1 until "next" is tapped; the result callback reads whatever the last tap
        // stored.
        var puzzleType = -1
        var puzzleCount = -1
        var puzzleRule = -1
        // Registered during initData, because result launchers have to be registered before the
        // activity is started.
        val pickerLauncher = registerForActivityResult(MediaPickerContract()) { result ->

            if (result.isPicker) {

                // Runs only when the picker reports a selection; otherwise this screen stays open.
                JigsawActivity.Companion.start(this, puzzleType, puzzleCount, puzzleRule, result.data)
                finish()
            }
        }

        topBar.addRightTextButton("下一步", R.id.top_bar_right_text)
            .setOnClickListener {

                // With nothing selected, a tip dialog appears and the picker is not launched.
                val layout = mAdapter.getSelectedItem()
                if (layout == null) {

                    showTipDialog(topBar, "请先选择模板")
                    return@setOnClickListener
                }

                // Only the two numbered layout kinds carry a theme; any other layout sends rule
                // -1.
                when (layout) {

                    is NumberSlantLayout -> puzzleRule = layout.theme
                    is NumberStraightLayout -> puzzleRule = layout.theme
                    else -> puzzleRule = -1
                }
                // Slant layouts map to type 0 and every other layout to 1.
                puzzleType = if (layout is SlantPuzzleLayout) 0 else 1
                puzzleCount = layout.areaCount
                // min and max are both the area count, so the user must pick one image per puzzle
                // area.
                pickerLauncher.launch(MediaPickerParameter().min(puzzleCount).max(puzzleCount))
            }

        // The adapter is created inside post, after the view is attached, rather than directly in
        // initData.
        recycler_jigsaw.post {

            mAdapter = JigsawAdapter()
            mAdapter.setOnItemClickListener { _, _, position ->

                mAdapter.select(position)
            }

            recycler_jigsaw.layoutManager = GridLayoutManager(this, 3)
            (recycler_jigsaw.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            recycler_jigsaw.adapter = mAdapter
        }

        loadBanner(bannerView, bannerView2)
    }

    override fun getLayoutId(): Int = R.layout.activity_jigsaw_model
}

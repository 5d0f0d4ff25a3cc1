/*
 * Lists one slice of the shared video catalogue in a two-column grid and reports a tapped video to
 * a VideoSelectListener. The slice shown comes from the int stored under "type" in the arguments.
 * The listener comes from newInstance or, when that is missing, from a parent fragment that
 * implements the interface.
 */
package com.bramerel.puzzle.edit.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.bramerel.puzzle.edit.adapter.VideoAdapter;
import com.bramerel.puzzle.edit.base.BaseFragment;
import com.bramerel.puzzle.edit.decoration.SpaceItemDecoration;
import com.bramerel.puzzle.edit.entity.VideoModel;
import com.bramerel.puzzle.edit.util.VideoSelectListener;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

import photo.puzzle.sauce.R;

public class TypeFragment extends BaseFragment {

    @BindView(R.id.list1)
    RecyclerView list1;
    private VideoAdapter videoAdapter;
    private VideoSelectListener listener;
    /**
     * Last tapped video; it is handed straight to the listener.
     */
    private VideoModel selectedVideo;

    /**
     * The listener is set on the instance, not in the arguments, so a fragment re-created by the
     * system takes the tab that holds it as its listener in initViews.
     */
    public static TypeFragment newInstance(int type, VideoSelectListener listener) {
        TypeFragment fragment = new TypeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_type;
    }

    @Override
    protected void initViews() {
        // Expects the arguments that newInstance sets; getArguments returns null for a fragment
        // created any other way.
        int type = getArguments().getInt("type");
        if (listener == null && getParentFragment() instanceof VideoSelectListener) {
            listener = (VideoSelectListener) getParentFragment();
        }
        list1.setLayoutManager(new GridLayoutManager(getContext(), 2));
        list1.addItemDecoration(new SpaceItemDecoration(2, QMUIDisplayHelper.dp2px(getContext(), 13), QMUIDisplayHelper.dp2px(getContext(), 16)));
        // The adapter starts empty and then receives the slice, so it holds only this page's
        // videos.
        videoAdapter = new VideoAdapter(null);
        videoAdapter.addData(getVideosForType(type));
        list1.setAdapter(videoAdapter);
        videoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                selectedVideo = videoAdapter.getItem(position);
                // Null check covers a page with no listener and no listening tab around it.
                if (listener != null) {
                    listener.onVideoSelected(selectedVideo);
                }
            }
        });

    }

    /**
     * Each type maps to a fixed index range of VideoModel.getVideos(): 1 gives indices 30 to 49
     * (twenty videos), 2 gives 0 to 9, 3 gives 10 to 19, and any other value gives 20 to 29. The
     * catalogue must hold at least 50 entries, or subList throws IndexOutOfBoundsException.
     */
    public List<VideoModel> getVideosForType(int type) {
        switch (type) {
            case 1:
                return VideoModel.getVideos().subList(30, 50);
            case 2:
                return VideoModel.getVideos().subList(0, 10);
            case 3:
                return VideoModel.getVideos().subList(10, 20);
            default:
                return VideoModel.getVideos().subList(20, 30);
        }
    }

    /**
     * Called by newInstance; initViews keeps a listener set here instead of falling back to the
     * parent.
     */
    public void setListener(VideoSelectListener listener) {
        this.listener = listener;
    }
}

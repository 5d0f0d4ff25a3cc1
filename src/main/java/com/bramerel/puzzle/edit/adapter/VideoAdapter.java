/*
 * Lists video type entries, each with an image loaded through Glide from the model's img field and
 * its title.
 */
package com.bramerel.puzzle.edit.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bramerel.puzzle.edit.entity.VideoModel;

import java.util.List;

import photo.puzzle.sauce.R;

public class VideoAdapter extends BaseQuickAdapter<VideoModel, BaseViewHolder> {

    public VideoAdapter(List<VideoModel> data) {
        super(R.layout.item_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoModel item) {
        // findView returns null when item_type lacks this id, and Glide's into would then fail.
        ImageView img = helper.findView(R.id.img);
        // The mipmap ic_empty shows until the image has loaded.
        Glide.with(getContext()).load(item.img)
                .placeholder(R.mipmap.ic_empty)
                .into(img);
        helper.setText(R.id.title, item.title);
    }
}

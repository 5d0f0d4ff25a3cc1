/*
 * Lists media items for compression, each row loading a thumbnail from the file path through Glide
 * and showing the name plus size and pixel dimensions.
 */
package com.bramerel.puzzle.edit.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;

import photo.puzzle.sauce.R;

/**
 * 压缩目标列表
 */
public class MediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public MediaAdapter() {
        super(R.layout.item_compress);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        ImageView imageView = helper.getView(R.id.iv_item1);
        RequestBuilder<Drawable> glideRequest = Glide.with(getContext())
                .load(item.getPath());
        // Glide ties the request to the view, so a recycled row drops its earlier pending load.
        glideRequest.into(imageView);
        helper.setText(R.id.tv_item1, item.getName());
        // The second line joins size, a full-width comma and width*height, so size S with width
        // 1920 and height 1080 reads S，1920*1080.
        helper.setText(R.id.tv_item2, item.getSize() + "，" + item.getWidth() + "*" + item.getHeight());
    }
}

/*
 * Shows tabs from the given TabModel list, each item_tab2 row binding the model's image and title.
 */
package com.bramerel.puzzle.edit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bramerel.puzzle.edit.entity.TabModel;

import java.util.List;

import photo.puzzle.sauce.R;

public class TabAdapter extends BaseQuickAdapter<TabModel, BaseViewHolder> {

    public TabAdapter(List<TabModel> data) {
        super(R.layout.item_tab2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TabModel item) {
        // img must be a drawable resource id, since it goes straight to setImageResource.
        helper.setImageResource(R.id.img, item.img);
        helper.setText(R.id.title, item.title);
    }
}

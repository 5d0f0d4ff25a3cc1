/*
 * Shows tabs from the given TabModel list in item_tab rows, binding each model's image and both of
 * its titles.
 */
package com.bramerel.puzzle.edit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bramerel.puzzle.edit.entity.TabModel;

import java.util.List;

import photo.puzzle.sauce.R;

public class TabDoubleTitleAdapter extends BaseQuickAdapter<TabModel, BaseViewHolder> {

    public TabDoubleTitleAdapter(List<TabModel> data) {
        super(R.layout.item_tab, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TabModel item) {
        helper.setImageResource(R.id.img, item.img);
        // item_tab must hold both title and title2.
        helper.setText(R.id.title, item.title);
        // Every row binds title2, so the models passed here need a second title for that line to
        // show text.
        helper.setText(R.id.title2, item.title2);
    }
}

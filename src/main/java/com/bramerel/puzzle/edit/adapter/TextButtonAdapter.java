/*
 * Shows a row of text buttons and marks the one at selectedPosition with View.setSelected;
 * setSelectedPosition moves that mark.
 */
package com.bramerel.puzzle.edit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import photo.puzzle.sauce.R;

public class TextButtonAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int selectedPosition;
    public TextButtonAdapter(List<String> data) {
        super(R.layout.item_btn, data);
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.btn, item);
        // The mark follows the adapter position, not the text, so two buttons with the same label
        // are still told apart.
        helper.getView(R.id.btn).setSelected(helper.getAdapterPosition() == selectedPosition);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // The whole list is rebound because the previously selected row must also be redrawn to
        // clear its selected state.
        notifyDataSetChanged();
    }
}

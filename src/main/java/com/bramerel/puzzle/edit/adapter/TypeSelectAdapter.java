package com.bramerel.puzzle.edit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * A list with one selected item. selectedPosition is the index of that item in the data, -1 when
 * none is selected; subclasses compare it with getItemType(item) while binding.
 */
public abstract class TypeSelectAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    /**
     * Not moved when items are added or removed, so it can point past the end; getSelectedItem
     * checks for that.
     */
    public int selectedPosition = -1;

    public TypeSelectAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public TypeSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * The item's index in the data, -1 when it is not there.
     */
    public int getItemType(T item) {
        // indexOf compares with equals, so when items are equal the first one's index is returned.
        return getData().indexOf(item);
    }

    /**
     * Selects the item at position (-1 selects none) and redraws the list.
     */
    public void select(int position) {
        selectedPosition = position;
        // Redraws every row, because both the old and the new selected rows change.
        notifyDataSetChanged();
    }

    /**
     * Selects the item at position and returns true, or returns false when it is selected already.
     */
    public boolean selectFilter(int position) {
        if (position == selectedPosition) {
            return false;
        }
        select(position);
        return true;
    }

    /**
     * An item not in the data gives -1, which clears the selection.
     */
    public void selectItem(T item) {
        select(getItemType(item));
    }

    /**
     * The selected item, or null when none is selected.
     */
    public T getSelectedItem() {
        if (selectedPosition < 0 || selectedPosition >= getData().size()) {
            return null;
        }
        return getData().get(selectedPosition);
    }
}

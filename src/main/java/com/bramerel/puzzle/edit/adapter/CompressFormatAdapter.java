/*
 * Backs a plain Android list of compress format names, inflating item_compress_format rows and
 * filling their single text view from the adapter's own copy of the given strings.
 */
package com.bramerel.puzzle.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import photo.puzzle.sauce.R;

/**
 * Adapter for choosing the compress format
 *
 */
public class CompressFormatAdapter extends BaseAdapter {
    private final ArrayList<String> items = new ArrayList<String>();
    private final Context context;

    public CompressFormatAdapter(Context context, List<String> items) {
        this.context = context;
        // The strings are copied into the adapter's own list, so later changes to the caller's
        // list are not seen here.
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so id 2 always means the third row of the current list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is reset; inflating with attachToRoot false
        // leaves attaching the row to the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_compress_format,parent, false);
        }

        ((TextView) convertView.findViewById(R.id.tv_item))
                .setText(getItem(position));

        return convertView;
    }

}

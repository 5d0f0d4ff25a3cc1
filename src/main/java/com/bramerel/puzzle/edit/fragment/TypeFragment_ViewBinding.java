/*
 * Binds the video grid into TypeFragment's list1 field; the layout must contain list1 or binding
 * fails, and no clicks are wired here.
 */
package com.bramerel.puzzle.edit.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photo.puzzle.sauce.R;

public class TypeFragment_ViewBinding implements Unbinder {

    public TypeFragment_ViewBinding(TypeFragment target, View source) {
        target.list1 = Utils.findRequiredViewAsType(source, R.id.list1, "field 'list1'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}

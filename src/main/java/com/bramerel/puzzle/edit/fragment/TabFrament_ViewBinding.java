/*
 * Binds the category list and the pager into TabFrament's fields; both ids must exist in the
 * layout. No clicks are wired here, since category taps come through the adapter listener.
 */
package com.bramerel.puzzle.edit.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIViewPager;

import photo.puzzle.sauce.R;

public class TabFrament_ViewBinding implements Unbinder {

    public TabFrament_ViewBinding(TabFrament target, View source) {
        target.btnList = Utils.findRequiredViewAsType(source, R.id.tabList, "field 'btnList'", RecyclerView.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", QMUIViewPager.class);
    }

    @Override
    public void unbind() {
    }
}

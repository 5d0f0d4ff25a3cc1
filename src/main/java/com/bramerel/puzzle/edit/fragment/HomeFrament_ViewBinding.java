/*
 * Wires the home layout to HomeFrament. It stores the start button in the fragment's field and
 * routes clicks on both the start and edit views to the same onClick through debounced listeners.
 */
package com.bramerel.puzzle.edit.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import photo.puzzle.sauce.R;

public class HomeFrament_ViewBinding implements Unbinder {

    public HomeFrament_ViewBinding(final HomeFrament target, View source) {
        // findRequiredView fails with the quoted description if the layout has no view with this
        // id, so both ids must exist in the bound layout.
        View startField = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'onClick'");
        target.start = Utils.castView(startField, R.id.start, "field 'start'", QMUIAlphaImageButton.class);
        startField.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.edit, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}

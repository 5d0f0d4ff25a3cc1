/*
 * Binds the frame-type screen's views by id into fields of the target activity, and construction
 * throws if any required view is missing or has the wrong type. The three image views img1, img2
 * and img3 are each looked up once, stored, and given a debounced click listener. Every listener
 * forwards to the target's single onClick with the clicked view, so onClick must tell the images
 * apart by the view it receives. The target's fields are written directly, so they cannot be
 * private.
 */
package com.bramerel.puzzle.edit.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramerel.puzzle.edit.view.ColorPickerView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import photo.puzzle.sauce.R;

public class FrameTypeActivity_ViewBinding implements Unbinder {
    public FrameTypeActivity_ViewBinding(final FrameTypeActivity target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        target.colorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker, "field 'colorPicker'", ColorPickerView.class);
        target.colorList = Utils.findRequiredViewAsType(source, R.id.color_list, "field 'colorList'", ColorPickerView.class);
        target.bannerView2 = Utils.findRequiredViewAsType(source, R.id.bannerView2, "field 'bannerView2'", FrameLayout.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
        target.bgv = Utils.findRequiredViewAsType(source, R.id.bgv, "field 'bgv'", ImageView.class);
        View view;
        // One local view serves as both the stored field and the listener host, and castView
        // checks that it is a QMUIRadiusImageView before it is assigned.
        view = Utils.findRequiredView(source, R.id.img1, "field 'img1' and method 'onClick'");
        target.img1 = Utils.castView(view, R.id.img1, "field 'img1'", QMUIRadiusImageView.class);
        // DebouncingOnClickListener drops a click that arrives while an earlier click is still
        // pending, so a quick double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img2, "field 'img2' and method 'onClick'");
        target.img2 = Utils.castView(view, R.id.img2, "field 'img2'", QMUIRadiusImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img3, "field 'img3' and method 'onClick'");
        target.img3 = Utils.castView(view, R.id.img3, "field 'img3'", QMUIRadiusImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.clEdit = Utils.findRequiredViewAsType(source, R.id.cl_edit, "field 'clEdit'", ConstraintLayout.class);
    }

    /**
     * unbind clears nothing, so the target keeps its view references after it is called.
     */
    @Override
    public void unbind() {
    }
}

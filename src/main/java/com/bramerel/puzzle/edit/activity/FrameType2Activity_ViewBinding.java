/*
 * Connects FrameType2Activity to its inflated layout. The constructor looks up each view in source
 * by id, stores it in the matching field of target, and gives img1, img2 and img3 click listeners
 * that forward to target.onClick. The quoted descriptions appear in the exception message when a
 * required view is missing or has the wrong type.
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

public class FrameType2Activity_ViewBinding implements Unbinder {
  /**
   * The target's fields are package-private so that this class, in the same package, can set them;
   * they stay null until this constructor runs.
   */
  public FrameType2Activity_ViewBinding(final FrameType2Activity target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.colorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker, "field 'colorPicker'", ColorPickerView.class);
    target.colorList = Utils.findRequiredViewAsType(source, R.id.color_list, "field 'colorList'", ColorPickerView.class);
    target.bannerView2 = Utils.findRequiredViewAsType(source, R.id.bannerView2, "field 'bannerView2'", FrameLayout.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    target.bgv = Utils.findRequiredViewAsType(source, R.id.bgv, "field 'bgv'", ImageView.class);
    View view;
    // Finding and casting are separate steps so that the one View both fills the field and
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.img1, "field 'img1' and method 'onClick'");
    target.img1 = Utils.castView(view, R.id.img1, "field 'img1'", QMUIRadiusImageView.class);
    // The debouncing listener ignores a click delivered before its shared flag is reset on the
    // main thread, so two such clicks yield a single onClick.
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

  @Override
  public void unbind() {
  }
}

/*
 * Connects the split screen's layout to PdfChaiFenActivity. It looks up the grid, the title, the
 * select-all icon and the split button by id and stores them in the activity's fields. Clicks on
 * the select-all icon, the split button and the back icon all go to the single onClick method
 * through debouncing listeners. unbind reverses this and works only once.
 */
package com.obsanix.pdfreaderzs.activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.pdfreaderzs.R;

public class PdfChaiFenActivity_ViewBinding implements Unbinder {
  private PdfChaiFenActivity target;

  private View ivAllView;

  private View btnChaifenView;

  private View ivReturnView;

  public PdfChaiFenActivity_ViewBinding(PdfChaiFenActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public PdfChaiFenActivity_ViewBinding(final PdfChaiFenActivity target, View source) {
    this.target = target;

    View view;
    // A view that is missing, or of the wrong type, makes the lookup fail with an exception that
    // names the field.
    target.gv_img = Utils.findRequiredViewAsType(source, R.id.gv_img, "field 'gv_img'", GridView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_all, "field 'iv_all' and method 'onClick'");
    target.iv_all = Utils.castView(view, R.id.iv_all, "field 'iv_all'", ImageView.class);
    // Kept so that unbind can remove this listener later.
    ivAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_chaifen, "field 'btn_chaifen' and method 'onClick'");
    target.btn_chaifen = Utils.castView(view, R.id.btn_chaifen, "field 'btn_chaifen'", Button.class);
    btnChaifenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back icon gets a click listener but no field.
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
    ivReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PdfChaiFenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind throws instead of touching released views.
    this.target = null;

    target.gv_img = null;
    target.tv_title = null;
    target.iv_all = null;
    target.btn_chaifen = null;

    ivAllView.setOnClickListener(null);
    ivAllView = null;
    btnChaifenView.setOnClickListener(null);
    btnChaifenView = null;
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
  }
}

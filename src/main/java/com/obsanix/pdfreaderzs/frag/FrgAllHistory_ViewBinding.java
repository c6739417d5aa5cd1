/*
 * Looks up FrgAllHistory's annotated views from an inflated layout and routes clicks on btn_all,
 * btn_delete, iv_selectImg and tv_edit to its onClick. Create one binding per inflated view.
 * unbind clears the fields and detaches the listeners, and a second unbind throws.
 */
package com.obsanix.pdfreaderzs.frag;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.pdfreaderzs.R;

public class FrgAllHistory_ViewBinding implements Unbinder {
  private FrgAllHistory target;

  private View btnAllView;

  private View btnDeleteView;

  private View ivSelectImgView;

  private View tvEditView;

  /**
   * Each findRequired call throws when its id is absent or has the wrong type. Each clickable view
   * is kept in a field so unbind can detach its listener later.
   */
  public FrgAllHistory_ViewBinding(final FrgAllHistory target, View source) {
    this.target = target;

    View view;
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.ll_delete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'll_delete'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_all, "field 'btn_all' and method 'onClick'");
    target.btn_all = Utils.castView(view, R.id.btn_all, "field 'btn_all'", Button.class);
    btnAllView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that follows another too quickly, so
    // a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'onClick'");
    target.btn_delete = Utils.castView(view, R.id.btn_delete, "field 'btn_delete'", Button.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_selectImg, "field 'iv_selectImg' and method 'onClick'");
    target.iv_selectImg = Utils.castView(view, R.id.iv_selectImg, "field 'iv_selectImg'", ImageView.class);
    ivSelectImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tv_edit' and method 'onClick'");
    target.tv_edit = Utils.castView(view, R.id.tv_edit, "field 'tv_edit'", TextView.class);
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FrgAllHistory target = this.target;
    // Guard against unbinding twice; the IllegalStateException signals that the fields were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_nodata = null;
    target.ll_content = null;
    target.ll_delete = null;
    target.btn_all = null;
    target.btn_delete = null;
    target.iv_selectImg = null;
    target.tv_title = null;
    target.tv_edit = null;

    // Listeners are removed so the views stop calling into the fragment after unbinding.
    btnAllView.setOnClickListener(null);
    btnAllView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    ivSelectImgView.setOnClickListener(null);
    ivSelectImgView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
  }
}

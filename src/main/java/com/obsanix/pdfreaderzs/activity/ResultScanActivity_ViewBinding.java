/*
 * Connects ResultScanActivity to its layout. Each view is looked up by id in a source view and
 * stored into the activity's fields, and the clickable ones get listeners that forward to the
 * activity's onClick. The constructor does all the binding at once, so the layout must already be
 * set and contain every id. unbind reverses the work by clearing the fields and detaching the
 * listeners. Views that only take clicks and have no activity field are still kept here, so unbind
 * can detach their listeners.
 */
package com.obsanix.pdfreaderzs.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.pdfreaderzs.R;

public class ResultScanActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is null after unbind, which is how a second unbind is detected.
   */
  private ResultScanActivity target;

  /**
   * This and the following view fields hold clickable views solely so that unbind can remove their
   * listeners.
   */
  private View viewIvIamge;

  private View viewLlNodata;

  private View viewTvEdit;

  private View viewTvAdd;

  private View viewTvCopy;

  private View viewTvFanyi;

  private View viewTvShare;

  private View viewIvReturn;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs.
   */
  public ResultScanActivity_ViewBinding(ResultScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResultScanActivity_ViewBinding(final ResultScanActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the id is missing,
    // rather than returning null.
    view = Utils.findRequiredView(source, R.id.iv_iamge, "field 'iv_iamge' and method 'onClick'");
    target.iv_iamge = Utils.castView(view, R.id.iv_iamge, "field 'iv_iamge'", ImageView.class);
    viewIvIamge = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks. Every listener here forwards to
    // the same onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.et_result = Utils.findRequiredViewAsType(source, R.id.et_result, "field 'et_result'", EditText.class);
    target.et_title = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'et_title'", EditText.class);
    target.et_remark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'et_remark'", EditText.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_nodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tv_nodata'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_nodata, "field 'll_nodata' and method 'onClick'");
    target.ll_nodata = Utils.castView(view, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    viewLlNodata = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_result = Utils.findRequiredViewAsType(source, R.id.ll_result, "field 'll_result'", LinearLayout.class);
    // The field name differs from the id: mScrollView is bound to R.id.scrollview.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tv_edit' and method 'onClick'");
    target.tv_edit = Utils.castView(view, R.id.tv_edit, "field 'tv_edit'", TextView.class);
    viewTvEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tv_add, tv_copy, tv_fanyi, tv_share and iv_return only take clicks; no activity field
    // receives them.
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'onClick'");
    viewTvAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onClick'");
    viewTvCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fanyi, "method 'onClick'");
    viewTvFanyi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onClick'");
    viewTvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
    viewIvReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Throws IllegalStateException if the bindings were already cleared. target is nulled before
    // anything else, so the check catches every later call.
    ResultScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_iamge = null;
    target.et_result = null;
    target.et_title = null;
    target.et_remark = null;
    target.tv_time = null;
    target.tv_nodata = null;
    target.ll_nodata = null;
    target.ll_result = null;
    target.mScrollView = null;
    target.tv_title = null;
    target.tv_edit = null;

    // Removing the listeners drops the references to the activity that the views hold through the
    // anonymous listeners.
    viewIvIamge.setOnClickListener(null);
    viewIvIamge = null;
    viewLlNodata.setOnClickListener(null);
    viewLlNodata = null;
    viewTvEdit.setOnClickListener(null);
    viewTvEdit = null;
    viewTvAdd.setOnClickListener(null);
    viewTvAdd = null;
    viewTvCopy.setOnClickListener(null);
    viewTvCopy = null;
    viewTvFanyi.setOnClickListener(null);
    viewTvFanyi = null;
    viewTvShare.setOnClickListener(null);
    viewTvShare = null;
    viewIvReturn.setOnClickListener(null);
    viewIvReturn = null;
  }
}

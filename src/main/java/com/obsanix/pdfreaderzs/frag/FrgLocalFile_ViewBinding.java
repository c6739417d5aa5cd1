/*
 * Uses ButterKnife's Utils to find FrgLocalFile's three view fields by id in the given root view
 * and assign them. unbind() sets those fields back to null.
 */
package com.obsanix.pdfreaderzs.frag;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsanix.pdfreaderzs.R;

public class FrgLocalFile_ViewBinding implements Unbinder {
  private FrgLocalFile target;

  public FrgLocalFile_ViewBinding(FrgLocalFile target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // error message names the field.
    target.xreyclerview = Utils.findRequiredViewAsType(source, R.id.xreyclerview, "field 'xreyclerview'", RecyclerView.class);
    target.swipeRefreshView = Utils.findRequiredViewAsType(source, R.id.swipeRefreshView, "field 'swipeRefreshView'", SwipeRefreshLayout.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FrgLocalFile target = this.target;
    // target is cleared on the first call, so a second unbind() throws. The fragment's view fields
    // must not be used after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xreyclerview = null;
    target.swipeRefreshView = null;
    target.ll_nodata = null;
  }
}

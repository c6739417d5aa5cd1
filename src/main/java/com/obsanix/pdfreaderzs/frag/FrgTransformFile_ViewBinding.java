/*
 * Connects an FrgTransformFile instance to its inflated layout. The constructor looks up the
 * recycler list, the swipe-refresh container and the empty-state layout by id and stores them in
 * the fragment's fields, and unbind later clears those same three fields.
 */
package com.obsanix.pdfreaderzs.frag;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsanix.pdfreaderzs.R;

public class FrgTransformFile_ViewBinding implements Unbinder {
  private FrgTransformFile target;

  public FrgTransformFile_ViewBinding(FrgTransformFile target, View source) {
    this.target = target;

    target.xreyclerview = Utils.findRequiredViewAsType(source, R.id.xreyclerview, "field 'xreyclerview'", RecyclerView.class);
    target.swipeRefreshView = Utils.findRequiredViewAsType(source, R.id.swipeRefreshView, "field 'swipeRefreshView'", SwipeRefreshLayout.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FrgTransformFile target = this.target;
    // A second unbind finds target already null and throws here, so each binding may be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xreyclerview = null;
    target.swipeRefreshView = null;
    target.ll_nodata = null;
  }
}

/*
 * Connects PdfImgActivity's layout by storing the grid and title views in its fields. A click on
 * the back icon goes to onClick through a debouncing listener. unbind clears the fields and the
 * listener, and it can run only once.
 */
package com.obsanix.pdfreaderzs.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.pdfreaderzs.R;

public class PdfImgActivity_ViewBinding implements Unbinder {
  private PdfImgActivity target;

  private View ivReturnView;

  public PdfImgActivity_ViewBinding(PdfImgActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  public PdfImgActivity_ViewBinding(final PdfImgActivity target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of the wrong type, makes the lookup throw an exception that names the
    // field.
    target.gv_img = Utils.findRequiredViewAsType(source, R.id.gv_img, "field 'gv_img'", GridView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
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
    PdfImgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind throw IllegalStateException.
    this.target = null;

    target.gv_img = null;
    target.tv_title = null;

    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
  }
}

/*
 * Attaches a HomeFrag to its inflated layout. The constructor copies four views into the
 * fragment's fields and gives eight tool buttons click listeners that all forward to
 * HomeFrag.onClick, which tells them apart by view id. Each button is also kept in a field here so
 * that unbind can detach its listener. unbind clears the fragment fields first and then the
 * listeners, and may run only once.
 */
package com.obsanix.pdfreaderzs.frag;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.pdfreaderzs.R;

public class HomeFrag_ViewBinding implements Unbinder {
  private HomeFrag target;

  /**
   * Held only so unbind can remove the listener; the seven button fields below serve the same
   * purpose.
   */
  private View pdftohebingView;

  private View pdftochaifenView;

  private View pdftoimgView;

  private View imgtopdfView;

  private View pdftowordsmallView;

  private View pdftowordView;

  private View pdftoexcelView;

  private View pdftopptView;

  public HomeFrag_ViewBinding(final HomeFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and names
    // the field in the message. A layout change therefore fails at bind time rather than showing
    // up later as a null.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.xreyclerview = Utils.findRequiredViewAsType(source, R.id.xreyclerview, "field 'xreyclerview'", RecyclerView.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    target.rl_ad = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'rl_ad'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.pdftohebing, "method 'onClick'");
    pdftohebingView = view;
    // DebouncingOnClickListener drops a click that comes before the main thread lets clicks
    // through again, so a double tap does not start the same activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pdftochaifen, "method 'onClick'");
    pdftochaifenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pdftoimg, "method 'onClick'");
    pdftoimgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgtopdf, "method 'onClick'");
    imgtopdfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // pdftowordsmall and pdftoword are separate buttons; onClick tells them apart only by id and
    // passes a different isSmall to getUrl.
    view = Utils.findRequiredView(source, R.id.pdftowordsmall, "method 'onClick'");
    pdftowordsmallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pdftoword, "method 'onClick'");
    pdftowordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pdftoexcel, "method 'onClick'");
    pdftoexcelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pdftoppt, "method 'onClick'");
    pdftopptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFrag target = this.target;
    // Calling unbind a second time fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.xreyclerview = null;
    target.ll_nodata = null;
    target.rl_ad = null;

    // Removing the listeners stops a click after unbind from reaching a fragment whose view fields
    // are already null.
    pdftohebingView.setOnClickListener(null);
    pdftohebingView = null;
    pdftochaifenView.setOnClickListener(null);
    pdftochaifenView = null;
    pdftoimgView.setOnClickListener(null);
    pdftoimgView = null;
    imgtopdfView.setOnClickListener(null);
    imgtopdfView = null;
    pdftowordsmallView.setOnClickListener(null);
    pdftowordsmallView = null;
    pdftowordView.setOnClickListener(null);
    pdftowordView = null;
    pdftoexcelView.setOnClickListener(null);
    pdftoexcelView = null;
    pdftopptView.setOnClickListener(null);
    pdftopptView = null;
  }
}

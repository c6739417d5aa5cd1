/*
 * Looks up ChoicePdfAct's views by id, stores them in its fields, and sends clicks on the merge
 * button and the return icon to target.onClick. unbind reverses this so the activity's views and
 * listeners can be released.
 */
package com.obsanix.pdfreaderzs.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.pdfreaderzs.R;
import com.obsanix.pdfreaderzs.view.DragListView;

public class ChoicePdfAct_ViewBinding implements Unbinder {
	private ChoicePdfAct target;

	private View btnHeibingView;
	private View ivReturnView;

	public ChoicePdfAct_ViewBinding(ChoicePdfAct target) {
		// The decor view is used as the search root, so the activity's layout must already be set.
		this(target, target.getWindow().getDecorView());
	}

	public ChoicePdfAct_ViewBinding(final ChoicePdfAct target, View source) {
		this.target = target;

		target.xreyclerview = Utils.findRequiredViewAsType(source, R.id.xreyclerview, "field 'xreyclerview'", RecyclerView.class);
		target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.btn_heibing, "field 'btn_heibing' and method 'onClick'");
		target.btn_heibing = Utils.castView(view, R.id.btn_heibing, "field 'btn_heibing'", Button.class);
		btnHeibingView = view;
		// DebouncingOnClickListener filters rapid repeat clicks, so one press starts one merge.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.ll_choice = Utils.findRequiredViewAsType(source, R.id.ll_choice, "field 'll_choice'", LinearLayout.class);
		target.lv_choice = Utils.findRequiredViewAsType(source, R.id.lv_choice, "field 'lv_choice'", DragListView.class);
		target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
		// iv_return has no field; its view is kept only so unbind can remove its listener.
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
		ChoicePdfAct target = this.target;
		// A second unbind throws because target has already been cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.xreyclerview = null;
		target.tv_title = null;
		target.btn_heibing = null;
		target.ll_choice = null;
		target.lv_choice = null;
		target.ll_nodata = null;

		// Removing the listeners stops the views from holding on to the activity.
		btnHeibingView.setOnClickListener(null);
		btnHeibingView = null;
		ivReturnView.setOnClickListener(null);
		ivReturnView = null;
	}
}

/*
 * Binds the views of the special-sale report layout onto the fragment's fields and routes clicks
 * on six of them to the fragment's onViewClicked, using ButterKnife's helpers. The constructor
 * looks up each required view under source by resource id, casts it to the field's type and stores
 * it in the target. Clickable views are also kept in this object's own fields so their listeners
 * can be detached later. unbind must follow the constructor exactly once: it clears the fragment's
 * view fields and the listeners, and a second call throws.
 */
package com.taltetro.frags.report;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.taltetro.mobilepos.R;
import com.taltetro.view.ClearEditText;

public class SpecialSaleReportFragment_ViewBinding implements Unbinder {
	/**
	 * Held until unbind so the fragment's fields can be cleared; null afterwards marks the binding
	 * as released.
	 */
	private SpecialSaleReportFragment target;

	/**
	 * The clickable views are kept here apart from the target's fields, so unbind can still reach
	 * them after those fields have been nulled.
	 */
	private View viewIbBack;
	private View viewIbScan;
	private View viewIbSearch;
	private View viewEtStartTime;
	private View viewEtEndTime;
	private View viewTvBack;

	public SpecialSaleReportFragment_ViewBinding(final SpecialSaleReportFragment target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws an IllegalStateException quoting this description when the id is
		// absent, so a layout missing any of these ids stops binding here instead of leaving a
		// null field.
		view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onViewClicked'");
		target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
		viewIbBack = view;
		// DebouncingOnClickListener drops a click that arrives before the previous one has been
		// handled, so a quick double tap reaches the target once. All six listeners share the one
		// target method and pass the clicked view along.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// Views without a click handler use findRequiredViewAsType, which does the lookup and the
		// cast in one call.
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		view = Utils.findRequiredView(source, R.id.ib_scan, "field 'ibScan' and method 'onViewClicked'");
		target.ibScan = Utils.castView(view, R.id.ib_scan, "field 'ibScan'", ImageButton.class);
		viewIbScan = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.flTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'flTitle'", FrameLayout.class);
		target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", ClearEditText.class);
		view = Utils.findRequiredView(source, R.id.ib_search, "field 'ibSearch' and method 'onViewClicked'");
		target.ibSearch = Utils.castView(view, R.id.ib_search, "field 'ibSearch'", ImageButton.class);
		viewIbSearch = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.et_start_time, "field 'etStartTime' and method 'onViewClicked'");
		// Bound as TextView despite the et prefix, so any TextView subclass in the layout
		// satisfies the cast.
		target.etStartTime = Utils.castView(view, R.id.et_start_time, "field 'etStartTime'", TextView.class);
		viewEtStartTime = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.et_end_time, "field 'etEndTime' and method 'onViewClicked'");
		target.etEndTime = Utils.castView(view, R.id.et_end_time, "field 'etEndTime'", TextView.class);
		viewEtEndTime = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
		target.xlvGoods = Utils.findRequiredViewAsType(source, R.id.xlv_goods, "field 'xlvGoods'", LRecyclerView.class);
		view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
		target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
		viewTvBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.flSplit = Utils.findRequiredViewAsType(source, R.id.fl_split, "field 'flSplit'", FrameLayout.class);
		target.rvReport = Utils.findRequiredViewAsType(source, R.id.rv_report, "field 'rvReport'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		SpecialSaleReportFragment target = this.target;
		// Failing here on a repeated call happens before any field is touched, and clearing target
		// first makes every later call fail the same way.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ibBack = null;
		target.tvTitle = null;
		target.ibScan = null;
		target.flTitle = null;
		target.etSearch = null;
		target.ibSearch = null;
		target.etStartTime = null;
		target.etEndTime = null;
		target.llSearch = null;
		target.xlvGoods = null;
		target.tvBack = null;
		target.flSplit = null;
		target.rvReport = null;

		// Listeners are removed through the saved views because the target's fields have already
		// been set to null above.
		viewIbBack.setOnClickListener(null);
		viewIbBack = null;
		viewIbScan.setOnClickListener(null);
		viewIbScan = null;
		viewIbSearch.setOnClickListener(null);
		viewIbSearch = null;
		viewEtStartTime.setOnClickListener(null);
		viewEtStartTime = null;
		viewEtEndTime.setOnClickListener(null);
		viewEtEndTime = null;
		viewTvBack.setOnClickListener(null);
		viewTvBack = null;
	}
}

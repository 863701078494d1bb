/*
 * Popup with a grid of candidate activities for an intent. Tapping a cell passes its ResolveInfo
 * to the listener, saves it as the default app when the checkbox is ticked, and closes the window.
 * The cancel text and the cover view just close it. The saved package and activity name are the
 * values AppSelectHelper reads back to skip this window next time.
 */
package com.mimeren.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class AppSelectWindow extends PopupWindow implements android.widget.AdapterView.OnItemClickListener, View.OnClickListener {

	private Context mContext;
	/**
	 * Never null: a null list becomes an immutable empty list, so the adapter reports zero items.
	 */
	private List<ResolveInfo> mActivityInfos;
	private AppGridAdapter mAppGridAdapter;
	private View mRootView;
	private CheckBox mSetAsDefaultCheckBox;
	private OnAppSelectedListener mAppSelectedListener;
	
	AppSelectWindow(Context context, List<ResolveInfo> infoList, OnAppSelectedListener listener) {
		super(context);
		mContext = context;
		if (infoList != null) {
			mActivityInfos = infoList;
		} else {
			mActivityInfos = Collections.emptyList();
		}
		mAppSelectedListener = listener;
		
		initView();
	}

	private void initView() {
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.app_select_view, null);
		mAppGridAdapter = new AppGridAdapter();
		
		mSetAsDefaultCheckBox = (CheckBox) mRootView.findViewById(R.id.select_app_default);
		mSetAsDefaultCheckBox.setButtonDrawable(R.drawable.bg_checkbox);
		GridView appGrid = (GridView) mRootView.findViewById(R.id.app_grid);
		TextView cancel = (TextView) mRootView.findViewById(R.id.cancel_select);
		TextView selectTitle = (TextView) mRootView.findViewById(R.id.select_title);
		View cover = mRootView.findViewById(R.id.app_select_cover);
		appGrid.setAdapter(mAppGridAdapter);
		appGrid.setOnItemClickListener(this);
		cancel.setOnClickListener(this);
		cover.setOnClickListener(this);
		
		// set font
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Light.ttf");
		cancel.setTypeface(typeFace);
		selectTitle.setTypeface(typeFace);
		
		// set view
		setContentView(mRootView);
		setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.black)));
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// A focusable popup takes key input, so the back key can close it.
		setFocusable(true);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
		// The grid position indexes the list directly, matching getItemId, which also returns the
		// position.
		ResolveInfo selectedActivity = mAppGridAdapter.getItem(index);
		if (mAppSelectedListener != null) {
			mAppSelectedListener.onAppSelected(selectedActivity);
		}
		
		// Save preference
		if(mSetAsDefaultCheckBox.isChecked()) {
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(mContext).edit();
			editor.putString(AppSelectHelper.KEY_DEFAULT_PLAYER_PACKAGE, selectedActivity.activityInfo.packageName);
			editor.putString(AppSelectHelper.KEY_DEFAULT_PLAYER_ACTIVITY, selectedActivity.activityInfo.name);
			editor.apply();
		}
		
		dismiss();
	}

	/**
	 * Binds each ResolveInfo to an app_item_view, showing the label and icon loaded through the
	 * package manager.
	 */
	private class AppGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mActivityInfos.size();
		}

		@Override
		public ResolveInfo getItem(int index) {
			return mActivityInfos.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when the grid supplies one and rebinds it, so only new cells
			// are inflated.
			View view = convertView;
			if (view == null) {
				view = createView(parent);
			}
			bindView(view, getItem(index));
			return view;
		}
		
		private final View createView(ViewGroup parent) {
			// Passing the parent with attachToRoot false applies the grid's layout params without
			// adding the view yet.
			View rslt = LayoutInflater.from(mContext).inflate(R.layout.app_item_view, parent,
					false);
			return rslt;
		}
		
		private final void bindView(View view, ResolveInfo item) {
			TextView tv = (TextView) view.findViewById(R.id.title);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			PackageManager pm = mContext.getPackageManager();
			tv.setText(item.loadLabel(pm));
			icon.setImageDrawable(item.loadIcon(pm));

		}
	}

	@Override
	public void onClick(View v) {
		// Serves both the cancel text and the cover, so either one closes the window without
		// calling the listener.
		dismiss();
	}
	
	/**
	 * Called with the chosen grid entry, or with null by AppSelectHelper when a saved default was
	 * launched.
	 */
	public interface OnAppSelectedListener {
		void onAppSelected(ResolveInfo activityInfo);
	}
}

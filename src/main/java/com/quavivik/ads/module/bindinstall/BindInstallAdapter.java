/*
 * Lists the ad items of a parsed ads entity as checkable rows and, on submit, acts on the checked
 * ones and reports statistics. The constructor parses the JSON once and fills visibleIndexes, so
 * every adapter position maps through that list to an index in the entity's item list. Check state
 * lives in checkedStates, keyed by adapter position, where a missing key counts as checked. Each
 * row click flips its entry and calls notifyDataSetChanged so observers rebuild the rows.
 * submitSelected runs handleAction for checked items, logs a download event per item and one click
 * event, then stores the per-device flag that BindInstallShowHelper reads.
 */
package com.quavivik.ads.module.bindinstall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ads.AdsManager;
import com.quavivik.ads.AdsUtils;
import com.quavivik.ads.R;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.stats.StatsManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 绑定安装按钮业务逻辑堆
 */
public class BindInstallAdapter extends BaseAdapter {

	private Context context;

	private BindInstallStyle style;

	private HJAdsEntity entity;

	/**
	 * Keyed by adapter position, not entity index; an absent key means checked, so every row
	 * starts selected until it is clicked.
	 */
	private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	/**
	 * Maps adapter position to entity item index; e.g. items [A, B, C] where B fails the filter
	 * give [0, 2], so position 1 shows C.
	 */
	private ArrayList<Integer> visibleIndexes = new ArrayList<Integer>();

	public BindInstallAdapter(Context ctx, String beanJson, BindInstallStyle style) {
		this.context = ctx;
		this.style = style;

		// The result is not checked here; hasItems and submitSelected both test entity for null
		// before using it.
		entity = AdsManager.getInstance().parseEntity(beanJson);
		loadItems();
	}

	/**
	 * Load all compatible items from entity.
	 */
	private void loadItems() {
		// has items
		if (hasItems()) {
			// only when the network type is 10
			if (NetworkUtils.getNetworkType(getContext()) == 10) {
				// Keeps an item only if AdsManager reports it effective and no launcher activity
				// exists for its app identifier; with no items or a network type other than 10 the
				// list stays empty and getCount is 0.
				for (int i = 0; i < entity.getHJAdsItems().size(); i++) {
					HJAdsItem item = entity.getHJAdsItems().get(i);
					if (AdsManager.getInstance().isEffective(item) && !AdsUtils.hasLauncherActivity(getContext(), item.getAppIdentifier())) {
						visibleIndexes.add(i);
					}
				}
			}
		}
	}

	private boolean hasItems() {
		return entity != null && entity.getHJAdsItems() != null && entity.getHJAdsItems().size() != 0;
	}

	@Override
	public int getCount() {
		return visibleIndexes.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the visible list give null instead of throwing.
		return visibleIndexes.size() <= position ? null : entity.getHJAdsItems().get(visibleIndexes.get(position));
	}

	@Override
	public long getItemId(int position) {
		// The id is the item's index in the entity list, not the adapter position.
		return visibleIndexes.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored.
		View itemView = LayoutInflater.from(getContext()).inflate(R.layout.bindinstall_layout_checkbox_item, null);
		ImageView checkBox = (ImageView) itemView.findViewById(R.id.bind_select);
		TextView titleView = (TextView) itemView.findViewById(R.id.bind_text);
		HJAdsItem item = (HJAdsItem) getItem(position);

		if (isChecked(position)) {
			checkBox.setImageResource(style.checkSelectRes);
		} else {
			checkBox.setImageResource(style.checkNormalRes);
		}
		titleView.setText(item.getTitle());
		titleView.setTextColor(style.textColor);

		// The tag carries the row's position so the click handler knows which entry to flip.
		itemView.setTag(position);

		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				int position = (Integer) view.getTag();
				boolean existCheckState = isChecked(position);

				// On the first click of a row the key is absent, isChecked gives true, so false is
				// stored.
				checkedStates.put(position, !existCheckState);

				// notify it.
				notifyDataSetChanged();
			}
		});
		return itemView;
	}

	private boolean isChecked(int position) {
		// Default of true is what makes every item pre-selected.
		return checkedStates.containsKey(position) ? checkedStates.get(position) : true;
	}

	private Context getContext() {
		return context;
	}

	/**
	 * Handles the selected items and reports every item's choice and the click.
	 */
	public void submitSelected() {
		final int size = getCount();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				HJAdsItem item = (HJAdsItem) getItem(i);
				boolean checked = isChecked(i);
				// Only checked items go to handleAction, but every item still gets a download
				// event, with app_choose "0" when unchecked.
				if (checked) {
					// download it.
					AdsManager.getInstance().handleAction(getContext(), item, null);
				}

				HashMap<String, String> params = BindInstallEvents.buildDownloadParams(String.valueOf(entity.getAdsId()), String.valueOf(entity.getAdsType()), item.getActionUrl(),
						item.getTitle(), checked, item.getActionType());
				StatsManager.getInstance().onEventEndMap(getContext(), BindInstallEvents.DOWNLOAD_EVENT, params);
			}
		}

		// track user click event
		if (entity != null) {
			// app_net is "1" if the network type is 10 at submit time, else "0".
			HashMap<String, String> params = BindInstallEvents.buildClickParams(String.valueOf(entity.getAdsId()),
					NetworkUtils.getNetworkType(getContext()) == 10 ? "1" : "0");
			StatsManager.getInstance().onEventEndMap(getContext(), BindInstallEvents.CLICK_EVENT, params);
		}

		// save flag
		PreferenceHelper.getInstance().putBoolean(BindInstallShowHelper.getShowKey(getContext()), true);
	}

	/**
	 * Bind out items list style config
	 */
	public static class BindInstallStyle {
		/**
		 * Drawable resource ids for the selected and unselected check image; textColor is a color
		 * int for the row title.
		 */
		public int checkSelectRes;
		public int checkNormalRes;
		public int textColor;
	}
}

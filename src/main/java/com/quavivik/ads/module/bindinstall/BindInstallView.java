/*
 * A button with a rounded, colored background above a list of checkable ad items supplied by
 * BindInstallAdapter. Styling comes from XML attributes or field defaults; init then inflates the
 * layout, applies text color and background, and builds the adapter when serverId is set, passing
 * it as the adapter's JSON argument. A DataSetObserver rebuilds selectLayout's children from
 * scratch on every change, which is how a row click shows its new state. Clicking the button
 * submits the selection through the adapter and then notifies the OnActionListener.
 */
package com.quavivik.ads.module.bindinstall;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ads.R;

/**
 * 绑定安装按钮类
 */
public class BindInstallView extends RelativeLayout implements View.OnClickListener {

	private ShapeDrawable background;

	private int solidColor = Color.parseColor("#44B336");

	private int textColor = Color.parseColor("#ffffff");

	/**
	 * Used as the pixel radius of every corner when the background shape is built.
	 */
	private int cornerRadius = 10;

	private int checkTextColor = Color.parseColor("#999999");

	private int checkNormalRes = R.drawable.icon_unselect;

	private int checkSelectRes = R.drawable.icon_select;

	private TextView actionButton;

	private LinearLayout selectLayout;

	private OnActionListener clickListener;

	private BindInstallAdapter adapter;

	private String serverId;

	public interface OnActionListener {
		public abstract void onAction();
	}

	public BindInstallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// get attributes from xml first.
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.BindInstallAttrs);
		solidColor = array.getColor(R.styleable.BindInstallAttrs_btnSolidColor, solidColor);
		textColor = array.getColor(R.styleable.BindInstallAttrs_btnTextColor, textColor);
		cornerRadius = array.getInteger(R.styleable.BindInstallAttrs_btnCorners, cornerRadius);
		checkTextColor = array.getColor(R.styleable.BindInstallAttrs_checkTextColor, checkTextColor);
		// A missing attribute falls back to the built-in drawables rather than the current field
		// value.
		checkNormalRes = array.getResourceId(R.styleable.BindInstallAttrs_checkNormal, R.drawable.icon_unselect);
		checkSelectRes = array.getResourceId(R.styleable.BindInstallAttrs_checkSelect, R.drawable.icon_select);
		serverId = array.getString(R.styleable.BindInstallAttrs_bindDataServerId);
		// Recycled after the last read; the array must not be used afterwards.
		array.recycle();

		init();
	}

	public BindInstallView(Context context) {
		super(context);

		init();
	}

	private void init() {
		// inflate
		RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.bindinstall_view_layout, null);
		addView(relativeLayout);
		setGravity(Gravity.CENTER);

		// find views
		selectLayout = (LinearLayout) relativeLayout.findViewById(R.id.bind_select_layout);
		actionButton = (TextView) relativeLayout.findViewById(R.id.bind_act_jump);
		// This view handles the click itself and onClick filters by this id.
		actionButton.setOnClickListener(this);

		// initial attributes
		setTextColor(textColor);
		background = createBackground();
		actionButton.setBackgroundDrawable(background);

		// initial select list
		bindAdapter();
	}

	/**
	 * The style is a snapshot taken when the adapter is built; later field changes do not reach
	 * existing rows.
	 */
	private BindInstallAdapter.BindInstallStyle buildStyle() {
		BindInstallAdapter.BindInstallStyle adapterStyle = new BindInstallAdapter.BindInstallStyle();
		adapterStyle.textColor = checkTextColor;
		adapterStyle.checkSelectRes = checkSelectRes;
		adapterStyle.checkNormalRes = checkNormalRes;
		return adapterStyle;
	}

	private void bindAdapter() {
		// initial select list
		if (!TextUtils.isEmpty(serverId)) {
			adapter = new BindInstallAdapter(getContext(), serverId, buildStyle());
			// Registered before the first notifyDataSetChanged so the initial rows are drawn;
			// removeAllViews keeps each rebuild from appending duplicates.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					selectLayout.removeAllViews();

					final int size = adapter.getCount();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							// A null convertView is passed since the layout is rebuilt each time.
							View v = adapter.getView(i, null, selectLayout);
							if (v != null) {
								selectLayout.addView(v);
							}
						}
					}
				}
			});
			// Fires the observer once to populate the list.
			adapter.notifyDataSetChanged();
		}
	}

	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setServerId(String serverId) {
		// Empty values and repeats of the current id are ignored; a new id builds a new adapter
		// and observer, replacing the field.
		if (!TextUtils.isEmpty(serverId) && !serverId.equals(this.serverId == null ? "" : this.serverId)) {
			this.serverId = serverId;
			bindAdapter();
		}
	}

	public String getServerId() {
		return serverId;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		if (actionButton != null) {
			actionButton.setTextColor(this.textColor);
		}
	}

	public void setSolidColor(int solidColor) {
		this.solidColor = solidColor;
		// Recolors the existing drawable's paint instead of building a new shape.
		if (background != null) {
			background.getPaint().setColor(this.solidColor);
		}
	}

	public void setCornerRadius(int cornerRadius) {
		// The shape is rebuilt because RoundRectShape takes its radii only at construction.
		this.cornerRadius = cornerRadius;
		background = createBackground();
		actionButton.setBackgroundDrawable(background);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bind_act_jump) {
			if (adapter != null) {
				// The adapter submits before the listener runs, so actions, stats and the shown
				// flag come first.
				adapter.submitSelected();
			}

			if (this.clickListener != null) {
				this.clickListener.onAction();
			}
		}
	}

	private ShapeDrawable createBackground() {
		// round corner convert
		float[] buttonRoundShape = { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius };
		// background
		ShapeDrawable bgShape = new ShapeDrawable(new RoundRectShape(buttonRoundShape, null, null));
		bgShape.getPaint().setColor(solidColor);

		return bgShape;
	}

	public void setClickListener(OnActionListener clickListener) {
		this.clickListener = clickListener;
	}
}

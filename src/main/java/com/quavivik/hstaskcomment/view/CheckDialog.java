/*
 * A titled dialog with one or two buttons: the constructor inflates dialog_check and fills the
 * title and labels, and a click on either button dismisses the dialog and then tells a
 * CheckDialogListener, if one is set, which button it was. An empty second label hides that button
 * and its divider, leaving a single-button dialog. The setters write to views looked up in
 * initViews, so they depend on the constructor having run it first.
 */
package com.quavivik.hstaskcomment.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavivik.hstaskcomment.R;

/**
 * 类CheckDialog.java的实现描述：检查通用自定义Dialog
 * 
 */
public class CheckDialog extends Dialog implements View.OnClickListener {

	private TextView titleView;
	private View titleDivider;
	private TextView firstButton;
	private View secondDivider;
	private TextView secondButton;

	public CheckDialog(Context context, String title, String firstButtonName,
			String secondButtonName) {
		super(context);
		initViews();
		setTitle(title);
		setFirstButtonText(firstButtonName);
		setSecondButtonText(secondButtonName);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Must come before setContentView, because Android refuses window features requested after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable with no colour is transparent, so it replaces the default window
		// background and only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setContentView(R.layout.dialog_check);
		titleView = (TextView) findViewById(R.id.dialog_check_title);
		titleDivider = findViewById(R.id.dialog_check_title_divider);
		firstButton = (TextView) findViewById(R.id.dialog_check_fisrt);
		secondDivider = findViewById(R.id.dialog_check_second_divider);
		secondButton = (TextView) findViewById(R.id.dialog_check_second);
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
	}

	public void setCheckDialogListener(CheckDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(final View view) {
		// The dialog closes on either button even when no listener is set; the listener still
		// receives this instance, so it can show it again or read from it.
		this.dismiss();
		if (view.getId() == R.id.dialog_check_fisrt) {
			if (listener != null) {
				listener.onFirstClick(this);
			}
		} else if (view.getId() == R.id.dialog_check_second) {
			if (listener != null) {
				listener.onSecondClick(this);
			}
		}
	}

	public void setTitle(final String title) {
		titleView.setText(title);
	}

	public void setFirstButtonText(final String title) {
		firstButton.setText(title);
	}

	public void setSecondButtonText(final String title) {
		// This only hides: a later call with a non-empty label sets the text but does not make the
		// button or the divider visible again.
		if (TextUtils.isEmpty(title)) {
			secondButton.setVisibility(View.GONE);
			secondDivider.setVisibility(View.GONE);
		} else {
			secondButton.setText(title);
		}
	}

	public interface CheckDialogListener {
		/**
		 * 第一个Button点击事件
		 * 
		 * @param dialog
		 *            the dialog
		 */
		void onFirstClick(CheckDialog dialog);

		/**
		 * 第二个Button点击事件
		 * 
		 * @param dialog
		 *            the dialog
		 */
		void onSecondClick(CheckDialog dialog);
	}

	/**
	 * Null by default, in which case a click only dismisses the dialog.
	 */
	private CheckDialogListener listener;
}

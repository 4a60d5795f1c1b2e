/*
 * Concrete shell that supplies the layout, content container and action bar views for
 * AbsActionBarActivity, and sizes the bar. Its onCreate goes through the permission aspect like
 * the base class. Its onCreateBody calls super.onCreate, which passes through the aspect again at
 * the base level, then adjusts the default visibility of the action views. The bar height is read
 * inside onCreateActionBar, so subclasses must set it before calling super.onCreate.
 */
package com.quavivik.acionbar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.common.util.DisplayUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionBarActivity extends AbsActionBarActivity {

	/**
	 * Bar height in dp; 0 means unset, and getActionBarHeight then falls back to 48.
	 */
	private int mActionBarHeight;

	private static JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory(
				"ActionBarActivity.java", ActionBarActivity.class);
		ajc$tjp_0 = factory
				.makeSJP("method-execution",
						factory.makeMethodSig("4", "onCreate",
								"com.quavivik.acionbar.ActionBarActivity",
								"android.os.Bundle", "savedInstanceState", "",
								"void"), 21);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 通过权限切面执行 onCreateBody
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
			PermissionManager.aspectOf().aroundOnCreate(
					new ActionBarOnCreateClosure(new Object[] { this,
							savedInstanceState, joinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	final void onCreateBody(ActionBarActivity activity,
			Bundle savedInstanceState, JoinPoint linkClosureAndJoinPoint) {
		// This enters AbsActionBarActivity.onCreate, so the base setup runs through its own join
		// point and closure before the lines below touch the bar.
		super.onCreate(savedInstanceState);
		// Swaps the base defaults: the text is GONE and the icon INVISIBLE, so here the icon
		// reserves the space instead of the text.
		this.getHJActionBar().getActionText().setVisibility(View.GONE);
		this.getHJActionBar().getBackText().setVisibility(View.GONE);
		this.getHJActionBar().getActionIcon().setVisibility(View.INVISIBLE);
	}

	@Override
	protected ViewGroup onLoadContentGroup() {
		return (ViewGroup) findViewById(R.id.base_content);
	}

	@Override
	protected int onLoadLayoutId() {
		return R.layout.action_bar_activity_layout;
	}

	@Override
	protected ActionBarViews onCreateActionBar() {
		View root = findViewById(R.id.base_action_bar);
		// The height is read here, during super.onCreate, so a later setActionBarHeightByDP call
		// does not resize the bar.
		root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				getActionBarHeight()));
		return new ActionBarViews(root,
				(ViewGroup) findViewById(R.id.base_action_bar_custom),
				(ImageView) findViewById(R.id.base_action_bar_back_icon),
				(TextView) findViewById(R.id.base_action_bar_action_back_txt),
				(ImageView) findViewById(R.id.base_action_bar_action_icon),
				(ImageView) findViewById(R.id.base_action_bar_action_icon_2),
				(ImageView) findViewById(R.id.base_action_bar_action_icon_3),
				(TextView) findViewById(R.id.base_action_bar_action_txt),
				(TextView) findViewById(R.id.base_action_bar_title),
				findViewById(R.id.base_back_and_title_margin_view),
				findViewById(R.id.action_bar_shadow));
	}

	
	@Override
	protected void setActionIcon(final int resId) {
		super.setActionIcon(resId);
		// The base leaves the text INVISIBLE; GONE also frees its space.
		getHJActionBar().getActionText().setVisibility(View.GONE);
	}

	/**
	 * Bypasses the setContentView routing and adds straight into super_base_content.
	 */
	protected void setSuperContentView(final int resId) {
		ViewGroup superContentGroup = (ViewGroup) findViewById(R.id.super_base_content);
		superContentGroup.addView(getLayoutInflater().inflate(resId, null));
	}

	private void hideNavigation() {
		// Dim the system bars and hide both the navigation bar and the status bar.
		getWindow()
				.getDecorView()
				.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LOW_PROFILE
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	/**
	 * 设置ActionBar高度
	 * 
	 * @param standardDp
	 *            单位DP
	 */
	public void setActionBarHeightByDP(final int standardDp) {
		this.mActionBarHeight = standardDp;
	}

	public int getActionBarHeight() {
		// After setActionBarHeightByDP(56) this converts 56 dp; with nothing set, it converts 48
		// dp.
		return DisplayUtils.dpToPx(mActionBarHeight == 0 ? 48 : mActionBarHeight);
	}

	// 不声明受检异常地重新抛出任意异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

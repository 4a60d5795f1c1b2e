/*
 * Home-screen header that inflates its layout into itself and shows a daily sentence with
 * translation, avatar and name, gold balance, message badge and a bell ad view. Construction binds
 * the views, shows the built-in sentence for the current language, then requests today's sentence
 * and replaces the text on success. It registers with the message, balance, account and language
 * managers, whose events refresh the sentence, plan circle and gold text; release() undoes those
 * registrations. Clicks on the sentence, message icon and plan circle are routed by id through
 * performClick.
 */
package com.quavivik.normandy.app.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavivik.ads.module.bulb.BulbConfig;
import com.quavivik.ads.module.bulb.SmallBulbView;
import com.quavivik.common.util.TimeUtils;
import com.quavivik.hsibusiness.account.AccountListener;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsplan.PlanActivity;
import com.quavivik.hssubtask.jsbridge.ExerciseJsBridge;
import com.quavivik.hstask.lang.LanguageManager;
import com.quavivik.hstask.lang.LanguageModel;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsview.textview.AutoResizeTextView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.ads.AdConstants;
import com.quavivik.normandy.app.ads.BulbSettings;
import com.quavivik.normandy.app.daily.DailySentenceActivity;
import com.quavivik.normandy.app.daily.DailySentenceRequests;
import com.quavivik.normandy.app.daily.TextFormatter;
import com.quavivik.normandy.app.daily.model.DailyDetailResult;
import com.quavivik.normandy.app.daily.model.DailyItem;
import com.quavivik.normandy.app.account.LoginHints;
import com.quavivik.normandy.app.me.gold.BalanceListener;
import com.quavivik.normandy.app.me.gold.BalanceManager;
import com.quavivik.normandy.app.message.MessageCountManager;
import com.quavivik.normandy.app.message.MessageNotifyListener;
import com.quavivik.normandy.app.message.MessageNotifyManager;
import com.quavivik.normandy.constants.PreferenceKeys;

public class HomeHeaderView extends RelativeLayout implements AccountListener, LanguageManager.LanguageChangeListener,
		BalanceListener, MessageNotifyListener {

	@Bind(R.id.study_layout)
	public View mStudyLayout;
	@Bind(R.id.home_avatar_parent)
	public View mAvatarParentView;
	@Bind(R.id.home_side)
	public ImageView mSideView;
	@Bind(R.id.home_avatar)
	public ImageView mAvatarView;
	@Bind(R.id.home_username)
	public TextView mHomeUsernameView;
	@Bind(R.id.home_daily_origin)
	public AutoResizeTextView mSentenceView;
	@Bind(R.id.home_bell)
	public SmallBulbView mSmallBulbsView;
	@Bind(R.id.home_message_notify)
	public ImageView mMessageNotifyView;
	@Bind(R.id.home_head_wrapper_view)
	public View mWrapperView;
	@Bind(R.id.home_header_plan_layout)
	public PlanHomeCircleView mPlanHomeCircleView;
	/**
	 * Set to the current day as yyyyMMdd by loadDailySentence and handed to DailySentenceActivity
	 * on click; stays null until a request has been made.
	 */
	private String dailyDate;

	public HomeHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public HomeHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomeHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	void initView(Context context) {
		View commonView = null;

		// attachToRoot is true, so the layout's children are added to this view and the returned
		// root is this view itself.
		commonView = LayoutInflater.from(context)
				.inflate(R.layout.view_home_header_layout, this, true);
		// Binding must come before every use of the annotated fields below, since initSmallBulbs
		// and the text-size calls read them.
		ButterKnife.bind(commonView);
		initSmallBulbs();

		// Min and max are both 15dp converted to pixels, so the auto-resizing view keeps one fixed
		// text size.
		mSentenceView.setMinTextSize(DensityUtils.dpToPx(getContext(), 15.0F));
		mSentenceView.setMaxTextSize(DensityUtils.dpToPx(getContext(), 15.0F));

		// Listeners are registered once per construction and removed by release().
		MessageNotifyManager.getInstance().addListener(this);
		BalanceManager.getInstance().addListener(this);
		AccountManager.INSTANCE.addListener(this);

		int lid = LanguageManager.getInstance().getCurrentLanguageId();
		// The built-in sentence is shown first so the view has text while the request runs and
		// keeps it if the request fails.
		showDefaultSentence(lid);
		loadDailySentence();

		LanguageManager.getInstance().addListener(this);

		initPlaceholder();

		// Starts the gold fetch; the gold text in this header changes only through
		// onBalanceVisibilityChanged.
		BalanceManager.getInstance().fetchUserGold();
	}

	/**
	 * Configures the bell ad view before loading it. loadAd casts getContext() to Activity, so the
	 * header must be created with an Activity context.
	 */
	private void initSmallBulbs() {
		BulbConfig bulbConfig = new BulbConfig();
		bulbConfig.showRedPoint = true;
		bulbConfig.showBulb = true;
		bulbConfig.animateBulb = true;
		bulbConfig.showLogo = false;
		bulbConfig.jsHandler = new ExerciseJsBridge();
		bulbConfig.clickCallback = BulbSettings.INSTANCE;
		bulbConfig.bulbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_bell_light_white);
		mSmallBulbsView.setConfig(bulbConfig);
		BulbSettings.INSTANCE.bind(mSmallBulbsView);

		mSmallBulbsView.loadAd(AdConstants.Companion.getAdKeyBell(), (Activity) getContext());
	}

	private void initPlaceholder() {
	}

	/**
	 * Returns without a request when isPhoneBound() is true, leaving dailyDate and the shown text
	 * as they were. Otherwise it requests the sentence for today's date and the current language.
	 */
	private void loadDailySentence() {
		if (AccountManager.INSTANCE.isPhoneBound()) {
			return;
		}
		dailyDate = TimeUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd");
		// Captured once, so the callbacks fall back to the default for the language the request
		// was made in, even if the language changes before the reply.
		final int lid = LanguageManager.getInstance().getCurrentLanguageId();
		DailySentenceRequests.requestByScope(getContext(), dailyDate, lid, new HSAPICallback() {

			@Override
			public boolean onRequestFail(AbsRequestData absRequestData, int i) {
				return handleFailure((DailyDetailResult) absRequestData, i);
			}

			@Override
			public void onRequestStart() {
				super.onRequestStart();
			}

			@Override
			public void onRequestSuccess(AbsRequestData absRequestData, int i) {
				handleSuccess((DailyDetailResult) absRequestData, i);
			}

			public void handleSuccess(DailyDetailResult result, int requestId) {
				if (HomeHeaderView.this.getContext() != null) {
					super.onRequestSuccess(result, requestId);
					// A reply whose data is null, or whose sentence is empty, shows the default
					// for lid instead of the received item.
					if (result.getData() != null && !TextUtils.isEmpty(result.getData().getSentence())) {
						showDailyItem(result.getData());
					} else {
						showDefaultSentence(lid);
					}
				}
			}


			public boolean handleFailure(DailyDetailResult result, int requestId) {
				if (HomeHeaderView.this.getContext() != null) {
					showDefaultSentence(lid);
				}
				// Returns true on every failure, whether or not the default sentence was shown.
				return true;
			}

		});

	}

	/**
	 * Starts from the en resource pair and switches to another pair for ids 7 to 11; for example
	 * lid 9 picks daily_default_fr_sentence with its matching translation.
	 */
	private void showDefaultSentence(int lid) {
		int ridt = R.string.daily_default_en_translation;
		int rids = R.string.daily_default_en_sentence;
		// language ids without a case below fall back to the English sentence
		switch (lid) {
			case 7:
				rids = R.string.daily_default_jp_sentence;
				ridt = R.string.daily_default_jp_translation;
				break;
			case 8:
				rids = R.string.daily_default_ko_sentence;
				ridt = R.string.daily_default_ko_translation;
				break;
			case 9:
				rids = R.string.daily_default_fr_sentence;
				ridt = R.string.daily_default_fr_translation;
				break;
			case 10:
				rids = R.string.daily_default_ge_sentence;
				ridt = R.string.daily_default_ge_translation;
				break;
			case 11:
				rids = R.string.daily_default_sp_sentence;
				ridt = R.string.daily_default_sp_translation;
				break;
			default:
				break;
		}
		setSentenceText(getContext().getString(rids), getContext().getString(ridt));
	}

	private void showDailyItem(DailyItem item) {
		// A null item changes nothing; otherwise both texts pass through
		// TextFormatter.cleanSentence before display.
		if (item != null) {
			setSentenceText(TextFormatter.cleanSentence(item.getSentence()), TextFormatter.cleanSentence(item.getTranslate()));
		}
	}

	/**
	 * Joins the two texts with a newline and styles only the translation: for sentence Hi and
	 * translation Yo, text is Hi plus the newline with length 3, so both spans cover characters 3
	 * to 5, the Yo part only.
	 */
	private void setSentenceText(String sentence, String translation) {
		String text = sentence + "\n";
		Spannable sps = new SpannableString(text + translation);
		sps.setSpan(new ForegroundColorSpan(0xB2FFFFFF), text.length(), sps.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 13 with dip set to true means 13dp, smaller than the 15dp fixed for the sentence in
		// initView.
		sps.setSpan(new AbsoluteSizeSpan(13, true), text.length(), sps.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mSentenceView.setText(sps);
	}

	@Override
	public void showMessageNotifyView(boolean show) {
		// INVISIBLE keeps the icon's space in the layout, unlike the GONE used for the gold text.
		mMessageNotifyView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	
	/**
	 * Dispatches by view id; the click listeners set up for these three ids all call this method.
	 */
	@OnClick({R.id.home_header_plan_layout, R.id.home_daily_origin, R.id.home_message_notify})
	void performClick(View v) {
		if (v.getId() == R.id.home_message_notify) {
			MessageCountManager.getInstance().openMessageCenter(getContext());
		} else if (v.getId() == R.id.home_daily_origin) {
			EventTracker.INSTANCE.start(getContext(), "main_ds").commitEvent();
			// Passes dailyDate as last set by loadDailySentence, together with the language
			// current at click time.
			DailySentenceActivity.start(getContext(), dailyDate, LanguageManager.getInstance().getCurrentLanguageId());
		} else if (v.getId() == R.id.home_header_plan_layout) {
            // Casts getContext() to Activity, the same context requirement as the bell ad load.
            PlanActivity.Companion.startWithAnim((Activity)getContext());
            EventTracker.INSTANCE.start(getContext(), "plan_main").commitEvent();
		}
	}

	/**
	 * Shows the user's gold as last stored by BalanceManager; hidden when the fetch failed.
	 */
	@Override
	public void onBalanceVisibilityChanged(boolean visible) {
		// The gold text is looked up by id on each call; it is not among the bound fields.
		TextView goldView = (TextView) findViewById(R.id.home_gold);
		goldView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			// The balance is read under a key formatted with the current user id, defaulting to 0
			// when nothing is stored.
			String key = String.format(PreferenceKeys.USER_CENTER_BALANCE_KEY_FORMAT, AccountManager.INSTANCE.getUserId());
			goldView.setText(getContext().getString(R.string.home_gold_balance, PreferenceStore.INSTANCE.getInt(key, 0, true)));
		}
	}

	@Override
	public void onLogin(UserInfo userInfo) {
		BalanceManager.getInstance().fetchUserGold();
		loadDailySentence();
		mPlanHomeCircleView.refresh();
	}

	@Override
	public void onLogout() {
		mPlanHomeCircleView.refresh();
		// Logout hides the gold text directly instead of waiting for a balance event.
		onBalanceVisibilityChanged(false);
	}

	@Override
	public void onModifyAccount(UserInfo userInfo) {

	}

	@Override
	public void onLangChanged(LanguageModel item, boolean changed) {
		// Reloads regardless of the changed flag; the new language id is read inside
		// loadDailySentence.
		loadDailySentence();
	}

	/**
	 * Removes the four manager listeners added at construction. The owner calls it when its views
	 * are destroyed.
	 */
	public void release() {
		MessageNotifyManager.getInstance().removeListener(this);
		BalanceManager.getInstance().removeListener(this);
		AccountManager.INSTANCE.removeListener(this);
		LanguageManager.getInstance().removeListener(this);
	}

	public void refreshUserInfo() {
		// When logged in, the avatar is loaded from the user's avatar URL through the image
		// loader; otherwise the default picture is shown. The name line takes the LoginHints text
		// in both cases.
		if (AccountManager.isLogin(false)) {
			HJImageLoaderHammer.instance.display(AccountManager.INSTANCE.getUserInfo().getAvatar(), mAvatarView, HJImageLoaderOption.Companion.avatarOption());
		} else {
			mAvatarView.setImageResource(R.drawable.pic_avatar_default);
		}
		mHomeUsernameView.setText(LoginHints.getLoginHint(getContext()));
	}

	public void refreshPlanView() {
        mPlanHomeCircleView.loadPlan();
		mPlanHomeCircleView.refreshPlan();
	}
}

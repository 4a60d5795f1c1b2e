/*
 * Shows a dialog that lets a logged-in user bind a phone number. The user types a number, answers
 * an image verification code fetched from AccountAPI, asks for an SMS or voice code, and confirms
 * the binding. Callers build the dialog, call prepare() to attach listeners, restore running
 * countdowns and request the remote config, then call show(). show() checks region, SIM, login
 * state, an existing mobile number and the config flags, and when it does not show the dialog it
 * reports a result code through OnResultListener. The typed number and the fetched image code live
 * in static fields, and the last SMS, voice and dismiss times live in preferences, so a later
 * dialog resumes countdowns and reuses the image code. Two CountDownTimer subclasses update the
 * SMS button and the voice-code label once a second and are cancelled on dismiss.
 */
package com.quavivik.account.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavivik.account.AccountManager;
import com.quavivik.account.PhoneFormatter;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountRequestCallback;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.api.model.MaskCode;
import com.quavivik.account.utils.RegionChecker;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.ResourceManager;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.JsonModel;
import com.quavivik.framework.stats.StatsManager;
import com.quavivik.interfaces.http.IAPICallback;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.restvolley.image.ImageLoaderCompat;
import com.quavivik.restvolley.image.RestVolleyImageLoader;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p/>
 * 注册绑定手机号码对话框
 */
public class RegisterPhoneDialog extends Dialog {
    /**
     * Preference keys holding, in epoch milliseconds, when the last SMS code and the last voice
     * code were sent and when the dialog was last dismissed. The constructor reads the first two
     * to resume countdowns, and show() reads the third for the three-day rule.
     */
    public static final String KEY_LAST_SMS = "last_key";
    public static final String KEY_LAST_AUDIO = "last_audio_key";
    public static final String KEY_LAST_SHOW = "last_show_key";
    /**
     * Name of the remote config resource that loadConfig reads for its bind_mobile section.
     */
    public static final String CONFIG_FILE_NAME = "registdialog.json";

    /**
     * Request types passed to verifyMaskAndRequestCode; any value other than SMS_TYPE is handled
     * as a voice-code request.
     */
    public static final int SMS_TYPE = 0x01;
    public static final int AUDIO_TYPE = 0x02;

    /**
     * Values given to OnResultListener.onResult. The close button sets the two close codes, and
     * show() sets the others when it does not show the dialog. The code also reports the literal
     * values 1 and 2, and reports -1 if the dialog is dismissed before anything sets a result.
     */
    public static final int RESULT_CLOSED_NO_IGNORE = 0x03;
    public static final int RESULT_CLOSED_IGNORE = 0x04;
    public static final int RESULT_SHOW_DIALOG = 0x05;
    public static final int RESULT_HIDDEN_BY_SETTING = 0x06;
    public static final int RESULT_NO_NETWORK = 0x07;
    public static final int RESULT_NOT_QUAVIVIK = 0x08;
    public static final int RESULT_ALREADY_BOUND = 0x09;
    public static final int RESULT_NOT_LOGGED_IN = 0x0a;

    private static final String AUDIO_LABEL_TEXT = "语音验证码";
    private static final String KEY_SHOULD_SHOW = "should_show";
    private static final String KEY_ALLOW_IGNORE = "allow_ignore";
    private static final String EVENT_BIND_MOBILE = "bind_mobile";
    private static final String KEY_RESULT = "result";
    private static final String RESULT_SUCCESS = "success";
    private static final String RESULT_FAILURE = "failure";
    private static final String KEY_MESSAGE = "message";
    private static final String EVENT_LINK_MOBILE_SHOW = "link_mobile_show";
    private static final String EVENT_LINK_MOBILE_SHOW_TRANSFER = "link_mobile_show_transfer";
    private static final String EVENT_LINK_MOBILE_CLOSE = "link_mobile_close";
    private static final String EVENT_LINK_MOBILE_INPUT = "link_mobile_input";
    private static final String EVENT_LINK_MOBILE_GETCODE = "link_mobile_getcode";
    private static final String EVENT_BIND_GET_VOICECODE = "bind_get_voicecode";
    private static final String EVENT_LINK_MOBILE_INPUTCODE = "link_mobile_inputcode";
    private static final String EVENT_LINK_MOBILE_CONFIRM = "link_mobile_confirm";
    private static final String HTTPS_PREFIX = "https:";

    /**
     * Reply body from verifyMaskCode that means the image code was accepted; any other body is
     * handled as a wrong code.
     */
    private static final String RESULT_CODE_OK = "1";
    private static final int MILLIS_PER_SECOND = 1000;
    /**
     * Seconds of SMS countdown after which the voice-code tip appears.
     */
    private static final int TIP_THRESHOLD_SECONDS = 15;
    private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * MILLIS_PER_SECOND;
    /**
     * Three days in milliseconds: 3 × 86,400,000 = 259,200,000. An ignorable dialog stays hidden
     * for this long after its last dismissal.
     */
    private static final long THREE_DAYS_MILLIS = 3 * ONE_DAY_MILLIS;
    /**
     * Share of the screen width given to the dialog window in prepare().
     */
    private static final double WIDTH_RATIO = 0.85;
    private static final long DEFAULT_SMS_COUNTDOWN_MILLIS = 60 * MILLIS_PER_SECOND;

    private static final int DEFAULT_LAST_SMS_TIME = 0;
    private static final int DEFAULT_LAST_AUDIO_TIME = 0;
    /**
     * These are static so the typed phone number, the entered image code and the fetched image
     * code carry over to the next dialog instance; setupListeners refills the inputs from them.
     */
    public static String phoneNumber;
    public static String maskImageCode;
    public static MaskCode maskCode;
    /**
     * Set once an SMS countdown passes the tip threshold. It is static, so every later dialog
     * shows the voice tip from construction.
     */
    public static boolean audioTipShown;
    /**
     * One listener is shared by all instances through setBindListener; bindPhone reports success
     * or failure to it.
     */
    protected static OnBindListener bindListener;
    /**
     * Static styling resources read by setupListeners and updateSmsButton, so a change applies to
     * every instance the next time those methods run.
     */
    @ColorRes
    public static int smsTextColor = R.color.get_sms_color;
    @ColorRes
    public static int audioTextColor = R.color.get_audio_color;
    @DrawableRes
    public static int smsBackground = R.drawable.bg_btn_green_get_sms;
    @DrawableRes
    public static int smsFullBackground = R.drawable.bg_btn_green_full_get_sms;
    protected Context context;
    /**
     * Both fields hold the full countdown. totalCountDown is the idle value of smsRemaining and
     * initialCountDown is the idle value of audioRemaining, so a remaining time equal to either
     * one means that countdown is not running.
     */
    public long initialCountDown;
    public long totalCountDown;
    /**
     * Milliseconds left on the SMS and voice countdowns; the timers update them on each tick.
     */
    protected long lastSmsSentTime;
    protected long smsRemaining;
    protected long audioRemaining;
    /**
     * Remote config flags. They stay true until loadConfig overwrites them, and show() and the
     * close button read whatever value they hold at that moment.
     */
    protected boolean shouldShow = true;
    protected boolean allowIgnore = true;
    protected CountDownTimer smsTimer;
    protected AudioCountDownTimer audioTimer;
    protected OnCountDownListener tickListener;
    protected OnResultListener resultListener;
    protected DialogInterface.OnDismissListener dismissListener;
    public String smsText = "";
    /**
     * Reported to OnResultListener on dismiss and on early exits; -1 means nothing has set it yet.
     */
    public int resultCode = -1;
    protected TextView titleView;
    protected TextView descriptionView;
    protected ClearEditText phoneInput;
    protected LinearLayout maskImageLayout;
    protected EditText maskImageInput;
    protected ImageView maskImageView;
    protected EditText maskCodeInput;
    protected Button smsButton;
    protected TextView audioTagView;
    protected TextView audioView;
    protected TextView timerView;
    protected LinearLayout audioTipLayout;
    protected Button bindButton;
    protected Button closeButton;
    /**
     * True while an image-code request or its image download is pending, so the phone watcher and
     * setupListeners do not start a second load.
     */
    private boolean maskLoading;

    /**
     * Restores countdown state from preferences, inflates the layout and binds the views; no
     * listeners are attached until prepare(). The public constructor always passes 60,000 ms.
     */
    private RegisterPhoneDialog(Context context, int theme, long countDown) {
        super(context, theme);
        if (countDown >= 0) {
            totalCountDown = countDown;
            initialCountDown = countDown;
        }

        this.context = context;

        lastSmsSentTime = PreferenceHelper.getInstance(this.context).getLong(KEY_LAST_SMS, DEFAULT_LAST_SMS_TIME);
        long lastAudioSentTime = PreferenceHelper.getInstance(this.context).getLong(KEY_LAST_AUDIO, DEFAULT_LAST_AUDIO_TIME);
        // Remaining time is the send time plus the full countdown minus now. Example: a code sent
        // 20,000 ms ago with a 60,000 ms countdown leaves 40,000. A code never sent (stored 0)
        // gives a large negative value, which setupListeners turns back into the idle value.
        smsRemaining = lastSmsSentTime - System.currentTimeMillis() + countDown;
        audioRemaining = lastAudioSentTime - System.currentTimeMillis() + countDown;

        // Caps the value when the stored time lies in the future, so a timer never starts longer
        // than one full countdown.
        if (smsRemaining > countDown) {
            smsRemaining = countDown;
        }

        if (audioRemaining > countDown) {
            audioRemaining = countDown;
        }

        setContentView(R.layout.dialog_register_phone);

        titleView = (TextView) findViewById(R.id.tv_title);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        phoneInput = (ClearEditText) findViewById(R.id.et_phone_number);
        maskImageLayout = (LinearLayout) findViewById(R.id.layout_mask_image);
        maskImageInput = (EditText) findViewById(R.id.et_mask_image);
        maskImageView = (ImageView) findViewById(R.id.iv_mask_image);
        maskCodeInput = (EditText) findViewById(R.id.et_mask_code);

        smsButton = (Button) findViewById(R.id.btn_get_sms);

        audioTagView = (TextView) findViewById(R.id.text1_tag);
        audioView = (TextView) findViewById(R.id.text2_audio);
        timerView = (TextView) findViewById(R.id.text3_timer);

        // 如果 view 的内容不是语音验证码，默认文案翻转
        if (!AUDIO_LABEL_TEXT.equalsIgnoreCase(audioView.getText().toString())) {
            // Swapping the references makes the later text, colour and click setup land on the
            // view the layout gave the voice-code label, when the tag view was the one holding it.
            TextView tmp = audioTagView;
            audioTagView = audioView;
            audioView = tmp;
        }

        audioTagView.setText(R.string.dialog_audio_text1);
        audioView.setText(R.string.dialog_audio_text2);

        audioTipLayout = (LinearLayout) findViewById(R.id.text);

        audioView.setTextColor(this.context.getResources().getColor(audioTextColor));

        // The tip stays visible here if an earlier dialog already passed the 15-second mark.
        if (audioTipShown) {
            audioTipLayout.setVisibility(View.VISIBLE);
        }

        bindButton = (Button) findViewById(R.id.dialog_bind_phone);
        closeButton = (Button) findViewById(R.id.close);

        // Binding stays disabled until the code input has text; the code watcher in setupListeners
        // enables it.
        bindButton.setEnabled(false);
        bindButton.setTextColor(this.context.getResources().getColor(R.color.get_sms_color_unenable));
        smsText = this.context != null ? this.context.getString(R.string.dialog_register_phone_get_sms) : smsText;
    }

    public RegisterPhoneDialog(Context context) {
        this(context, R.style.noTitleDialog);
    }

    private RegisterPhoneDialog(Context context, int theme) {
        // Uses the 60-second default countdown.
        this(context, theme, DEFAULT_SMS_COUNTDOWN_MILLIS);
    }

    /**
     * Builder-style setters return this so they can be chained before prepare() and show().
     */
    public RegisterPhoneDialog setTitleText(String title) {
        this.titleView.setText(title);
        return this;
    }

    public static void setBindListener(OnBindListener bindListener) {
        // Static, so this replaces the listener for every instance, including dialogs already
        // showing.
        RegisterPhoneDialog.bindListener = bindListener;
    }

    public static OnBindListener getBindListener() {
        return RegisterPhoneDialog.bindListener;
    }

    /**
     * 设置获取验证码按钮的文字颜色
     */
    public static void setSmsTextColor(int color) {
        smsTextColor = color;
    }

    /**
     * 设置获取验证码按钮的背景
     */
    public static void setSmsBackground(int color) {
        smsBackground = color;
    }

    public static void setSmsFullBackground(int color) {
        smsFullBackground = color;
    }

    /**
     * Both accessors return the same flag, which loadConfig may change once the remote config
     * arrives.
     */
    public boolean isShouldShow() {
        return shouldShow;
    }

    public boolean isShouldShowState() {
        return shouldShow;
    }

    public RegisterPhoneDialog setDescriptionText(String description) {
        this.descriptionView.setText(description);
        return this;
    }

    public RegisterPhoneDialog setTitleRes(@StringRes int titleId) {
        this.titleView.setText(titleId);
        return this;
    }

    public RegisterPhoneDialog setDescriptionRes(@StringRes int descriptionId) {
        this.descriptionView.setText(descriptionId);
        return this;
    }

    public RegisterPhoneDialog setSmsText(String smsText) {
        // This is the SMS button text while no countdown runs. The constructor default is the
        // localized string, and updateSmsButton reads the field on each update.
        this.smsText = smsText;
        return this;
    }

    public RegisterPhoneDialog setTickListener(OnCountDownListener listener) {
        // Only the SMS timer calls this listener, once a second and on finish.
        this.tickListener = listener;
        return this;
    }

    public RegisterPhoneDialog setResultListener(OnResultListener listener) {
        this.resultListener = listener;
        return this;
    }

    public RegisterPhoneDialog setBindButtonText(String text) {
        this.bindButton.setText(text);
        return this;
    }

    public Button getSmsButton() {
        return smsButton;
    }

    public Button getBindButton() {
        return bindButton;
    }

    public CountDownTimer getSmsTimer() {
        return smsTimer;
    }

    public Button getCloseButton() {
        return closeButton;
    }

    protected void loadConfig() {
        // Reads the bind_mobile section of the remote config and overwrites allowIgnore and
        // shouldShow. Boolean.valueOf returns true only for "true" in any letter case, so a
        // missing or empty key turns a flag off. If parsing throws before a flag is assigned, that
        // flag keeps its current value.
        HJKitResource resource = new HJKitResource(CONFIG_FILE_NAME, HJKitResourceType.CONFIG);
        ResourceManager.getInstance().loadResourceWithCallback(this.context, resource, new ResourceManager.LoadCallback() {
            @Override
            public <D extends BaseModel> void onResourceLoaded(D model) {
                try {
                    String allowIgnoreStr = "";
                    String shouldShowStr = "";
                    JSONObject jsonObject;
                    // Replaces the model's JSON with the nested bind_mobile object, so the
                    // following lookups read keys inside it.
                    jsonObject = new JSONObject(((JsonModel) model).getJsonString(EVENT_BIND_MOBILE));
                    ((JsonModel) model).setJson(jsonObject);
                        /*
                        获取服务器配置
                         */
                    allowIgnoreStr = ((JsonModel) model).getJsonString(KEY_ALLOW_IGNORE);
                    // Trimming lets a value padded with spaces still parse as true.
                    if (!TextUtils.isEmpty(allowIgnoreStr)) {
                        allowIgnoreStr = allowIgnoreStr.trim();
                    }
                    allowIgnore = Boolean.valueOf(allowIgnoreStr);

                    shouldShowStr = ((JsonModel) model).getJsonString(KEY_SHOULD_SHOW);
                    if (!TextUtils.isEmpty(shouldShowStr)) {
                        shouldShowStr = shouldShowStr.trim();
                    }
                    shouldShow = Boolean.valueOf(shouldShowStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
    恢复倒计时状态，并设置各控件的监听
     */
    protected void setupListeners() {
        // An expired or never-started countdown becomes the idle value, so the equality tests
        // below treat it as not running.
        if (smsRemaining <= 0) {
            smsRemaining = totalCountDown;
        }

        if (audioRemaining <= 0) {
            audioRemaining = initialCountDown;
        }

        // A running voice countdown resumes with the time left, for example 40,000 ms if the last
        // voice code went out 20 seconds ago.
        if (audioRemaining != initialCountDown) {
            audioTimer = new AudioCountDownTimer(audioRemaining);
            audioTimer.start();
        }

        if (smsRemaining != totalCountDown) { // 上次获取短信验证码的倒计时尚未结束
            disableSmsButton();//设置获取验证码按钮不可用，同时启动一个定时器，用来更新时间

            // While a restored SMS countdown runs, the image code typed in an earlier dialog is
            // put back into the field.
            if (!TextUtils.isEmpty(maskImageCode)) {
                maskImageInput.setText(maskImageCode);
            }
        } else {
            // With no countdown running, the field is cleared and updateSmsButton(true) sets the
            // idle text and colour. The next lines then disable the button until an image code is
            // typed.
            maskImageInput.setText(null);
            updateSmsButton(true);
            smsButton.setEnabled(false);
            smsButton.setTextColor(context.getResources().getColor(R.color.get_sms_color_unenable));
        }

        // The backgrounds are applied here, so changes made through the static setters before
        // prepare() take effect.
        smsButton.setBackgroundResource(smsBackground);
        bindButton.setBackgroundResource(smsFullBackground);

        /*
        点击图形验证码，重新拉取图形验证码。
         */
        maskImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMaskImage();
            }
        });

        /*
        点击"获取语音验证码"，先调用AccountAPI.verifyMaskCode方法验证图形验证码。
        成功执行requestAudioCode方法，否则提示用户"验证码错误"。
         */
        audioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyMaskAndRequestCode(AUDIO_TYPE);
            }
        });

        /*
        输入手机号码监听事件，输入手机号码的同时，加载验证码,稍等一会即可以输入图形验证码。
         */
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change that forms a valid number stores it, reveals the image-code row, and
                // either draws the cached image or starts a load if no code has been fetched and
                // none is pending. If a code was fetched but its image failed, neither branch
                // runs, and tapping the image reloads it.
                if (PhoneFormatter.isValidPhone(s.toString())) {
                    phoneNumber = s.toString();
                    maskImageLayout.setVisibility(View.VISIBLE);
                    if (maskCode != null && maskCode.getBitmap() != null) {
                        maskImageView.setImageBitmap(maskCode.getBitmap());
                    } else if (maskCode == null && !maskLoading) {
                        loadMaskImage();
                    }
                    StatsManager.getInstance().logPairWarn(getClass().getName(), EVENT_LINK_MOBILE_INPUT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*
        监听图形验证码的输入
         */
        maskImageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    maskImageCode = s.toString();
                    // The SMS button is enabled only when no SMS countdown runs; otherwise the
                    // timer keeps it disabled and shows the seconds left.
                    if (smsRemaining == totalCountDown) { // 没有正在进行的短信倒计时
                        updateSmsButton(true);
                        StatsManager.getInstance().logPairWarn(getClass().getName(), EVENT_LINK_MOBILE_INPUTCODE);
                    }
                } else {
                    // Clearing the field disables the button, and updateSmsButton(false) shows
                    // either the idle text or the seconds left, depending on smsRemaining.
                    updateSmsButton(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*
        当手机号码和图形验证码都正确的时候，点击是"获取手机验证码"是，根据当前手机号码和用户输入的图形验证码进行验证，如果验证成功则可以获取手机验证码
         */
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyMaskAndRequestCode(SMS_TYPE);
            }
        });

        /*
        监听用户输入的手机验证码
         */
        maskCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入的验证码有字符后，让"确认绑定"按钮可用
                if (s.length() > 0) {
                    bindButton.setEnabled(true);
                    bindButton.setTextColor(-1);
                } else {
                    bindButton.setEnabled(false);
                    bindButton.setTextColor(context.getResources().getColor(R.color.get_sms_color_unenable));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*
        监听用户点击关闭按钮
         */
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // allowIgnore decides which close code the listener receives; dismiss() then
                // reports the code and stores the close time.
                if (allowIgnore) {
                    resultCode = RESULT_CLOSED_IGNORE;
                } else {
                    resultCode = RESULT_CLOSED_NO_IGNORE;
                }
                dismiss();
            }
        });

        /*
        监听绑定按钮，点击"绑定"，绑定手机号码(当手机验证码输入成功后，"确认绑定"按钮可用)
         */
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindPhone();
            }
        });

        // The real dismiss listener is installed through super because the override below only
        // stores the caller's listener. Timers are cancelled before the caller is told, so no tick
        // touches the views after dismissal.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 取消定时器
                if (smsTimer != null) {
                    smsTimer.cancel();
                }
                if (audioTimer != null) {
                    audioTimer.cancel();
                }

                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });

        //根据手机号码加载验证码
        if (!TextUtils.isEmpty(phoneNumber)) {
            // setText runs the phone watcher first, which may already start a load, and the
            // maskLoading check keeps this branch from starting a second one. With no stored
            // number, an image code is fetched right away.
            phoneInput.setText(phoneNumber);
            if (maskCode != null && null != maskCode.getBitmap()) {
                maskImageView.setImageBitmap(maskCode.getBitmap());
            } else if (!maskLoading) {
                loadMaskImage();
            }
        } else {
            loadMaskImage();
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /*
    设置关闭"绑定手机号码"对话框
     */
    @Override
    public void dismiss() {
        // Runs for the close button and after a successful bind. The stored time starts the
        // three-day quiet period that show() checks, and resultCode is reported before the window
        // closes.
        PreferenceHelper.getInstance(this.context).putLong(KEY_LAST_SHOW, System.currentTimeMillis());

        if (resultListener != null) {
            resultListener.onResult(resultCode);
        }
        StatsManager.getInstance().logPairWarn(getClass().getName(), EVENT_LINK_MOBILE_CLOSE);
        super.dismiss();
    }

    @Override
    public void show() {
        // Checks, in order, the region, the SIM country for isHujia users, the login state and an
        // existing mobile number. The first match sets a result code and reports it without
        // showing the dialog; the config flags decide only when all four checks pass.
        StatsManager.getInstance().logPairWarn(getClass().getName(), EVENT_LINK_MOBILE_SHOW_TRANSFER);
        if (RegionChecker.shouldTreatAsOverseas
                (context)) {
            resultCode = RESULT_NO_NETWORK;
            if (resultListener != null) {
                resultListener.onResult(resultCode);
            }
        } else {
            // if user is hujia, check if sim is valid
            String simNetworkCountryIso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
            // An empty network country code from TelephonyManager gives these users the
            // RESULT_NOT_QUAVIVIK result.
            if (AccountManager.getInstance().getUserInfo().isHujia() && TextUtils.isEmpty(simNetworkCountryIso)) {
                resultCode = RESULT_NOT_QUAVIVIK;
                if (resultListener != null) {
                    resultListener.onResult(resultCode);
                }
            } else if (!AccountManager.getInstance().isLoggedIn()) {
                resultCode = RESULT_NOT_LOGGED_IN;
                if (resultListener != null) {
                    resultListener.onResult(resultCode);
                }
            }
            /*
            判断手机号码是否已经绑定，如果没有绑定，再继续绑定其它的手机号码
             */
            else if (!TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getMobile())) {
                resultCode = RESULT_ALREADY_BOUND;
                if (resultListener != null) {
                    resultListener.onResult(resultCode);
                }
            } else {
                // Reads 0 when the dialog was never dismissed, which passes the three-day check.
                long lastDismissTime = PreferenceHelper.getInstance(this.context).getLong(KEY_LAST_SHOW, 0L);
                // When ignoring is not allowed, the dialog shows every time; when it is allowed,
                // it shows only if the last dismissal was over three days ago. Example: a
                // dismissal 2 days ago (172,800,000 ms) is under 259,200,000, so
                // RESULT_SHOW_DIALOG is reported and the dialog stays hidden. With no result
                // listener, that branch sets nothing.
                if (this.shouldShow) { // 自动弹出开/关
                    if (!this.allowIgnore) { // 是否可以忽律
                        StatsManager.getInstance().logPairWarn(getClass().getName(), EVENT_LINK_MOBILE_SHOW);
                        super.show();
                    } else // 可以忽略
                        if (System.currentTimeMillis() - lastDismissTime > THREE_DAYS_MILLIS) { // 距上次关闭时间超过 3 天
                            StatsManager.getInstance().logPairWarn(getClass().getName(), EVENT_LINK_MOBILE_SHOW);
                            super.show();
                        } else if (resultListener != null) {
                            resultCode = RESULT_SHOW_DIALOG;
                            resultListener.onResult(resultCode);
                        }
                } else if (this.resultListener != null) {
                    resultCode = RESULT_HIDDEN_BY_SETTING;
                    this.resultListener.onResult(resultCode);
                }
            }
        }
    }

    /**
     * Must run before show(). It attaches every listener, restores the timers, starts the
     * image-code load and requests the remote config. The width is 85% of the screen width, for
     * example 918 px on a 1080 px screen, and the height wraps the content.
     */
    public RegisterPhoneDialog prepare() {
        setupListeners(); //初始化控件状态与监听
        loadConfig();

        Window window = getWindow();
        if (window != null) {
            window.setLayout((int) (DeviceUtils.getScreenSize().x * WIDTH_RATIO), LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        return this;
    }

    /**
     * When enabled, the button gets the configured colour and the idle text. When disabled, it
     * shows the idle text while idle or during the first second of a countdown, and otherwise the
     * whole seconds left, truncated. Example: with a total of 60,000, a remaining 59,400 is at
     * least 59,000, so the idle text shows; a remaining 42,700 shows "42 s".
     */
    protected void updateSmsButton(boolean enabled) {
        if (enabled) {
            smsButton.setEnabled(true);
            smsButton.setTextColor(context.getResources().getColor(smsTextColor));
            smsButton.setText(smsText);
        } else {
            smsButton.setEnabled(false);
            smsButton.setTextColor(context.getResources().getColor(R.color.get_sms_color_unenable));

            if (smsRemaining >= totalCountDown - MILLIS_PER_SECOND) {
                smsButton.setText(smsText);
            } else {
                int countDown = (int) (smsRemaining / MILLIS_PER_SECOND);
                smsButton.setText(countDown + " s");
            }
        }
    }

    /*
    设置获取验证码按钮不可用，同时启动一个定时器，用来更新时间
     */
    protected void disableSmsButton() {
        smsButton.setEnabled(false);
        smsButton.setTextColor(context.getResources().getColor(R.color.get_sms_color_unenable));
        startSmsTimer();
    }

    private void startSmsTimer() {
        // Starts from the current smsRemaining, so a fresh request runs the full countdown and a
        // restored one runs only the time left.
        smsTimer = new SmsCountDownTimer(smsRemaining);
        smsTimer.start();
        Logger.debug("AccountRegisterPhoneDialog: count down timer start....." + smsRemaining);
    }

    /*
    拉取验证码
     */
    private void loadMaskImage() {
        // Shows the loading background, requests a new image code and, on success, downloads its
        // image. maskLoading is cleared on every outcome: request failure, image success or image
        // error.
        maskImageView.setBackgroundResource(R.drawable.ic_bind_number_loading);
        maskImageView.setImageDrawable(new ColorDrawable(16777215));

        maskLoading = true;

        AccountAPI.getMaskCode(new RestVolleyCallback() {
            @Override
            public void onFail(int requestCode, Object data, Map headers, boolean fromCache, long exeTime, String rawData) {
                onMaskCodeFailure(requestCode, (MaskCode) data, headers, fromCache, exeTime, rawData);
            }

            @Override
            public void onSuccess(int requestCode, Object data, Map headers, boolean fromCache, long exeTime, String rawData) {
                onMaskCodeSuccess(requestCode, (MaskCode) data, headers, fromCache, exeTime, rawData);
            }

            public void onMaskCodeSuccess(int requestCode, MaskCode code, Map<String, String> headers, boolean fromCache, long exeTime, String rawData) {
                Logger.debug("AccountRegisterPhoneDialog: get success: " + code.getToken() + ", img:" + code.getImg());
                // Stored statically before the download, so other instances and the phone watcher
                // see the token while the image is still loading.
                maskCode = code; //返回验证码
                // The scheme is prefixed to the returned address and the current time is appended
                // as a query value, so each fetch gets a distinct URL.
                RestVolleyImageLoader.getInstance(context).loadImage(HTTPS_PREFIX + code.getImg() + "&timestamp=" + System.currentTimeMillis(), new ImageLoaderCompat.ImageListener() {
                    @Override
                    public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate) {
                        // The bitmap is drawn only if the image row is visible, but it is always
                        // cached on maskCode so the phone watcher can draw it later.
                        if (maskImageLayout.getVisibility() == View.VISIBLE) {
                            maskImageView.setImageBitmap(response.getBitmap());
                        }
                        maskCode.setBitmap(response.getBitmap());
                        maskLoading = false;
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On image error, maskCode keeps its token but has no bitmap, and the
                        // refresh icon lets the user tap to reload.
                        maskImageView.setImageResource(R.mipmap.ic_phone_dialog_refresh);
                        maskImageView.setBackgroundResource(R.mipmap.ic_phone_dialog_refresh);
                        maskLoading = false;
                    }
                });
            }

            public void onMaskCodeFailure(int requestCode, MaskCode data, Map<String, String> headers, boolean fromCache, long exeTime, String rawData) {
                maskImageView.setImageResource(R.mipmap.ic_phone_dialog_refresh);
                maskImageView.setBackgroundColor(16777215);

                // Reports result code 2 to the listener while the dialog stays open.
                resultCode = 2;
                maskLoading = false;
                if (resultListener != null) {
                    resultListener.onResult(resultCode);
                }
            }
        });
    }

    /*
    根据手机号码和图形验证码，请求验证码
     */
    private void verifyMaskAndRequestCode(final int requestType) {
        // Checks the phone number, then verifies the typed image code against the stored token,
        // and only the reply "1" goes on to request an SMS or voice code. If no image code has
        // been fetched yet, nothing happens.
        String phone = phoneInput.getText().toString(); //手机号码
        if (!TextUtils.isEmpty(phone) && PhoneFormatter.isValidPhone(phone)) {
            // This local value shadows the static maskImageCode field and reads the field's
            // current text.
            String maskImageCode = maskImageInput.getText().toString(); //图形验证码
            if (maskCode != null) {
                Logger.debug("AccountRegisterPhoneDialog: verify start: " + maskCode.getToken() + ", img:" + maskCode.getImg());
                AccountAPI.verifyMaskCode(maskImageCode, maskCode.getToken(), new IAPICallback() {
                    @Override
                    public void onRequestStart() {
                    }

                    @Override
                    public void onRequestFinish() {
                    }

                    @Override
                    public void onRequestSuccess(int statusCode, String response) {
                        Logger.debug("AccountRegisterPhoneDialog: verify success: " + response);
                        if (response.equals(RESULT_CODE_OK)) {
                            if (requestType == SMS_TYPE) {
                                // requestSmsCode returns true once the request is sent, not when
                                // it succeeds, so the countdown and the saved send time start
                                // right away. A later failure resets both through its error
                                // handler.
                                if (requestSmsCode()) {
                                    disableSmsButton();
                                    PreferenceHelper.getInstance(context).putLong(KEY_LAST_SMS, System.currentTimeMillis());
                                }
                            } else {
                                // requestAudioCode starts its own timer only after the server
                                // accepts the request.
                                requestAudioCode();
                            }
                        } else { //提示用户验证码错误，并发送日志
                            reportFailure(response);
                            Toast.makeText(context, R.string.mask_code_error, Toast.LENGTH_SHORT).show();
                            resultCode = 2;
                            if (resultListener != null) {
                                resultListener.onResult(resultCode);
                            }
                        }
                    }

                    @Override
                    public void onRequestFail(int statusCode, String message, Throwable error) {
                        Toast.makeText(context, R.string.networkIsUnavailable, Toast.LENGTH_SHORT).show();
                        reportFailure(message);
                        resultCode = 2;
                        if (resultListener != null) {
                            resultListener.onResult(resultCode);
                        }
                    }

                    // Logs a failure under the SMS or voice event depending on requestType, with
                    // an empty message when none is given.
                    private void reportFailure(String message) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(KEY_RESULT, RESULT_FAILURE);
                        if (message != null) {
                            map.put(KEY_MESSAGE, message);
                        } else {
                            map.put(KEY_MESSAGE, "");
                        }
                        if (requestType == SMS_TYPE) {
                            StatsManager.getInstance().logMapInfo(RegisterPhoneDialog.class.getName(), EVENT_LINK_MOBILE_GETCODE, map);
                        } else {
                            StatsManager.getInstance().logMapInfo(RegisterPhoneDialog.class.getName(), EVENT_BIND_GET_VOICECODE, map);
                        }
                    }
                });
            }
        } else {
            Toast.makeText(this.context, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a voice-code request for the typed number. It returns true once the request is sent,
     * or false with a toast if the number is invalid. The timer is created before the call but
     * started only in handleSuccess, which also saves the send time for later restores.
     */
    public boolean requestAudioCode() {
        boolean success = false;
        String phone = phoneInput.getText().toString();
        if (!TextUtils.isEmpty(phone) && PhoneFormatter.isValidPhone(phone)) {
            // A new timer is made for each request, always with the full countdown.
            audioTimer = new AudioCountDownTimer(initialCountDown);
            // One map per request; whichever callback runs fills it and sends it to stats.
            final HashMap map = new HashMap();
            AccountAPI.sendPhoneCode(1004, 2, phone, new AccountRequestCallback(this.context) {
                @Override
                public boolean onRequestFail(AbsRequestData data, int status) {
                    return showErrorToast((BaseAccountModel) data, status);
                }

                @Override
                public void onRequestSuccess(AbsRequestData data, int status) {
                    handleSuccess((BaseAccountModel) data, status);
                }

                public void handleSuccess(BaseAccountModel baseAccountModel, int status) {
                    Toast.makeText(context, R.string.dialog_register_phone_audio, Toast.LENGTH_LONG).show();
                    map.put(KEY_RESULT, RESULT_SUCCESS);
                    StatsManager.getInstance().logMapInfo(RegisterPhoneDialog.class.getName(), EVENT_BIND_GET_VOICECODE, map);
                    audioTimer.start();
                    PreferenceHelper.getInstance(context).putLong(KEY_LAST_AUDIO, System.currentTimeMillis());
                }

                @Override
                public boolean showErrorToast(BaseAccountModel model, int status) {
                    super.showErrorToast(model, status);
                    if (audioTimer != null) {
                        // Calling onFinish directly restores the voice label and resets
                        // audioRemaining, whether or not the timer was ever started.
                        audioTimer.onFinish();
                    }
                    resultCode = 2;
                    if (resultListener != null) {
                        resultListener.onResult(resultCode);
                    }
                    map.put(KEY_RESULT, RESULT_FAILURE);
                    if (model != null) {
                        map.put(KEY_MESSAGE, model.getMessage());
                    } else {
                        map.put(KEY_MESSAGE, "");
                    }
                    StatsManager.getInstance().logMapInfo(RegisterPhoneDialog.class.getName(), EVENT_BIND_GET_VOICECODE, map);
                    return true;
                }
            });
            success = true;
        } else {
            Toast.makeText(this.context, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
        }
        return success;
    }

    /**
     * Sends the SMS code request and returns true once sent; the caller starts the countdown.
     * Unlike requestAudioCode and bindPhone, its error handler does not call super.showErrorToast.
     */
    public boolean requestSmsCode() {
        boolean success = false;
        String phone = phoneInput.getText().toString();
        if (!TextUtils.isEmpty(phone) && PhoneFormatter.isValidPhone(phone)) {
            final HashMap map = new HashMap();
            AccountAPI.requestPhoneCode(1004, phone, new AccountRequestCallback(this.context) {
                @Override
                public boolean onRequestFail(AbsRequestData data, int status) {
                    return showErrorToast((BaseAccountModel) data, status);
                }

                @Override
                public void onRequestSuccess(AbsRequestData data, int status) {
                    handleSuccess((BaseAccountModel) data, status);
                }

                public void handleSuccess(BaseAccountModel baseAccountModel, int statusCode) {
                    Toast.makeText(context, R.string.dynamiccode_sendto_phone, Toast.LENGTH_SHORT).show();
                    map.put(KEY_RESULT, RESULT_SUCCESS);
                    StatsManager.getInstance().logMapInfo(RegisterPhoneDialog.class.getName(), EVENT_LINK_MOBILE_GETCODE, map);
                }

                @Override
                public boolean showErrorToast(BaseAccountModel baseAccountModel, int status) {
                    // Ends the countdown through onFinish, which fetches a new image code and
                    // re-enables the button. It also stores 0 as the last send time, so a reopened
                    // dialog starts idle.
                    if (smsTimer != null) {
                        smsTimer.onFinish();
                    }
                    PreferenceHelper.getInstance(context).putLong(KEY_LAST_SMS, DEFAULT_LAST_SMS_TIME);
                    resultCode = 2;
                    if (resultListener != null) {
                        resultListener.onResult(resultCode);
                    }
                    map.put(KEY_RESULT, RESULT_FAILURE);
                    if (baseAccountModel != null) {
                        map.put(KEY_MESSAGE, baseAccountModel.getMessage());
                    } else {
                        map.put(KEY_MESSAGE, "");
                    }
                    StatsManager.getInstance().logMapInfo(RegisterPhoneDialog.class.getName(), EVENT_LINK_MOBILE_GETCODE, map);
                    return true;
                }
            });
            success = true;
        } else {
            Toast.makeText(this.context, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
        }
        return success;
    }

    /**
     * Bind phone number
     */
    /*
    绑定手机号码，通过接口AccountAPI.bindMobile,
     */
    private void bindPhone() {
        // Sends the access token, phone number and typed code to bindMobile, and does nothing if
        // the phone number is invalid. Only the phone number is checked here; the bind button is
        // enabled only while the code field has text.
        final String phone = phoneInput.getText().toString();
        String code = maskCodeInput.getText().toString();
        if (PhoneFormatter.isValidPhone(phone)) {
            final HashMap map = new HashMap();
            AccountAPI.bindMobile(AccountManager.getInstance().getAccessToken(), phone, code, new AccountRequestCallback(this.context) {
                @Override
                public boolean onRequestFail(AbsRequestData data, int status) {
                    return showErrorToast((BaseAccountModel) data, status);
                }

                @Override
                public void onRequestSuccess(AbsRequestData data, int status) {
                    handleSuccess((BaseAccountModel) data, status);
                }

                public void handleSuccess(BaseAccountModel baseAccountModel, int statusCode) {
                    Toast.makeText(context, R.string.bind_phone_num_success, Toast.LENGTH_SHORT).show();
                    // Updates the cached user's mobile number and notifies account watchers, so
                    // later show() calls see the user as already bound.
                    AccountManager.getInstance().getUserInfo().setMobile(phone);
                    AccountManager.getInstance().notifyAccountModified();
                    // resultCode is set before dismiss() so the result listener receives 1, and
                    // the bind listener is told only after the dialog closes.
                    resultCode = 1;
                    map.put(KEY_RESULT, RESULT_SUCCESS);
                    StatsManager.getInstance().logMapInfo(getClass().getName(), EVENT_LINK_MOBILE_CONFIRM, map);
                    dismiss();
                    if (bindListener != null) {
                        bindListener.onBindSuccess(phone);
                    }
                }

                @Override
                public boolean showErrorToast(BaseAccountModel baseAccountModel, int status) {
                    super.showErrorToast(baseAccountModel, status);
                    // A failed bind fetches a fresh image code; the dialog stays open and both
                    // listeners are told.
                    loadMaskImage();
                    resultCode = 2;
                    map.put(KEY_RESULT, RESULT_FAILURE);
                    if (baseAccountModel != null) {
                        map.put(KEY_MESSAGE, baseAccountModel.getMessage());
                    } else {
                        map.put(KEY_MESSAGE, "");
                    }
                    StatsManager.getInstance().logMapInfo(getClass().getName(), EVENT_LINK_MOBILE_CONFIRM, map);
                    if (resultListener != null) {
                        resultListener.onResult(resultCode);
                    }

                    if (bindListener != null) {
                        bindListener.onBindCancel();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Receives the result codes above, and may be called more than once per dialog, for example on
     * a failed request and again on dismiss.
     */
    public interface OnResultListener {
        void onResult(int resultCode);
    }

    /**
     * Static listener for bind outcomes; onBindCancel is called only when a bind request fails.
     */
    public interface OnBindListener {
        void onBindSuccess(String phone);

        void onBindCancel();
    }

    /**
     * Only SmsCountDownTimer calls this listener.
     */
    public interface OnCountDownListener {
        void onCountDownTick(long millisUntilFinished);

        void onCountDownFinish();
    }

    /**
     * Ticks once a second over the given time, copying the time left into smsRemaining and the
     * button text.
     */
    private class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millis) {
            super(millis, MILLIS_PER_SECOND);
            Logger.debug("AccountRegisterPhoneDialog: count down timer init....." + millis);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (tickListener != null) {
                tickListener.onCountDownTick(millisUntilFinished);
            }
            smsRemaining = millisUntilFinished;
            updateSmsButton(false);
            // Shows the voice tip once more than 15,000 ms have passed. Example: a total of 60,000
            // with 44,000 remaining gives 16,000 elapsed, so the tip appears.
            if (totalCountDown - smsRemaining > TIP_THRESHOLD_SECONDS * MILLIS_PER_SECOND) {
                audioTipLayout.setVisibility(View.VISIBLE);
                audioTipShown = true;
            }
        }

        @Override
        public void onFinish() {
            Logger.debug("AccountRegisterPhoneDialog: timer finish......" + smsRemaining);
            if (tickListener != null) {
                tickListener.onCountDownFinish();
            }

            loadMaskImage();
            cancel();
            smsRemaining = totalCountDown;
            updateSmsButton(true);
        }
    }

    /**
     * Drives the voice-code label. While running, it hides the clickable view and shows the whole
     * seconds left; on finish, it restores both texts and the idle audioRemaining value.
     */
    private class AudioCountDownTimer extends CountDownTimer {
        public AudioCountDownTimer(long millis) {
            super(millis, MILLIS_PER_SECOND);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            audioRemaining = millisUntilFinished;
            audioTagView.setText(R.string.str_register_audio_tag);
            // Whole seconds, truncated: 42,700 ms shows 42.
            int countDown = (int) (audioRemaining / MILLIS_PER_SECOND);
            timerView.setText("（" + countDown + "s）");
            timerView.setVisibility(View.VISIBLE);
            audioView.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
            cancel();

            timerView.setVisibility(View.GONE);
            audioView.setVisibility(View.VISIBLE);
            audioTagView.setText(R.string.dialog_audio_text1);
            audioView.setText(R.string.dialog_audio_text2);
            audioView.setTextColor(context.getResources().getColor(audioTextColor));

            audioRemaining = initialCountDown;
        }
    }
}

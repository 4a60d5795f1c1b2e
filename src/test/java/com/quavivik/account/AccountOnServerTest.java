/*
 * Drives the account flows end to end under Robolectric, from the app's launch through real
 * screens, against the account server the tests reach over HTTP. Login and register tests call the
 * page's JavaScript bridge (LoginJSEvent) directly, as the page's script would, then read the
 * script the app runs back into the WebView to see its answers. openLoginPage must run first,
 * because it sets the shared page and screen fields that script() and the social tests read. The
 * My account tests sign in, open the drawer's account screen and walk its list rows with tapRow.
 * They then check toasts, dialogs and the AccountManager state.
 */
package com.quavivik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.app.BindPhoneActivity;
import com.quavivik.account.app.CropImageActivity;
import com.quavivik.account.app.ModifyHJUserNameActivity;
import com.quavivik.account.app.ModifyPasswordActivity;
import com.quavivik.account.app.MyAccountActivity;
import com.quavivik.account.app.SecureSettingActivity;
import com.quavivik.account.app.register.SecureManager;
import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.account.view.PasswordEditText;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsutils.TextHelper;
import com.quavivik.interfaces.http.hj.HJHttpHammer;
import com.quavivik.normandy.OnServer;
import com.quavivik.normandy.R;
import com.quavivik.normandy.WelcomeActivity;
import com.quavivik.normandy.constants.PreferenceKeys;
import com.quavivik.normandy.app.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.quavivik.account.view.RegisterPhoneDialog;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.logic.ConfigResourceLoader;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.io.FileOutputStream;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Signing in and the account screens, from the app's start against the server stand-in (AccountRoutes). */
@RunWith(RobolectricTestRunner.class)
public class AccountOnServerTest extends OnServer {

    /**
     * Set by openLoginPage to the first WebView in the login screen; script() reads it, so it is
     * null until a login page has been opened.
     */
    private WebView page;
    /**
     * The JSWebViewActivity hosting the login page; the social tests take the activities it starts
     * for a result and feed the platforms' answers back through its shadow.
     */
    private JSWebViewActivity screen;

    @Test
    public void aUserSignsInOnTheOfflineLoginPageAndTheDrawerShowsTheirName() throws Exception {
        // The returned object is the one registered under "HJApp", so each call below plays the
        // part of the page's own script.
        LoginJSEvent login = openLoginPage();
        // The page first asks for its environment.
        login.account_getEnvironment("{}", "environment");
        // The app answers by running a script in the page; it must name the callback "environment"
        // and carry a device_id.
        assertTrue(script(), script().contains("environment") && script().contains("device_id"));

        // The page posts the name and a wrong password: the page hears the refusal, nobody is signed in.
        login.network_request(request("login/password", new JSONObject().put("user_name", "alice").put("password", "wrong-pass")), "");
        // The refusal is found in the text of the app's answering script, not in a toast.
        waitFor(() -> script().contains("Wrong user name or password"));
        assertFalse(com.quavivik.hsibusiness.account.AccountManager.INSTANCE.isLoggedIn(false));

        // The right password: the page hands the cookie it got to the app, which signs alice in.
        login.network_request(request("login/password", new JSONObject().put("user_name", "alice").put("password", "alice-pass-1")), "");
        waitFor(() -> script().contains("ClubAuth="));
        // Takes "ClubAuth=" and its value up to the first quote, backslash or semicolon, so the
        // cookie is cut cleanly out of the escaped JSON in the script; for example,
        // …ClubAuth=abc\";… gives "ClubAuth=abc".
        Matcher cookie = Pattern.compile("ClubAuth=[^\"\\\\;]+").matcher(script());
        assertTrue(cookie.find());
        // The cookie goes to the app as the JSON {"cookie": …}; the user name is filled in
        // afterwards, hence the wait that follows.
        login.account_loginSuccess(new JSONObject().put("cookie", cookie.group()).toString(), "signedIn");
        waitFor(() -> "alice".equals(com.quavivik.hsibusiness.account.AccountManager.INSTANCE.getUserName()));
        assertTrue(com.quavivik.hsibusiness.account.AccountManager.INSTANCE.isLoggedIn(false));

        // A fresh main screen must read the signed-in account, and its drawer's name field must
        // come to show alice.
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitFor(() -> "alice".equals(((TextView) main.findViewById(R.id.left_menu_username)).getText().toString()));
    }

    @Test
    public void aNewUserRegistersByPhoneOnTheRegisterPage() throws Exception {
        // The welcome screen's register button must open the same offline package, at the register
        // anchor.
        LoginJSEvent register = openLoginPage(R.id.register, "login.html#register");
        // The register form's script: the phone gets the texted code, then the phone, code and password sign up.
        register.network_request(request("phone/send_code", new JSONObject().put("mobile", "13900000077")), "");
        // Backslashes are stripped because the answer's JSON is escaped inside the script, where
        // "code":0 appears as \"code\":0.
        waitFor(() -> script().replace("\\", "").contains("\"code\":0"));
        // 000000 is refused first; the put at the second register call then changes this same
        // object's code in place to the one the server accepts.
        JSONObject form = new JSONObject().put("mobile", "13900000077").put("code", "000000").put("password", "new-pass-1");
        register.network_request(request("register", form), "");
        waitFor(() -> script().contains("The verification code is wrong"));
        register.network_request(request("register", form.put("code", "246810")), "");
        waitFor(() -> script().contains("ClubAuth="));
        Matcher cookie = Pattern.compile("ClubAuth=[^\"\\\\;]+").matcher(script());
        assertTrue(cookie.find());
        register.account_loginSuccess(new JSONObject().put("cookie", cookie.group()).toString(), "signedIn");
        // The signed-in user's mobile must be the number just registered, so the new account is
        // the one now signed in.
        waitFor(() -> "13900000077".equals(AccountManager.getInstance().getUserInfo().getMobile()));
        assertTrue(com.quavivik.hsibusiness.account.AccountManager.INSTANCE.isLoggedIn(false));
    }

    @Test
    public void qqAndWeiboAnswersReachTheLoginPage() throws Exception {
        LoginJSEvent login = openLoginPage();
        // Both apps are registered with the package manager, so each platform's sign-in starts an
        // activity that the test can intercept and answer.
        install("com.tencent.mobileqq");
        install("com.sina.weibo");

        login.account_getSocialInfo("{\"platform\":\"qq\"}", "qqInfo");
        // QQ's request is the screen's next activity started for a result; receiveResult hands
        // QQ's answer, a JSON key_response, back to the same screen.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"openid\":\"qq-open\",\"access_token\":\"qq-token\",\"expires_in\":\"7776000\"}"));
        waitFor(() -> script().contains("qqInfo") && script().contains("qq-open"));

        Thread.sleep(600); // the page's actions are taken at most every 500 ms
        login.account_getSocialInfo("{\"platform\":\"weibo\"}", "weiboInfo");
        asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Weibo's answer comes as separate extras (uid, access_token, expires_in), not as one JSON
        // string.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("uid", "wb-uid")
                .putExtra("access_token", "wb-token").putExtra("expires_in", "7200"));
        waitFor(() -> script().contains("weiboInfo") && script().contains("wb-uid"));
    }

    @Test
    public void theQQAnswerReachesTheLoginPageThatQQCovered() throws Exception {
        LoginJSEvent login = openLoginPage();
        install("com.tencent.mobileqq");
        login.account_getSocialInfo("{\"platform\":\"qq\"}", "qqInfo");
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // QQ's screen covers the login page: it pauses, gets QQ's answer and resumes.
        screens.get(screens.size() - 1).pause();
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"openid\":\"qq-open\",\"access_token\":\"qq-token\",\"expires_in\":\"7776000\"}"));
        // The result reached the screen while it was paused, and the answer must still get to the
        // page after it resumes.
        screens.get(screens.size() - 1).resume();
        waitFor(() -> script().contains("qqInfo") && script().contains("qq-open"));
    }

    @Test
    public void aPlatformTheAppLacksIsAnsweredAndNothingStaysLoading() throws Exception {
        LoginJSEvent login = openLoginPage();
        // No app is installed for this platform, yet the page must still get its facebookInfo
        // callback.
        login.account_getSocialInfo("{\"platform\":\"facebook\"}", "facebookInfo");
        waitFor(() -> script().contains("facebookInfo"));
        // Every dialog shown so far must be closed by now.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void theSecureSettingsListThePayPasswordAndRealNameRows() throws Exception {
        signInAlice();
        SecureSettingActivity secure = tapRow(openMyAccount(), R.string.my_account_secure_setting, SecureSettingActivity.class);
        ListView list = find(secure.getWindow().getDecorView(), ListView.class);
        // Exactly three rows, checked in order: login password, pay password, real-name
        // authentication.
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // getView with a null convertView builds a fresh row, so the title is read without the
            // list having been laid out.
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.my_account_list_item_title);
            assertEquals(secure.getString(new int[]{R.string.login_password, R.string.pay_password,
                    R.string.real_name_authentication}[i]), title.getText().toString());
        }
    }

    @Test
    public void theUserNameChangesOnceAndATakenOneIsRefused() throws Exception {
        // Account id 43 reappears in the avatar URL checked in the upload test.
        signIn(43, "bob", "tok-bob", "13800000043");
        MyAccountActivity account = openMyAccount();
        ModifyHJUserNameActivity rename = tapRow(account, R.string.my_account_label_username, ModifyHJUserNameActivity.class);

        ((TextView) rename.findViewById(R.id.user_name_edit)).setText("alice");
        rename.findViewById(R.id.button_ok).performClick();
        waitFor(() -> rename.getString(R.string.can_not_modify_username).equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) rename.findViewById(R.id.user_name_edit)).setText("robert");
        rename.findViewById(R.id.button_ok).performClick();
        // A one-slot array lets the lambda hand out the dialog; it keeps the last showing dialog
        // that has a right button, which is the confirmation.
        Dialog[] confirm = new Dialog[1];
        waitFor(() -> {
            ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.right_button) != null)
                    .forEach(d -> confirm[0] = d);
            return confirm[0] != null;
        });
        confirm[0].findViewById(R.id.right_button).performClick();
        waitFor(() -> "robert".equals(AccountManager.getInstance().getUserName()));
        // A successful rename closes the screen.
        assertTrue(rename.isFinishing());
    }

    @Test
    public void thePasswordChangesInTheSecureSettingsAndAShortOneIsRefused() throws Exception {
        signIn(43, "bob", "tok-bob", "13800000043");
        SecureSettingActivity secure = tapRow(openMyAccount(), R.string.my_account_secure_setting, SecureSettingActivity.class);
        // Waits until SecureManager reports isChangedPassword, so that flag is set before the
        // login password row is tapped.
        waitFor(SecureManager.INSTANCE::isChangedPassword);
        ModifyPasswordActivity password = tapRow(secure, R.string.login_password, ModifyPasswordActivity.class);

        ((PasswordEditText) password.findViewById(R.id.modify_password_password)).setText("bob-pass-1");
        ((TextView) password.findViewById(R.id.new_password_edittext)).setText("short");
        password.findViewById(R.id.button_confirm).performClick();
        // Checked right after the click with no wait, so the five-letter password is refused on
        // the device before anything is sent.
        assertEquals(password.getString(R.string.pwd_length_wrong), ShadowToast.getTextOfLatestToast());

        ((TextView) password.findViewById(R.id.new_password_edittext)).setText("bob-pass-22");
        password.findViewById(R.id.button_confirm).performClick();
        waitFor(password::isFinishing);
        assertEquals(password.getString(R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
        // A changed password must leave the account holding a new access token.
        assertFalse("tok-bob".equals(AccountManager.getInstance().getAccessToken()));
    }

    @Test
    public void aPhoneIsBoundWithTheTextedCodeAndAWrongCodeIsRefused() throws Exception {
        signInAlice();
        BindPhoneActivity bind = tapRow(openMyAccount(), R.string.my_account_label_phone, BindPhoneActivity.class);
        ((TextView) bind.findViewById(R.id.bind_phone_num)).setText("13900000042");
        bind.findViewById(R.id.check_sign_bt).performClick();
        // Tapping the code button sends a code to the phone; the toast confirms it.
        waitFor(() -> bind.getString(R.string.dynamiccode_sendto_phone).equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) bind.findViewById(R.id.check_sign_edittext)).setText("000000");
        bind.findViewById(R.id.bind_phone_bt).performClick();
        // This toast is a literal string, not a resource, so it is the server's own message.
        waitFor(() -> "The verification code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) bind.findViewById(R.id.check_sign_edittext)).setText("246810");
        bind.findViewById(R.id.bind_phone_bt).performClick();
        waitFor(() -> "13900000042".equals(AccountManager.getInstance().getUserInfo().getMobile()));
    }

    @Test
    public void anUnlinkedQQStaysUnlinkedWhenMyAccountOpensAgain() throws Exception {
        install("com.tencent.mobileqq");
        signInAlice();
        // alice linked her QQ on another device of hers.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(HJHttpHammer.INSTANCE.getApiUrl("account") + "/thirdparty/bind"))
                .header("Access-Token", "tok-alice").header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(
                new JSONObject().put("platform", 1000).put("open_id", "qq-alice").put("access_token", "qq-token").toString())).build(),
                HttpResponse.BodyHandlers.discarding());
        // The link was posted straight to the account API with alice's token, so the app can only
        // learn of it when My account asks the server.
        MyAccountActivity account = openMyAccount();
        // The QQ row first has to show the linked state fetched from the server.
        waitFor(() -> account.getString(R.string.binding).contentEquals(qqRow(account, false).getText()));
        // Tapping a linked row asks for confirmation before unlinking.
        qqRow(account, true);
        Dialog[] confirm = new Dialog[1];
        waitFor(() -> (confirm[0] = ShadowDialog.getLatestDialog()) != null && confirm[0].findViewById(R.id.right_button) != null);
        confirm[0].findViewById(R.id.right_button).performClick();
        waitFor(() -> account.getString(R.string.unbind_success).equals(ShadowToast.getTextOfLatestToast()));

        // Opened again, My account asks for her links anew: QQ's row links it (QQ's login opens) rather than unlinking.
        MyAccountActivity again = open(MyAccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class));
        // The tap is repeated on each try until the row starts an activity for a result (QQ's
        // login); the sleep gives each tap time to be handled.
        waitFor(() -> {
            qqRow(again, true);
            Thread.sleep(100);
            return shadowOf(again).getNextStartedActivityForResult() != null;
        });
        // The new screen must show QQ as not linked.
        assertEquals(again.getString(R.string.notBinding), qqRow(again, false).getText().toString());
    }

    @Test
    public void theRegisterDialogsConfigLoadsAtStart() throws Exception {
        signInAlice();
        // Launching the main screen is what fetches the config resources.
        open(MainActivity.class, launch());
        // The config resources come with the start (doraemon check_updates/config): the server's says not to pop up.
        waitFor(() -> PreferenceHelper.getInstance().getString(ConfigResourceLoader.CONFIG_NAME, "").contains("bind_mobile"));
        RegisterPhoneDialog dialog = new RegisterPhoneDialog(RuntimeEnvironment.getApplication());
        dialog.prepare();
        // prepare() reads that config, and the dialog must end up deciding not to show.
        waitFor(() -> !dialog.isShouldShow());
    }

    @Test
    public void anAvatarPickedFromTheAlbumIsUploaded() throws Exception {
        signIn(43, "bob", "tok-bob", "13800000043");
        SelectAvatarActivity select = tapRow(openMyAccount(), R.string.my_account_label_avatar, SelectAvatarActivity.class);
        select.findViewById(R.id.choose_from_gallery).performClick();
        // A 200×200 JPEG at quality 90 is written to the cache, and its file Uri is returned as
        // the gallery's answer.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The picker starts the crop screen, and startedNow skips any other started activities to
        // reach it.
        CropImageActivity crop = open(CropImageActivity.class, startedNow(CropImageActivity.class));
        waitFor(() -> ((ImageView) crop.findViewById(R.id.crop_image_view)).getDrawable() != null);
        shown(crop.findViewById(R.id.crop_image_view), null);
        shown(crop.getHJActionBar().getTitleText(), crop.getString(R.string.hj_account_crop_avatar));
        View done = crop.getHJActionBar().getActionText();
        shown(done, crop.getString(R.string.hj_account_crop_finished));
        // touch() goes through the view's touch handling rather than performClick.
        touch(done);
        // String.valueOf turns a null avatar into "null", so the check keeps waiting rather than
        // throwing; 43 is bob's account id.
        waitFor(() -> String.valueOf(AccountManager.getInstance().getUserInfo().getAvatar()).contains("/account/avatars/43-"));
    }

    @Test
    public void aPhotoTakenWhileThePickerWasRecreatedGoesToCropping() throws Exception {
        signIn(43, "bob", "tok-bob", "13800000043");
        Application app = RuntimeEnvironment.getApplication();
        // With storage and camera granted, the picker can go straight to the camera.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Makes ACTION_IMAGE_CAPTURE resolve to an activity, so the picker has a camera to start;
        // the package and class names are arbitrary.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Registers MediaScanner under MediaStore.AUTHORITY, so the media store has a provider to
        // answer.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        SelectAvatarActivity select = tapRow(openMyAccount(), R.string.my_account_label_avatar, SelectAvatarActivity.class);
        select.findViewById(R.id.take_photo).performClick();
        // The camera intent is kept, because the answer has to be delivered to the recreated
        // instance.
        Intent photo = shadowOf(select).getNextStartedActivityForResult().intent;

        // The system destroys the picker while the camera is in front, and makes it anew for the photo.
        SelectAvatarActivity again = (SelectAvatarActivity) screens.get(screens.size() - 1).recreate().get();
        // The result carries no data, so the photo's location has to come from the path the picker
        // chose before it was recreated.
        shadowOf(again).receiveResult(photo, Activity.RESULT_OK, null);

        // The crop screen must get TextHelper.getPhotoPath() as the image to crop.
        assertEquals(TextHelper.getPhotoPath(), startedNow(CropImageActivity.class).getStringExtra(CropImageActivity.INTENT_EXTRA_CROP_IMAGE_PATH));
    }

    /** The system's media store, which the camera intent asks to scan the file the photo goes to. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers each call with an empty Bundle rather than null.
            return new Bundle();
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider count as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Nothing is stored: query and insert answer null, and delete and update touch 0 rows.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The launcher, the main screen and the drawer's avatar, which opens My account for a signed-in user. */
    private MyAccountActivity openMyAccount() {
        // Needs a signed-in user; tapping the drawer's avatar then opens My account.
        MainActivity main = open(MainActivity.class, launch());
        main.findViewById(R.id.left_menu_avatar).performClick();
        return open(MyAccountActivity.class, startedNow(MyAccountActivity.class));
    }

    /** My account's QQ row's link state (Linked / Not linked), tapped when asked. */
    private static TextView qqRow(MyAccountActivity account, boolean tap) {
        // Finds the row whose title is the QQ label and returns its description view, which shows
        // the link state; with no such row it fails the test with an AssertionError.
        ListView list = find(account.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView label = row.findViewById(R.id.my_account_list_item_title);
            if (label != null && account.getString(R.string.my_account_label_qq).contentEquals(label.getText())) {
                if (tap) {
                    // Clicks with a freshly built row view, not the one on screen, which is enough
                    // for the list's item-click listener.
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                }
                return row.findViewById(R.id.my_account_list_item_des);
            }
        }
        throw new AssertionError("no QQ row");
    }

    /** The next screen of this class started, passing over those the main screen opens on its own (the guide). */
    private static Intent startedNow(Class<?> screen) {
        Intent found = null;
        // Drains the application's started-activity queue in order, dropping intents for other
        // classes; for example, with [guide, MyAccount] queued, the guide is consumed and
        // MyAccount is returned. It returns null once the queue is empty, and consumed intents are
        // gone for later calls.
        for (Intent i; found == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            found = screen.getName().equals(i.getComponent().getClassName()) ? i : null;
        }
        return found;
    }

    /** Taps the row of a list screen that shows the title, and opens the screen it starts. */
    private <T extends Activity> T tapRow(Activity screen, int title, Class<T> next) throws Exception {
        // The condition passed to waitFor is written to be run repeatedly: the row search stops at
        // the first matching title.
        ListView list = find(screen.getWindow().getDecorView(), ListView.class);
        String text = screen.getString(title);
        int[] row = {-1};
        Intent[] started = new Intent[1];
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount() && row[0] < 0; i++) {
                TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.my_account_list_item_title);
                row[0] = label != null && text.contentEquals(label.getText()) ? i : -1;
            }
            if (row[0] >= 0 && started[0] == null) {
                // The click is repeated on each try until startedNow finds a started screen of the
                // class next.
                list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], list.getAdapter().getItemId(row[0]));
            }
            return (started[0] = startedNow(next)) != null;
        });
        return open(next, started[0]);
    }

    /** The launcher, the welcome screen's "Log in", and the login page it opens; the page's bridge, as its script sees it. */
    private LoginJSEvent openLoginPage() throws Exception {
        // Uses the login button and login.html.
        return openLoginPage(R.id.login, "login.html");
    }

    /** The launcher, a button of the welcome screen, and the page of the login package it opens. */
    private LoginJSEvent openLoginPage(int button, String file) throws Exception {
        // WELCOME_SHOW set to true makes the launch lead to the welcome screen, as asserted below.
        PreferenceStore.INSTANCE.putBoolean(PreferenceKeys.WELCOME_SHOW, true, true);
        Intent next = launch();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity welcome = open(WelcomeActivity.class, next);

        // The login page's offline package is fetched from the stand-in as the app starts; "Log in" opens it.
        Intent[] offline = new Intent[1];
        waitFor(() -> {
            // The button is clicked again on each try, because the offline package arrives while
            // the app starts; until then nothing starts, or the URL does not match.
            welcome.findViewById(button).performClick();
            offline[0] = shadowOf(welcome).getNextStartedActivity();
            if (offline[0] == null) {
                return false;
            }
            assertEquals(JSWebViewActivity.class.getName(), offline[0].getComponent().getClassName());
            // The URL must be a data: URL whose path ends in hjpassport/1.0.0/ followed by the
            // file, including any anchor.
            return offline[0].getStringExtra(JSWebViewActivity.JS_WEB_VIEW_URL).matches("data:/.*/hjpassport/1.0.0/" + file);
        });
        screen = open(JSWebViewActivity.class, offline[0]);
        page = find(screen.getWindow().getDecorView(), WebView.class);
        // Uses the object the page exposes under the name "HJApp", cast to the bridge type.
        return (LoginJSEvent) shadowOf(page).getJavascriptInterface("HJApp");
    }

    /** What the login page's script posts to the account host's path (login.js). */
    private static String request(String path, JSONObject body) throws Exception {
        // Builds the JSON the script posts: account API host, path, POST, the body as a string,
        // action Login, and callbacks "ok"/"fail". For example, request("register", form) posts
        // form to the account host's register path.
        return new JSONObject().put("host", HJHttpHammer.INSTANCE.getApiUrl("account")).put("path", path)
                .put("method", "POST").put("body", body.toString())
                .put("params", new JSONObject().put("action", "Login")).put("success", "ok").put("failure", "fail").toString();
    }

    /** The last script the app ran in the page (its answers to the page's calls). */
    private String script() {
        // String.valueOf gives "null" before anything has loaded, so the contains checks fail
        // instead of throwing.
        return String.valueOf(shadowOf(page).getLastLoadedUrl());
    }

    private static void install(String packageName) {
        // Registers a package with only its name set, which is enough for lookups by package name.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Depth-first search that checks the view itself first, then its children in order; it returns
     * the first match, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

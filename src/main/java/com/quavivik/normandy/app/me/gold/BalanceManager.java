package com.quavivik.normandy.app.me.gold;

import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsibusiness.gold.IHSGold;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsutils.BaseNotifier;
import com.quavivik.normandy.app.me.checkin.CheckInCallback;
import com.quavivik.normandy.app.me.checkin.CheckInController;
import com.quavivik.hsibusiness.checkIn.CommonCheckIn;

import org.jetbrains.annotations.NotNull;

/**
 * Process-wide singleton that reloads the balance after every check-in outcome and tells listeners
 * whether to show it.
 */
public class BalanceManager extends BaseNotifier<BalanceListener> implements IHSGold, CheckInCallback {

    private static volatile BalanceManager instance;

    public static BalanceManager getInstance() {
        if (instance == null) {
            synchronized (BalanceManager.class) {
                if (instance == null) {
                    instance = new BalanceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registering here ties the single instance to check-in events for as long as the registry
     * holds it.
     */
    private BalanceManager() {
        CheckInController.INSTANCE.addListener(this);
    }

    @Override
    public void fetchUserGold() {
        if (!AccountManager.LoginChecker.isLoggedIn()) {
            return;
        }
        // Nothing is requested, and no listener is notified, unless the app config enables
        // isShowQuavivikElemnt.
        if (AppConfigHarmmer.INSTANCE.getAppConfig().isShowQuavivikElemnt()) {
            GoldAPI.INSTANCE.getCommonBalances(new HSAPICallback() {

                @Override
                public boolean onRequestFail(AbsRequestData data, int reqID) {
                    return onBalanceFail((CommonBalanceResult) data, reqID);
                }

                @Override
                public void onRequestSuccess(AbsRequestData data, int reqID) {
                    onBalanceSuccess((CommonBalanceResult) data, reqID);
                }

                public void onBalanceSuccess(final CommonBalanceResult result, final int reqId) {
                    super.onRequestSuccess(result, reqId);
                    // Assumes the response carries both data and user info; either being null
                    // throws here.
                    long userID = result.getData().getUser_info().getUserId();
                    // The balance is stored per user, e.g. user id 42 gives
                    // "key_user_center_balance_42".
                    String key = String.format("key_user_center_balance_%s", String.valueOf(userID));
                    PreferenceStore.INSTANCE.putInt(key, result.getData().getBalance(), true);
                    // Dispatching only after the put means listeners that read the preference
                    // already see the new balance.
                    dispatch(0, true);
                }

                public boolean onBalanceFail(final CommonBalanceResult result, final int reqId) {
                    dispatch(0, false);
                    return super.onRequestFail(result, reqId);
                }
            });
        }
    }

    @Override
    public void onDispatch(BalanceListener listener, int op, Object... args) {
        // Every dispatch in this class passes one boolean as args[0]; op is not read.
        boolean showBalance = (boolean) args[0];
        listener.onBalanceVisibilityChanged(showBalance);
    }

    /**
     * Success, failure and cancel all trigger the same reload, so the shown balance follows any
     * check-in attempt.
     */
    @Override
    public void onCheckInSuccess(@NotNull CommonCheckIn commonCheckIn) {
        fetchUserGold();
    }

    @Override
    public void onCheckInFailed(@NotNull String msg) {
        fetchUserGold();
    }

    @Override
    public void onCheckInCancel() {
        fetchUserGold();
    }
}

/*
 * Base fragment that calls the abstract onAccountChanged whenever a login-success or
 * logout-success broadcast arrives. The receiver is registered on the host activity in onCreate
 * and unregistered in onDestroy, so the subclass gets callbacks between those two calls.
 */
package com.quavivik.normandy.app.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.quavivik.common.util.Logger;
import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.normandy.constants.IntentKeys;

public abstract class AccountFragment extends HSBaseFragment {

    private static final String TAG = "AccountFragment";

    private AccountReceiver accountReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registration runs after super.onCreate and uses getActivity, so the fragment must
        // already be attached to its activity.
        registerAccountReceiver();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Releases the receiver registered in onCreate on the host activity.
        getActivity().unregisterReceiver(accountReceiver);
    }

    /**
     * 注册账号变化广播
     */
    private void registerAccountReceiver() {

        accountReceiver =new AccountReceiver();

        IntentFilter filter = new IntentFilter();

        filter.addAction(IntentKeys.ACTION_LOGIN_SUCCESS);
        filter.addAction(IntentKeys.ACTION_LOGOUT_SUCCESS);
        getActivity().registerReceiver(accountReceiver, filter);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * 通过广播监听账号变化
     */
    class AccountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Logger.debug(TAG, "intent = " + intent.getAction());

            // The action is checked again, ignoring case; any other action that reaches this
            // receiver is only logged.
            if (IntentKeys.ACTION_LOGIN_SUCCESS.equalsIgnoreCase(intent.getAction())
                    || IntentKeys.ACTION_LOGOUT_SUCCESS.equalsIgnoreCase(intent.getAction())) {

                onAccountChanged();
            }
        }
    }

    /**
     * 账号变化时回调
     */
    protected abstract void onAccountChanged();
}

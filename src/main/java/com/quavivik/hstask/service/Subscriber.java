/*
 * Runs card subscribe and unsubscribe requests through TaskApi and reports each outcome with a
 * toast on success, a system broadcast and calls on the registered SubscribeListener instances.
 * Two pending-id lists, shared by every caller of the single instance, block a second request for
 * the same task until handleSubscribe or handleUnsubscribe removes the id. A subscribe response
 * that carries task data is saved on a background thread before listeners hear about it, while
 * unsubscribe results go straight to handleUnsubscribe. unsubscribeById skips the pending guard
 * and builds a placeholder task when the server returns none.
 */
package com.quavivik.hstask.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.TaskApi;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskResult;
import com.quavivik.hstask.helper.TaskHelper;
import com.quavivik.hsutils.ListenerDispatcher;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.hsview.LoadingDialogManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供卡片订阅服务
 * <p>
 * Description: 卡片订阅/取消订阅操作在此处处理
 */

public class Subscriber extends ListenerDispatcher<SubscribeListener> {
	/**
	 * Created lazily by getInstance and reused afterwards, so the pending lists below are shared
	 * by all callers.
	 */
	private static Subscriber instance;

	private Subscriber() {
	}

	private static final String TAG = "Subscriber";
	/**
	 * 主界面
	 */
	public final static String MAIN = "main";

	/**
	 * 卡片库
	 */
	public static final String CARD_STORE = "card_store";

	/**
	 * 搜索界面
	 */
	public static final String SEARCH = "search";

	/**
	 * 资讯卡片
	 */
	public static final String NEWS_CARD = "news_card";

	/**
	 * 组合卡片
	 */
	public static final String DS_DETAIL = "ds_detail";

	/**
	 * 卡片发现界面
	 */
	public static final String CARD_DISCOVER = "cardiscover";

	/**
	 * 新手引导界面
	 */
	public static final String FRESHMAN_GUIDE = "freshman_guide";

	/**
	 * Ids with a subscribe request in flight. An id is added before the login check so a repeated
	 * tap is dropped, and removed in handleSubscribe or when login fails.
	 */
	private List<String> pendingSubscribeIds = new ArrayList<>();

	/**
	 * Unsubscribe counterpart, cleared in handleUnsubscribe; unsubscribeById never touches it.
	 */
	private List<String> pendingUnsubscribeIds = new ArrayList<>();

	public static Subscriber getInstance() {
		if (instance == null) {
			instance = new Subscriber();
		}

		return instance;
	}

	@Override
	public void onDispatch(SubscribeListener listener, int eventId, Object... args) {
		// listeners are notified directly by handleSubscribe / handleUnsubscribe
	}

	/**
	 * 订阅卡片
	 *
	 * @param context
	 * @param task    卡片数据
	 * @param from    订阅来源
	 */
	public void subscribe(final Context context, final Task task, String from) {

		// Any open loading dialog is dismissed first, even when the task is null and nothing else
		// happens.
		LoadingDialogManager.getInstance().forceDismiss();
		if (null == task) {
			return;
		}

		if (pendingSubscribeIds.contains(task.getID())) {
			return;
		}

		pendingSubscribeIds.add(task.getID());

		// When the check fails no request is sent, so the id must be taken out again or the task
		// could never be subscribed later.
		if (!AccountManager.LoginChecker.checkLogin(context, true, false)) {
			pendingSubscribeIds.remove(task.getID());
			return;
		}

		LoadingDialogManager.getInstance().show(context);
		TaskApi.Companion.subscribeTask(task.getID(), new HSAPICallback<TaskResult>() {
			@Override
			public void onRequestSuccess(TaskResult result, int status) {
				super.onRequestSuccess(result, status);
				task.setSubscribed(true);
				// Only a response with data is saved. Without data the caller's task is reported
				// directly, so handleSubscribe always clears the pending id.
				if (result.getData() != null) {
					LoadingDialogManager.getInstance().forceDismiss();
					// Copies the server's update date onto the caller's task, which keeps its own
					// object even though listeners then receive the server's copy.
					task.setLastUpdateDate(result.getData().getLastUpdateDate());
					// Saving runs off the main thread, and handleSubscribe then runs in the
					// foreground with the saved server task, so listeners hear of it only after it
					// is stored.
					TaskExecutor.execute(new TaskExecutor.Task<Task, Task>(result.getData()) {
						@Override
						protected Task onDoInBackground(Task serverTask) {
							if (null == serverTask) {
								return null;
							} else {
								TaskHelper.saveTask(serverTask);
								return serverTask;
							}
						}

						@Override
						protected void onPostExecuteForeground(Task task) {
							if (null != task) {
								handleSubscribe(task, true);
							}
						}
					});
				} else {
					handleSubscribe(task, true);
				}
			}

			@Override
			public boolean onRequestFail(TaskResult result, int status) {
				LoadingDialogManager.getInstance().forceDismiss();
				// Failure still clears the pending id and sends the broadcast with a false result,
				// but shows no toast.
				handleSubscribe(task, false);
				return super.onRequestFail(result, status);
			}

			@Override
			public void onRequestFinish() {
				LoadingDialogManager.getInstance().forceDismiss();
				super.onRequestFinish();
			}

		});
	}

	/**
	 * 取消订阅
	 *
	 * @param context
	 * @param task
	 * @param from
	 */
	public void unsubscribe(Context context, final Task task, String from) {
		doUnsubscribe(context, task, from);
	}

	public void unsubscribeById(Context context, final String id) {
		if (!AccountManager.LoginChecker.checkLogin(context, true)) {
			return;
		}

		TaskApi.Companion.unsubscribeTask(id, new HSAPICallback<TaskResult>() {
			@Override
			public void onRequestSuccess(TaskResult result, int status) {
				super.onRequestSuccess(result, status);

				Task task = result.getData();
				// With no server data a blank Task is made; setting the id in either case makes
				// the broadcast and the listeners carry the requested id.
				task = null != task ? task : new Task();
				task.setID(id);
				handleUnsubscribe(task, true);

			}

			@Override
			public boolean onRequestFail(TaskResult result, int status) {
				super.onRequestFail(result, status);
				Task task = result.getData();
				task = null != task ? task : new Task();
				task.setID(id);
				handleUnsubscribe(task, false);
				// Returns true whatever super returned.
				return true;
			}
		});
	}

	private void doUnsubscribe(Context context, final Task task, final String from) {
		// A null task, or one whose id is already being unsubscribed, is ignored.
		if (null == task || pendingUnsubscribeIds.contains(task.getID())) {
			return;
		}

		pendingUnsubscribeIds.add(task.getID());

		// Same rollback as in subscribe: without login the pending id is removed so a later
		// attempt can go ahead.
		if (!AccountManager.LoginChecker.checkLogin(context, true)) {
			pendingUnsubscribeIds.remove(task.getID());
			return;
		}

		TaskApi.Companion.unsubscribeTask(task.getID(), new HSAPICallback<TaskResult>() {
			@Override
			public void onRequestSuccess(TaskResult result, int status) {
				super.onRequestSuccess(result, status);
				task.setSubscribed(false);
				if (result.getData() != null) {

				}

				// On success listeners get the server's task, or the caller's when there is none. On
				// failure they get the caller's.
				handleUnsubscribe(result.getData() != null ? result.getData() : task, true);
			}

			@Override
			public boolean onRequestFail(TaskResult result, int status) {
				super.onRequestFail(result, status);
				handleUnsubscribe(task, false);
				return true;
			}
		});
	}

	public List<Long> getSubscribedIds() {
		List<Long> ids = new ArrayList<>();


		return ids;
	}

	public boolean isSubscribed(long id) {
		boolean isSubscribed = false;


		return isSubscribed;
	}

	public enum HANDLINGSTATE {
		SUBSCRIBING,
		UNSUBSCRIBING,
		NOTIN
	}


	private void handleSubscribe(Task task, boolean success) {
		Log.d(TAG, "handleSubscribe " + success);
		// Removes the id of the task passed in, which after a saved subscribe response is the
		// server's copy.
		pendingSubscribeIds.remove(task.getID());
		if (success) {
			ShowToastKt.showToast(R.string.subscribe_success);
		}
		// The broadcast goes out on both success and failure, carrying the result flag and the
		// card id.
		Intent intent = new Intent("android.intent.action.SUBSCRIBE");
		intent.putExtra("subscribe_result", success);
		intent.putExtra("cardId", task.getID());
		HSBaseApplication.getInstance().sendBroadcast(intent);
		try {
			// Cleared weak references are skipped. Each listener gets its own clone of the task,
			// and a CloneNotSupportedException ends the loop without further notice.
			for (WeakReference<SubscribeListener> weakReference : listeners) {
				if (weakReference != null && weakReference.get() != null) {
					weakReference.get().onSubscribe((Task) task.clone(), success);
				}
			}
		} catch (CloneNotSupportedException e) {
		}
	}

	private void handleUnsubscribe(Task task, boolean success) {
		try {


			// All steps sit in one try block, so an exception anywhere is printed and any
			// remaining listeners are skipped.
			pendingUnsubscribeIds.remove(task.getID());
			Log.d(TAG, "handleUnsubscribe " + success);
			if (success) {
				ShowToastKt.showToast(R.string.unsubscribe_success);
			}

			Intent intent = new Intent("android.intent.action.UNSUBSCRIBE");
			intent.putExtra("subscribe_result", success);
			intent.putExtra("cardId", task.getID());
			HSBaseApplication.getInstance().sendBroadcast(intent);
			for (WeakReference<SubscribeListener> weakReference : listeners) {
				if (weakReference != null && weakReference.get() != null) {
					// Unlike handleSubscribe, listeners receive the task object itself, not a
					// clone.
					weakReference.get().onUnsubscribe(task, success);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

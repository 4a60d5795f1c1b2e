/*
 * Collects one custom stats event at a time and forwards it to the shared StatsManager, along with
 * page and fragment visibility events. A caller starts an event with start or startWithParam, may
 * add key/value pairs with addParam, and finishes with send, which reports the event and clears
 * it. addParam and send do nothing when no event has been started. The single shared instance
 * holds at most one pending event, so starting a new one discards any event that was not sent.
 */
package com.quavivik.account;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.framework.stats.StatsManager;

import java.util.HashMap;

/**
 * 用户通行证的bi统计
 */
public final class BIUtils {

  // log vars
  private static final String logTag = "BIUtils";

  // 唯一实例
  private static BIUtils instance;
  /**
   * The pending event: null before the first start and after each send.
   */
  private EventData eventData;

  /**
   * 获得唯一实例
   */
  public static BIUtils getInstance() {
    if (instance == null) {
      instance = new BIUtils();
    }

    return instance;
  }

  /**
   * 私有构造方法
   */
  private BIUtils() {
    
  }
  
  /**
   * Same as startWithParam with a null key and value, which addParam skips, so the event begins
   * with no parameters.
   */
  public BIUtils start(Context c, String eventKey) {
    return startWithParam(c, eventKey, null, null);
  }

  /**
   * 开始计数，带参数
   */
  public BIUtils startWithParam(Context c, String eventKey, String argKey, String argValue) {
    // Replaces any event that was not sent, and its parameters are lost.
    eventData = new EventData(c, eventKey);
    eventData.addParam(argKey, argValue);

    return this;
  }

  /**
   * 添加参数，必须在start()之后执行
   */
  public BIUtils addParam(String argKey, String argValue) {
    if (eventData != null) {
      eventData.addParam(argKey, argValue);
    }
    
    return this;
  }

  /**
   * 结束计数并发送
   */
  public void send() {
    // A send without a preceding start, or a second send in a row, reports nothing.
    if (eventData != null) {
      Log.i(logTag, eventData.toString());
      StatsManager.getInstance().onEventEndMap(eventData.getContext(), eventData.getEventKey(),
          eventData.getEventParams());
      // 用完置空
      eventData = null;
    }
  }
  
  
  /**
   * 自动开始页面统计
   *
   * @param activity 当前上下文中的一个Activity对象
   */
  public void pageStart (Activity activity) {
    StatsManager.getInstance().onResume(activity);
  }
  
  
  /**
   * 自动结束页面统计
   *
   * @param activity 当前上下文中的一个Activity对象
   */
  public void pageEnd(Activity activity) {
    StatsManager.getInstance().onPause(activity);
  }
  
  
  /**
   * fragment显示时统计
   *
   * @param activity 当前上下文中的一个Activity对象
   * @param fragment 当前上下文中的一个Fragment对象
   */
  public void fragmentStart(Activity activity, Fragment fragment) {
    // Uses the fragment's simple class name as the event key, so fragmentEnd pairs with this call
    // only when it gets the same fragment class.
    StatsManager.getInstance().onEvent(activity, fragment.getClass().getSimpleName());
  }
  
  
  /**
   * fragment隐藏时统计
   *
   * @param fragment 当前上下文中的一个Fragment对象
   */
  public void fragmentEnd(Activity activity, Fragment fragment) {
    StatsManager.getInstance().onEventStop(activity, fragment.getClass().getSimpleName());
  }

  /**
   * 数据实体
   */
  private class EventData {

    private Context context;

    private String eventKey;

    private HashMap<String, String> eventParams;

    /**
     * 构造方法
     */
    EventData(Context c, String eventKey) {
      this.context = c;
      this.eventKey = eventKey;
      eventParams = new HashMap<String, String>();
    }

    /**
     * 添加参数
     */
    void addParam(String argKey, String argValue) {
      // Skips pairs where the key or the value is null or empty. A repeated key overwrites the
      // earlier value: adding ("a","1") then ("a","2") leaves a=2.
      if (!TextUtils.isEmpty(argKey) && !TextUtils.isEmpty(argValue)) {
        eventParams.put(argKey, argValue);
      }
    }

    public Context getContext() {
      return context;
    }

    public String getEventKey() {
      return eventKey;
    }

    public HashMap<String, String> getEventParams() {
      return eventParams;
    }

    @Override
    public String toString() {
      return "mEventKey = " + eventKey + "  mEventParams = " + (eventParams == null ? "" : eventParams.toString());
    }
  }
}

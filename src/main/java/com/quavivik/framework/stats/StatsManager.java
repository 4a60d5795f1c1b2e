package com.quavivik.framework.stats;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 对外封装的统计管理器，具体的统计由 setListener 设置的 StatsListener 完成
 *
 */
public class StatsManager {
    private StatsListener listener = StatsListener.NOOP_LISTENER;
    private static StatsManager INSTANCE = new StatsManager();

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    public void setListener(StatsListener listener) {
        if (null != listener) {
            this.listener = listener;
        }
    }

    /**
     * 记录一条debug日志
     *
     * @param debugMsg 日志内容
     */
    @Deprecated
    public void logContextDebug(Context context, String debugMsg) {
        listener.logDebug(debugMsg);
    }

    /**
     * 记录一条debug日志
     *
     * @param debugMsg 日志内容
     */
    public void logDebug(String debugMsg) {
        listener.logDebug(debugMsg);
    }

    /**
     * 记录一条info日志
     *
     * @param debugMsg 日志内容
     */
    public void logInfo(String debugMsg) {
        listener.logInfo(debugMsg);
    }

    /**
     * 记录一条warn日志
     *
     * @param debugMsg 日志内容
     */
    public void logWarn(String debugMsg) {
        listener.logWarn(debugMsg);
    }

    /**
     * 记录一条error日志
     *
     * @param debugMsg 日志内容
     */
    public void logError(String debugMsg) {
        listener.logError(debugMsg);
    }

    /**
     * 记录一组键值到日志中
     *
     * @param debugMsg 日志名称
     * @param map      键值对
     */
    public void logStringMap(String debugMsg, HashMap<String, String> map) {
        listener.logStringMap(debugMsg, map);
    }

    /**
     * 记录一组键值到日志中
     *
     * @param contextObjectName
     * @param debugMsg
     * @param map
     */
    public void logMap(String contextObjectName, String debugMsg, HashMap<String, String> map) {
        listener.logMap(contextObjectName, debugMsg, map);
    }


    /**
     * invoker call this method <BR/>
     * <code>StatsListener#onResume(Context context)</code>
     *
     * @param context
     */
    public void onResume(Context context) {
        if (null != context) {
            listener.onResume(context);
        }
    }

    /**
     * invoker call this method <BR/>
     * <code>StatsListener#onPause(Context context)</code>
     *
     * @param context
     */
    public void onPause(Context context) {
        if (null != context) {
            listener.onPause(context);
        }
    }


    /**
     * 上下文统计，与具体上下文有关
     *
     * @param context
     * @param map     key-value pair or null for no parameter something
     */
    public void onContextMap(Context context, HashMap<String, String> map) {
        if (null != context) {
            listener.onContextMap(context, map);
        }
    }


    /**
     * 上报一个自定义事件
     *
     * @param context
     * @param eventStringId 事件的字符串主键
     */
    public void onEvent(Context context, String eventStringId) {
        if (null != context) {
            listener.onEvent(context, eventStringId);
        }
    }

    /**
     * 事件结束
     *
     * @param context
     * @param eventStringId
     */
    public void onEventEnd(Context context, String eventStringId) {
        if (null != context) {
            listener.onEventEnd(context, eventStringId);
        }
    }

    /**
     * 事件结束
     *
     * @param context
     * @param eventId
     */
    public void onEventStop(Context context, String eventId) {
        if (null != context) {
            listener.onEventStop(context, eventId);
        }
    }

    /**
     * 事件内容
     *
     * @param context
     * @param eventId
     * @param eventLabel
     */
    public void onEventLabel(Context context, String eventId, String eventLabel) {
        if (null != context) {
            listener.onEventLabel(context, eventId, eventLabel);
        }
    }

    /**
     * 事件内容
     *
     * @param context
     * @param eventId
     * @param eventLabel
     * @param map
     */
    public void onEventLabelMap(Context context, String eventId, String eventLabel, HashMap<String, String> map) {
        if (null != context) {
            listener.onEventLabelMap(context, eventId, eventLabel, map);
        }
    }

    /**
     * 上报一个带子事件的自定义事件以及子事件
     *
     * @param context
     * @param eventStringId 事件的字符串主键或者说ID
     * @param map           子事件内容
     */
    public void onEventMap(Context context, String eventStringId, HashMap<String, String> map) {
        if (null != context) {
            listener.onEventMap(context, eventStringId, map);
        }
    }

    /**
     * 上报一个结束事件，包含子事件
     *
     * @param context
     * @param eventStringId
     * @param map
     */
    public void onEventEndMap(Context context, String eventStringId, HashMap<String, String> map) {
        if (null != context) {
            listener.onEventEndMap(context, eventStringId, map);
        }
    }

    /**
     * 上报事件时长
     *
     * @param context
     * @param eventStringId
     * @param duration
     */
    public void onEventDuration(Context context, String eventStringId, long duration) {
        if (null != context) {
            listener.onEventDuration(context, eventStringId, duration);
        }
    }

    /**
     * 上报事件时间区间
     *
     * @param context
     * @param eventStringId
     * @param startTime
     * @param endTime
     */
    public void onEventDurationRange(Context context, String eventStringId, long startTime, long endTime) {
        if (null != context) {
            listener.onEventDurationRange(context, eventStringId, startTime, endTime);
        }
    }

    /**
     * 上报事件时间区间以及子事件
     *
     * @param context
     * @param eventStringId
     * @param startTime
     * @param endTime
     * @param map
     */
    public void onEventDurationMap(Context context, String eventStringId, Long startTime, Long endTime, HashMap<String, String> map) {
        if (null != context) {
            listener.onEventDurationMap(context, eventStringId, startTime, endTime, map);
        }
    }

    /**
     * 上报一个带json内容的事件
     *
     * @param context
     * @param eventStringId
     * @param json
     */
    public void onEventJson(Context context, String eventStringId, JSONObject json) {
        if (null != context) {
            listener.onEventJson(context, eventStringId, json);
        }
    }

    /**
     * 记录错误码
     *
     * @param beanName
     * @param errorCode
     * @param errorMsg
     * @param map
     */
    public void logErrorCode(String beanName, int errorCode, String errorMsg, HashMap<String, String> map) {
        listener.logErrorCode(beanName, errorCode, errorMsg, map);
    }

    /**
     * 记录异常信息
     *
     * @param beanName
     * @param errorCode
     * @param map
     */
    public void logException(String beanName, int errorCode, Throwable throwable, HashMap<String, String> map) {
        listener.logException(beanName, errorCode, throwable, map);
    }

    /**
     * 记录module error
     *
     * @param beanName  bean name，为空时记为 "null_context"
     * @param module    所在模块
     * @param errorCode 错误码
     * @param errorMsg  错误内容
     */
    public void logModuleError(String beanName, String module, String errorCode, String errorMsg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("module", module);
        map.put("error_code", errorCode);
        map.put("error_info", errorMsg);

        if (TextUtils.isEmpty(beanName)) {
            beanName = "null_context";
        }
        this.logErrorCode(beanName, 100, "", map);
    }

    /**
     * 记录六元信息
     *
     * @param beanName
     * @param eventQualifier
     * @param attrId
     * @param valId
     * @param label
     * @param tag
     * @param map
     */
    public void logSixFields(String beanName, String eventQualifier, String attrId, String valId, String label, String tag, HashMap<String, String> map) {
        listener.logSixFields(beanName, eventQualifier, attrId, valId, label, tag, map);
    }


    /**
     * 记录时间信息数据
     *
     * @param contextObjectName
     * @param eventQualifier
     * @param duration
     */
    public void logTiming(String contextObjectName, String eventQualifier, long duration) {
        listener.logTiming(contextObjectName, eventQualifier, duration);
    }

    /**
     * 记录时间区间
     *
     * @param contextObjectName
     * @param eventQualifier
     * @param startTime
     * @param endTime
     */
    public void logTimingRange(String contextObjectName, String eventQualifier, long startTime, long endTime) {
        listener.logTimingRange(contextObjectName, eventQualifier, startTime, endTime);
    }

    /**
     * @param contextObjectName
     * @param eventQualifier
     * @param startTime
     * @param endTime
     * @param map
     */
    public void logTimingMap(String contextObjectName, String eventQualifier, Long startTime, Long endTime, HashMap<String, String> map) {
        listener.logTimingMap(contextObjectName, eventQualifier, startTime, endTime, map);
    }

    /**
     * @param contextObjectName
     * @param eventQualifier
     * @param map
     */
    public void logMapInfo(String contextObjectName, String eventQualifier, HashMap<String, String> map) {
        listener.logMapInfo(contextObjectName, eventQualifier, map);
    }

    /**
     * 记录json信息
     *
     * @param contextObjectName
     * @param eventQualifier
     * @param jobj
     */
    public void logJson(String contextObjectName, String eventQualifier, JSONObject jobj) {
        listener.logJson(contextObjectName, eventQualifier, jobj);
    }

    /**
     * 记录一对信息
     *
     * @param eventQualifier
     * @param logContent
     */
    public void logPair(String eventQualifier, String logContent) {
        listener.logPair(eventQualifier, logContent);
    }

    /**
     * 记录一对warn级别信息
     *
     * @param eventQualifier
     * @param logContent
     */
    public void logPairWarn(String eventQualifier, String logContent) {
        listener.logPairWarn(eventQualifier, logContent);
    }

    /**
     * 记录一对info级别信息
     *
     * @param eventQualifier
     * @param logContent
     */
    public void logPairInfo(String eventQualifier, String logContent) {
        listener.logPairInfo(eventQualifier, logContent);
    }

    /**
     * 记录一对error级别信息
     *
     * @param eventQualifier
     * @param logContent
     */
    public void logErrorPair(String eventQualifier, String logContent) {
        listener.logErrorPair(eventQualifier, logContent);
    }

    /**
     * 记录三元组
     *
     * @param eventOrType
     * @param logLabel
     * @param tag
     */
    public void logTriple(String eventOrType, String logLabel, String tag) {
        listener.logTriple(eventOrType, logLabel, tag);
    }

    /**
     * 上报labelMap
     *
     * @param contextObjectName
     * @param eventOrType
     * @param logLabel
     * @param valueMap
     */
    public void logLabelMap(String contextObjectName, String eventOrType, String logLabel, HashMap<String, String> valueMap) {
        listener.logLabelMap(contextObjectName, eventOrType, logLabel, valueMap);
    }

    /**
     * 进程终止
     *
     * @param context
     */
    public void onKill(Context context) {
        listener.onKill(context);
    }

    /**
     * 记录异常事件
     *
     * @param exceptionId 事件id
     */
    public void onErrorEvent(Context context, String exceptionId) {
        listener.onErrorEvent(context, exceptionId);
    }

    /**
     * 记录异常信息
     *
     * @param exceptionId 异常信息内容
     */
    public void onErrorLabel(Context context, String exceptionId) {
        if (null != context) {
            listener.onErrorLabel(context, exceptionId);
        }
    }

    /**
     * 可变参数形式的上下文，前五个参数依次作为六元信息中除 bean name 以外的字段
     *
     * @param context
     * @param map
     * @param varParams
     * @deprecated
     */
    @Deprecated
    public void onContextVarargs(Context context, HashMap<String, String> map, String... varParams) {
        if (null != context) {
            String beanName = context.getClass().getName();
            String eventId = null, eventLabel = null, tag = null, logPair = null, logContent = null;
            if (null != varParams) {
                eventId = varParams.length > 0 ? varParams[0] : null;
                eventLabel = varParams.length > 1 ? varParams[1] : null;
                tag = varParams.length > 2 ? varParams[2] : null;
                logPair = varParams.length > 3 ? varParams[3] : null;
                logContent = varParams.length > 4 ? varParams[4] : null;
            }
            listener.logSixFields(beanName, eventId, eventLabel, tag, logPair, logContent, map);
        }
    }

}

package com.altemex.edu.oraleval.sdk.sep15.engine;

import android.os.Handler;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SdkConfig;

/**
 * Contract for one evaluation engine on top of the public SDK interface. Handlers take their
 * config, text and message thread from it.
 */
public interface OralEngine extends IOralEvalSDK {
    /** get priority of this engine */
    public int getPriority();

    /** get engine specified name */
    public String getName();

    /** get text to eval */
    public String getText();

    /** handler using MessageCallback receive the messages */
    public Handler createHandler(String handlerName, MessageCallback callback);

    /**
     * Prepares the engine before evaluation starts.
     */
    public void prepare();

    public void release();

    /** return engine's UUID */
    public String getUuid();

    /** get params of this eval */
    public EvalParams getParams();

    /**
     * Returns the engine's own message handler.
     */
    public Handler getHandler();

    /** config of this engine */
    public SdkConfig.SdkParams getConfig();

    /** language used in this eval */
    public String getLanguage();
}

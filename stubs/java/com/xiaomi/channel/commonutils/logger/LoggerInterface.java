// A stand-in for MiPush's LoggerInterface, which is not served here: where the client's log lines go.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}

package com.quavivik.hsinterface.http;

import java.io.Serializable;

/**
 * Base of every parsed response body: a code (0 is success) and a message. Each model maps them
 * from its own JSON fields.
 */
public abstract class AbsRequestData implements Serializable {

    public abstract int getCode();

    public abstract void setCode(int code);

    public abstract String getMessage();

    public abstract void setMessage(String message);
}

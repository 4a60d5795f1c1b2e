/*
 * Holds a timeout and a header map for a transfer, made through Builder, which starts at a 10000
 * ms timeout and an empty header map.
 */
package com.quavivik.hsinterface.common.dispatch;

import java.util.HashMap;
import java.util.Map;

public class RequestOptions {

  private static Long DEFAULT_TIMEOUT = 10 * 1000L;

  public Long timeout;
  public Map<String, String> headers;

  private RequestOptions(Builder builder) {
    this.timeout = builder.timeout;
    this.headers = builder.headers;
  }

  public static final class Builder {

    private Long timeout;
    private Map<String, String> headers;

    public Builder() {
      this.timeout = DEFAULT_TIMEOUT;
      this.headers = new HashMap<>();
    }

    public Builder setTimeout(Long milliseconds) {
      this.timeout = milliseconds;
      return this;
    }

    public Builder addHeader(String key, String value) {
      // A repeated key replaces the earlier value. The built options keep this same map, so
      // headers added after build also appear in them.
      this.headers.put(key, value);
      return this;
    }

    public RequestOptions build() {
      return new RequestOptions(this);
    }

  }

}

/*
 * Connection and retry settings for a request target, fixed when it is built from a Builder. The
 * Builder starts from defaults: 10 attempts, 10000 ms connect and read timeouts, 3 retries, a
 * retry delay of 1500 and the name "BaseApiTarget". createDefault builds those defaults unchanged.
 */
package com.quavivik.hsinterface.common.http;

public final class ApiTarget {

  private int maxAttempts;
  private int connectTimeout;
  private int readTimeout;
  private int retryCount;
  private int retryDelay;
  private String name;

  /**
   * Copies each value out of the builder, so later changes to the builder do not affect this
   * target.
   */
  public ApiTarget(Builder builder) {

    this.maxAttempts = builder.getMaxAttempts();
    this.connectTimeout = builder.getConnectTimeout();
    this.readTimeout = builder.getReadTimeout();
    this.retryCount = builder.getRetryCount();
    this.retryDelay = builder.getRetryDelay();
    this.name = builder.getName();

  }

  public int getMaxAttempts() {
    return maxAttempts;
  }

  public int getConnectTimeout() {
    return connectTimeout;
  }

  public int getReadTimeout() {
    return readTimeout;
  }

  public int getRetryCount() {
    return retryCount;
  }

  public int getRetryDelay() {
    return retryDelay;
  }

  public String getName() {
    return name;
  }

  public static ApiTarget createDefault() {
    return new Builder().build();
  }

  public static class Builder {

    private static final int DEFAULT_MAX_ATTEMPTS = 10;

    private static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    private static final int DEFAULT_RETRY_COUNT = 3;
    private static final int DEFAULT_RETRY_DELAY = 1500;
    private static final String DEFAULT_NAME = "BaseApiTarget";

    private int maxAttempts = DEFAULT_MAX_ATTEMPTS;
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    /**
     * The read timeout defaults to the same 10000 as the connect timeout.
     */
    private int readTimeout = DEFAULT_CONNECT_TIMEOUT;
    private int retryCount = DEFAULT_RETRY_COUNT;
    private int retryDelay = DEFAULT_RETRY_DELAY;
    private String name = DEFAULT_NAME;

    public Builder() {

    }

    /**
     * Sets both timeouts to one value, and anything under 1000 becomes 10000: 500 gives 10000,
     * while 1500 stays 1500. Both setters apply the same floor again.
     */
    public Builder setTimeouts(int timeoutInMilliSeconds) {
      int timeoutMs = timeoutInMilliSeconds < 1000 ? DEFAULT_CONNECT_TIMEOUT : timeoutInMilliSeconds;
      this.setConnectTimeout(timeoutMs);
      this.setReadTimeout(timeoutMs);
      return this;
    }

    public int getMaxAttempts() {
      return maxAttempts;
    }

    /**
     * Stored as given, with no range check, unlike the timeouts.
     */
    public Builder setMaxAttempts(int maxAttempts) {
      this.maxAttempts = maxAttempts;
      return this;
    }

    public int getConnectTimeout() {
      return connectTimeout;
    }

    public Builder setConnectTimeout(int connectTimeout) {
      // Example: 999 becomes 10000, and 1000 is kept.
      this.connectTimeout = connectTimeout < 1000 ? DEFAULT_CONNECT_TIMEOUT : connectTimeout;
      return this;
    }

    public int getReadTimeout() {
      return readTimeout;
    }

    public Builder setReadTimeout(int readTimeout) {
      this.readTimeout = readTimeout < 1000 ? DEFAULT_CONNECT_TIMEOUT : readTimeout;
      return this;
    }

    public int getRetryCount() {
      return retryCount;
    }

    /**
     * Like setMaxAttempts and setRetryDelay, this accepts any value, including zero or a negative
     * number.
     */
    public Builder setRetryCount(int retryCount) {
      this.retryCount = retryCount;
      return this;
    }

    public int getRetryDelay() {
      return retryDelay;
    }

    public Builder setRetryDelay(int retryDelay) {
      this.retryDelay = retryDelay;
      return this;
    }

    public String getName() {
      return name;
    }

    public Builder setName(String name) {
      this.name = name;
      return this;
    }

    public ApiTarget build() {
      return new ApiTarget(this);
    }

  }

}

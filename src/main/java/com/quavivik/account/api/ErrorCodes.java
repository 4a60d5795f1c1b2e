/*
 * Integer codes compared against the server's response code. AccountRequestCallback.showErrorToast
 * picks a specific toast for six of them: the invalid-token code, the four negative codes and the
 * unknown-error code. The numerically named constants are not read anywhere in these files.
 * Constants in an interface are implicitly public, static and final, so implementing classes can
 * use them unqualified.
 */
package com.quavivik.account.api;

public interface ErrorCodes {
    public static final int CODE_20102    = 20102;
    public static final int CODE_20103    = 20103;

    public static final int CODE_30000    = 30000;

    public static final int CODE_30002    = 30002;


    public static final int CODE_40001    = 40001;
    public static final int CODE_40004    = 40004;
    public static final int CODE_40005    = 40005;
    public static final int CODE_40006    = 40006;
    public static final int CODE_40007    = 40007;

    /**
     * AccountRequestCallback.isTokenInvalid compares against the literal 50000 rather than this
     * constant, so any change here must be mirrored there to stay consistent.
     */
    public static final int CODE_INVALID_ACCESS_TOKEN    = 50000;        // accesstoken 错误
    public static final int CODE_50001 = 50001;
    public static final int CODE_50003 = 50003;
    public static final int CODE_50300 = 50300;
    /**
     * A response code of -1 selects the unknown-error toast. Its branch comes after the network
     * and HTTP 400 checks.
     */
    public static final int CODE_UNKNOWN_ERROR = -1;//未知错误
    public static final int CODE_61002 = 61002;

    /**
     * BaseAccountModel.isSuccessCode tests for this same value, 0, directly.
     */
    public static final int CODE_SUCCESS = 0;        // 成功

    /**
     * Each of these four negative codes selects its own toast in showErrorToast, checked in the
     * order access denied, anonymous disallowed, exceed quota, no active.
     */
    public static final int CODE_ACCESS_DENIED = -8193;
    public static final int CODE_EXCEED_QUOTA = -8194;
    public static final int CODE_ANONYMOUS_DISALLOWED = -8196;
    public static final int CODE_NO_ACTIVE = -8197;
    public static final int CODE_20003 = 20003;
    public static final int CODE_20016 = 20016;
    public static final int CODE_10000 = 10000;
    public static final int CODE_10001 = 10001;
    public static final int CODE_10003 = 10003;
    public static final int CODE_10004 = 10004;
    public static final int CODE_10005 = 10005;
    public static final int CODE_10006 = 10006;
    public static final int CODE_10007 = 10007;
    public static final int CODE_10008 = 10008;
    public static final int CODE_20101 = 20101;
    public static final int CODE_30001 = 30001;
    public static final int CODE_30003 = 30003;
    public static final int CODE_30004 = 30004;
    public static final int CODE_40000 = 40000;
    public static final int CODE_40002 = 40002;
    public static final int CODE_40003 = 40003;
    public static final int CODE_41200 = 41200;
    public static final int CODE_50002 = 50002;
    public static final int CODE_61001 = 61001;
    public static final int CODE_20000 = 20000;
    public static final int CODE_20001 = 20001;
    public static final int CODE_20002 = 20002;
    public static final int CODE_20004 = 20004;
    public static final int CODE_20005 = 20005;
    public static final int CODE_20006 = 20006;
    public static final int CODE_20007 = 20007;
    public static final int CODE_20008 = 20008;
    public static final int CODE_20100 = 20100;
    public static final int CODE_50100 = 50100;
    public static final int CODE_50101 = 50101;
    public static final int CODE_50201 = 50201;
    public static final int CODE_61000 = 61000;
}

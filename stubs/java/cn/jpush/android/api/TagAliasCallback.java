// A stand-in for JPush's TagAliasCallback (cn.jpush.android.api), which is not served here.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /**
     * code 0 means the alias or tags were accepted.
     */
    void gotResult(int code, String alias, Set<String> tags);
}

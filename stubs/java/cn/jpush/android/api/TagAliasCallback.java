// Stand-in for JPush's TagAliasCallback (JPush is not served): how setAliasAndTags reports its
// outcome.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}

// Stand-in for JPush's JPushInterface (the push service is not served): the device has no
// registration id ("") until one is given with setRegistrationID, and setting an alias and tags
// answers NOT_REGISTERED until then, 0 after.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    /** The code setAliasAndTags answers while the device has no registration id. */
    public static final int NOT_REGISTERED = -1;

    private static String registrationId = "";

    /** Stand-in only: the registration id the push service would have given this device. */
    public static void setRegistrationID(String id) {
        registrationId = id == null ? "" : id;
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
        final int code = registrationId.isEmpty() ? NOT_REGISTERED : 0;
        // Like the service, it answers later on the main thread, not inside the call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, alias, tags);
            }
        });
    }
}

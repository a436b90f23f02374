/*
 * Manages a single static loading Dialog. show always dismisses the previous one first, then
 * builds a layout in code with a ProgressBar and a text label. The same class also resolves image
 * paths against IMAGE_HOST and maps gender values. It saves or clears the logged-in user through
 * UserSession.
 */
package com.evrovo.wys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.framework.model.User;

/**
 * 加载中的提示框，以及图片地址、登录状态等常用方法
 */
public class LoadingHelper {
    private static final String IMAGE_HOST = "http://images.example/";

    /**
     * The only dialog this class shows; null when none is open.
     */
    private static Dialog loadingDialog;

    /**
     * 显示加载框；同一时间只有一个，再次调用时先关闭前一个
     */
    public static void show(Context context) {
        show(context, R.string.loading);
    }

    /**
     * 显示带提示文字的加载框，如“登录中”
     */
    public static void show(Context context, int textRes) {
        dismiss();
        // A finishing Activity cannot host a new dialog, so nothing is shown and loadingDialog
        // stays null after the dismiss above.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(textRes);
        layout.addView(text);
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(layout);
        // The back key cannot close it, so each show must be paired with dismiss, or with a
        // hideLoading that leads to it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void dismiss() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The reference is cleared even if the dialog was already hidden, so its Context is
            // not kept alive.
            loadingDialog = null;
        }
    }

    /**
     * 服务器返回的图片路径补全为地址，已是完整地址的原样返回
     */
    public static String getImageUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return IMAGE_HOST + path;
    }

    /**
     * 保存登录接口返回的用户（JSON）
     */
    public static void saveUser(Context context, String userJson) {
        UserSession.saveUser(JSON.parseObject(userJson, User.class));
    }

    /**
     * 第三方登录返回的性别转为服务器的编码：男 1，女 2，未知 0
     */
    public static String formatGender(String gender) {
        // For example, "m" or "男" gives "1", "f" or "女" gives "2", and null or any other value
        // gives "0".
        if ("男".equals(gender) || "m".equals(gender)) {
            return "1";
        }
        return "女".equals(gender) || "f".equals(gender) ? "2" : "0";
    }

    /**
     * 性别编码的文字：1 男，2 女，3 保密，其他为空
     */
    public static String getSexText(String sex) {
        // This decoding also knows "3", which formatGender never produces.
        return "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "3".equals(sex) ? "保密" : "";
    }

    /**
     * 退出登录时清除本地保存的用户
     */
    public static void setLoginState(Context context, boolean logined) {
        // Passing true changes nothing; only logging out touches the stored user.
        if (!logined) {
            UserSession.saveUser(null);
        }
    }
}

/*
 * A static helper that shows an alert with the given message and one confirm button that only
 * dismisses it.
 */
package com.evrovo.wys.book.speechevaluation;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 显示一段说明文字（评测结果详情、题目正确率等）的对话框
 */
public class MyResultMsgDialog {

    public static void show(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }
}

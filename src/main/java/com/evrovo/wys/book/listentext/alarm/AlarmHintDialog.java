/*
 * A dialog fragment that shows a fixed listen-to-the-text reminder. It has a title, a message and
 * one button, which only dismisses it.
 */
package com.evrovo.wys.book.listentext.alarm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * 听课文闹钟响起后打开首页时的提醒
 */
public class AlarmHintDialog extends DialogFragment {

    /**
     * Takes no arguments and sets no Bundle, because all of the dialog's content is fixed in
     * onCreateDialog.
     */
    public static AlarmHintDialog newInstance() {
        return new AlarmHintDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("听课文提醒")
                .setMessage("听课文的时间到了，打开课本听一听吧。")
                .setPositiveButton("知道了", null)
                .create();
    }
}

/*
 * Wraps an inner AlertDialog made by its own Builder. The constructor inflates the layout, wires
 * both buttons to this class and hands the view to the builder. show is overridden to display the
 * builder's dialog instead of this one. getAlertDialog returns that inner dialog and is null until
 * show runs.
 */
package com.evrovo.wys.book.homework.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovo.wys.R;

public class PublishHomeworkDialog extends AlertDialog implements View.OnClickListener {
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private View contentView;
    private final TextView contentText;
    private SureClickListener listener;
    private final TextView titleView;

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getContentText() {
        return contentText;
    }

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public void setListener(SureClickListener listener) {
        this.listener = listener;
    }


    public PublishHomeworkDialog(Context context) {
        super(context);
        builder = new AlertDialog.Builder(context);
         contentView = LayoutInflater.from(context).inflate(R.layout.dialog_publish_homework,null);
         contentView.findViewById(R.id.btn_sure).setOnClickListener(this);
         contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
         contentText = (TextView)contentView.findViewById(R.id.text);
         titleView = (TextView)contentView.findViewById(R.id.tv_title);
         builder.setCancelable(false);
         builder.setView(contentView);
         builder.create();
    }


    @Override
    public void show() {
        // Each call creates a new dialog on the same content view, and that view must first be
        // detached from its old parent. Cancel does this through removeContentView.
        alertDialog = builder.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Sure only notifies the listener and leaves the dialog open; closing it is left
                // to the listener, for example through getAlertDialog.
                if(listener != null) {
                    listener.onSureClick(v);
                }
                break;
            case R.id.btn_cancel:
                alertDialog.dismiss();
                removeContentView();
                break;
        }
    }


    public void removeContentView() {
        // Detaching lets the same content view be placed in a later dialog created by show.
        ViewGroup parent = (ViewGroup)contentView.getParent();
        parent.removeView(contentView);
    }

    public interface SureClickListener{
        void onSureClick(View view);
    }
}

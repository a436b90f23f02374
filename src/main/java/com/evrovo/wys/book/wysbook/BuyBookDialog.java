/*
 * Confirmation dialog for buying one product. showDialog packs the bean and a price into the
 * fragment arguments, and initViewsAndEvents reads them back. The open button passes both to
 * WYSPayActivity.launch and then dismisses. The cancel button and the delete icon only dismiss.
 */
package com.evrovo.wys.book.wysbook;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseDialogFragment;

public class BuyBookDialog extends BaseDialogFragment {

    private Button openBook;
    private Button cancel;
    private BuyBookBean buyBookBean;
    /**
     * Filled from the prePrice argument, which BuyBookActivity sets to its recorded original
     * price; 0 when the argument is missing.
     */
    private float prePrice;
    private TextView tvTitle;

    /**
     * 显示购买教材的Dialog
     *
     * @param activity  调用该Fragment的Activity
     * @return 返回当前的Dialog实例，可通过此实例进行取消
     */
    public static BuyBookDialog showDialog(Activity activity, BuyBookBean buyBookBean, float price) {
        BuyBookDialog buyBookDialog = new BuyBookDialog();
        Bundle bundle = new Bundle();
        // Values go through arguments rather than fields so the fragment framework keeps them if
        // the dialog is recreated.
        bundle.putSerializable("booklistData", buyBookBean);
        bundle.putFloat("prePrice", price);
        buyBookDialog.setArguments(bundle);
        buyBookDialog.showDialog(activity, buyBookDialog);
        return buyBookDialog;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_buy_book;
    }

    @Override
    protected void initViewsAndEvents(View v) {
        cancel = getButton(R.id.btn_cancel);
        cancel.setOnClickListener(this);
        openBook = getButton(R.id.btn_open_book);
        openBook.setOnClickListener(this);
        //点击删除 关闭Dialog
        getImageView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvTitle = getTextView(R.id.tv_title);
        Bundle bundle = getArguments();
        // Without arguments, buyBookBean stays null and prePrice stays 0, and those values are
        // what the open button passes on.
        if (bundle != null) {
            buyBookBean = (BuyBookBean) bundle.getSerializable("booklistData");
            prePrice = bundle.getFloat("prePrice", 0);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_open_book:
                // The pay screen is started before dismissing, using the host activity held by the
                // base class.
                WYSPayActivity.launch(mActivity, buyBookBean, prePrice);
                dismiss();
                break;
        }
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void DetoryViewAndThing() {

    }

}

/*
 * Shows a general message from a MessageItem and can notify a MessageListener when it is
 * dismissed. The item is passed as a Parcelable argument and restored in initViewsAndEvents. That
 * method reveals the title box only for a non-empty title, and it shows an image from the award
 * image value or, if there is none, from a non-zero drawable id. The button and the close icon
 * share one path: open NewsActivity if the item has an ad id, call the listener's onAction, then
 * close.
 */
package com.evrovo.wys.message;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseDialogFragment;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.news.NewsActivity;
import com.evrovo.wys.news.NewsListItem;

public class MessageDialog extends BaseDialogFragment {
    private MessageItem item;

    /**
     * Variant without a listener. Dismissal then only opens the news link, if there is one, and
     * closes the dialog.
     */
    public static void show(Activity activity, MessageItem item) {
        MessageDialog dialog = new MessageDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        dialog.setArguments(bundle);

        dialog.showDialog(activity, dialog);
    }

    public static void show(Activity activity, MessageItem item, MessageListener listener) {
        MessageDialog dialog = new MessageDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        dialog.setArguments(bundle);

        // The listener lives on the instance, not in the arguments Bundle.
        dialog.listener = listener;
        dialog.showDialog(activity, dialog);
    }

    private MessageListener listener;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.message_dialog;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        getButton(R.id.message_btn).setOnClickListener(this);
        getImageView(R.id.message_close).setOnClickListener(this);
        Bundle bundle = getArguments();

        item = bundle.getParcelable("item");


        // The title box keeps its layout default visibility unless the item has a title.
        if (!TextUtils.isEmpty(item.getTitle())) {
            $(R.id.message_title_box).setVisibility(View.VISIBLE);
            getTextView(R.id.message_title).setText(item.getTitle());
        }
        getTextView(R.id.message_tv).setText(item.getContent());
        getTextView(R.id.message_tip).setText(item.getRemarks());

        // An award image value takes precedence. getShowImage is used as a drawable resource id,
        // and 0 means there is none.
        if (!TextUtils.isEmpty(item.getAwardImage())) {
            getImageView(R.id.message_image).setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(getImageView(R.id.message_image), item.getAwardImage());
        } else if (item.getShowImage() != 0) {
            getImageView(R.id.message_image).setVisibility(View.VISIBLE);
            getImageView(R.id.message_image).setImageResource(item.getShowImage());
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
    public void onClick(View view) {
        switch (view.getId()) {
            // The two cases fall through, so the button and the close icon behave the same.
            case R.id.message_btn:
            case R.id.message_close:
                // The news screen opens only when the ad id is non-empty, so plain messages only
                // dismiss.
                if (!TextUtils.isEmpty(item.getAdId())) {
                    NewsListItem newsListItem = new NewsListItem();
                    newsListItem.setId(item.getAdId());
                    newsListItem.setTitle(item.getTitle());

                    startActivity(NewsActivity.createIntent(mActivity, newsListItem, 1));
                }
                // onAction runs after any news screen has been started and before closeDialog.
                if (listener != null) {
                    listener.onAction();
                }
                closeDialog();
                break;
        }
    }

    @Override
    protected void DetoryViewAndThing() {

    }

    /**
     * The button or the close icon was pressed. Callers implement either name; onAction calls
     * onConfirm unless overridden.
     */
    public interface MessageListener {
        default void onAction() {
            onConfirm();
        }

        /**
         * The default does nothing, so a listener that overrides neither method has no effect.
         */
        default void onConfirm() {
        }
    }
}

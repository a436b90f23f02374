/*
 * Presents an award message from a MessageItem with a title, content, a remark and an optional
 * award image. The item travels as a Parcelable in the fragment arguments and is restored into a
 * field in initViewsAndEvents, which onClick reads later. The main button opens NewsActivity for
 * the item's ad id and title and then closes. The close icon and the cancel button only dismiss
 * the dialog.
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

public class MessageAwardsDialog extends BaseDialogFragment {
    /**
     * Set in initViewsAndEvents, and onClick relies on it to build the news link.
     */
    private MessageItem item;

    public static void show(Activity activity, MessageItem item) {
        MessageAwardsDialog dialog = new MessageAwardsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        dialog.setArguments(bundle);

        dialog.showDialog(activity,dialog);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.message_awards_dialog;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        getButton(R.id.message_btn).setOnClickListener(this);
        getButton(R.id.message_cancel_btn).setOnClickListener(this);
        getImageView(R.id.message_close).setOnClickListener(this);
        Bundle bundle = getArguments();

        item = bundle.getParcelable("item");

        getTextView(R.id.message_title).setText(item.getTitle());
        getTextView(R.id.message_tv).setText(item.getContent());
        getTextView(R.id.message_tip).setText(item.getRemarks());

        // Image loading is skipped when there is no award image, leaving the layout's own image in
        // place.
        if (!TextUtils.isEmpty(item.getAwardImage())) {
            ImageLoader2.loadImage(getImageView(R.id.message_image), item.getAwardImage());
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
            case R.id.message_close:
                closeDialog();
                break;
            case R.id.message_btn:
                // Builds a minimal NewsListItem from the ad id and title. The constant 1 is passed
                // to NewsActivity.createIntent as given.
                NewsListItem newsListItem = new NewsListItem();
                newsListItem.setId(item.getAdId());
                newsListItem.setTitle(item.getTitle());
                startActivity(NewsActivity.createIntent(mActivity, newsListItem, 1));
                // The dialog closes right after the news screen is started.
                closeDialog();
                break;
            case R.id.message_cancel_btn:
                closeDialog();
                break;
        }
    }

    @Override
    protected void DetoryViewAndThing() {

    }
}

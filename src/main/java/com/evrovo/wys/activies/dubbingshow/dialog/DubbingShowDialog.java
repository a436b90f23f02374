/*
 * Shows a popup for one news item and reports the user's choice back to a caller-supplied
 * listener. show packs the item into the fragment arguments, and initViewsAndEvents reads it back
 * to fill the title and a header image sized from the screen width. The listener is a plain field
 * set only by show. Each button tap notifies the listener and then closes the dialog.
 */
package com.evrovo.wys.activies.dubbingshow.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseDialogFragment;
import com.evrovo.wys.framework.utils.CommonUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader;
import com.evrovo.wys.news.NewsListItem;

public class DubbingShowDialog extends BaseDialogFragment {
    public static void show(Activity activity, NewsListItem item, OnDialogActionListener listener) {
        DubbingShowDialog dialog = new DubbingShowDialog();
        Bundle argument = new Bundle();
        argument.putParcelable("item",item);
        dialog.setArguments(argument);

        // The listener is not stored in the Bundle. onClick null-checks it, so taps still close
        // the dialog when it is absent.
        dialog.listener = listener;

        dialog.showDialog(activity, dialog);

    }

    private OnDialogActionListener listener;
    public interface OnDialogActionListener {
        void onJoin(NewsListItem item);
        void onDelete(boolean isCheck);
    }
    private CheckBox checkBox;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_dubbing_show;
    }

    @Override
    protected void DetoryViewAndThing() {

    }

    NewsListItem item;

    @Override
    protected void initViewsAndEvents(View view) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);

        item = getArguments().getParcelable("item");


        getTextView(R.id.title_tv).setText(item.getTitle());

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The header is 90% of the screen width, so a 1080 px wide screen gives 972 px.
        int width = (int) (metrics.widthPixels* 0.9);

        getImageView(R.id.header_tv).getLayoutParams().width = width;
        // The height is derived from that width through CommonUtils.getScaledSize with the 488 and
        // 427 figures.
        getImageView(R.id.header_tv).getLayoutParams().height = CommonUtils.getScaledSize(width,488.0,427.0);

        // With an empty or null share page, nothing is loaded and the image view keeps whatever
        // the layout gives it.
        if(!TextUtils.isEmpty(item.getSharePage())){
            ImageLoader.displayImage(mActivity,getImageView(R.id.header_tv),item.getSharePage());
        }


        getButton(R.id.btn_join).setOnClickListener(this);
        getImageView(R.id.iv_delete).setOnClickListener(this);

        // This must be assigned before any tap, since the delete branch of onClick reads the
        // checkbox state.
        checkBox = (CheckBox) $(R.id.checkbox);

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
    public void onClick(View v) {
        // Both branches notify the listener before calling closeDialog. Delete passes the checkbox
        // state and join passes the item read from the arguments.
        if(v.getId() == R.id.iv_delete) {
            if(listener != null) {
                listener.onDelete(checkBox.isChecked());
            }
            closeDialog();

        } else if(v.getId() == R.id.btn_join) {
            if(listener != null) {
                listener.onJoin(item);
            }
            closeDialog();
        }
    }
}

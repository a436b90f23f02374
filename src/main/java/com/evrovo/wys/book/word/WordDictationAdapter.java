/*
 * Backs a ListView of dictation words, where each row shows the word with its bracketed audio
 * text, the paraphrase below it, a speaker icon and a status note. getView inflates a row or
 * reuses one, keeps its child views in a ViewHolder stored as the view's tag, and hands the holder
 * to bindView to fill. The owning screen changes an item with setItemAt and then calls
 * refreshItem, which rebinds only the row for that position that is on screen, not the whole list.
 * A tap on the speaker icon reaches the OnPlayClickListener as the row position.
 */
package com.evrovo.wys.book.word;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.book.word.model.WordDictationItem;
import com.evrovo.wys.framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 单词听写适配器
 */
public class WordDictationAdapter extends BaseAdapter {

    private Context context;

    /**
     * One 30dp by 30dp size for the right icon of every row, computed once because the dp
     * conversion needs the context.
     */
    private LinearLayout.LayoutParams iconParams;

    /**
     * Kept so refreshItem can find the child view now showing a given position.
     */
    private ListView listView;

    private OnPlayClickListener clickListener;

    /**
     * The empty default is replaced by the constructor's argument, so the adapter holds the
     * caller's own list object and setItemAt writes into it.
     */
    private List<WordDictationItem> items = new ArrayList<>();

    public WordDictationAdapter(Context context, ListView listView, List<WordDictationItem> items, OnPlayClickListener clickListener) {
        this.context = context;

        this.listView = listView;
        this.clickListener = clickListener;
        this.items = items;

        iconParams = new LinearLayout.LayoutParams(ToastUtils.dpToPx(context, 30), ToastUtils.dpToPx(context, 30));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public WordDictationItem getItemAt(int position) {
        return items.get(position);
    }

    public void setItemAt(int position, WordDictationItem item) {
         items.set(position, item);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WordDictationItem item = getItemAt(i);

        ViewHolder vh;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.simple_list_item_3, null);

            vh = new ViewHolder();

            vh.leftImage = view.findViewById(R.id.list_left_image);
            vh.contentText = view.findViewById(R.id.list_content);
            vh.subText = view.findViewById(R.id.list_sub);
            vh.noteText = view.findViewById(R.id.list_note);
            vh.rightImage = view.findViewById(R.id.list_right_image);
            vh.rightImage.setLayoutParams(iconParams);

            // The tag carries the ViewHolder so reused rows and refreshItem can get the child
            // views back without looking them up.
            view.setTag(vh);

        } else {
            vh = (ViewHolder) view.getTag();
        }

        // Rows alternate backgrounds: even positions (0, 2, 4) are translucent and odd positions
        // use white3.
        if(i % 2 == 0) {
            view.setBackgroundResource(R.color.colorTranslucent);
        } else {
            view.setBackgroundResource(R.color.white3);
        }

        bindView(i, item, vh);

        return view;
    }

    public void bindView(int position, WordDictationItem item, ViewHolder vh) {
        String content = item.getName();
        // TextUtils.isEmpty is true for null or "", so a name "apple" with audio text "ab" shows
        // "apple [ab]", and with no audio text only "apple".
        if(!TextUtils.isEmpty(item.getAudio())) {
            content += " [" + item.getAudio() + "]";
        }
        vh.contentText.setText(content);

        vh.subText.setText(item.getParaphrase());

        vh.contentText.setTextSize(20.0f);
        vh.contentText.getPaint().setFakeBoldText(true);
        vh.subText.setTextSize(15.0f);

        vh.rightImage.setImageResource(R.drawable.icon_horn);
        // The position rides on the icon's tag and is overwritten on every bind, so a reused row
        // reports its current position when tapped.
        vh.rightImage.setTag(position);
        vh.rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick((int)view.getTag());
            }
        });
        // Cleared on every bind because a reused row may still show an earlier item's note.
        vh.noteText.setText("");
        if(!TextUtils.isEmpty(item.getSaveFilePath())) {    //具备本地路径，标记为下载成功
            vh.rightImage.setVisibility(View.VISIBLE);
            if(item.isPlaying()) {
                vh.rightImage.setImageResource(R.drawable.icon_horn_click);
            } else {
                vh.rightImage.setImageResource(R.drawable.icon_horn);
            }
        } else {

            // With no local file the icon starts hidden and reappears for statuses 0, -1 and -2;
            // status 1 shows "正在下载" with no icon, and any other status shows neither icon nor
            // note.
            vh.rightImage.setVisibility(View.GONE);
            switch (item.getDownLoadStatus()) {
                case 0:
                    vh.rightImage.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    vh.noteText.setText("正在下载");
                    break;
                case -1:
                    vh.rightImage.setVisibility(View.VISIBLE);
                    vh.noteText.setText(item.getMsg());
                    break;
                case -2:
                    vh.rightImage.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    public void refreshItem(int position) {
        // ListView children are counted from the first visible position: with position 7 and first
        // visible 5, the row is child 2.
        int start = listView.getFirstVisiblePosition();

        // Positions above the visible window are skipped here, and positions below it get null
        // from getChildAt and are skipped by the null check.
        if (position - start >= 0) {
            View view = listView.getChildAt(position - start);
            if (view != null) {
                ViewHolder vh = (ViewHolder) view.getTag();
                bindView(position, getItemAt(position), vh);
            }
        }
    }

    public class ViewHolder {

        public ImageView leftImage;
        public TextView contentText;
        public TextView subText;
        public TextView noteText;
        public ImageView rightImage;

    }

    /**
     * Receives the adapter position of the row whose speaker icon was tapped.
     */
    public interface OnPlayClickListener {
        void onItemClick(int position);
    }

}

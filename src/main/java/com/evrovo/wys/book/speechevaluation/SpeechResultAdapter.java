/*
 * Backs a ListView for ManMachineDialogueResultActivity with one row per evaluated sentence. Each
 * row shows the translation plus either the plain text or, when scored, the marked-up text and
 * score. A playing row gets a white background and a progress bar. Tapping a score parses the
 * stored result and shows it in a dialog. refreshItem and updateProgress update a single on-screen
 * row directly instead of notifying the whole list.
 */
package com.evrovo.wys.book.speechevaluation;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.base.evaluation.EvalResult;
import com.evrovo.wys.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.evrovo.wys.framework.db.entity.SpokenInfo;
import com.evrovo.wys.framework.utils.parser.SpeechResultParser;

import java.util.ArrayList;

public class SpeechResultAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list, so setDetail writes into the list the
     * caller holds.
     */
    private ArrayList<SpeechEvaluationDetailItem> items = new ArrayList<>();
    private ManMachineDialogueResultActivity context;
    private ListView listView;

    @Override
    public Object getItem(int position) {
        return getDetail(position);
    }

    public SpeechResultAdapter(ManMachineDialogueResultActivity context, ListView listView, ArrayList<SpeechEvaluationDetailItem> items) {
        this.context = context;
        this.listView = listView;
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    public SpeechEvaluationDetailItem getDetail(int position) {
        return items.get(position);
    }
    public void setDetail(int position, SpeechEvaluationDetailItem item) {
        items.set(position, item);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Uses the holder pattern: a new row is inflated once and its views are cached in the tag,
     * while reused rows read the holder back.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpeechEvaluationDetailItem item = getDetail(position);
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_speech_result, null);
            holder.resultBox = (LinearLayout) convertView.findViewById(R.id.speech_result_box);
            holder.contentView = (TextView) convertView.findViewById(R.id.speech_result_content);
            holder.scoreView = (TextView) convertView.findViewById(R.id.speech_result_score);
            holder.translationView = (TextView) convertView.findViewById(R.id.speech_result_translation);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.speech_result_bar);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.speech_result_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindView(position, item, holder);
        return convertView;

    }

    private void bindView(int position, SpeechEvaluationDetailItem item, ViewHolder holder) {
        // 判断是否播放音频
        if (item.isPlayAudio()) {
            holder.resultBox.setBackgroundResource(R.color.white);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(item.getPlayProgress());
        } else {
            holder.resultBox.setBackgroundResource(R.color.windowBg);
            holder.progressBar.setVisibility(View.GONE);
        }

        holder.translationView.setText(item.getTranslate());
        SpokenInfo spokenInfo = item.getSpokenInfo();
        if (spokenInfo != null) {
            holder.contentView.setText(item.getContextSpannable());

            // Scores below 70 get the red background and 70 or above the green one. For example,
            // 69 shows red and 70 shows green.
            if (spokenInfo.getScore() < 70) {
                holder.scoreView.setText("加油");
                holder.imageView.setImageResource(R.drawable.score_red_bg);
            } else {
                holder.imageView.setImageResource(R.drawable.score_green_bg);
            }
            holder.scoreView.setText(spokenInfo.getScore() + "");
            // The position is stored in the view's tag because rows are reused, so the click reads
            // the row the view currently shows.
            holder.scoreView.setTag(position);
            holder.scoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    SpeechEvaluationDetailItem item = getDetail(pos);
                    SpokenInfo spokenInfo = item.getSpokenInfo();
                    // The dialog only opens when a raw result string was stored.
                    if (spokenInfo != null && !TextUtils.isEmpty(spokenInfo.getResult())) {
                        EvalResult evalResult = new SpeechResultParser().parse(spokenInfo.getResult());
                        MyResultMsgDialog.show(context, evalResult.toString());
                    }
                }
            });
        } else {
            // Clearing the score and image stops a reused row from showing the previous row's
            // score.
            holder.contentView.setText(item.getText());
            holder.scoreView.setText("");
            holder.imageView.setImageDrawable(null);
        }
    }


    /**
     * Maps the list position to a child index by subtracting the first visible position. For
     * example, with first visible 4, position 6 is child 2. Position 3 gives a negative index and
     * is skipped, and a row below the screen has no child and is skipped too.
     */
    public void refreshItem(int position) {
        //第一个可见位置
        int firstVisibleItemPos = listView.getFirstVisiblePosition();
        if (position - firstVisibleItemPos >= 0) {
            View convertView = listView.getChildAt(position - firstVisibleItemPos);
            if (convertView != null) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                SpeechEvaluationDetailItem item = getDetail(position);
                bindView(position, item, holder);
            }
        }
    }

    /**
     * Uses the same visible-child lookup as refreshItem but only updates the progress bar, so
     * frequent playback updates avoid a full rebind.
     */
    public void updateProgress(final int position) {
        //第一个可见位置
        int firstVisibleItemPos = listView.getFirstVisiblePosition();
        if (position - firstVisibleItemPos >= 0) {
            View convertView = listView.getChildAt(position - firstVisibleItemPos);
            if (convertView != null) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                SpeechEvaluationDetailItem detailItem = getDetail(position);
                holder.progressBar.setProgress(detailItem.getPlayProgress());
            }
        }
    }

    public class ViewHolder {
        public LinearLayout resultBox;
        public TextView contentView;
        public TextView scoreView, translationView;
        private ProgressBar progressBar;
        private ImageView imageView;
    }
}

/*
 * Shows SpeechScore entries in a ListView. Each row shows its content text and, when the score is
 * above zero, a colored score badge. Data, config and listener are passed in through setters. The
 * list layout is inflated and the adapter attached only on the first attach to a window. Tapping a
 * badge reports that row's word to ScoreListener.
 */
package com.galveren.ienglish.speech.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galveren.ienglish.speech.R;
import com.galveren.ienglish.speech.config.SpeechConfig;
import com.galveren.ienglish.speech.helper.TextHighlighter;
import com.galveren.ienglish.speech.model.SpeechScore;

import java.util.ArrayList;

/*
 * 口语词语最佳分数的展示界面
 */
public class SpeechBestScoreLl extends LinearLayout {

	/**
	 * Receives the word of the row whose score badge was tapped.
	 */
	public interface ScoreListener {
		void onScoreSelected(String tag);
	}

	private Context context;
	private View contentView;
	private ArrayList<SpeechScore> bestScores;
	private ScoreAdapter adapter;
	private SpeechConfig speechConfig;
	private ListView scoreList;
	private ScoreListener listener;

	public SpeechBestScoreLl(Context context) {
		super(context);
		this.context = context;
	}

	public SpeechBestScoreLl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * The adapter is notified once it exists, so the list shows the new data.
	 */
	public void setSpeechBestSores(ArrayList<SpeechScore> bestScores) {
		this.bestScores = bestScores;
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setSpeechConfig(SpeechConfig speechConfig) {
		this.speechConfig = speechConfig;
	}
	
	public void setSpeechBestScoreListener(ScoreListener listener) {
		this.listener = listener;
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Inflates into this layout on the first attach, so the adapter exists only after the
		// view is attached.
		if(contentView != null) {
			return;
		}
		contentView = View.inflate(context, R.layout.linear_speech_score, this);
		scoreList = (ListView) contentView.findViewById(R.id.speech_score);
		adapter = new ScoreAdapter();
		scoreList.setAdapter(adapter);
	}

	class ScoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list shows no rows.
			return bestScores == null ? 0 : bestScores.size();
		}

		@Override
		public Object getItem(int position) {
			return bestScores.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ScoreViewHolder viewHolder;
			// New rows are inflated once and store their holder as the tag; recycled rows reuse
			// it. The holder is also the badge's click listener.
			if(convertView == null) {
				viewHolder = new ScoreViewHolder();
				convertView = View.inflate(context, R.layout.adapter_ienglish_gd_score, null);
				viewHolder.contentText = (TextView) convertView.findViewById(R.id.gd_score_content);
				viewHolder.scoreText = (TextView) convertView.findViewById(R.id.gd_score_point);
				viewHolder.pointLayout = (LinearLayout) convertView.findViewById(R.id.gd_score_point_ll);
				viewHolder.scoreLayout = (LinearLayout) convertView.findViewById(R.id.gd_score);
				viewHolder.pointLayout.setOnClickListener(viewHolder);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ScoreViewHolder) convertView.getTag();
			}
			viewHolder.scoreText.setTag(position);
			viewHolder.scoreLayout.setTag(position);
			// Re-tagged on every bind, because a recycled row shows a different position; onClick
			// reads this tag.
			viewHolder.pointLayout.setTag(position);
			int score = bestScores.get(position).getScore();
			// Score bands: 0 or less hides the badge; 1–59 is red, 60–79 blue and 80 or more
			// green. For example, 75 shows a blue "75分".
			if(score > 0) {
				if(score < 60) {
					viewHolder.pointLayout.setBackgroundResource(R.drawable.ienglish_fragment_speech_test_red);
				} else if(score >= 80) {
					viewHolder.pointLayout.setBackgroundResource(R.drawable.ienglish_fragment_speech_test_green);
				} else {
					viewHolder.pointLayout.setBackgroundResource(R.drawable.ienglish_fragment_speech_test_blue);
				}
				viewHolder.scoreText.setText(score+"分");
				viewHolder.pointLayout.setVisibility(View.VISIBLE);
				// setSpeechConfig must be called before any row with a positive score is bound.
				boolean isHighlight = speechConfig.isHighlightEnabled();
				if(isHighlight) {
					// Content is styled with TextHighlighter using the score detail and set as
					// spannable text.
					SpannableStringBuilder style = TextHighlighter.highlight(bestScores.get(position).getContent(), bestScores.get(position).getScoreDetail());
					viewHolder.contentText.setText(style, TextView.BufferType.SPANNABLE);
				} else {
					viewHolder.contentText.setText(bestScores.get(position).getContent());
				}
			} else {
				viewHolder.contentText.setText(bestScores.get(position).getContent());
				viewHolder.pointLayout.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class ScoreViewHolder implements OnClickListener {
			TextView contentText;
			LinearLayout scoreLayout;
			LinearLayout pointLayout;
			TextView scoreText;

			@Override
			public void onClick(View v) {
				// A missing tag falls back to row 0. setSpeechBestScoreListener must be called
				// before a badge is tapped.
				int position = v.getTag() == null ? 0 : (Integer) v.getTag();
				String word = bestScores.get(position).getWord();
				listener.onScoreSelected(word);
			}
		}
	}
}

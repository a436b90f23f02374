/*
 * Shows one judgement-style listening question with its caption, optional title, image and audio
 * button, and a grid of answer options. A click in the grid marks the picked option in the shared
 * exercise's option list as "1" and all others as "0", and getUserAnswer later joins these marks.
 * In view mode the grid is read-only, the user's earlier choice is checked again, and a result
 * line and an analysis are shown. The host activity plays the audio; this fragment only forwards
 * clicks to it and updates the button icon through setPlaying.
 */
package com.evrovo.wys.book.listenExercise;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.utils.image.ImageLoader2;

import java.util.List;

public class ListenExerciseJudgeItemFragment extends ListenExerciseBaseFragment {
    private ImageView titleImageView;
    private GridView optionGrid;
    private ImageView playButton;
    private ListenExercise exercise;
    private boolean viewMode = false;

    /**
     * Both values travel in the arguments bundle so the system can re-create the fragment, and
     * onCreate reads them back.
     */
    public static ListenExerciseJudgeItemFragment newInstance(ListenExercise exercise, boolean viewMode){
        Bundle args = new Bundle();
        args.putSerializable("listenExercise", exercise);
        args.putSerializable("viewMode", viewMode);
        ListenExerciseJudgeItemFragment fragment = new ListenExerciseJudgeItemFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewMode = getArguments().getBoolean("viewMode");
        exercise  = (ListenExercise) getArguments().getSerializable("listenExercise");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen_exercise_judge_item, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        ((TextView)view.findViewById(R.id.tv_caption)).setText(exercise.getCaption());
        if(!TextUtils.isEmpty(exercise.getTitle())){
            view.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.tv_title)).setText(exercise.getTitle());
        }

        titleImageView = (ImageView) view.findViewById(R.id.iv_title_image);
        if(!TextUtils.isEmpty(exercise.getTitleImage())){
            titleImageView.setVisibility(View.VISIBLE);
            ImageLoader2.load(titleImageView, exercise.getTitleImage());
        }

        playButton = (ImageView) view.findViewById(R.id.fiv_title_play);
        // Playback belongs to the host, so this fragment must live in a ListenExerciseShowActivity
        // or the cast fails.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListenExerciseShowActivity)getActivity()).togglePlay();
            }
        });
        if(!TextUtils.isEmpty(exercise.getTitleMp3())) {
            playButton.setVisibility(View.VISIBLE);
        }

        optionGrid = (GridView) view.findViewById(R.id.lv_option);
        optionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In view mode the answers are fixed, so clicks leave the option list untouched.
                if(viewMode) return;
                // Every option is cleared first so that at most one stays marked. The clicked one
                // is then set from its view's checked state, which relies on the grid position
                // matching the option list index.
                for(ListenExerciseOption option : exercise.getOptionList()){
                    option.setUserSelected("0");
                }
                exercise.getOptionList().get(i).setUserSelected(((Checkable)view).isChecked()?"1":"0");
            }
        });
        // Single choice lets the grid uncheck the previous option when another one is tapped.
        optionGrid.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A transparent selector leaves the option's own drawable states as the only visual
        // feedback.
        optionGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        OptionAdapter adapter = new OptionAdapter(getActivity(), exercise.getOptionList(), optionGrid);
        optionGrid.setAdapter(adapter);

        if(viewMode){
            view.findViewById(R.id.ll_result).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.tv_result)).setText(Html.fromHtml(buildResultText()));
            ((TextView)view.findViewById(R.id.tv_analyze)).setText(Html.fromHtml(TextUtils.isEmpty(exercise.getAnalyze())?"无":exercise.getAnalyze()));
        }
    }

    /**
     * Builds HTML. The contents of options whose isRight is "1", and of those whose userSelected
     * is "1", are each gathered as ";"-terminated strings, then split and wrapped in coloured font
     * tags joined by a list comma. For example, right options A and C give "A;C;", which splits to
     * [A, C] because split drops the trailing empty piece. With no right option the split yields
     * one empty string, so an empty span is written. The right or wrong verdict comes from
     * isUserRight(), not from comparing these lists.
     */
    private String buildResultText() {
        String userSelected = "";
        String rightStr = "";
        for(int i = 0; i < exercise.getOptionList().size(); i++){
            ListenExerciseOption o = exercise.getOptionList().get(i);
            if("1".equals(o.getIsRight())){
                rightStr += (o.getContent() + ";");
            }
            if("1".equals(o.getUserSelected())){
                userSelected += (o.getContent() + ";");
            }
        }

        String[] rightArray = rightStr.split(";");
        String text = "正确答案是";
        for(int i =0; i < rightArray.length; i++){
            text += "<font color='#99cc66'>"+rightArray[i]+"</font>";
            if(i < rightArray.length -1) text += "、";
        }

        if(exercise.isUserRight()){
            text += "。";
            text += "回答正确。";
        }else{
            // No option with userSelected "1" means the question was left unanswered.
            if(TextUtils.isEmpty(userSelected)){
                text += "，你未作答。";
            }else{
                text += "，你的答案是";
                String[] userSelectedArray = userSelected.split(";");
                for(int i =0; i < userSelectedArray.length; i++){
                    text += "<font color='#ff6666'>"+userSelectedArray[i]+"</font>";
                    if(i < userSelectedArray.length -1) text += "、";
                }
                text += "。";
                text += "回答错误。";
            }
        }
        return text;
    }

    private class OptionAdapter extends BaseAdapter  {
        private final List<ListenExerciseOption> options;
        private final LayoutInflater inflater;

        public OptionAdapter(FragmentActivity activity,
                             List<ListenExerciseOption> options, GridView optionGrid) {
            this.inflater = LayoutInflater.from(activity);
            this.options = options;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 获取每一项的内容体View
            View view = convertView;
            if (view == null) {
                // Position 0 inflates the true-option layout and every other position inflates the
                // false-option layout. Both roots are cast to ExerciseOptionView below.
                view = inflater.inflate(position == 0 ? R.layout.listen_exercise_option_true_item : R.layout.listen_exercise_option_false_item, null);
            }
            ListenExerciseOption item = options.get(position);
            // The stored choice is checked before setReadonly, because a readonly view ignores
            // setChecked.
            if(viewMode){
                if("1".equals(item.getUserSelected())){
                    ((ExerciseOptionView)view).setChecked(true);
                }
                ((ExerciseOptionView)view).setReadonly(true);
            }
            return view;
        }
    }

    @Override
    public void resetPlayer() {

    }

    @Override
    public void setPlaying(boolean isPlaying) {
        // The button exists only after onCreateView, so earlier calls are ignored.
        if(playButton != null){
            playButton.setImageResource(isPlaying?R.drawable.icon_pause : R.drawable.icon_play);
        }
    }

    @Override
    public String getUserAnswer() {
        // Null until onCreate has set the exercise.
        if(exercise == null) return null;
        String answer = "";
        // Each option adds its userSelected value plus ";", in list order. For example, two
        // options with the second picked give "0;1;".
        for(ListenExerciseOption option : exercise.getOptionList()){
            answer += (option.getUserSelected() + ";");
        }
        return answer;
    }
}

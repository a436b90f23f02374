/*
 * Lists the comments on one user's picture dubbing and lets the current user add one. The dubbing
 * and user items arrive as Parcelable extras, and initData loads 20 comments into a
 * WritingContestAdapter. A successful post bumps the user's comment count, sets the result Intent
 * and reloads the list. The caller's position extra is echoed back with the new count so it can
 * update that row.
 */
package com.evrovo.wys.dubbing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.contest.adapter.WritingContestAdapter;
import com.evrovo.wys.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.wys.dubbing.model.KanTuPeiYinUserItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.base.ViewHttpCallback;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.news.replyList.NewsReplyItem;


/**
 * 一位用户的看图配音的评论：列出评论，发表评论。发表后以 RESULT_OK 返回该用户的位置 position 与评论数 listCount
 */
public class DubbingCommentsActivity extends BaseActivity {
    private KanTuPeiYinListItem dubbingItem;
    private KanTuPeiYinUserItem userItem;
    private MyRecyclerView recyclerView;
    private EditText replyEdit;

    /**
     * Extra keys item, userItem and position must match the reads in initView and onClick;
     * position is returned as-is, or as -1 if the extra is missing.
     */
    public static Intent newIntent(Context context, KanTuPeiYinListItem item, KanTuPeiYinUserItem userItem, int position) {
        Intent intent = new Intent(context, DubbingCommentsActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("userItem", userItem);
        intent.putExtra("position", position);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_reply_list;
    }

    @Override
    protected void initView() {
        setToolBarTitle("评论");
        // Both items are dereferenced without null checks in initData and onClick.
        dubbingItem = getIntent().getParcelableExtra("item");
        userItem = getIntent().getParcelableExtra("userItem");
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        replyEdit = getEditText(R.id.news_reply_text);
        $(R.id.news_reply_btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showLoading();
        // Always asks for page 1 with 20 items of this user's dubbing, as seen by the current
        // user.
        ApiClient.getInstance().getApiService().listDubbingEvaluates(UserSession.getUserId(), userItem.getUserId(), dubbingItem.getId(), 20, 1)
                .enqueue(new ViewHttpCallback(DubbingCommentsActivity.this) {
                    @Override
                    public void onMySuccess(BaseCallModel model) {
                        hideLoading();
                        // A new adapter replaces the old one on every load, including the reload
                        // after posting.
                        recyclerView.setAdapter(new WritingContestAdapter(DubbingCommentsActivity.this,
                                JSON.parseArray(String.valueOf(model.obj), NewsReplyItem.class)));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.news_reply_btn_submit) {
            return;
        }
        String content = replyEdit.getText().toString().trim();
        // Input is trimmed first, so text made only of whitespace is rejected before any request.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入评论内容");
            return;
        }
        showLoading();
        ApiClient.getInstance().getApiService().addDubbingComment(UserSession.getUserId(), userItem.getUserId(), dubbingItem.getId(), "5", content)
                .enqueue(new ViewHttpCallback(DubbingCommentsActivity.this) {
                    @Override
                    public void onMySuccess(BaseCallModel model) {
                        replyEdit.setText("");
                        // The local count is incremented rather than refetched; e.g. 3 comments
                        // become 4, and 4 is what the caller receives as listCount.
                        userItem.setEvaluateTimes(userItem.getEvaluateTimes() + 1);
                        Intent data = new Intent();
                        data.putExtra("position", getIntent().getIntExtra("position", -1));
                        data.putExtra("listCount", userItem.getEvaluateTimes());
                        // The result is set again on each successful post, so the last one decides
                        // the count returned when the screen closes.
                        setResult(RESULT_OK, data);
                        // Reloads through initData, whose success callback hides the loading
                        // indicator shown before posting.
                        initData();
                    }
                });
    }
}

/*
 * Shows one contest entrant's submitted photo, with a like button and a reply button. newIntent
 * carries the caller's list position and like state, which initData displays at once. initData
 * then fetches the work from the server, loads its image with Glide and closes the screen on any
 * failure. A like is shown before its request finishes and reverted if the request fails. On
 * success, a RECEIVER_REFRESH broadcast with the original position lets the contest list update
 * that row.
 */
package com.evrovo.wys.contest.writingcontest;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.SimplePhotoViewActivity;
import com.evrovo.wys.contest.module.bean.WritingPhotoShowItem;
import com.evrovo.wys.contest.widget.WritingPiaiseView;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WritingPhotoShowActivity extends BaseActivity {
    /**
     * The extras written here are read back under the same keys in initData. puserId is the entry
     * owner, not the viewer.
     */
    public static Intent newIntent(Context context, String gradeId, String puserId, String userName, int position, boolean isLike, int likesTimes) {
        Intent intent = new Intent(context, WritingPhotoShowActivity.class);
        intent.putExtra("userId", puserId);
        intent.putExtra("gradeId", gradeId);
        intent.putExtra("userName", userName);
        intent.putExtra("position", position);
        intent.putExtra("isLike", isLike);
        intent.putExtra("likes", likesTimes);
        return intent;
    }

    /**
     * Stays null until getUserWorks succeeds. Until then the like and reply buttons do nothing.
     */
    WritingPhotoShowItem item;
    private String userId, gradeId, userName;

    private ImageView photoView;
    private WritingPiaiseView likeView;
    private TextView commentView, likeCountView;

    private int position;

    /**
     * likeCount is only the starting display from the intent. Once a like is made, the number
     * shown is based on item.getLikes() instead.
     */
    private int likeCount;
    private boolean isLiked;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_writing_photo_show;
    }

    @Override
    protected void initView() {
        photoView = getImageView(R.id.imageView);
        getLinearLayout(R.id.btn_reply).setOnClickListener(this);
        getLinearLayout(R.id.btn_like).setOnClickListener(this);
        likeView = (WritingPiaiseView) findViewById(R.id.iv_do_like);
        commentView = getTextView(R.id.tv_comment);
        likeCountView = getTextView(R.id.tv_do_like);
    }

    @Override
    protected void initData() {
        gradeId = getIntent().getStringExtra("gradeId");
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        position = getIntent().getIntExtra("position", -1);
        // Missing extras fall back to -1 likes and liked = true. With liked set, the like button
        // stays inert.
        likeCount = getIntent().getIntExtra("likes", -1);
        isLiked = getIntent().getBooleanExtra("isLike", true);
        // The like view is only set when its state differs from the passed value.
        if (likeView.isChecked() != isLiked) {
            likeView.setChecked(isLiked);
        }
        likeCountView.setText("" + likeCount);

        final String puserId = UserSession.getUserId();
        // When the viewer owns the entry, the title uses "我" instead of the name. A null owner id
        // skips the comparison.
        if (userId != null) {
            boolean isMe = userId.equals(puserId);
            String name = isMe ? "我" : userName;
            setToolBarTitle(name + "的参赛作品");
        }
        else {
            setToolBarTitle(userName + "的参赛作品");
        }

        // Arguments are the viewer's id, the grade and the owner's id.
        ApiClient.getInstance().getApiService().getUserWorks(puserId, gradeId, userId)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel model) throws JSONException {
                        // A response with no object closes the screen with an error toast, the
                        // same as a failed or broken request.
                        if (model.obj != null) {
                            item = JSON.parseObject(model.obj.toString(), WritingPhotoShowItem.class);
                        }
                        else {
                            finish();
                            showToast("图片获取失败！");
                            return;
                        }
                        final String imageUrl = LoadingHelper.getImageUrl(item.getImgFile());
                        Glide.with(WritingPhotoShowActivity.this)
                                .load(imageUrl)
                                .placeholder(R.drawable.default_error)
                                .error(R.drawable.default_error)
                                .into(photoView);
                        // Tapping the photo opens a full-screen viewer with the same resolved URL.
                        photoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = SimplePhotoViewActivity.createIntent(WritingPhotoShowActivity.this, imageUrl);
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onMyFailure(BaseCallModel model) {
                        finish();
                        showToast("图片获取失败！");
                    }

                    @Override
                    public void onMyError(String message) {
                        finish();
                        showToast("图片获取失败！");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_like:
                // Ignored until the work has loaded, or when this viewer has already liked it.
                if (item != null && !isLiked) {
                    likeView.setChecked(true, true);
                    item.setLike(true);
                    isLiked = true;
                    // The count is shown one higher before the server answers. Example: getLikes()
                    // is 12, so the view shows 13, then 12 again if the request fails. item's own
                    // count is never changed.
                    likeCountView.setText("" + (item.getLikes() + 1));
                    ApiClient.getInstance().getApiService()
                            .addActivityLikes(UserSession.getUserId(), item.getPuserId(), gradeId)
                            .enqueue(new HttpCallback<JSONObject>() {
                                @Override
                                public void onMySuccess(BaseCallModel model) throws JSONException {
                                    // Let the contest list update the like count of this entry
                                    Intent intent = new Intent();
                                    intent.setAction("RECEIVER_REFRESH");
                                    intent.putExtra("position", position);
                                    sendBroadcast(intent);
                                }

                                @Override
                                public void onMyFailure(BaseCallModel model) {
                                    // Restores the unliked state and the server count shown before
                                    // the tap.
                                    likeView.setChecked(false, false);
                                    item.setLike(false);
                                    isLiked = false;
                                    likeCountView.setText("" + item.getLikes());
                                }

                                @Override
                                public void onMyError(String message) {
                                    likeView.setChecked(false, false);
                                    isLiked = false;
                                    item.setLike(false);
                                    likeCountView.setText("" + item.getLikes());
                                }
                            });
                }
                break;
            case R.id.btn_reply:
                if (item != null) {
                    // Opens the reply screen for this entry's owner in the same grade.
                    startActivity(WritingContestReplyActivity.newIntent(this, gradeId, item.getPuserId()));
                }
                break;
        }
    }
}

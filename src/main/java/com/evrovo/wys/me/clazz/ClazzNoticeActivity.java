/*
 * Shows a class notice and lets users of type 2 or 4 edit and publish it. newIntent carries the
 * class id and the current text, and initData puts that text into the edit box. The complete
 * button sends the trimmed text, the session user id and the class id through ApiClient. A
 * successful reply shows a toast and finishes the screen; a failure or error shows its message and
 * leaves the screen open.
 */
package com.evrovo.wys.me.clazz;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ClazzNoticeActivity extends BaseActivity {

    private EditText contentEditText;
    private Button confirmButton;
    private String clazzId;

    public static Intent newIntent(Context context, String clazzId, String content) {
        Intent intent = new Intent(context, ClazzNoticeActivity.class);
        intent.putExtra("clazzId", clazzId);
        intent.putExtra("content", content);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clazz_notice;
    }

    @Override
    protected void initView() {
        getTextView(R.id.tv_toolbar_title).setText("班级消息");
        confirmButton = getButton(R.id.bt_complete);
        confirmButton.setOnClickListener(this);
        contentEditText = getEditText(R.id.et_clazz_notice);
        Integer userType = UserSession.getUser().getType();
        // For every other type the notice is read-only: the publish button is hidden and the text
        // box can't take focus.
        if(userType != 2 && userType != 4){
            confirmButton.setVisibility(View.GONE);
            contentEditText.setFocusable(false);
            contentEditText.setFocusableInTouchMode(false);
        }
    }

    @Override
    protected void initData() {
        clazzId = getIntent().getStringExtra("clazzId");
        String content = getIntent().getStringExtra("content");
        contentEditText.setText(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_complete:
                final String content = contentEditText.getText().toString().trim();
                // Text that is empty or only whitespace is rejected before any request is sent.
                if(TextUtils.isEmpty(content)){
                    showToast("内容不能为空！");
                }else {
                    ApiClient.getInstance().getApiService().publishClazzNotice(UserSession.getUserId(), content, clazzId).enqueue(new HttpCallback<JSONObject>() {
                        @Override
                        public void onMySuccess(BaseCallModel model) throws JSONException {
                            // A reply that reaches onMySuccess with success false shows nothing
                            // and leaves the screen open.
                            if(model.success){
                                showToast("发布成功");
                                finish();
                            }
                        }

                        @Override
                        public void onMyFailure(BaseCallModel data) {
                            showToast(data.msg);
                        }

                        @Override
                        public void onMyError(String msg) {
                            showToast(msg);
                        }
                    });
                }
                break;
        }
    }


}

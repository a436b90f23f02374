/*
 * Collects a feedback text and an optional contact from two fields and, when the toolbar send item
 * is tapped, posts them with the current user id through the API client. Empty content only shows
 * a toast and nothing is sent. On success the activity sets result code 0 with a "success" extra
 * and finishes, which is what makes FeedbackListActivity reload. On failure or error it dismisses
 * the loading indicator and toasts the message.
 */
package com.evrovo.wys.me.feedback;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */

public class FeedbackActivity extends BaseActivity {

    private TextView contentEdit;
    private TextView contactEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        setToolBarTitle("意见反馈");
        contentEdit = (TextView) findViewById(R.id.fb_content);
        contactEdit = (TextView) findViewById(R.id.fb_contact);
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the send item submits, but every selection, the send item included, is still passed
        // on to the base class below.
        if(item.getItemId() == R.id.menu_item_send){
            submitFeedback();
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitFeedback(){
        String content=contentEdit.getText().toString();
        String contact=contactEdit.getText().toString();

        // Only a completely empty string is rejected, so whitespace-only content is still sent;
        // the contact is never checked and may be empty.
        if(content.length()==0){
            ToastUtils.showToast(this,"请输入您的反馈~");
        }else {
            ApiClient.getInstance().getApiService().addFeedback(UserSession.getUserId(),content,contact).enqueue(new HttpCallback<JSONObject>() {
                @Override
                public void onMySuccess(BaseCallModel response) throws JSONException {
                    LoadingHelper.dismiss();
                    // The intent returned is the one that started this activity, so the list
                    // screen receives non-null data together with code 0 and uses that pair to
                    // trigger a reload.
                    setResult(0, getIntent().putExtra("success", true));
                    ToastUtils.showToast(FeedbackActivity.this, "反馈成功~");
                    finish();
                }

                @Override
                public void onMyFailure(BaseCallModel response) {
                    LoadingHelper.dismiss();
                    // The server-supplied message is shown as-is, and the screen stays open so the
                    // user can try again.
                    ToastUtils.showToast(FeedbackActivity.this, response.msg);
                }

                @Override
                public void onMyError(String error) {
                    LoadingHelper.dismiss();
                    ToastUtils.showToast(FeedbackActivity.this, error);
                }
            });
        }
    }
}

/*
 * Screen with one text field and a submit button that changes either the name or the description
 * of a class. newIntent packs the current name, description, class id and the type flag. initData
 * picks the mode from the flag, sets the title and fills the field with the value being edited. On
 * submit, the edited text and the other value from the intent are sent with the user id, and on
 * success the screen finishes with RESULT_OK.
 */
package com.evrovo.wys.me.clazz;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits a class's name (type 1) or its description (type 0); the other value is sent unchanged.
 */
public class ReviseClazzActivity extends BaseActivity {

    private EditText editText;
    /**
     * True only when type is 1. Any other type, including a missing extra that reads as 0, edits
     * the description.
     */
    private boolean editName;

    public static Intent newIntent(Context context, String clazzName, String remarks, String clazzId, int type) {
        Intent intent = new Intent(context, ReviseClazzActivity.class);
        intent.putExtra("clazzName", clazzName);
        intent.putExtra("remarks", remarks);
        intent.putExtra("clazzId", clazzId);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_edit;
    }

    @Override
    protected void initView() {
        editText = getEditText(R.id.et_content);
        // The activity itself is the click listener, and onClick ignores every view except the
        // submit button.
        getButton(R.id.bt_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        editName = getIntent().getIntExtra("type", 0) == 1;
        setToolBarTitle(editName ? "修改班级名称" : "修改班级简介");
        editText.setText(getIntent().getStringExtra(editName ? "clazzName" : "remarks"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.bt_submit) {
            return;
        }
        // The text is trimmed, so a name made only of spaces counts as empty.
        String text = editText.getText().toString().trim();
        // Only the name must be non-empty. An empty description is sent as it is.
        if (editName && TextUtils.isEmpty(text)) {
            showToast("班级名称不能为空！");
            return;
        }
        // Example: editing the description to X sends the intent's clazzName as the name and X as
        // the remarks.
        String clazzName = editName ? text : getIntent().getStringExtra("clazzName");
        String remarks = editName ? getIntent().getStringExtra("remarks") : text;
        // Every callback path calls hideLoading, so the loading indicator clears on success,
        // failure and error.
        showLoading();
        ApiClient.getInstance().getApiService().modifyClazzInfo(getIntent().getStringExtra("clazzId"), UserSession.getUserId(), clazzName, remarks)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel model) throws JSONException {
                        hideLoading();
                        showToast("修改成功！");
                        // RESULT_OK tells the opening screen that the class changed. On failure or
                        // error the screen stays open for another try.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onMyFailure(BaseCallModel model) {
                        hideLoading();
                        showToast(model.msg);
                    }

                    @Override
                    public void onMyError(String msg) {
                        hideLoading();
                        showToast(msg);
                    }
                });
    }
}

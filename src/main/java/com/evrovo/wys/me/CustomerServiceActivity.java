/*
 * Presents the customer service screen, where four tapped rows each open a destination: three open
 * a web page in WebViewActivity and one opens the feedback list. initView sets the toolbar title
 * and registers this activity as the click listener for all four rows, and onClick routes each tap
 * by view id.
 */
package com.evrovo.wys.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrovo.wys.App;
import com.evrovo.wys.R;
import com.evrovo.wys.base.WebViewActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.BaseModel;
import com.evrovo.wys.me.feedback.FeedbackListActivity;

public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener{
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, CustomerServiceActivity.class);
        return intent;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_service;
    }

    @Override
    protected void initView() {
        setToolBarTitle("客服中心");

        findViewById(R.id.questions).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.user_guide).setOnClickListener(this);
        findViewById(R.id.pay_explain).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.questions:
                // The web page intents are built with the application context and share the
                // trailing arguments false, true, -1, whose meaning lies in
                // WebViewActivity.newIntent.
                startActivity(WebViewActivity.newIntent(App.getContext(), "常见问题", BaseModel.getFaqUrl(), false, true, -1));
                break;

            case R.id.user_guide:
                // The page title is read from the text currently shown in the row's label, so
                // changing that layout text also changes the web page title.
                startActivity(WebViewActivity.newIntent(App.getContext(), ((TextView)findViewById(R.id.txt_userDesc)).getText().toString(), BaseModel.getUserGuideUrl(), false, true, -1));
                break;

            case R.id.pay_explain:
                startActivity(WebViewActivity.newIntent(App.getContext(), ((TextView)findViewById(R.id.txt_payDesc)).getText().toString(), BaseModel.getPayExplainUrl(), false, true, -1));
                break;

            case R.id.feedback:
                // Feedback opens a native screen started from this activity rather than a web
                // page.
                startActivity(new Intent(this, FeedbackListActivity.class));
                break;
        }
    }
}

/*
 * Collects a teacher name, school, class name and optional description, then creates a class
 * through ApiClient. ClazzManagementActivity may pass the teacher and school names of its first
 * class, which prefill the form. On success the screen sets result code 2, which makes
 * ClazzManagementActivity reload its list, reports points for the create rule, and finishes.
 */
package com.evrovo.wys.me.clazz;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.point.model.PointRuleEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateClazzActivity extends BaseActivity {

	private EditText infoEditText;
	private Button confirmButton;
	private TextView titleView;
	private EditText nameEditText;
	private EditText schoolEditText;
	private EditText clazzNameEditText;

	public static Intent newIntent(Context context, String name,String schoolName) {
		Intent intent = new Intent(context, CreateClazzActivity.class);
		intent.putExtra("name",name);
		intent.putExtra("schoolName",schoolName);
		return intent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_create_clazz;
	}

	@Override
	protected void initView() {
		confirmButton = getButton(R.id.btn_done);
		nameEditText = getEditText(R.id.et_name);
		schoolEditText = getEditText(R.id.et_school_name);
		clazzNameEditText = getEditText(R.id.et_clazz_name);
		infoEditText = getEditText(R.id.et_clazz_info);
		titleView = getTextView(R.id.tv_toolbar_title);
		confirmButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		String name = getIntent().getStringExtra("name");
		String schoolName = getIntent().getStringExtra("schoolName");
		// Focus moves past each prefilled field. With both names given it ends on the class name;
		// with only the name given it stays on the school.
		if(!TextUtils.isEmpty(name)){
			nameEditText.setText(name);
			schoolEditText.requestFocus();
		}
		if(!TextUtils.isEmpty(schoolName)){
			schoolEditText.setText(schoolName);
			clazzNameEditText.requestFocus();
		}

		titleView.setText("创建班级");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_done:

				// Fields are checked in form order and the first failure stops with a toast. The
				// class name needs at least two characters after trimming, so "A " is rejected,
				// while the description may be empty.
				String name = nameEditText.getText().toString().trim();
				if(TextUtils.isEmpty(name)){
					showToast("姓名不能为空！");
					break;
				}
				String schoolName = schoolEditText.getText().toString().trim();
				if(TextUtils.isEmpty(schoolName)){
					showToast("学校名称不能为空！");
					break;
				}
				String clazzName = clazzNameEditText.getText().toString().trim();
				if(TextUtils.isEmpty(clazzName)){
					showToast("班级名称不能为空！");
					break;
				}else if(clazzName.length() < 2){
					showToast("班级名称至少2个字！");
					break;
				}
				String description = infoEditText.getText().toString().trim();
				// The loading indicator is hidden again in each of the three callbacks.
				showLoading();
				createClazz(name,schoolName,clazzName,description);

				break;
		}
	}

	private void createClazz(String name,String schoolName,String clazzName,String description) {
		// The API call takes the class name before the school name, in a different order from this
		// method's parameters.
		ApiClient.getInstance().getApiService().createClazz(UserSession.getUserId(),name,clazzName,schoolName,description).enqueue(new HttpCallback<JSONObject>() {
			@Override
			public void onMySuccess(BaseCallModel model) throws JSONException {
				hideLoading();
				// The result is set before finish so the caller's onActivityResult sees code 2.
				setResult(2);
				showToast("创建成功！");
				updatePoint(PointRuleEnum.eCreateClazz);
				finish();
			}

			@Override
			public void onMyFailure(BaseCallModel data) {
				hideLoading();
				showToast(data.msg);
			}

			@Override
			public void onMyError(String msg) {
				hideLoading();
				showToast(msg);
			}
		});
	}
}

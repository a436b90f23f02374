/*
 * Book page with two entries, answers and listening material. Users of type 2 or 4 open the
 * answers directly; other users must enter a manage password, or set one first if none is stored.
 * The presenter reports back through ResultCallback: onSuccess follows a correct password and
 * opens the answers. onFailure follows a password being set; it saves the password on the user and
 * then asks for it. The material page is opened for a result, and a 2001 result marks the book
 * bought and reloads the page.
 */
package com.evrovo.wys.book.grounding;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.ForegetPasswordActivity;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.grounding.callback.ResultCallback;
import com.evrovo.wys.book.grounding.dialog.EnterPasswordDialog;
import com.evrovo.wys.book.grounding.dialog.SettingPasswordDialog;
import com.evrovo.wys.book.grounding.model.PasswordBean;
import com.evrovo.wys.book.grounding.presenter.GroundingPresenter;
import com.evrovo.wys.book.grounding.presenter.impl.GroundingPresenterImpl;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;

import java.util.Timer;
import java.util.TimerTask;

public class GroundingActivity extends BaseActivity implements ResultCallback {

    private static final String TAG = GroundingActivity.class.getSimpleName();

    RelativeLayout answerButton;

    RelativeLayout materialButton;

    ImageView coverImage;

    /**
     * bookInfo comes from the "bookItem" extra and supplies the cover, the name passed to the
     * answer page and the argument of the material page.
     */
    private BookInfoItem bookInfo;
    private String moduleId, bookId;

    private GroundingPresenter presenter;

    //输入密码弹窗
    private EnterPasswordDialog verifyPasswordDialog;
    //设置密码弹窗
    private SettingPasswordDialog setPasswordDialog;
    private EditText passwordInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_grounding;
    }

    @Override
    protected void initView() {

        answerButton = (RelativeLayout) findViewById(R.id.rl_answer);
        materialButton = (RelativeLayout) findViewById(R.id.rl_material);
        coverImage = (ImageView) findViewById(R.id.iv_book_pic);
        // Both buttons route their clicks to this activity's onClick.
        answerButton.setOnClickListener(this);
        materialButton.setOnClickListener(this);
        presenter = new GroundingPresenterImpl(this);
    }

    @Override
    protected void initData() {
        Intent intent = super.getIntent();

        String title = intent.getStringExtra("title");

        moduleId = intent.getStringExtra("moduleId");

        bookId = intent.getStringExtra("bookId");

        bookInfo = (BookInfoItem) intent.getSerializableExtra("bookItem");

        setToolBarTitle(title);

        // The training image is used when its path is non-empty, otherwise the plain image; the
        // "bookItem" extra must be set, since bookInfo is read straight away.
        if (!TextUtils.isEmpty(bookInfo.getImageTrain())) {
            ImageLoader2.displayImage(coverImage, bookInfo.getImageTrain());
        } else {
            ImageLoader2.displayImage(coverImage, bookInfo.getImage());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_answer:
                Integer classId = UserSession.getUser().getType();
                // Types 2 and 4 skip the password step entirely.
                if (classId == 2 || classId == 4) {
                    openAnswerPage();
                } else {
                    // 查看是否设置有管理密码
                    if (UserSession.getUser().getManagePassword().length() != 0) {
                        showVerifyPasswordDialog();
                    } else {
                        showSetPasswordDialog();
                    }
                }
                break;
            case R.id.rl_material:

                // Request code 2001 is the same value that onActivityResult checks as the result
                // code.
                startActivityForResult(ListenerMaterialActivity.newIntent(this, bookInfo), 2001);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code; only 2001 with a non-null data intent is handled.
        switch (resultCode) {
            case 2001:

                if (data != null) {
                    // Passes a success flag on to this page's own caller under the same code 2001.
                    setResult(2001, getIntent().putExtra("success", true));

                    bookInfo.setBuyTrain(true);

                    // Re-running initData reloads the title and cover from the intent, with
                    // buyTrain now set on bookInfo.
                    initData();
                }

                break;
        }
    }

    /**
     * 设置密码弹框
     */
    public void showSetPasswordDialog() {

        setPasswordDialog = new SettingPasswordDialog(this);

        setPasswordDialog.setListener(new SettingPasswordDialog.SureListener() {
            @Override
            public void onSureClick(View view) {
                EditText passwordEdit = setPasswordDialog.getPasswordEdit();
                EditText confirmEdit = setPasswordDialog.getConfirmEdit();
                String password = passwordEdit.getText().toString().trim();
                String confirm = confirmEdit.getText().toString().trim();

                // Length is checked on the trimmed text: "abc" (3 characters) fails, and so does a
                // 17-character entry, with the same message as the format check.
                if (password.length() < 4 || password.length() > 16) {
                    showToast("密码必须为4-16数字或字母！");
                    return;
                }

                if (!ToastUtils.isValidPassword(password)) {
                    showToast("密码必须为4-16数字或字母！");
                    return;
                }

                // The confirmation is compared only after both checks pass, so a mismatch is
                // reported only for an otherwise valid password.
                if (!password.equals(confirm)) {
                    showToast("两次输入密码不一致！");
                    return;
                }
                //提交到服务器设置管理密码
                presenter.setManagePassword(password, UserSession.getUserId());
            }
        });

        setPasswordDialog.show();

        // A one-shot Timer calls focusInput 500 ms after the dialog is shown, then cancels itself,
        // which ends the timer's thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                setPasswordDialog.focusInput();
                timer.cancel();
            }
        }, 500);
    }

    /**
     * 输入管理密码弹窗
     */
    public void showVerifyPasswordDialog() {
        verifyPasswordDialog = new EnterPasswordDialog(this);

        verifyPasswordDialog.setListener(new EnterPasswordDialog.PasswordActionListener() {
            @Override
            public void onSureClick(View view) {
                // The loading view stays up until onSuccess or onSuccessMessage hides it.
                showLoading();

                passwordInput = verifyPasswordDialog.getPasswordEdit();

                String password = passwordInput.getText().toString().trim();

                // The trimmed text is sent with the user id; an empty entry is still sent.
                presenter.checkManagePassword(password, UserSession.getUserId());
            }

            @Override
            public void onForgetClick(View view) {
                Intent intent = new Intent(GroundingActivity.this, ForegetPasswordActivity.class);
                intent.putExtra("manager", true);
                startActivity(intent);
            }
        });
        verifyPasswordDialog.show();

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                verifyPasswordDialog.focusInput();
                timer.cancel();
            }
        }, 500);
    }

    @Override
    public void onSuccess(BaseCallModel baseModel) {
        hideLoading();

        //密码校验成功
        verifyPasswordDialog.getDialog().dismiss();
        //打开查看答案界面
        openAnswerPage();

    }

    @Override
    public void onSuccessMessage(String msg) {
        hideLoading();

        showToast(msg);
    }

    @Override
    public void onFailure(BaseCallModel baseModel) {
        //设置密码成功

        setPasswordDialog.getDialog().dismiss();
        //设置管理密码成功后，更新本地用户信息

        PasswordBean bean = JSON.parseObject(baseModel.obj.toString(), PasswordBean.class);

        // The password stored is the one in the server's response, not the text typed in the
        // dialog.
        String managerPassword = bean.getPass();

        // The session and the saved user info are both updated before the verify dialog opens.
        // This makes later answer clicks see a non-empty password and skip the set dialog.
        // UserSession.getUser() reads a new copy each time, so the copy that gets the password is the one saved.
        User user = UserSession.getUser();
        user.setManagePassword(managerPassword);

        LoadingHelper.saveUser(this, JSON.toJSONString(user));

        // 继续弹出输入管理密码弹窗
        showVerifyPasswordDialog();
    }

    @Override
    public void onFailureMessage(String msg) {
        showToast(msg);
    }

    private void openAnswerPage() {
        // The answer page gets the book id from the intent extra and the name from bookInfo.
        startActivity(AnswerActivity.newIntent(this, bookId, bookInfo.getName()));
    }
}

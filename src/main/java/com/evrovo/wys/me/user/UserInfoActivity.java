/*
 * Shows the profile of the user held by UserSession as a five-row list and lets the user change
 * avatar, nickname, email and sex. initData builds the rows and wires the clicks; edits go to
 * UserInfoPresenter, and when it reports back through onInfoUpdated the list is rebuilt from the
 * session. The avatar path chains activity results: camera (request 1) or gallery (request 2)
 * hands an image to the system crop screen (request 3), and the crop's output file at
 * cropOutputUri is decoded and uploaded. An email change opens another screen (request 4), and the
 * list refreshes only when that screen returns OK.
 */
package com.evrovo.wys.me.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.baoyz.actionsheet.ActionSheet;
import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.SimpleEditActivity;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.me.ChangeEmailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseActivity<UserInfoPresenter> implements UserInfoView {

    private MyRecyclerView recyclerView;

    private UserInfoAdapter adapter;

    private User user;

    /**
     * Source image for cropping: the camera's captureUri or the Uri the gallery returns. The crop
     * result branch refuses to upload while it is null.
     */
    private Uri imageUri;

    /**
     * Fixed file the crop screen writes to. It is built once, on the first avatar click, from the
     * head-image path plus the user's uid. cropImage and the crop result branch both rely on it
     * being set before either picker opens.
     */
    private Uri cropOutputUri;

    /**
     * Kept in a field because the camera writes to EXTRA_OUTPUT. The result branch reads the image
     * location back from here rather than from the returned intent.
     */
    private Uri captureUri; //拍照url

    /**
     * Set when the base class calls allPermissionGranted with capable false. From then on
     * openCamera returns without any message.
     */
    private boolean cameraDenied = false;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycler_view;
    }

    @Override
    protected int getToolBarTitle() {
        return R.string.user_info_title;
    }

    /**
     * The camera is the only permission requested, and the outcome arrives in
     * allPermissionGranted.
     */
    @Override
    protected Permission[] requirePermission() {
        return new Permission[] {Permission.CAMERA};
    }

    @Override
    protected void allPermissionGranted(boolean capable) {
        if (!capable) {
            cameraDenied = true;
        }
    }

    @Override
    protected void initView() {
        // mPresenter is only assigned here, and every edit path and listener below calls through
        // it.
        mPresenter = new UserInfoPresenter(this);

        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
    }

    @Override
    protected void initData() {

        // Each run re-reads the session user and replaces the adapter with a new one, so after a
        // presenter update or an email change the rows show whatever UserSession now holds.
        user = UserSession.getUser();

        List<UserInfoItem> itemList = new ArrayList<>();
        // Row ids drive the click switch. Row 0 carries the login name as its title and the photo
        // as its value for the photo layout. Row 3 (phone) is created disabled, so its clicks are
        // ignored and its arrow is hidden.
        itemList.add(new UserInfoItem(0, user.getLoginName(), user.getPhoto(), true));
        itemList.add(new UserInfoItem(1, "昵称", user.getName(), true));
        itemList.add(new UserInfoItem(2, "邮箱", user.getEmail(), true));
        itemList.add(new UserInfoItem(3, "手机", user.getPhone(), false));
        itemList.add(new UserInfoItem(4, "性别", LoadingHelper.getSexText(user.getSex()), true));

        adapter = new UserInfoAdapter(this, itemList);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Disabled rows swallow the click before any id is checked.
                if (!adapter.getItem(position).isEnable()) {
                    return;
                }

                switch (adapter.getItem(position).getId()) {
                    case 0: // 头像

                            // The crop target is built lazily here so that it already exists when
                            // either picker's result reaches cropImage.
                            if (cropOutputUri == null) {
                                String headImagePath = DownLoadFileDefine.getFilePath("", DownLoadFileDefine.eDownLoadFileName.eHeadImage);
                                cropOutputUri = Uri.fromFile(new File(headImagePath + user.getUid()));
                            }
                            ActionSheet.createBuilder(UserInfoActivity.this, getSupportFragmentManager())
                                    .setCancelButtonTitle("取消")
                                    .setOtherButtonTitles("拍照", "相册")
                                    .setCancelableOnTouchOutside(true)
                                    .setListener(new ActionSheet.ActionSheetListener() {
                                        @Override
                                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                        }

                                        @Override
                                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                            // Index 0 is the first of the other buttons, 拍照; any
                                            // other index opens the gallery.
                                            if (index == 0) {
                                                // 拍照
                                                openCamera();
                                            } else {
                                                openGallery();
                                            }
                                        }
                                    })
                                    .show();

                        break;
                    case 1:
                        startActivity(SimpleEditActivity.createIntent(UserInfoActivity.this,
                                "更改昵称", user.getName(), "好的昵称可以让你的朋友更容易记住你。", nameEditListener));
                        break;
                    case 2: //修改邮箱
                        // Request code 4 makes onActivityResult rebuild the list when that screen
                        // returns RESULT_OK.
                        startActivityForResult(ChangeEmailActivity.createIntent(UserInfoActivity.this), 4);
                        break;
                    case 3:
                        startActivity(SimpleEditActivity.createIntent(UserInfoActivity.this,
                                "更改手机", user.getPhone(), "", phoneEditListener));
                        break;
                    case 4: // 性别
                        ActionSheet.createBuilder(UserInfoActivity.this, getSupportFragmentManager())
                                .setCancelButtonTitle("取消")
                                .setOtherButtonTitles("男", "女", "保密")
                                .setCancelableOnTouchOutside(true)
                                .setListener(new ActionSheet.ActionSheetListener() {
                                    @Override
                                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                    }

                                    @Override
                                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

                                        // 修改性别
                                        mPresenter.updateSex(user.getUid(), (index + 1) + "", user.getPass());
                                    }
                                })
                                .show();

                        break;
                    case 5:
                        if (UserSession.getUser().applyAble()) {
                            ActionSheet.createBuilder(UserInfoActivity.this, getSupportFragmentManager())
                                    .setCancelButtonTitle("取消")
                                    .setOtherButtonTitles("申请教师身份","申请家长身份")
                                    .setCancelableOnTouchOutside(true)
                                    .setListener(new ActionSheet.ActionSheetListener() {
                                        @Override
                                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                        }

                                        @Override
                                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                        }
                                    })
                                    .show();
                        }
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private SimpleEditActivity.OnEditSubmitListener nameEditListener = new SimpleEditActivity.OnEditSubmitListener() {
        @Override
        public boolean validate(String text) {
            // Empty input is rejected, so a blank nickname never reaches the presenter.
            return !TextUtils.isEmpty(text);
        }

        @Override
        public void submit(String text) {
            // Sent with the uid and the stored password; the list refreshes later through
            // onInfoUpdated.
            mPresenter.updateName(user.getUid(), text, user.getPass());
        }
    };

    private SimpleEditActivity.OnEditSubmitListener phoneEditListener = new SimpleEditActivity.OnEditSubmitListener() {
        @Override
        public boolean validate(String text) {
            // Submission is gated on ToastUtils.isPhoneNumber.
            return ToastUtils.isPhoneNumber(text);
        }

        @Override
        public void submit(String text) {
            mPresenter.updatePhone(user.getUid(), text, user.getPass());
        }
    };

    // 打开相机
    private void openCamera() {

        // Does nothing once the camera permission has been refused.
        if (cameraDenied) {
            return;
        }

        // The capture file lives on external storage, so an unmounted card stops here with a
        // toast.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showToast("内存卡不存在");
            return;
        }
        // A millisecond timestamp in the name gives each capture its own file under /yyb/capture.
        File file = new File(Environment.getExternalStorageDirectory(), "/yyb/capture/avatar_"+System.currentTimeMillis()+".png");

        // Parent folders are created first so the camera app has a directory to write into.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The authority comes from a string resource and has to match the app's FileProvider
        // declaration, or getUriForFile throws.
        if (Build.VERSION.SDK_INT >= 24) {
            //7.0以上要通过FileProvider将File转化为Uri
            captureUri = FileProvider.getUriForFile(this, getResources().getString(R.string.fileprovider_authority), file);

            //设置7.0中共享文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {//7.0以下

            //7.0以下使用这种方式
            captureUri = Uri.fromFile(file);
        }

        // The camera writes straight to captureUri, and the result comes back under request code
        // 1.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        startActivityForResult(intent, 1);
    }

    // 打开相册
    private void openGallery() {
        // Picks from the external images table; the chosen item's Uri comes back as data under
        // request code 2.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 2);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed step, including the crop, ends the chain here with no upload and
        // no toast.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1: // 拍照
               // Camera result: the image is already at captureUri, so that becomes the crop
               // source.
               imageUri = captureUri;
                cropImage(imageUri, 3); //裁剪图片

                break;
            case 2: // 选择相册

                // A gallery result without a Uri shows a failure toast instead of cropping.
                if (data != null && data.getData() != null) {
                    imageUri = data.getData();
                    cropImage(imageUri, 3); //裁剪图片

                } else {
                    showToast("图片选择失败");
                }
                break;
            case 4: // 通过修改绑定邮箱刷新页面
                initData();
                break;
            case 3://裁剪结果
                // Crop result: cropImage asks for return-data false, so the output is read from
                // the file at cropOutputUri, not from the intent.
                if (imageUri != null) {

                    String outputPath = cropOutputUri.getPath();
                    if (FileUtils.fileExists(outputPath)) {
                        //使用BitmapFactory类将图片转化为Bitmap对象
                        Bitmap bm = BitmapFactory.decodeFile(outputPath);
                        // The decoded bitmap goes to the presenter, which uploads it for this uid.
                        mPresenter.uploadPhoto(user.getUid(), bm);
                    } else {
                        showToast("图片不存在!");
                    }
                } else {
                    showToast("图片选择失败!");
                }
                break;
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void cropImage(Uri uri, int REQUEST_CODE) {
        // Starts the system crop action. It needs cropOutputUri already set, because the result is
        // written there and read back under REQUEST_CODE, which both callers pass as 3.
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");
        // The read grant lets the crop app open the FileProvider content Uri produced on the
        // camera path.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("scale", true);
        // scaleUpIfNeeded asks the crop app to enlarge selections smaller than the requested
        // output size.
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY : 裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // The crop output is JPEG, though the upload later re-encodes the decoded bitmap as PNG.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        // With return-data false the bitmap stays out of the result intent, so the output file is
        // the only product.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, REQUEST_CODE);
    }




    @Override
    public void showError(String s) {

    }

    @Override
    public void showMessage(String s) {
    }

    @Override
    public void onInfoUpdated(int type) {
        // Rows are rebuilt from UserSession after every update the presenter reports, whatever its
        // type.
        initData();

        // Result code 20 goes to whichever screen started this one for a result.
        setResult(20);
    }

    @Override
    public void showRealInfo(UserRealItem realItem) {

    }

    @Override
    public void onRealNameSubmitted() {

    }
}

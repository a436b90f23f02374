/*
 * Lets the user pick a single contest photo from the camera or gallery, preview it, compress it
 * and upload it as their work for the grade passed in the intent. When the intent carries an
 * existing work item, initData first fetches that work from the server and shows its image, and
 * the screen switches to republish mode. The flags hasExistingWork, hasNewPhoto and isJoined, set
 * by initData and onActivityResult, decide in onClick whether submitting needs a confirmation, a
 * new photo, or neither. submitPhoto always uploads the first entry of selectedPhotos, and a
 * successful upload closes the screen with result code 2.
 */
package com.evrovo.wys.contest.writingcontest;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.SimplePhotoViewActivity;
import com.evrovo.wys.book.homework.widget.BaseCommonFragmentDialog;
import com.evrovo.wys.contest.module.bean.WritingContestUserItem;
import com.evrovo.wys.contest.module.bean.WritingPhotoShowItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WritingContestPhotoSubmitActivity extends BaseActivity {


    /**
     * Bundles the three extras that initData reads back under the same keys; myItem goes in as a
     * Serializable, so it must stay serializable.
     */
    public static Intent newIntent(Context context, String gradeId, WritingContestUserItem myItem, boolean isJoined) {

        Intent intent = new Intent(context, WritingContestPhotoSubmitActivity.class);
        intent.putExtra("gradeId", gradeId);
        intent.putExtra("myItem", myItem);
        intent.putExtra("isJoined", isJoined);
        return intent;
    }

    private String gradeId;

    private Button submitButton;

    private ImageView photoImageView;

    private Button getPhotoButton;

    private LinearLayout buttonLayout;

    private ImageView getPhotoImage;

    /**
     * Non-null means the user already has a work in this contest, which triggers the server fetch
     * in initData.
     */
    private WritingContestUserItem myItem;

    private boolean isJoined;

    /**
     * Holds either the local path returned by the selector or the remote URL of the existing work,
     * and only index 0 is ever shown, previewed or uploaded.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    private String selectedPhotoPath;

    private boolean hasExistingWork = false;//是否发布过作品

    /**
     * Set only after a new pick returns, so it tells a freshly chosen local file apart from the
     * server image loaded in initData.
     */
    private boolean hasNewPhoto = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_writing_contest_photo_submit;
    }

    @Override
    protected void initView() {

        submitButton = getButton(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        getButton(R.id.btn_restart).setOnClickListener(this);

        photoImageView = getImageView(R.id.imageView);
        photoImageView.setOnClickListener(this);
        getPhotoButton = getButton(R.id.btn_get_photo);
        getPhotoButton.setOnClickListener(this);
        buttonLayout = getLinearLayout(R.id.ll_btn);

        getPhotoImage = getImageView(R.id.iv_get_photo);
        getPhotoImage.setOnClickListener(this);

        setToolBarTitle("拍照上传");

        // Stays unclickable until a photo is shown, because tapping the image with an empty list
        // finishes the activity.
        photoImageView.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit://submit photo
                // With an existing work, the list still holds the server URL until a new pick
                // replaces it, so submitting without a new photo is refused instead of uploading
                // that URL.
                if (hasExistingWork) {
                    if (hasNewPhoto) {
                        BaseCommonFragmentDialog.showConfirmDialog(this, "提示", "重新发布后，前面的照片及点赞、评论都会被清空哦！", new BaseCommonFragmentDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                submitPhoto();
                            }
                        });
                    } else {
                        showToast("请选择新的照片！");
                    }
                } else {
                    // With no work item, users who have already joined still get the warning that
                    // republishing clears earlier likes and comments, while first-time users
                    // upload directly.
                    if (isJoined) {
                        BaseCommonFragmentDialog.showConfirmDialog(this, "提示", "重新发布后，前面的照片及点赞、评论都会被清空哦！", new BaseCommonFragmentDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                submitPhoto();
                            }
                        });
                    } else {
                        submitPhoto();
                    }
                }

                break;
            case R.id.iv_get_photo:
            case R.id.btn_get_photo://getPhoto
            case R.id.btn_restart:
                // Single mode returns at most one path, and request code 10 is the value
                // onActivityResult matches to handle the result.
                me.nereo.multi_image_selector.MultiImageSelector.create().showCamera(true).single().start(WritingContestPhotoSubmitActivity.this, 10);
                break;
            case R.id.imageView:
                // Opens a full-screen preview of the shown photo, and with nothing selected simply
                // closes the screen.
                if (selectedPhotos != null && selectedPhotos.size() > 0) {

                    Intent intent = SimplePhotoViewActivity.createIntent(this, selectedPhotos.get(0));
                    startActivity(intent);
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void initData() {
        gradeId = getIntent().getStringExtra("gradeId");
        // A missing extra counts as already joined, so callers that omit it still get the
        // republish warning.
        isJoined = getIntent().getBooleanExtra("isJoined", true);
        myItem = (WritingContestUserItem) getIntent().getSerializableExtra("myItem");

        if (myItem != null) {
            showLoading();
            String userId = UserSession.getUserId();
            // Set before the request returns, so the submit button already requires a new photo
            // while the fetch is pending.
            hasExistingWork = true;

            ApiClient.getInstance().getApiService().getUserWorks(userId, myItem.getGradeId(), userId).enqueue(new HttpCallback<JSONObject>() {
                @Override
                public void onMySuccess(BaseCallModel resultModel) throws JSONException {
                    WritingPhotoShowItem writingPhotoShowItem = null;
                    // A success without a payload has no image to show, so the screen closes
                    // rather than staying empty.
                    if (resultModel.obj != null) {
                        writingPhotoShowItem = JSON.parseObject(resultModel.obj.toString(), WritingPhotoShowItem.class);
                    } else {
                        finish();
                        showToast("图片获取失败！");
                        return;
                    }
                    submitButton.setText("重新发布我的作品");

                    // The response carries only a file name, which is joined to a fixed host
                    // prefix to form the loadable URL.
                    String imgPath = "http://images.example/" + writingPhotoShowItem.getImgFile();
                    // Appended to the list, so the image click previews the existing work and
                    // submitPhoto would read this URL if no new pick replaced the list.
                    selectedPhotos.add(imgPath);
                    Glide.with(WritingContestPhotoSubmitActivity.this)
                            .load(imgPath)
                            .placeholder(R.drawable.default_error)
                            .error(R.drawable.default_error)
                            .into(photoImageView);
                    // The same visibility switch that onActivityResult applies to a new pick:
                    // hides the pick controls and shows the submit and restart buttons.
                    buttonLayout.setVisibility(View.VISIBLE);
                    getPhotoButton.setVisibility(View.GONE);
                    getPhotoImage.setVisibility(View.GONE);
                    photoImageView.setClickable(true);

                    hideLoading();
                }

                @Override
                public void onMyFailure(BaseCallModel resultModel) {
                    hideLoading();
                    showToast(resultModel.msg);
                    // Any fetch failure closes the screen, so the user never edits a work whose
                    // current image failed to load.
                    finish();
                }

                @Override
                public void onMyError(String error) {
                    hideLoading();
                    showToast(error);
                    finish();
                }
            });

        }
    }

    private void submitPhoto() {
        // Does nothing when no photo is selected, so the loading indicator is only shown when an
        // upload actually starts.
        if (selectedPhotos != null && selectedPhotos.size() >= 1) {

            showLoading();
            String userId = UserSession.getUserId();

            // compress the photo before uploading it
            com.zxy.tiny.Tiny.FileCompressOptions options = new com.zxy.tiny.Tiny.FileCompressOptions();
            // Compression runs asynchronously, and the callback gets a success flag and the path
            // of the compressed output file.
            com.zxy.tiny.Tiny.getInstance().source(selectedPhotos.get(0)).asFile().withOptions(options).compress(new FileCallback() {
                @Override
                public void callback(boolean isSuccess, String outfile) {
                    if (isSuccess) {
                        File compressImgFile = new File(outfile);
                        // A zero-length output is treated like a failed compression, and both
                        // paths hide the loader and ask the user to upload again.
                        if (compressImgFile != null && compressImgFile.length() > 0) {
                            RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), compressImgFile);
                            // The server reads the image from the multipart field named imageFile,
                            // and the compressed file's own name is sent as the filename.
                            MultipartBody.Part body = MultipartBody.Part.createFormData("imageFile", compressImgFile.getName(), reqFile);

                            ApiClient.getInstance().getApiService().addActivityUserFile(userId, gradeId, body)
                                    .enqueue(new HttpCallback<JSONObject>() {
                                        @Override
                                        public void onMySuccess(BaseCallModel resultModel) throws JSONException {
                                            showToast("上传成功！");
                                            hideLoading();
                                            // Result code 2 tells the calling screen that a work
                                            // was uploaded and should be refreshed.
                                            setResult(2);
                                            finish();
                                        }

                                        @Override
                                        public void onMyFailure(BaseCallModel resultModel) {
                                            hideLoading();
                                            showToast(resultModel.msg);
                                        }

                                        @Override
                                        public void onMyError(String error) {
                                            hideLoading();
                                            showToast(error);
                                        }
                                    });

                        } else {
                            hideLoading();
                            showToast("图片压缩失败！请重新上传！");
                        }
                    } else {
                        hideLoading();
                        showToast("图片压缩失败！请重新上传！");
                    }
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the previous photo, list and flags untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 10:
                    // Replaces the whole list, which also drops a server URL added in initData, so
                    // index 0 becomes the new local path.
                    selectedPhotos = data.getStringArrayListExtra("select_result");
                    if (selectedPhotos != null && selectedPhotos.size() > 0) {
                        selectedPhotoPath = selectedPhotos.get(0);
                    }
                    buttonLayout.setVisibility(View.VISIBLE);
                    getPhotoButton.setVisibility(View.GONE);
                    getPhotoImage.setVisibility(View.GONE);
                    photoImageView.setClickable(true);
                    Glide.with(WritingContestPhotoSubmitActivity.this)
                            .load(selectedPhotoPath)
                            .placeholder(R.drawable.mis_default_error)
                            .error(R.drawable.mis_default_error)
                            .into(photoImageView);

                    // Lets the republish branch in onClick go ahead now that a local file has
                    // replaced the server image.
                    hasNewPhoto = true;
                    break;
                case 20:
                    data.getStringArrayListExtra("preview_result");
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

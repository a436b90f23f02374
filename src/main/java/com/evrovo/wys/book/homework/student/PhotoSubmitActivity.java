/*
 * Lets a student collect photos for a photo homework one at a time, from the camera or the
 * gallery, and upload them all in one multipart request. The intent built by createIntent carries
 * the question images for the list, plus the ids and names used for the title and the upload.
 * Chosen paths accumulate in photos, and the counter is refreshed after each pick. A successful
 * upload broadcasts REFRESH_LIST and closes the screen.
 */
package com.evrovo.wys.book.homework.student;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.homework.adapter.HomeworkChapterAdapter;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 拍照作业（基础训练）：按题目拍照或选图，一次提交全部图片；提交后通知作业页面刷新
 */
public class PhotoSubmitActivity extends BaseActivity {

    /**
     * Request code that ties the selector's result back to onActivityResult.
     */
    private static final int REQUEST_PHOTO = 10;
    /**
     * Paths of all chosen photos in the order they were picked; each pick appends, and nothing is
     * removed.
     */
    private final ArrayList<String> photos = new ArrayList<>();

    /**
     * @param images 要拍的题目
     */
    public static Intent createIntent(Context context, ArrayList<String> images, String homeworkId, String resourceId,
                                      String unitName, String bookName) {
        Intent intent = new Intent(context, PhotoSubmitActivity.class);
        // These extra keys are read back by initData and submit, so both sides must use the same
        // names.
        intent.putStringArrayListExtra("images", images);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("unitName", unitName);
        intent.putExtra("bookName", bookName);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_submit;
    }

    @Override
    protected void initView() {
        setToolBarTitle("拍照作业");
        getButton(R.id.btn_choose).setOnClickListener(this);
        getButton(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        getTextView(R.id.tv_title).setText(intent.getStringExtra("bookName") + " " + intent.getStringExtra("unitName"));
        MyRecyclerView recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(new HomeworkChapterAdapter(this, intent.getStringArrayListExtra("images")));
        // Shows a count of 0 before anything is picked.
        showPhotoCount();
    }

    private void showPhotoCount() {
        getTextView(R.id.tv_number).setText(String.format("已选%d张图片", photos.size()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_choose) {
            // single() allows one picture per pick, so several pictures need several picks.
            MultiImageSelector.create().showCamera(true).single().start(this, REQUEST_PHOTO);
        } else if (v.getId() == R.id.btn_submit) {
            // Blocks an upload that has no pictures.
            if (photos.isEmpty()) {
                showToast("请先拍照或选择图片");
            } else {
                submit();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra("select_result");
            if (result != null) {
                // Repeated picks add to the list, so a path chosen twice is sent twice.
                photos.addAll(result);
            }
            // Runs even when the result list is null, so the counter always matches photos.
            showPhotoCount();
        }
    }

    private void submit() {
        showLoading();
        List<MultipartBody.Part> files = new ArrayList<>();
        for (String path : photos) {
            File file = new File(path);
            // Each picture is sent as a part named "files", under the file's own name.
            files.add(MultipartBody.Part.createFormData("files", file.getName(),
                    RequestBody.create(MediaType.parse("multipart/form-data"), file)));
        }
        Intent intent = getIntent();
        // Arguments go by position in submitHomework. The class id, chapter fields, detail id and
        // tf are null, listen times and status are both "1", and the picture parts take the file
        // slot.
        ApiClient.getInstance().getApiService().submitHomework(UserSession.getUserId(), intent.getStringExtra("homeworkId"), null,
                intent.getStringExtra("resourceId"), null, null, "1", "1", null, null, null, null, null, null, files, null)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel model) {
                        hideLoading();
                        showToast("提交成功");
                        // The broadcast is sent before finish, so screens listening for
                        // REFRESH_LIST can reload.
                        sendBroadcast(new Intent("REFRESH_LIST"));
                        finish();
                    }

                    @Override
                    public void onMyFailure(BaseCallModel model) {
                        // On failure the screen stays open and photos are kept, so the student can
                        // submit again.
                        hideLoading();
                        showToast(model.msg);
                    }

                    @Override
                    public void onMyError(String message) {
                        hideLoading();
                        showToast(message);
                    }
                });
    }
}

/*
 * Shows a page in a WebView, either a local file or a URL passed in the intent, with optional
 * title bar and forced screen orientation. In local mode the file is checked before loading, and
 * each file request is checked as well; a missing file brings up one error dialog. Pages call
 * jsCallAndroid through the "yyb" JavaScript interface to report homework answers. After the user
 * confirms, submitHomework puts the answers and the ids from the intent into the result for
 * StudentHomeworkDetailActivity. The WebView is created in code, so onDestroy detaches and
 * destroys it.
 */
package com.evrovo.wys.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.student.StudentHomeworkDetailActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.message.ConfirmDialog;
import com.evrovo.wys.message.MessageDialog;
import com.evrovo.wys.message.MessageItem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ImageView backButton;
    private String filePath;
    /**
     * True means filePath is a local file system path rather than a URL; it also switches on the
     * missing-file checks and error dialog.
     */
    private boolean isLocale;
    private LinearLayout webContainer;
    private String homeworkId;
    /**
     * Raw comma-separated answers from the page, stored so submitHomework can return them.
     */
    private String homeworkFinishString;
    /**
     * Passed to setRequestedOrientation, so it holds an ActivityInfo orientation constant; the
     * default 0 is the value of SCREEN_ORIENTATION_LANDSCAPE.
     */
    private int screenDirection = 0;
    /**
     * Ensures the homework error dialog appears only once, even when several failed requests each
     * call showHomeworkError.
     */
    private boolean errorShown = false;

    /**
     * Builds a plain viewer intent; without the homework extras homeworkId is null and
     * jsCallAndroid shows nothing.
     */
    public static Intent newIntent(Context context, String title, String path, boolean isLocale, boolean isShowTitle, int screenDirection){
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("path",path);
        intent.putExtra("title",title);
        intent.putExtra("isLocale",isLocale);
        intent.putExtra("isShowTitle",isShowTitle);
        intent.putExtra("screenDirection",screenDirection);
        return intent;
    }
    /**
     * Same extras as newIntent plus the three homework ids that submitHomework copies into the
     * result intent.
     */
    public static Intent newHomeworkIntent(Context context, String title, String path, boolean isLocale,
                                           boolean isShowTitle, int screenDirection, String homeworkId, String resourceId, String detailId) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("path",path);
        intent.putExtra("title",title);
        intent.putExtra("isLocale",isLocale);
        intent.putExtra("isShowTitle",isShowTitle);
        intent.putExtra("screenDirection",screenDirection);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("detailId", detailId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected boolean isShowTitle() {
        // Defaults to true, so the toolbar title is shown unless the caller passes false.
        return getIntent().getBooleanExtra("isShowTitle",true);
    }

    @Override
    protected void initView() {
        filePath = getIntent().getStringExtra("path");
        isLocale = getIntent().getBooleanExtra("isLocale",false);
        screenDirection = getIntent().getIntExtra("screenDirection",0);
        setToolBarTitle(getIntent().getStringExtra("title"));

        backButton = (ImageView) findViewById(R.id.img_back);
        webContainer = (LinearLayout) findViewById(R.id.web_view_main);
        // The WebView is built with the activity as context and added to the container in code
        // rather than from the layout.
        webView = new WebView(this);
        webContainer.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When the toolbar is hidden, this back image is the visible way to close the screen.
        if(!isShowTitle()){
            backButton.setVisibility(View.VISIBLE);
        }

        webView.setWebViewClient(new HomeworkWebViewClient());

        try {
            LinearLayout layout = (LinearLayout) findViewById(R.id.web_view_main);
            layout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Clears cached pages, history and form data before anything is loaded, so each
            // opening starts fresh.
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            getCacheDir().delete();
        } catch (Exception e) {

        }
    }

    @Override
    protected void initData() {
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes long presses, so the WebView's own long-press handling
                // does not run.
                return true;
            }
        });

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // "yyb", so page code calls yyb.jsCallAndroid(...).
        webView.addJavascriptInterface(this, "yyb");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDatabaseEnabled(false);


        homeworkId = getIntent().getStringExtra("homeworkId");
        // Fits local pages to the screen width and turns on DOM storage only in local mode.
        if(isLocale){
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setDomStorageEnabled(true);
        }
        // Loading is posted so it runs after the WebView has been attached and laid out.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (isLocale) {
                    // A missing local file forces portrait mode before showing the dialog, and
                    // confirming the dialog closes the screen.
                    if (!FileUtils.isFileExist(filePath)) {
                        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        MessageItem item = new MessageItem();
                        item.setTitle("提示");
                        item.setContent("文件不存在，请重新下载");
                        MessageDialog.show(WebViewActivity.this, item, new MessageDialog.MessageListener() {
                            @Override
                            public void onAction() {
                                finish();
                            }
                        });
                    } else {
                        webView.loadUrl(isLocale ? "file://" + filePath : filePath);
                    }
                } else {
                    webView.loadUrl(filePath);
                }
            }
        });
    }

    /**
     * Left button just closes; right button closes with result code 400 for the caller.
     */
    public void showHomeworkError() {
        if (!this.errorShown) {
            this.errorShown = true;

            ConfirmDialog.show(this, "提示", getResources().getString(R.string.homework_error), new ConfirmDialog.ConfirmListener() {
                @Override
                public boolean onLeftClick() {
                    finish();
                    return true;
                }

                @Override
                public boolean onRightClick() {
                    setResult(400);
                    finish();
                    return true;
                }
            });
        }
    }

    private class HomeworkWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            // Runs for each resource the page requests, on a background thread. In local mode the
            // file URL is decoded and, if its file is absent, the error dialog is posted to the UI
            // thread.
            if (isLocale && url != null && url.startsWith("file")) {
                try {
                    Uri fileUri = Uri.parse(URLDecoder.decode(url, "UTF-8"));
                    File file = new File(fileUri.getPath());
                    if (!file.exists()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showHomeworkError();
                            }
                        });
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }


            // Nothing is intercepted: the request always continues through the default handling
            // after the check.
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * This overload is only called on API 23 and later; only local mode reacts to load errors.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (isLocale) {
                showHomeworkError();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Adds a fixed-width, non-zoomable viewport meta tag both when the page starts and
            // when it finishes, so it is present once the page's own head has loaded.
            webView.loadUrl("javascript:var oMeta = document.createElement('meta');" +
                    "oMeta.name = \"viewport\";" +
                    "oMeta.content = \"width=device-width,height=device-height,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\";" +
                    "document.getElementsByTagName('head')[0].appendChild(oMeta);");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webView.loadUrl("javascript:var oMeta = document.createElement('meta');" +
                    "oMeta.name = \"viewport\";" +
                    "oMeta.content = \"width=device-width,height=device-height,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\";" +
                    "document.getElementsByTagName('head')[0].appendChild(oMeta);");

            super.onPageFinished(view, url);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Applies the orientation from the intent each time the screen resumes, which also undoes
        // the forced portrait mode after the missing-file dialog.
        if (getRequestedOrientation() != screenDirection) {
            setRequestedOrientation(screenDirection);
        }

        webView.onResume();
    }

    @Override
    protected void onPause() {
        // Pauses the WebView before the activity's own pause step, the mirror of onResume.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Detaching before destroy keeps the WebView from staying attached to the container; the
        // null check and reset make a second call do nothing.
        if (webView != null) {
            webContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @JavascriptInterface
    public void jsCallAndroid(final String answers) {
        // JavaScript interface calls arrive on a background thread, so the dialog work is moved to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (homeworkId != null && homeworkId.length() > 0) {
                    homeworkFinishString = answers;
                    // Each comma-separated entry equal to "1" counts as correct; "1,0,1" gives 3
                    // questions with 2 right, and an empty string splits into one entry with 0
                    // right.
                    String[] ansArray = homeworkFinishString.split(",");

                    int right = 0;
                    for (String value : ansArray) {
                        if ("1".equals(value)) {
                            right++;
                        }
                    }

                    ConfirmDialog.show(WebViewActivity.this, "提交作业", "总共" + ansArray.length + "题，正确" + right + "题，确认提交吗？", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public boolean onLeftClick() {
                            return true;
                        }

                        @Override
                        public boolean onRightClick() {
                            // The result must be set before finish so the caller receives it.
                            submitHomework();
                            finish();
                            return true;
                        }
                    });
                }
            }
        });
    }

    private void submitHomework() {
        Intent intent = new Intent(this, StudentHomeworkDetailActivity.class);
        intent.putExtra("resourceId", getIntent().getStringExtra("resourceId"));
        intent.putExtra("homeworkFinishString", homeworkFinishString);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("detailId", getIntent().getStringExtra("detailId"));
        // Result code 3 carries the answers and ids back to the activity that started this one;
        // the StudentHomeworkDetailActivity class in the intent is only a target name and is not
        // started here.
        setResult(3, intent);
    }

}

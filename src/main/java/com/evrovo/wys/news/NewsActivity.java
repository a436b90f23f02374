/*
 * Shows one news article in a WebView using a local HTML template. The list item arrives as a
 * Serializable extra, and initData fetches the full article by its id. The response is parsed with
 * fastjson into newsItem, and only then is the WebView configured and the template loaded. When
 * the template finishes loading, NewsWebViewClient builds the title, date and body markup, encodes
 * it and passes it to the page's showMain function. Share reads the fetched newsItem, reply passes
 * on the list item, and onActivityResult forwards results to the share dialog.
 */
package com.evrovo.wys.news;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.base.ShareDialog;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.news.replyList.NewsReplyListActivity;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity {

    /**
     * type only changes behaviour when it is 1; see initView.
     */
    public static Intent createIntent(Context context, NewsListItem newsListItem,int type) {
        Intent intent = new Intent(context, NewsActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("item", newsListItem);
        bundle.putInt("type",type);
        intent.putExtras(bundle);
        return intent;
    }

    private WebView webView;
    private NewsListItem newsListItem;
    private int type = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.simple_webview;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initView() {
        Intent intent = super.getIntent();
        newsListItem = (NewsListItem) intent.getSerializableExtra("item");
        type = intent.getIntExtra("type",0);
        // Skipped when no menu is held. For type 1, item 0 is hidden. Item 1's visibility is then
        // set from is_share() in every case, which overwrites the setVisible(true) just above.
        if(optionsMenu != null){
            if(type == 1){
                optionsMenu.getItem(0).setVisible(false);
                optionsMenu.getItem(1).setVisible(true);
            }
            optionsMenu.getItem(1).setVisible(newsListItem.is_share());
        }

        setToolBarTitle("详情");

        webView = (WebView) findViewById(R.id.webview);

        $(R.id.btnBox).setVisibility(View.VISIBLE);
        $(R.id.btn_share).setOnClickListener(this);
        $(R.id.btn_reply).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                // newsItem is null until the article fetch succeeds, so a tap before then does
                // nothing. The share link is built from the article id by format substitution,
                // while the image comes from the list item.
                if(newsItem!=null){
                    shareDialog = ShareDialog.newInstance(newsItem.getTitle(),newsItem.getSummary(),String.format("http://res.appserver.example//find.html?id=%1$s",
                            newsItem.getId()),
                           newsListItem.getImage(),1);
                    shareDialog.showDialog(this,shareDialog);
                }
                break;
            case R.id.btn_reply:
                // The reply list receives the list item, not the fetched article, so it can open
                // before the fetch returns.
                Intent intent = new Intent(this, NewsReplyListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", newsListItem);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void initData() {

        // The loading indicator is dismissed on every callback path: success, failure and error.
        LoadingHelper.show(this);

        // 拉取数据
        ApiClient.getInstance().getApiService().getAppNews(newsListItem.getId()).enqueue(new HttpCallback<JSONObject>(){
            @Override
            public void onMySuccess(BaseCallModel baseCallModel) throws JSONException {
                LoadingHelper.dismiss();

                // A null obj leaves the WebView unconfigured and blank, with no message shown.
                if (baseCallModel.obj != null) {
                    newsItem = JSON.parseObject(baseCallModel.obj.toString(), NewsItem.class);
                    // The WebView is configured only after newsItem is set, because the
                    // page-finished handler reads it.
                    setupWebView(webView);
                }

            }
            @Override
            public void onMyFailure(BaseCallModel baseCallModel) {
                LoadingHelper.dismiss();
                ToastUtils.showToast(NewsActivity.this, baseCallModel.msg);
            }

            @Override
            public void onMyError(String errorMsg) {
                LoadingHelper.dismiss();
                ToastUtils.showToast(NewsActivity.this, errorMsg);
            }
        });


    }

    private void setupWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed because the article is injected by calling showMain inside the
        // template.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.loadUrl("file:///android_asset/html/index.html");
        // Page alerts become toasts. Cancelling the result and returning true keeps the WebView
        // from showing its own alert dialog.
        webView.setWebChromeClient(new WebChromeClient() { //设置webChromeClient对象
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                ToastUtils.showToast(NewsActivity.this,message);
                result.cancel();
                return true;
            }
        });
        webView.setWebViewClient(new NewsWebViewClient());
    }

    private class NewsWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Any exception while building or injecting the markup is only printed, and the page
            // stays as the template left it.
            try {
                // Each part is wrapped in divs with the template's CSS classes. Title, date and
                // content are concatenated as they are, so HTML inside the content renders as
                // markup.
                String content = "<div class=\"ub ub-fh\"><div class=\"ub ub-f1 uinn ub-ac ub-pc ulev2\">" +
                        newsItem.getTitle() + "</div></div>";
                // 时间
                content += "<div class=\"ub ub-fh\"><div class=\"ub ub-f1 uinn ub-ac ub-pc sc-text ulev-1\">" +
                        newsItem.getDate() + "</div></div>";
                // 正文内容
                content += "<div class=\"ub ub-fh\"><div class=\"ub ub-f1 uinn ub-ver\">" +
                        newsItem.getContent() + "</div></div>";

                // 新闻详情
                content = URLEncoder.encode(content.replaceAll(" ", "%20"), "UTF-8");
                // Before this branch, spaces become %20 and the whole string is URL-encoded, so a
                // quote cannot end the single-quoted JS literal. For example, a space becomes %20
                // and then %2520 after encoding. KitKat and later use evaluateJavascript, while
                // older versions load an equivalent javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript("showMain('" + content + "','http://res.appserver.example/')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            handleResult(value);
                        }
                        public void handleResult(String value) {
                        }
                    });
                } else {
                    view.loadUrl("javascript:showMain('" + content +
                            "','http://res.appserver.example/')");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private Menu optionsMenu;
    private ShareDialog shareDialog;
    private NewsItem newsItem;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the share dialog only if one was created by a share tap.
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}

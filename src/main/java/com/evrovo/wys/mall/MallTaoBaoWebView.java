/*
 * Shows one book's store item page in a WebView. The book arrives as a Parcelable extra under the
 * key "item", put there by createIntent. initView reads it back to set the toolbar title and to
 * build the page address from its getTbId value. A loading view is shown while each page starts
 * loading and hidden when the page finishes.
 */
package com.evrovo.wys.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.mall.model.MallBookItem;

//应用-点读书城-点击图书
public class MallTaoBaoWebView extends BaseActivity {
    private MallBookItem book;

    private WebView webView;
    private LinearLayout loadingView;

    public static Intent createIntent(Context context, MallBookItem bookItem){
        Intent intent = new Intent(context,MallTaoBaoWebView.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item",bookItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mall_taobao_webview_activity;
    }

    @Override
    protected void initView() {
        // Requires the "item" extra from createIntent, because book is used on the next line.
        book = getIntent().getParcelableExtra("item");
        setToolBarTitle(book.getTitle());

        webView = (WebView) $(R.id.webview);
        loadingView = getLinearLayout(R.id.loading_view);

        String url = "https://item.taobao.com/item.htm?id=" + book.getTbId();

        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadingView.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    protected void initData() {

    }
}

/*
 * Hosts a WebView built in code that renders an activity's HTML detail inside a bundled page
 * template, and exposes that view's nested scrolling through the NestedScrollingChild methods.
 * initViewsAndEvents reads the "item" argument, adds the WebView to the container, creates the
 * scrolling helper and applies the settings. The template is loaded only on first visibility, and
 * InfoWebViewClient injects the detail once loading finishes. Every NestedScrollingChild method
 * forwards to the helper, which exists only after initViewsAndEvents has run.
 */
package com.evrovo.wys.activies.dubbingshow;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evrovo.wys.R;
import com.evrovo.wys.activies.dubbingshow.model.bean.ActivityInfoItem;
import com.evrovo.wys.framework.base.BaseFragment;
import com.evrovo.wys.message.AlertDialog;

public class DubbingInfoFragment extends BaseFragment implements NestedScrollingChild {

    WebView webView;
    ActivityInfoItem activityInfo;
    LinearLayout webContainer;
    /**
     * Wraps the WebView rather than the fragment, so nested scroll events go to the WebView's
     * nearest nested-scrolling parent.
     */
    private NestedScrollingChildHelper nestedScrollHelper;
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        findCachedView(R.id.toolbar).setVisibility(View.GONE);
        activityInfo = getArguments().getParcelable("item");

        webContainer = getLinearLayout(R.id.web_view_main);
        // The WebView is created with the host activity as context and stretched to fill the
        // container.
        webView = new WebView(activity);
        webContainer.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        nestedScrollHelper = new NestedScrollingChildHelper(webView);

        // Exceptions from the clearing calls are swallowed so the rest of the setup still runs.
        try {
            getLinearLayout(R.id.web_view_main).setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
        } catch (Exception e) {
        }
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        // JavaScript must stay on for showMain and the viewport script; caching and database
        // storage are off, so the template is never served from cache.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDatabaseEnabled(false);
        webView.setWebChromeClient(new WebChromeClient() {
            // Page alerts appear as the app's dialog; result.cancel() releases the page's alert
            // call, and returning true suppresses the WebView's default dialog.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.show(activity, "", message, null);
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
        // Loading waits until the fragment is first visible, and the client that injects the
        // detail is attached right after the call.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.loadUrl("file:///android_asset/html/index.html");

        webView.setWebViewClient(new InfoWebViewClient());
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void destroyViewAndThing() {

    }

    private class InfoWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // A null detail leaves the template empty; a null activityInfo throws, which is
                // caught below and only logged.
                if (activityInfo.getActivitiesDetail() != null) {
                    String param = activityInfo.getActivitiesDetail();
                    // Uri.encode leaves apostrophes unencoded, so they are escaped as \' to keep
                    // the single-quoted JavaScript argument intact; unlike the activity's version,
                    // no wrapping div is added.
                    final String detail = Uri.encode(param, "UTF-8").replace("'", "\\'");
                    String brand = Build.BRAND;

                    String model = Build.MODEL;
                    // evaluateJavascript exists from API 19 (KITKAT) on; older versions and the
                    // excluded brand make the same call through a javascript: URL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !brand.toUpperCase().equals("EEBBK")) {
                        // 大于等于4.4版本调用
                        view.evaluateJavascript("showMain('" + detail + "','http://res.dubbing-app.example/')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    } else {
                        // 小于4.4版本或EEBBK设备调用
                        view.loadUrl("javascript:showMain('" + detail + "','http://res.dubbing-app.example/')");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPageFinished(view, url);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Inject a viewport meta tag so the page fits the device width
            webView.loadUrl("javascript:var oMeta = document.createElement('meta');"
                    + "oMeta.name = \"viewport\";"
                    + "oMeta.content = \"width=device-width,height=device-height,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\";"
                    + "document.getElementsByTagName('head')[0].appendChild(oMeta);");
        }

    }

    /**
     * False until setNestedScrollingEnabled(true); while it is disabled, startNestedScroll returns
     * false and no dispatch reaches a parent.
     */
    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        // Returns true only when there is an active parent and at least one of the four values is
        // non-zero; offsetInWindow, if given, receives how far the WebView moved.
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // The parent sees the scroll first and fills consumed with its share, e.g. dy 30 with 10
        // consumed leaves 20 for the WebView.
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}

/*
 * Shows one dubbing-show activity: a collapsing header with the banner image and participant
 * count, and three tabs. The first and third tabs select pages of a two-fragment pager, while the
 * middle tab swaps the pager for a lazily built WebView that renders the activity's HTML detail.
 * initView reads the passed ActivityInfoItem and wires the views. initData then chains
 * loadActivityInfo, loadStatistics and setupViewPager, each step starting only after the previous
 * one succeeds, with exit-or-retry dialogs on failure. activityInfo, statisticsInfo and shareUrl
 * are shared state read by later callbacks, the share menu and onActivityResult, through which
 * child screens trigger reloads, like refreshes or the works-share dialog.
 */
package com.evrovo.wys.activies.dubbingshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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
import com.evrovo.wys.activies.dubbingshow.dialog.DubbingShowShareDialog;
import com.evrovo.wys.activies.dubbingshow.model.DubbingPresenter;
import com.evrovo.wys.activies.dubbingshow.model.bean.ActivityInfoItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingStatisticsInfoItem;
import com.evrovo.wys.base.ShareDialog;
import com.evrovo.wys.framework.adapter.AppBarStateChangeListener;
import com.evrovo.wys.framework.adapter.TabPagerAdapter;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpCallback2;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.utils.CommonUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader;
import com.evrovo.wys.framework.widget.NoScrollViewPager;
import com.evrovo.wys.message.AlertDialog;
import com.evrovo.wys.message.ConfirmDialog;
import com.iss.access.util.LogUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class DubbingActivity extends BaseActivity<DubbingPresenter> implements DubbingView {

    /**
     * There are three tabs but the pager holds only two pages: tab 0 maps to page 0, tab 2 to page
     * 1, and tab 1 to the web view instead of a page.
     */
    TabLayout tabLayout;
    NoScrollViewPager viewPager;

    /**
     * Null until the detail tab is first selected; showWebView builds it once and later selections
     * only toggle visibility.
     */
    WebView webView;

    /**
     * Packs the item under the key "item", which initView reads back with getParcelableExtra; both
     * places must use the same key.
     */
    public static Intent createIntent(Context context, ActivityInfoItem item) {
        Intent intent = new Intent(context, DubbingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Fills the local page template with the activity detail once it has loaded, and adds a
     * viewport tag when loading begins.
     */
    private class DetailWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                if (activityInfo.getActivitiesDetail() != null) {
                    // The detail is wrapped in a div carrying the template's layout classes before
                    // it is encoded.
                    String param = "<div class=\"ub ub-fh ub-ac ub-pc\">" + activityInfo.getActivitiesDetail() + "</div>";
                    // Uri.encode percent-encodes the markup so it can sit inside a single-quoted
                    // JavaScript string, but it leaves apostrophes as they are; replacing them
                    // with %27 keeps a quote inside the detail from ending the argument early.
                    final String detail = Uri.encode(param, "UTF-8").replace("'", "%27");
                    String brand = Build.BRAND;

                    String model = Build.MODEL;
                    // evaluateJavascript exists from API 19 (KITKAT) on; older versions and the
                    // one excluded brand use a javascript: URL instead, passing the same two
                    // arguments.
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
                // Any failure here, including a null activityInfo, only prints the stack trace and
                // leaves the template as loaded.
                e.printStackTrace();
            }
            super.onPageFinished(view, url);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        /**
         * Runs the script through the outer webView field, which is the view this client is
         * attached to in showWebView.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Inject a viewport meta tag so the page fits the device width
            webView.loadUrl("javascript:var oMeta = document.createElement('meta');"
                    + "oMeta.name = \"viewport\";"
                    + "oMeta.content = \"width=device-width,height=device-height,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\";"
                    + "document.getElementsByTagName('head')[0].appendChild(oMeta);");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dubbing_activity_activity;
    }

    /**
     * Set from the intent in initView, then replaced by the server copy in loadActivityInfo; most
     * methods here assume it is non-null.
     */
    ActivityInfoItem activityInfo;

    DubbingUserListFragment userListFragment;
    DubbingJoinFragment joinFragment;

    /**
     * Rebuilt, together with the adapter, by every setupViewPager call.
     */
    ArrayList<Fragment> fragments;
    TabPagerAdapter pagerAdapter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    /**
     * Kept in a field so its listener can close it and onActivityResult can forward results to it
     * while it is visible.
     */
    ShareDialog shareDialog;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The share item does nothing until activityInfo exists; shareUrl is the default page
        // unless loadActivityInfo received a non-empty show address.
        if (id == R.id.menu_item_share && activityInfo != null) {
            shareDialog = ShareDialog.newInstance(activityInfo.getTitle() + "火热进行中", "有料就要秀，快来亮出你的口语风采吧！", shareUrl, "", new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    showToast("分享成功");
                    shareDialog.closeDialog();
                }

                @Override
                public void onError(UiError uiError) {
                    showToast("分享失败");
                }

                @Override
                public void onCancel() {
                    shareDialog.closeDialog();
                }
            });
            shareDialog.showDialog(this, shareDialog);
        }
        // The click is still passed to the superclass after the dialog opens.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getBarColor() {
        return R.color.transparent;
    }

    @Override
    protected void initView() {
        activityInfo = getIntent().getParcelableExtra("item");
        // The parentheses make the count an int sum before string conversion, e.g. an initial
        // number of 120 plus 35 sign-ups displays "155" rather than "12035".
        getTextView(R.id.join_num_tv).setText((activityInfo.getInitNumber() + activityInfo.getSignNumber()) + "");

        collapsingToolbar = (CollapsingToolbarLayout) $(R.id.collapsing_toolbar);
        ViewGroup.LayoutParams params = collapsingToolbar.getLayoutParams();
        // The header height is derived from the screen width through getScaledHeight with the 563
        // and 465 constants.
        params.height = CommonUtils.getScaledHeight(CommonUtils.getScreenWidth(this), 563.0, 465.0);

        // Created here so the presenter exists before loadActivityInfo calls it.
        mPresenter = new DubbingPresenter(this);
        getTextView(R.id.tv_toolbar_title).setText("");

        tabLayout = (TabLayout) $(R.id.table_layout);
        // The tab strip is the TabLayout's first child, a LinearLayout; middle dividers draw a
        // vertical separator between adjacent tabs, inset by 10dp at each end.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.tablayout_divider_vertical));
        linearLayout.setDividerPadding(CommonUtils.dip2px(this, 10));
        AppBarLayout appBarLayout = (AppBarLayout) $(R.id.appbarlayout);
        // The toolbar title shows text only while the app bar is fully collapsed; the expanded and
        // intermediate states both clear it.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    getTextView(R.id.tv_toolbar_title).setText("");
                } else if (state == State.COLLAPSED) {
                    getTextView(R.id.tv_toolbar_title).setText("配音秀");
                } else {
                    getTextView(R.id.tv_toolbar_title).setText("");
                }
            }
        });

        viewPager = (NoScrollViewPager) $(R.id.view_pager);
        // Pages are chosen by the tab listener below through setCurrentItem, which maps the three
        // tabs onto the two pages.
        viewPager.setCanScroll(false);

        tabLayout.addTab(tabLayout.newTab().setText("人气榜"));
        tabLayout.addTab(tabLayout.newTab().setText("活动详情"));
        tabLayout.addTab(tabLayout.newTab().setText("我要参赛"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 and 2 show the pager box at pages 0 and 1; position 1 hides it and
                // shows the web view, building that view on first use.
                switch (tab.getPosition()) {
                    case 0:
                        $(R.id.web_view).setVisibility(View.GONE);
                        ($(R.id.view_pager_box)).setVisibility(View.VISIBLE);
                        viewPager.setCurrentItem(0);
                        break;
                    case 1:
                        ($(R.id.view_pager_box)).setVisibility(View.GONE);
                        $(R.id.web_view).setVisibility(View.VISIBLE);
                        showWebView();
                        break;
                    case 2:
                        $(R.id.web_view).setVisibility(View.GONE);
                        ($(R.id.view_pager_box)).setVisibility(View.VISIBLE);
                        viewPager.setCurrentItem(1);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    /**
     * Sets up the WebView only once; later calls do nothing because the field is no longer null.
     */
    private void showWebView() {
        if (webView == null) {
            webView = (WebView) $(R.id.web_view);
            // Color 0 is fully transparent, so the activity background shows through the page.
            webView.setBackgroundColor(0);

            // Cache, history and form data are cleared before the first load; any exception from
            // these calls is swallowed so setup continues.
            try {
                getLinearLayout(R.id.web_view_main).setLayerType(View.LAYER_TYPE_HARDWARE, null);
                webView.clearCache(true);
                webView.clearHistory();
                webView.clearFormData();
            } catch (Exception e) {
            }
            // Returning true consumes long presses, so the WebView's own long-press handling does
            // not run.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });

            webView.getSettings().setAllowFileAccess(false);
            // JavaScript must stay on for showMain and the viewport script; cache and database
            // storage are off and the cache mode never serves cached content.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setDatabaseEnabled(false);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    AlertDialog.show(DubbingActivity.this, "", message, null);
                    result.cancel();
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                }
            });
            // Loads the bundled template; DetailWebViewClient then injects the detail when loading
            // finishes.
            webView.loadUrl("file:///android_asset/html/index.html");
            webView.setWebViewClient(new DetailWebViewClient());
        }
    }

    @Override
    protected void initData() {
        // Also rerun from onActivityResult after result code 10 to reload the whole chain.
        loadActivityInfo();
    }

    /**
     * Shows the loading indicator and fetches the activity by the id passed in; on success it
     * replaces activityInfo with the server copy before moving on to statistics. A null item or an
     * error offers a dialog whose left button finishes the activity and whose right button calls
     * this method again.
     */
    private void loadActivityInfo() {
        showLoading();
        mPresenter.getActivityInfo(activityInfo.getId(), new HttpCallback2<ActivityInfoItem>() {
            @Override
            public void onSuccess(ActivityInfoItem itemInfo, List<ActivityInfoItem> list, int totalPage, Object... extras) {
                if (itemInfo != null) {
                    activityInfo = itemInfo;
                    // shareUrl keeps its default when the show address is null or empty.
                    if (!TextUtils.isEmpty(itemInfo.getShowAddress()))
                        shareUrl = itemInfo.getShowAddress();
                    ImageLoader.displayImage(DubbingActivity.this, getImageView(R.id.dubbing_activity_iv), activityInfo.getActivityUrl());


                    // Statistics are requested only after the activity has loaded, so the pager is
                    // built with the refreshed activityInfo.
                    loadStatistics();
                } else {
                    ConfirmDialog.show(DubbingActivity.this, "", "加载活动详情失败", "退出", "重新加载", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public boolean onLeftClick() {
                            finish();
                            return true;
                        }

                        @Override
                        public boolean onRightClick() {
                            loadActivityInfo();
                            return true;
                        }
                    });
                }
            }

            @Override
            public void onError(HttpErrorItem errorItem) {
                ConfirmDialog.show(DubbingActivity.this, "加载活动详情失败", errorItem.getMsg(), "退出", "重新加载", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public boolean onLeftClick() {
                        finish();
                        return true;
                    }

                    @Override
                    public boolean onRightClick() {
                        loadActivityInfo();
                        return true;
                    }
                });
            }
        });
    }

    private void loadStatistics() {
        // Fetches this user's statistics for the activity; on success it stores them and builds
        // the pager.
        mPresenter.getStatisticsInfo(activityInfo.getId(), false, new HttpCallback2<DubbingStatisticsInfoItem>() {
            @Override
            public void onSuccess(DubbingStatisticsInfoItem infoItem, List<DubbingStatisticsInfoItem> list, int totalPage, Object... extras) {
                statisticsInfo = infoItem;
                setupViewPager();
            }

            @Override
            public void onError(HttpErrorItem errorItem) {
                // An error whose message is exactly this text is not treated as a failure: the
                // pager is built with statisticsInfo unchanged, which is null on a first load. Any
                // other message shows the exit-or-retry dialog, where retry reruns only this step.
                if ("请先报名参赛".equals(errorItem.getMsg())) {
                    setupViewPager();
                } else
                    ConfirmDialog.show(DubbingActivity.this, "加载用户活动信息失败", errorItem.getMsg(), "退出", "重新加载", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public boolean onLeftClick() {
                            finish();
                            return true;
                        }

                        @Override
                        public boolean onRightClick() {
                            loadStatistics();
                            return true;
                        }
                    });
            }
        });
    }

    /**
     * Builds new fragments and a new adapter on every call, so a reload replaces the previous
     * pages; both fragments receive the current activityInfo and statisticsInfo, which may be
     * null.
     */
    private void setupViewPager() {
        userListFragment = DubbingUserListFragment.newInstance(activityInfo, statisticsInfo);
        joinFragment = DubbingJoinFragment.newInstance(activityInfo, statisticsInfo);

        fragments = new ArrayList<Fragment>();
        fragments.add(userListFragment);
        fragments.add(joinFragment);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, new String[]{"人气榜", "我要参赛"});
        pagerAdapter.setFragments(fragments);

        viewPager.setAdapter(pagerAdapter);

        // Selecting the rank tab keeps the tab strip in step with page 0; a failure is logged
        // rather than thrown.
        if (tabLayout != null) {
            try {
                tabLayout.getTabAt(0).select();
            } catch (Exception e) {
                LogUtils.e(Log.getStackTraceString(e));
            }
        }

        viewPager.setCurrentItem(0);
        // The first page is marked visible to the user explicitly once the adapter is set.
        fragments.get(0).setUserVisibleHint(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 10 waits 500 ms, reruns the whole load chain and, if statistics are held,
        // opens the works-share dialog; the check reads statisticsInfo as it stands when the timer
        // fires. Result code 11 refreshes likes on the ranking list, and any other code is
        // forwarded to whichever share dialog is showing.
        if (resultCode == 10) {
            // With equal total time and interval, only onFinish does work, 500 ms after start.
            new CountDownTimer(500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    DubbingActivity.this.initData();
                    if (statisticsInfo != null) {
                        shareWorks();
                    }
                }
            }.start();
        } else if (resultCode == 11) {
            if (userListFragment != null) {
                userListFragment.loadLikes();
            }
        } else {
            if (shareDialog != null && shareDialog.isVisible()) {
                shareDialog.onActivityResult(requestCode, resultCode, data);
            }

            if (showShareDialog != null && showShareDialog.isVisible()) {
                showShareDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Null until loadStatistics succeeds or setStatisticsInfo is called; shareWorks reads it
     * without a null check, so callers must make sure it is set.
     */
    private DubbingStatisticsInfoItem statisticsInfo;

    @Override
    public void selectRankTab() {
        // Guarded on viewPager, which is set in initView, the same method that sets tabLayout.
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
            tabLayout.getTabAt(0).select();
        }
    }

    @Override
    public void setStatisticsInfo(DubbingStatisticsInfoItem info) {
        statisticsInfo = info;
    }

    DubbingShowShareDialog showShareDialog;
    CollapsingToolbarLayout collapsingToolbar;

    @Override
    public void shareWorks() {
        String shareImg = Uri.encode(activityInfo.getActivityUrl(), "utf-8");
        String url = String.format("https://www.dubbing-app.example/pyshow/works_share.html?userId=%1$s&activityId=%2$s&statisticsId=%3$s&image=%4$s", statisticsInfo.getUserId(), statisticsInfo.getActivityId(), statisticsInfo.getId(), shareImg);
        showShareDialog = DubbingShowShareDialog.show(this, statisticsInfo.getCompetitionNum(), "我正在参加配音秀活动，快来帮我投票加油吧！", "有料就要秀,快亮出你的口语风采吧！", url, statisticsInfo.getDubbingDivision() == null ? null : statisticsInfo.getDubbingDivision().getResourceCover(), new IUiListener() {
            @Override
            public void onComplete(Object o) {
                showToast("分享成功");
                // On success the dialog is closed and the field cleared, so onActivityResult no
                // longer forwards to it; the share is then recorded with the string "1", and the
                // outcome of that request is ignored.
                if (showShareDialog != null)
                    showShareDialog.closeDialog();
                showShareDialog = null;
                mPresenter.recordShare(statisticsInfo.getId(), "1", new HttpCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean, List<Boolean> list, int totalPage, Object... extras) {

                    }

                    @Override
                    public void onError(HttpErrorItem errorItem) {

                    }
                });
            }

            @Override
            public void onError(UiError uiError) {
                showToast("分享失败");
            }

            @Override
            public void onCancel() {
                showToast("取消分享");
            }
        });
    }

    /**
     * Default share page for the menu; loadActivityInfo replaces it with a non-empty show address
     * from the server.
     */
    private String shareUrl = "https://www.dubbing-app.example/pyshow1/share.html";

    @Override
    public void openSearch(List<String> likedIds) {
        // Request code 11 is passed here, but onActivityResult branches on the result code, not on
        // this request code.
        startActivityForResult(DubbingSearchActivity.createIntent(this, activityInfo, likedIds), 11);
    }

}

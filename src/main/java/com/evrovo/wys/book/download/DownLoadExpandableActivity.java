/*
 * Lists a book module's downloadable resources by unit in an expandable list, downloads them with
 * FileDownloader and opens saved ones in a viewer picked by the module id. On each resume a
 * YetBookPresenter reloads purchases; setYetBookList settles hasYetBook and asks the
 * DownLoadPresenter made in initData for the unit list, which showUnitList turns into a new
 * adapter. A tap on a row without a saved file goes through operationListener to
 * onOperationFailed, which starts the download. downLoadListener reads each task's "group-child"
 * tag and writes status, progress and saved path back into the adapter item, while selectedGroup
 * and selectedChild carry the row last opened or downloaded.
 */
package com.evrovo.wys.book.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.VideoPlayActivity;
import com.evrovo.wys.base.WebViewActivity;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.book.BookModelItem;
import com.evrovo.wys.book.download.model.DownLoadItem;
import com.evrovo.wys.book.download.model.DownLoadPresenter;
import com.evrovo.wys.book.download.model.DownLoadPubItem;
import com.evrovo.wys.book.download.model.DownloadView;
import com.evrovo.wys.book.download.model.UnitDownloadListItem;
import com.evrovo.wys.book.wysbook.BuyBookActivity;
import com.evrovo.wys.dubbing.DubbingdActivity;
import com.evrovo.wys.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.utils.AnalyticsHolder;
import com.evrovo.wys.framework.utils.ClickUtils;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.ZipUtils;
import com.evrovo.wys.me.yetbuybook.IYetBookView;
import com.evrovo.wys.me.yetbuybook.YetBookBean;
import com.evrovo.wys.me.yetbuybook.YetBookPresenter;
import com.evrovo.wys.point.model.PointRuleEnum;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each callback finds its row by group and child index into the adapter, so the adapter set by
 * showUnitList must exist before any list event or download callback arrives.
 */
public class DownLoadExpandableActivity extends BaseActivity<DownLoadPresenter> implements DownloadView ,IYetBookView{

    private ExpandableListView listView;
    /**
     * Replaced on every showUnitList call; all per-row state such as status, progress and saved
     * path lives in its items.
     */
    private DownLoadExpandableAdapter adapter;

    private BookInfoItem bookInfo;
    private BookModelItem bookModel;

    /**
     * Row last tapped with a saved file or last sent to download, -1 until then.
     * promptUpdateAndOpen and resumeAfterXz read it, so starting a later download changes which
     * row a completion may open.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    private YetBookPresenter yetBookPresenter;
    //已购买配套练习
    private  boolean hasYetBook = false;

    /**
     * The keys must match those read in initView; both objects travel as Serializable extras.
     */
    public static Intent newIntent(Context context, BookInfoItem bookInfoItem, BookModelItem bookModelItem){
        Intent intent=new Intent(context, DownLoadExpandableActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem",bookInfoItem);
        bundle.putSerializable("bookModelItem",bookModelItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_expandable_list_view;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initView() {

       Intent intent = getIntent();
       // bookModel must be present, since its name is used right away and its id on later taps.
       bookInfo=(BookInfoItem) intent.getSerializableExtra("bookItem");
       bookModel=(BookModelItem) intent.getSerializableExtra("bookModelItem");



        setToolBarTitle(bookModel.getName());
        listView = (ExpandableListView) findViewById(R.id.expandlistview);
        listView.setGroupIndicator(null);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Keeps one group open at a time. If the group is open, returning false lets the
                // list's default handling collapse it; otherwise every other open group is
                // collapsed, this one is expanded and scrolled to, and returning true stops the
                // default handler from toggling it back.
                boolean isExpanded = true;
                if (listView.isGroupExpanded(groupPosition)) {
                    isExpanded = false;
                }else{
                    for (int j = 0; j < adapter.getGroupCount(); j++) {
                        if (groupPosition == j){
                            continue;
                        }
                        if (listView.isGroupExpanded(j)){
                            listView.collapseGroup(j);
                        }
                    }
                    listView.expandGroup(groupPosition);
                    listView.setSelectedGroup(groupPosition);
                }
                return isExpanded;
            }
        });
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                DownLoadPubItem item = adapter.getDownLoadItem(groupPosition, childPosition);
                //未购买配套练习时，前两组以外的内容需先购买
                if (!hasYetBook&&groupPosition>=2&&!"40".equals(bookModel.getId())){
                    BuyBookActivity.launch(DownLoadExpandableActivity.this,false);
                }
                else {
                    // Saved rows are opened, after an update prompt when needed; other rows go to
                    // onItemOperate, which resets a failed row or starts a download. Setting the
                    // selection first is what lets the guard in promptUpdateAndOpen pass.
                    if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                        selectedGroup = groupPosition;
                        selectedChild = childPosition;
                        promptUpdateAndOpen(groupPosition, childPosition);
                    } else {
                        operationListener.onItemOperate(groupPosition, childPosition);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // The activity serves as both context and view. setYetBookList calls requestDownLoadList
        // on this presenter, so it must exist before that callback arrives.
        mPresenter = new DownLoadPresenter(this, UserSession.getUserId(), bookInfo, bookModel.getId(), this);
        LoadingHelper.show(this);
    }
    @Override
    protected void onResume() {

        super.onResume();
        //每次进入刷新一下信息
        yetBookPresenter = new YetBookPresenter(this);
        yetBookPresenter.loadYetBookList();
    }



    /**
     * 长按删除
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // The flat position becomes a packed one; getPackedPositionChild gives -1 for a group
            // header, so only child rows with a saved file get the delete prompt. Returning true
            // consumes the long press in every case.
            long pos = listView.getExpandableListPosition(position);

            final int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
            final int childPosition = ExpandableListView.getPackedPositionChild(pos);
            if (childPosition != -1) {//子条目删除
                if(!TextUtils.isEmpty(adapter.getDownLoadItem(groupPosition, childPosition).getSaveFilePath())) {

                    AlertDialog dialog = new AlertDialog.Builder(DownLoadExpandableActivity.this)
                            .setTitle("确认操作")
                            .setMessage("是否确认删除？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The item has a saved path here, so onItemOperate takes its
                                    // delete branch.
                                    operationListener.onItemOperate(groupPosition, childPosition);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            }
            return true;
        }
    };

    private DownLoadExpandableAdapter.OnOperationListener  operationListener = new DownLoadExpandableAdapter.OnOperationListener() {
        @Override
        public void onItemOperate(final int groupIndex, final int childIndex) {
            // Two cases by saved path. With a file, a successful delete resets the item to status
            // 0 with no database id and no update flag; if the delete fails nothing changes.
            // Without one, status -4 or -1 clears the downloader's partial file and resets to 0,
            // and any other status, including 0 and paused -2, starts a download through
            // onOperationFailed.
            DownLoadItem downLoadItem = adapter.getDownLoadItem(groupIndex, childIndex);
            if (!TextUtils.isEmpty(downLoadItem.getSaveFilePath())) {
                if (FileUtils.deleteFile(downLoadItem.getSaveFilePath())) {

                    downLoadItem.setSaveFilePath("");
                    downLoadItem.setDownLoadStatus(0);
                    downLoadItem.setSqlId(-1);
                    downLoadItem.setNeedUpdate(false);
                    // Writing the item back and refreshing its open group redraws the row.
                    adapter.setDownLoadItem(groupIndex, childIndex, downLoadItem);
                    refreshGroup(groupIndex);

                }
            } else {
                switch (downLoadItem.getDownLoadStatus()) {
                    case -4:
                    case -1:
                        FileDownloader.getImpl().clear(downLoadItem.getDownLoadId(), downLoadItem.getSaveFilePath()); //先删除下载失败时的临时文件
                        downLoadItem.setSaveFilePath("");
                        downLoadItem.setDownLoadStatus(0);
                        adapter.setDownLoadItem(groupIndex, childIndex, downLoadItem);
                        refreshGroup(groupIndex);
                        break;
                    default:
                        onOperationFailed(groupIndex, childIndex);
                        break;
                }

            }
        }
        @Override
        public void onSendEmail(int groupIndex, int childIndex) {
            DownLoadPubItem downLoadItem =adapter.getDownLoadItem(groupIndex, childIndex);
            // onEmailSent later marks the row as sent using these same indices.
            LoadingHelper.show(DownLoadExpandableActivity.this);
            mPresenter.sendEmail(groupIndex,childIndex,downLoadItem.getId());
        }
    };

    /**
     * 提示更新并打开
     */
    private void promptUpdateAndOpen(final int gPos, final int cPos) {
        // Runs only for the selected row and only when neither the double-click guard nor
        // ToastUtils.shouldBlock stops it. A completion for a row other than the last one sent to
        // download therefore updates that row without opening it.
        if (selectedGroup == gPos&& selectedChild == cPos&&!ClickUtils.isFastDoubleClick()&&!ToastUtils.shouldBlock(this)) {
            final DownLoadPubItem downLoadItem = adapter.getDownLoadItem(gPos, cPos);
            // Choosing to update drops the recorded file info and calls onItemOperate, whose
            // delete branch removes the saved copy and resets the row to status 0; a later tap on
            // that row starts the new download. Keeping the old content opens it as it is.
            if (downLoadItem.isNeedUpdate()) {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("当前内容有更新，是否更新？")
                        .setPositiveButton("更新新内容", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPresenter.removeFileInfoByFileId(downLoadItem.getFilePath());
                                operationListener.onItemOperate(gPos, cPos);
                            }
                        })
                        .setNegativeButton("使用旧内容", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onOperationSuccess(selectedGroup, selectedChild);
                            }
                        }).show();
            } else {
                onOperationSuccess(selectedGroup, selectedChild);
            }
        }
    }

    /**
     * 刷新已展开的组
     */
    private void refreshGroup(int position) {

        // Collapsing and re-expanding an open group makes the list rebuild its child views so the
        // changed item shows; a collapsed group needs nothing, as its rows are built when it
        // opens.
        if (listView.isGroupExpanded(position)) {
            listView.collapseGroup(position);
            listView.expandGroup(position);
        }
    }

    /**
     * The value from task.getTag() must read "group-child" with integers on both sides. For example,
     * "2-5" gives group 2. A value without '-' or with a non-number throws.
     */
    private int parseGroupIndex(Object object) {
        return Integer.valueOf(object.toString().split("-")[0]);
    }

    /**
     * The text after the first '-' is the child, so "2-5" gives 5; with no '-' the split yields
     * one element and index 1 throws.
     */
    private int parseChildIndex(Object object) {
        return Integer.valueOf(object.toString().split("-")[1]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 400 retries the selected row through resumeAfterXz. Result 2001 with data marks
        // the book bought, passes 2001 with success=true back to the caller and runs initData
        // again, which replaces the presenter; the purchase check in the following onResume then
        // reloads the list.
        switch (resultCode){
            case 400:
                resumeAfterXz();
                break;
            case 2001:
                if(data!=null){
                    setResult(2001,getIntent().putExtra("success",true));
                    bookInfo.setBuy(true);
                    initData();
                }
                break;
        }

    }

    @Override
    public void showListenList(List<DownLoadItem> listenList) {

    }

    @Override
    public void showKanTuPeiYinList(List<KanTuPeiYinListItem> list) {

    }

    @Override
    public void showUnitList(List<UnitDownloadListItem> list) {
        // A null list becomes empty so the adapter always has data. The adapter takes hasYetBook
        // as it is at this moment, and setYetBookList settles that flag before requesting the
        // list.
        if(list == null){
            list = new ArrayList<>();
        }
        adapter = new DownLoadExpandableAdapter(this, bookInfo,bookModel.getId(), list, operationListener,hasYetBook);
        adapter.setPacked(mPresenter.isPacked());
        listView.setAdapter(adapter);
    }



    @Override
    public void onOperationSuccess(int gPos, int cPos) {

        // The module id picks the viewer: "27" opens dubbing when the item has a saved file and
        // otherwise goes to onItemOperate, "29" and "40" play the saved file as video, and "25"
        // loads index.html under the saved folder, so that path must end with a separator, e.g.
        // "/x/u1/" gives "/x/u1/index.html". Any other id opens nothing.
        DownLoadItem item = adapter.getDownLoadItem(gPos, cPos);
        String filePosition = "";
        String saveFilePath = "";
        if(item instanceof DownLoadItem) {
            DownLoadItem newItem = item;
            filePosition = newItem.getId();
            saveFilePath = newItem.getSaveFilePath();
        }
        switch (bookModel.getId()) {
            case "27":

                if(!TextUtils.isEmpty(((KanTuPeiYinListItem) (Object) item).getSaveFilePath())) {

                    startActivity(DubbingdActivity.newIntent(this, ((KanTuPeiYinListItem) (Object) item)));
                }else{
                    operationListener.onItemOperate(gPos, cPos);
                }


                break;
            //单元视频
            case "29":
            //单元动画
            case "40":
                startActivity(VideoPlayActivity.newIntent(this, item.getName(), saveFilePath));

                break;
            case "25":
                startActivityForResult(WebViewActivity.newIntent(this, item.getName(), (saveFilePath + "index.html"),true,false ,0), 500);
                break;

        }
    }

    @Override
    public void onOperationFailed(int gPos, int cPos) {

        // Every download started in this class goes through here; remembering the row is what lets
        // completed open it afterwards.
        selectedGroup = gPos;
        selectedChild = cPos;
        DownLoadItem item = adapter.getDownLoadItem(gPos, cPos);
        mPresenter.startDownLoad(this, gPos, cPos, item, downLoadListener);
    }



    @Override
    public void onLoadingStarted() {

    }

    @Override
    public void onEmailSent(int gPos, int cPos) {
        // Only the sent flag changes; the group is refreshed to redraw the row.
        DownLoadItem item = adapter.getDownLoadItem(gPos, cPos);
        item.setSendEmail(true);
        adapter.setDownLoadItem(gPos, cPos, item);
        refreshGroup(gPos);
    }

    /**
     * Statuses written here: 1 on start, 3 with a percentage while running, -2 when paused, -1 on
     * error or failed unzip, -3 on completion. Apart from started, each callback with a body does
     * nothing once the activity is finishing.
     */
    private FileDownloadListener downLoadListener = new FileDownloadListener() {

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            int gPos = parseGroupIndex(task.getTag());
            int cPos = parseChildIndex(task.getTag());
            DownLoadItem downLoadItem = adapter.getDownLoadItem(gPos, cPos);
            // The task id is kept so a later reset of a failed row can clear this task's partial
            // file.
            downLoadItem.setDownLoadId(task.getId());
            downLoadItem.setDownLoadStatus(1);
            adapter.setDownLoadItem(gPos, cPos, downLoadItem);
            refreshGroup(gPos);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            if (!isFinishing()) {

                // Example: 512 of 2048 bytes gives 25. More bytes than the total gives over 100,
                // and a total of 0 with bytes received gives Infinity; both clear the task and its
                // file instead of updating the row.
                double percent = ((double) soFarBytes / (double) totalBytes) * 100;
                if (percent > 100) {
                    showToast("下载失败，请重新下载");
                    FileDownloader.getImpl().clear(task.getId(), task.getTargetFilePath());
                    return;
                }
                int gPos = parseGroupIndex(task.getTag());
                int cPos = parseChildIndex(task.getTag());
                DownLoadItem downLoadItem = adapter.getDownLoadItem(gPos, cPos);
                downLoadItem.setDownLoadStatus(3);
                downLoadItem.setDownLoadProgress((int) percent);
                adapter.setDownLoadItem(gPos, cPos, downLoadItem);

                // Only the progress views are touched instead of refreshing the group, found by
                // tags such as "pb2-5" and "pbTv2-5"; they are found only while that row's view is
                // in the list.
                ProgressBar progressBar = (ProgressBar) listView.findViewWithTag("pb" + gPos + "-" + cPos);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(downLoadItem.getDownLoadProgress());
                    TextView textView = (TextView) listView.findViewWithTag("pbTv" + gPos + "-" + cPos);
                    textView.setText(downLoadItem.getDownLoadProgress() + "%");
                }
            }
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {

        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            if (!isFinishing()) {

                int gPos = parseGroupIndex(task.getTag());
                int cPos = parseChildIndex(task.getTag());
                DownLoadItem downLoadItem = adapter.getDownLoadItem(gPos, cPos);
                String savePath;
                // Web resources arrive as a zip under getZipPath and are unpacked into the folder
                // given by DownLoadFileDefine; other files stay where they were saved, named by
                // item id plus suffix.
                if (mPresenter.isWebResource()) {
                    savePath = mPresenter.getZipPath() + downLoadItem.getId() + downLoadItem.getSuffix();
                } else {
                    savePath = mPresenter.getSavePath() + downLoadItem.getId() + downLoadItem.getSuffix();
                }
                String saveFilePath = DownLoadFileDefine.getSaveFilePath(bookInfo.getId() , mPresenter.getFileName(), downLoadItem.getId());
                // -3 is set first and stays unless unzipping fails, which deletes the zip and
                // marks the row -1 with no saved path, so it is not opened. On success the file
                // info with its update time is recorded and the returned id kept on the item.
                downLoadItem.setDownLoadStatus(-3);
                if (mPresenter.isWebResource()) { //解压并删除下载的zip文件
                    try {
                        ZipUtils.unzip(savePath, saveFilePath);
                        FileUtils.deleteFile(savePath);
                        downLoadItem.setSaveFilePath(saveFilePath);
                        downLoadItem.setSqlId(mPresenter.addFileInfo(downLoadItem.getFilePath(), downLoadItem.getUpdateTime()).id);
                    } catch (IOException e) {
                        FileUtils.deleteFile(savePath);
                        downLoadItem.setSaveFilePath("");
                        downLoadItem.setMsg("解压失败");
                        downLoadItem.setDownLoadStatus(-1);
                    }
                } else {
                    downLoadItem.setSaveFilePath(savePath);
                    downLoadItem.setSqlId(mPresenter.addFileInfo(downLoadItem.getFilePath(), downLoadItem.getUpdateTime()).id);
                }
                adapter.setDownLoadItem(gPos, cPos, downLoadItem);

                refreshGroup(gPos);
                // Opening happens only when a saved path exists and, through promptUpdateAndOpen,
                // only for the selected row.
                if (!TextUtils.isEmpty(downLoadItem.getSaveFilePath())) {
                    promptUpdateAndOpen(gPos, cPos);
                }
                // Points follow every completed download in modules "40", "25" and "29", whatever
                // the unzip result; other modules get none.
                switch (bookModel.getId()){
                    case "40":
                        //单元动画
                        updatePoint(PointRuleEnum.eDownloadAnimation);
                        break;
                    case "25":
                        //单元游戏
                        updatePoint(PointRuleEnum.eDownloadGame);
                        break;
                    case "29":
                        //单元视频
                        updatePoint(PointRuleEnum.eDownloadVideo);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            if (!isFinishing()) {

                int gPos = parseGroupIndex(task.getTag());
                int cPos = parseChildIndex(task.getTag());
                DownLoadItem downLoadItem = adapter.getDownLoadItem(gPos, cPos);
                downLoadItem.setDownLoadStatus(-2);
                adapter.setDownLoadItem(gPos, cPos, downLoadItem);
                refreshGroup(gPos);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable throwable) {
            if (!isFinishing()) {
                // The URL and the throwable's text are reported before the row is marked -1 with a
                // failure message; onItemOperate later resets such a row to 0.
                AnalyticsHolder.AnalyticsTracker.getInstance().reportError(DownLoadExpandableActivity.this, "(" + task.getUrl() + ")下载异常：" + throwable.toString());

                int gPos = parseGroupIndex(task.getTag());
                int cPos = parseChildIndex(task.getTag());
                DownLoadItem downLoadItem = adapter.getDownLoadItem(gPos, cPos);
                downLoadItem.setDownLoadStatus(-1);
                downLoadItem.setMsg("下载失败");
                adapter.setDownLoadItem(gPos, cPos, downLoadItem);
                refreshGroup(gPos);
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    };


    @Override
    protected void onDestroy() {

        // Tasks are paused before super.onDestroy; callbacks that still arrive are stopped by the
        // isFinishing checks in the listener.
        if (FileDownloader.getImpl() != null) {
            FileDownloader.getImpl().pauseAll();
        }
        super.onDestroy();
    }

    @Override
    public void setYetBookList(List<YetBookBean> yetBookList, long currentTime) {

        // Only the category named "配套练习" is searched; the book counts as bought when one of its
        // resources has this book's id and an expiry later than currentTime. The break leaves only
        // the inner loop, and nothing here sets hasYetBook back to false.
        for (int i = 0; i < yetBookList.size(); i++) {
            //配套练习
            if ("配套练习".equals(yetBookList.get(i).getName())){
                for (int j = 0; j < yetBookList.get(i).getResourceList().size(); j++) {
                    //配套练习列表中包含该书
                    if (bookInfo.getId().equals(yetBookList.get(i).getResourceList().get(j).getResourceId())
                            && currentTime < yetBookList.get(i).getResourceList().get(j).getOverDate()) {
                        hasYetBook = true;
                        break;
                    }
                }
            }
        }
        //重新请求列表
        mPresenter.requestDownLoadList();
    }

    @Override
    public void setYetBookError(HttpErrorItem error) {
        // On this path the download list is not requested; the list shows an empty view with the
        // given text instead.
        showToast(error.getMsg());
       addListEmpty(listView,null,"即将上线");

    }


    /**
     * 重新处理当前选中项并开始下载
     */
    public void resumeAfterXz() {
         // Needs a selected row, since both indices start at -1.
         DownLoadItem item = adapter.getDownLoadItem(selectedGroup, selectedChild);
         // Decided before onItemOperate changes the item: with no saved path and a status other
         // than -4 or -1, onItemOperate itself starts the download. Otherwise it only deletes the
         // saved file or clears the failed one and resets to 0, so the download is started below.
         // Example: a saved row is deleted and then downloaded again, while a row at status 0
         // starts only once.
         boolean startedByOperate = TextUtils.isEmpty(item.getSaveFilePath())
                 && item.getDownLoadStatus() != -4 && item.getDownLoadStatus() != -1;
         operationListener.onItemOperate(selectedGroup, selectedChild);
        if (!startedByOperate) {
            onOperationFailed(selectedGroup, selectedChild);
        }
    }

}

/*
 * Lists the downloadable resources of one book module, downloads, unpacks and deletes them, and
 * opens a finished one in the screen that matches the module. initData builds the presenter, which
 * loads the list and calls back showListenList or showKanTuPeiYinList; these install the adapter
 * that the other handlers look items up in by row position. Tapping a row goes through
 * onOperationFailed, which records pendingPosition and asks the presenter to start a download
 * reporting to downloadListener. The listener reads the row position from the task's tag and
 * writes status codes, progress and messages into the item. On completion it records the file
 * through the presenter and calls onOperationSuccess, which opens the row only if it is still the
 * pending one.
 */
package com.evrovo.wys.book.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.VideoPlayActivity;
import com.evrovo.wys.base.WebViewActivity;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.book.BookModelItem;
import com.evrovo.wys.book.clickread.ClickReadActivity;
import com.evrovo.wys.book.download.model.DownLoadItem;
import com.evrovo.wys.book.download.model.DownLoadPresenter;
import com.evrovo.wys.book.download.model.DownLoadPubItem;
import com.evrovo.wys.book.download.model.DownloadView;
import com.evrovo.wys.book.download.model.UnitDownloadListItem;
import com.evrovo.wys.book.listentext.ListenTextActivity;
import com.evrovo.wys.dubbing.DubbingdActivity;
import com.evrovo.wys.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.utils.AnalyticsHolder;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.ZipUtils;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's DownloadView. A screen normally shows one of two lists, each with its
 * own adapter, but when both adapters are set every handler updates the same position in both.
 */
public class DownLoadListActivity extends BaseActivity<DownLoadPresenter> implements DownloadView {


    private BookInfoItem bookItem;
    private BookModelItem bookModelItem;
    private MyRecyclerView recyclerView;

    private DownLoadAdapter downLoadAdapter;
    private KanTuPeiYinAdapter kanTuPeiYinAdapter;
    private Menu menu ;
    /**
     * Holds -1 until a row is first tapped; each new download start overwrites it, so only the
     * most recently started row opens itself when its download completes.
     */
    private int pendingPosition=-1;//正在加载 还没有成功或者失败的position
    /**
     * Read from the launching intent in initView and kept across the activity's life.
     */
    private boolean isHomework=false;

    /**
     * The bundle keys written here must match the keys initView reads back; both item objects
     * travel as Serializable, so the activity gets its own deserialized copies.
     */
    public static Intent newIntent(Context context, BookInfoItem bookItem,BookModelItem bookModelItem,boolean isHomework) {
        Intent intent = new Intent(context,DownLoadListActivity.class);
        Bundle bundle =new Bundle();
        bundle.putBoolean("isHomework",isHomework);
        bundle.putSerializable("bookItem",bookItem);
        bundle.putSerializable("bookModelItem",bookModelItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycler_view;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download, menu);
        // Kept so that initData and onLoadingStarted can toggle the first menu item later.
        this.menu=menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the send-email item is handled here; the presenter's requestRecord does the work
        // and any results arrive through the view callbacks.
        if(item.getItemId()==R.id.menu_item_send_email){
            mPresenter.requestRecord();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {
        Intent intent =getIntent();
        bookItem=(BookInfoItem)intent.getSerializableExtra("bookItem");
        bookModelItem=(BookModelItem)intent.getSerializableExtra("bookModelItem");
        isHomework=intent.getBooleanExtra("isHomework",false);
        // bookModelItem must be present in the intent, because its name sets the title and its id
        // later picks the screen to open.
        setToolBarTitle(bookModelItem.getName());
        recyclerView= getMyRecyclerView(R.id.recyclerview);
        // Registers the placeholder text shown while the list has no rows.
        addListEmpty(recyclerView,null,"即将上线");
        // 使用RecyclerView
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        //关闭动画
        recyclerView.setItemAnimator(null);
        //设置分割线
        recyclerView.addDivider(new DividerItemDecoration(this, 0));
    }

    @Override
    protected void initData() {
        showLoading();
        // Builds a fresh presenter on each call, so a reload from onActivityResult starts over
        // with the current bookItem, including its bought flag.
        mPresenter = new DownLoadPresenter(this, UserSession.getUserId(), bookItem,bookModelItem.getId(),  this);
        // Shows the first menu item when the presenter reports it is complete; onLoadingStarted
        // hides it again.
        if(mPresenter.isCompleted()){
            menu.getItem(0).setVisible(true);
        }
        // The list arrives later through showListenList or showKanTuPeiYinList.
        mPresenter.requestDownLoadList();
    }

    @Override
    public void showListenList(List<DownLoadItem> list) {
        if(list==null){
            list=new ArrayList<>();
        }
        downLoadAdapter=new DownLoadAdapter(this,list,itemListener);
        // Passes the presenter's packed flag to the adapter before it is attached to the view.
        downLoadAdapter.setPacked(mPresenter.isPacked());
        downLoadAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap starts a download for the row with type -1; when the download completes,
                // onOperationSuccess opens the row.
                onOperationFailed(-1,position);
            }
        });
        downLoadAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // The delete dialog appears only for rows that already have a saved file path;
                // confirming calls onDeleteOrDownload, which takes its delete branch for such a
                // row.
                if(!TextUtils.isEmpty(((DownLoadItem)downLoadAdapter.getItem(position)).getSaveFilePath())){
                    new AlertDialog.Builder(DownLoadListActivity.this).setTitle("确认操作").setMessage("是否确认删除？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            itemListener.onDeleteOrDownload(position);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).show();
                }
            }
        });
        recyclerView.setAdapter(downLoadAdapter);
    }

    @Override
    public void showKanTuPeiYinList(List<KanTuPeiYinListItem> list) {
        if(list==null){
            list=new ArrayList<>();
        }
        kanTuPeiYinAdapter=new KanTuPeiYinAdapter(this,list,itemListener);
        kanTuPeiYinAdapter.setPacked(mPresenter.isPacked());
        kanTuPeiYinAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onOperationFailed(-1,position);
            }
        });
        kanTuPeiYinAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                if(!TextUtils.isEmpty(kanTuPeiYinAdapter.getItem(position).getSaveFilePath())){
                    new AlertDialog.Builder(DownLoadListActivity.this).setTitle("确认操作").setMessage("是否确认删除？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            itemListener.onDeleteOrDownload(position);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).show();
                }
            }
        });
        recyclerView.setAdapter(kanTuPeiYinAdapter);
    }

    @Override
    public void showUnitList(List<UnitDownloadListItem> list) {

    }

    @Override
    public void onOperationSuccess(int type, int position) {
        // Acts only for the row recorded as pending, and only when ToastUtils.checkNetState
        // returns false; completion callbacks for any other row leave the screen as it is.
        if(pendingPosition==position&&!ToastUtils.checkNetState(this)){//正在加载 还没有成功或者失败的position
            DownLoadItem downItem=null;
            KanTuPeiYinListItem kanItem=null;
            boolean isNeedUpate=false;
            // If both adapters exist, the second one's flag overrides the first.
            if(downLoadAdapter!=null){
                downItem=(DownLoadItem)downLoadAdapter.getItem(position);
                isNeedUpate=downItem.isNeedUpdate();
            }
            if(kanTuPeiYinAdapter!=null){
                kanItem=kanTuPeiYinAdapter.getItem(position);
                isNeedUpate=kanItem.isNeedUpdate();
            }
            // Rows flagged for update ask first; otherwise the saved copy opens directly.
            if(isNeedUpate){
                DownLoadItem downItemCopy=downItem;
                KanTuPeiYinListItem kanItemCopy=kanItem;
                new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("当前内容有更新，是否更新？")
                        .setPositiveButton("更新新内容", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if(kanItemCopy!=null){
                                    // Drops the stored record for the old content before removing
                                    // the local copy.
                                    mPresenter.removeFileInfoByFileId(kanItemCopy.getFilePath());
                                }
                                if(downItemCopy!=null){
                                    mPresenter.removeFileInfoByFileId(downItemCopy.getFilePath());
                                }
                                // The row still has a saved path here, so this deletes the file
                                // and resets the row to status 0 rather than downloading.
                                itemListener.onDeleteOrDownload(position);//更新内容
                            }
                        }).setNegativeButton("使用旧内容", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Opens the copy already on disk and keeps the update flag as it is.
                        openItem(position);//使用旧内容
                    }
                }).show();
            }else{
                openItem(position);
            }
        }
    }

    /**
     * Collects path and id from the listen-list item; only the picture dubbing case uses the other
     * adapter's item.
     */
    private void openItem(int position){
        String path="";
        String id="";
        DownLoadItem downItem=null;
        KanTuPeiYinListItem kanItem=null;
        if(downLoadAdapter!=null) {
            downItem = (DownLoadItem)downLoadAdapter.getItem(position);
            path = downItem.getSaveFilePath();
            id = downItem.getId();
        }
        if(kanTuPeiYinAdapter!=null){
            kanItem =kanTuPeiYinAdapter.getItem(position);
        }
        // The module id picks the screen: ids 8, 13, 29, 32 and 25 use the listen-list item, 27
        // uses the dubbing item, and any other id does nothing.
        switch (bookModelItem.getId()){
            case "8":
                // Started for result with request code 100, so onActivityResult reloads the list
                // when this screen returns RESULT_OK.
                startActivityForResult(ClickReadActivity.createIntent(this,bookItem,id,downItem.getName(),path,downItem.isHscreen()),100);//可点读
                break;
            // The empty statements let case 13 fall through to 29, so both open the video player.
            case "13": ;
            case "29": ;
                startActivity(VideoPlayActivity.newIntent(this,downItem.getName(),path));
                break;
            case "27"://看图配音
                startActivity(DubbingdActivity.newIntent(this,kanItem));
                break;
            case "32": //听后信息转述
                startActivity(ListenTextActivity.newIntent(this,id,bookModelItem.getName(),downItem.getName(),path,bookItem.getImage(),0));
                break;
            case "25":
                // The saved path points to the unzipped folder, so the page is that folder's
                // index.html.
                startActivity(WebViewActivity.newIntent(this,downItem.getName(),path+"index.html",true,false,0));
                break;
            default:
                break;
        }
    }

    @Override
    public void onOperationFailed(int type, int position) {
        // Must be set before the download starts so that completed can match this row in
        // onOperationSuccess.
        pendingPosition=position;//正在加载 还没有成功或者失败的position
        if(downLoadAdapter!=null){
            // The presenter gets this listener; every listener callback reads the row position
            // back from the task's tag.
            mPresenter.startDownLoad(this,type,position,(DownLoadPubItem)downLoadAdapter.getItem(position),downloadListener);
        }
        if(kanTuPeiYinAdapter!=null){
            mPresenter.startDownLoad(this,type,position,kanTuPeiYinAdapter.getItem(position),downloadListener);
        }
    }

    /**
     * Shared by both adapters and by the delete dialogs. A row with a saved path is deleted; a row
     * without one is either reset or downloaded, depending on its status.
     */
    private DownLoadAdapter.ItemActionListener itemListener=new DownLoadAdapter.ItemActionListener() {
        @Override
        public void onDeleteOrDownload(int position) {//删除or下载
            if(downLoadAdapter!=null){
                DownLoadItem pubItem=(DownLoadItem)downLoadAdapter.getItem(position);
                if(!TextUtils.isEmpty(pubItem.getSaveFilePath())){//删除
                    // The item is reset only when the file delete succeeds; if it fails the row
                    // keeps its path and stays unchanged.
                    if(FileUtils.deleteFile(pubItem.getSaveFilePath())){//删除文件
                        pubItem.setSaveFilePath("");
                        pubItem.setDownLoadStatus(0);
                        pubItem.setSqlId(-1);
                        pubItem.setNeedUpdate(false);
                        downLoadAdapter.updateItem(position,pubItem);
                    }
                }else{//下载
                    // Status -1 is set by error or by a progress overrun and -4 by warn; tapping
                    // such a row clears the task and resets it to 0, so a second tap downloads it
                    // again.
                    switch (pubItem.getDownLoadStatus()){
                        case -4:
                        case -1:
                            // Clears by the item's stored download id; the save path is empty in
                            // this branch.
                            FileDownloader.getImpl().clear(pubItem.getDownLoadId(),pubItem.getSaveFilePath());//先停止并清除
                            pubItem.setSaveFilePath("");
                            pubItem.setDownLoadStatus(0);
                            downLoadAdapter.updateItem(position,pubItem);
                            break;
                        default:
                            // Every other status, including 0, starts a fresh download.
                            onOperationFailed(-1,position);
                            break;
                    }
                }
            }
            if(kanTuPeiYinAdapter!=null){
                KanTuPeiYinListItem pubItem=kanTuPeiYinAdapter.getItem(position);
                if(!TextUtils.isEmpty(pubItem.getSaveFilePath())){//删除
                    if(FileUtils.deleteFile(pubItem.getSaveFilePath())){//删除文件
                        pubItem.setSaveFilePath("");
                        pubItem.setDownLoadStatus(0);
                        pubItem.setSqlId(-1);
                        pubItem.setNeedUpdate(false);
                        kanTuPeiYinAdapter.updateItem(position,pubItem);
                        //通知看图配音资源已更新
                        Intent intent = new Intent();
                        intent.setAction("com.evrovo.wys.dubbing.list");
                        sendBroadcast(intent);
                    }
                }else{//下载
                    switch (pubItem.getDownLoadStatus()){
                        case -4:
                        case -1:
                            FileDownloader.getImpl().clear(pubItem.getDownLoadId(),pubItem.getSaveFilePath());//先停止并清除
                            pubItem.setSaveFilePath("");
                            pubItem.setDownLoadStatus(0);
                            kanTuPeiYinAdapter.updateItem(position,pubItem);
                            break;
                        default:
                            onOperationFailed(-1,position);
                            break;
                    }
                }
            }
        }

        @Override
        public void onSendEmail(int position) {
            if(downLoadAdapter!=null){
                mPresenter.sendEmail( -1,position,((DownLoadItem)downLoadAdapter.getItem(position)).getId());
            }
            if(kanTuPeiYinAdapter!=null){
                mPresenter.sendEmail( -1,position,kanTuPeiYinAdapter.getItem(position).getDubbingId());
            }
        }
    };

    /**
     * Maps downloader callbacks to item status codes: pending sets 1, progress sets 3, paused sets
     * -2, error sets -1 and warn sets -4.
     */
    private FileDownloadListener downloadListener=new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // The tag must be an Integer row position, or this cast throws.
            int position=(Integer)task.getTag();
            if(downLoadAdapter!=null){
                DownLoadItem pubItem=(DownLoadItem)downLoadAdapter.getItem(position);
                // Stores the downloader's task id on the item so that onDeleteOrDownload can clear
                // the task later.
                pubItem.setDownLoadId(task.getId());
                pubItem.setDownLoadStatus(1);
                downLoadAdapter.updateItem(position,pubItem);
            }
            if(kanTuPeiYinAdapter!=null){
                KanTuPeiYinListItem pubItem=kanTuPeiYinAdapter.getItem(position);
                pubItem.setDownLoadId(task.getId());
                pubItem.setDownLoadStatus(1);
                kanTuPeiYinAdapter.updateItem(position,pubItem);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Skipped while the activity is finishing, so adapters are not touched on a closing
            // screen.
            if(isFinishing()){
                return;
            }
            int position=(Integer)task.getTag();
            // For example 512 of 2048 bytes gives 25.0, shown as progress 25; when totalBytes is 0
            // and soFarBytes is positive the result is infinite and takes the overrun branch.
            double percent=(double)soFarBytes/(double)totalBytes*100d;
            // More bytes than the reported total marks the row as failed with status -1, which a
            // later tap resets.
            if(percent>100d){
                if(downLoadAdapter!=null){
                    DownLoadItem downItem=(DownLoadItem)downLoadAdapter.getItem(position);
                    downItem.setMsg("下载异常,请重新下载");
                    downItem.setDownLoadStatus(-1);
                    downLoadAdapter.updateItem(position,downItem);
                }
                if(kanTuPeiYinAdapter!=null){
                    KanTuPeiYinListItem kanItem=kanTuPeiYinAdapter.getItem(position);
                    kanItem.setMsg("下载异常,请重新下载");
                    kanItem.setDownLoadStatus(-1);
                    kanTuPeiYinAdapter.updateItem(position,kanItem);
                }
                // Clears by the task's id and the path from task.getTargetFilePath().
                FileDownloader.getImpl().clear(task.getId(),task.getTargetFilePath());//先停止并清除
            }else{
                if(downLoadAdapter!=null){
                    DownLoadItem downItem=(DownLoadItem)downLoadAdapter.getItem(position);
                    downItem.setDownLoadStatus(3);
                    downItem.setDownLoadProgress((int)percent);
                    // Uses updateItemProgress rather than updateItem for progress updates.
                    downLoadAdapter.updateItemProgress(position,downItem);
                }
                if(kanTuPeiYinAdapter!=null){
                    KanTuPeiYinListItem kanItem=kanTuPeiYinAdapter.getItem(position);
                    kanItem.setDownLoadStatus(3);
                    kanItem.setDownLoadProgress((int)percent);
                    kanTuPeiYinAdapter.updateItemProgress(position,kanItem);
                }
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            if(isFinishing()){
                return;
            }
            int position=(Integer)task.getTag();
            boolean unzipFailed=false;
            if(downLoadAdapter!=null){
                DownLoadItem pubItem=(DownLoadItem)downLoadAdapter.getItem(position);
                String tempPath="";
                // Web resources land as an archive in the zip folder; other files are saved
                // directly under the save folder, named by item id plus suffix.
                if(mPresenter.isWebResource()){//网页资源
                    tempPath=mPresenter.getZipPath()+pubItem.getId()+pubItem.getSuffix();
                }else{
                    tempPath=mPresenter.getSavePath()+pubItem.getId()+pubItem.getSuffix();
                }
                // The unzip target is built from the book id, the presenter's file name and the
                // item id.
                String savePath= DownLoadFileDefine.buildSavePath(bookItem.getId(),mPresenter.getFileName(),pubItem.getId());
                if(mPresenter.isWebResource()){
                    try {
                        ZipUtils.unzip(tempPath,savePath);
                        FileUtils.deleteFile(tempPath);
                        // For modules 8 and 32 the files ending in .jpg and .mp3 are renamed after
                        // unpacking.
                        if(bookModelItem.getId().equals("8")||bookModelItem.getId().equals("32")){
                            FileUtils.renameFilesBySuffix(savePath,".jpg");
                            FileUtils.renameFilesBySuffix(savePath,".mp3");
                        }
                        // The save path is set only after unzip and recording succeed, so on
                        // IOException the row gets status -1 with no new path.
                        pubItem.setSqlId(mPresenter.addFileInfo(pubItem.getFilePath(),pubItem.getUpdateTime()).id);//更新pubItem数据库id
                        pubItem.setSaveFilePath(savePath);
                    }catch (IOException e){
                        e.printStackTrace();
                        pubItem.setMsg("解压失败");
                        unzipFailed=true;
                        pubItem.setDownLoadStatus(-1);
                    }
                }else{//普通文件
                    //更新数据库
                    pubItem.setSaveFilePath(tempPath);
                    // For a plain file the downloaded file itself becomes the saved copy.
                    pubItem.setSqlId(mPresenter.addFileInfo(pubItem.getFilePath(),pubItem.getUpdateTime()).id);//更新pubItem数据库id
                }
                // The row is refreshed before updateItem writes the changed item back.
                downLoadAdapter.refreshItem(position);
                downLoadAdapter.updateItem(position,pubItem);
            }
            if(kanTuPeiYinAdapter!=null){
                KanTuPeiYinListItem pubItem=kanTuPeiYinAdapter.getItem(position);
                String tempPath="";
                if(mPresenter.isWebResource()){//网页资源
                    tempPath=mPresenter.getZipPath()+pubItem.getId()+pubItem.getSuffix();
                }else{
                    tempPath=mPresenter.getSavePath()+pubItem.getId()+pubItem.getSuffix();
                }
                // Dubbing resources pass an empty book id to buildSavePath.
                String savePath= DownLoadFileDefine.buildSavePath("",mPresenter.getFileName(),pubItem.getId());
                if(mPresenter.isWebResource()){
                    try {
                        ZipUtils.unzip(tempPath,savePath);
                        FileUtils.deleteFile(tempPath);
                        // Here the save path is set before renaming, so an IOException after this
                        // point leaves the path set while the status becomes -1.
                        pubItem.setSaveFilePath(savePath);
                        FileUtils.renameFilesBySuffix(savePath,".jpg");
                        FileUtils.renameFilesBySuffix(savePath,".mp3");

                        pubItem.setSqlId(mPresenter.addFileInfo(pubItem.getFilePath(),pubItem.getUpdateTime()).id);//更新pubItem数据库id

                        //通知看图配音资源已更新
                        Intent intent = new Intent();
                        // The same broadcast as after a delete, so the dubbing list reloads the
                        // new resources.
                        intent.setAction("com.evrovo.wys.dubbing.list");
                        sendBroadcast(intent);

                    }catch (IOException e){
                        e.printStackTrace();
                        unzipFailed=true;
                        pubItem.setMsg("解压失败");
                        pubItem.setDownLoadStatus(-1);
                    }
                }else{//普通文件
                    //更新数据库
                    pubItem.setSaveFilePath(tempPath);
                    pubItem.setSqlId(mPresenter.addFileInfo(pubItem.getFilePath(),pubItem.getUpdateTime()).id);//更新pubItem数据库id
                }
                kanTuPeiYinAdapter.updateItem(position,pubItem);
            }

            // Skipped when unzipping failed. Otherwise onOperationSuccess decides by
            // pendingPosition alone.
            if(!unzipFailed){
                onOperationSuccess(-1,position);//提示完成
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if(isFinishing()){
                return;
            }
            int position=(Integer)task.getTag();
            if(downLoadAdapter!=null){
                DownLoadItem downItem=(DownLoadItem)downLoadAdapter.getItem(position);
                downItem.setDownLoadStatus(-2);
                downLoadAdapter.updateItem(position,downItem);
            }
            if(kanTuPeiYinAdapter!=null){
                KanTuPeiYinListItem kanItem=kanTuPeiYinAdapter.getItem(position);
                kanItem.setDownLoadStatus(-2);
                kanTuPeiYinAdapter.updateItem(position,kanItem);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            if(isFinishing()){
                return;
            }

            // Every download error is reported to analytics before the row is updated.
            AnalyticsHolder.AnalyticsTracker.getInstance().reportError(DownLoadListActivity.this,"下载异常："+e.toString());
            int position=(Integer)task.getTag();
                if(downLoadAdapter!=null){
                    DownLoadItem downItem=(DownLoadItem)downLoadAdapter.getItem(position);
                    // An empty or null message leaves only the prefix.
                    if(!TextUtils.isEmpty(e.getMessage())){
                        downItem.setMsg("下载失败："+e.getMessage());
                    }else{
                        downItem.setMsg("下载失败：");
                    }
                    downItem.setDownLoadStatus(-1);
                    downLoadAdapter.updateItem(position,downItem);
                }
                if(kanTuPeiYinAdapter!=null){
                    KanTuPeiYinListItem kanItem=kanTuPeiYinAdapter.getItem(position);
                    if(!TextUtils.isEmpty(e.getMessage())){
                        kanItem.setMsg("下载失败："+e.getMessage());
                    }else{
                        kanItem.setMsg("下载失败：");
                    }
                    kanItem.setDownLoadStatus(-1);
                    kanTuPeiYinAdapter.updateItem(position,kanItem);
                }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            if(isFinishing()){
                return;
            }
            int position=(Integer)task.getTag();
            if(downLoadAdapter!=null){
                DownLoadItem downItem=(DownLoadItem)downLoadAdapter.getItem(position);
                downItem.setMsg("下载异常~");
                downItem.setDownLoadStatus(-4);
                downLoadAdapter.updateItem(position,downItem);
            }
            if(kanTuPeiYinAdapter!=null){
                KanTuPeiYinListItem kanItem=kanTuPeiYinAdapter.getItem(position);
                kanItem.setMsg("下载异常~");
                kanItem.setDownLoadStatus(-4);
                kanTuPeiYinAdapter.updateItem(position,kanItem);
            }
        }
    };

    @Override
    public void onLoadingStarted() {
        menu.getItem(0).setVisible(false);
    }

    @Override
    public void onEmailSent(int type,int position) {
        if(downLoadAdapter!=null){
            DownLoadItem item=(DownLoadItem)downLoadAdapter.getItem(position);
            item.setSendEmail(true);
            downLoadAdapter.updateItem(position,item);
        }
        if(kanTuPeiYinAdapter!=null){
            KanTuPeiYinListItem item=kanTuPeiYinAdapter.getItem(position);
            item.setSendEmail(true);
            kanTuPeiYinAdapter.updateItem(position,item);
        }
    }

    @Override
    protected void onDestroy() {
        if (FileDownloader.getImpl() != null) {
            // Pauses every download of the shared downloader before teardown, not just those
            // started here.
            FileDownloader.getImpl().pauseAll();
        }
        super.onDestroy();
    }

    /**
     * 从可点读返回后重新更新book数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 comes from opening the click-read screen; a RESULT_OK return reloads
        // the list.
        if (requestCode == 100&&resultCode == RESULT_OK) {
            initData();
        }
        switch (resultCode){
            // With data present, result 2001 is passed back to this screen's caller with success
            // set, the book is marked bought, and the list reloads.
            case 2001://购买成功
                if(data!=null){
                    setResult(2001, getIntent().putExtra("success", true));
                    bookItem.setBuy(true);
                    initData();
                }
                break;
        }
    }

}

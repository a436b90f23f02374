/*
 * Lets the user pick homework for one book across several modules and gather it into a list before
 * publishing. The module grid opens a picker screen for each module id. Picked items come back as
 * broadcasts, which the receiver stores in homeworkGroups under a unit-plus-module key.
 * refreshHomeworkList flattens those groups into the detail list, with a title row before each
 * group, and rebuilds its adapter, whose long press deletes an item. The create button passes the
 * non-title rows to HomeworkLayoutActivity. The receiver is registered in initView and
 * unregistered in onDestroy, and a new launch with isAgainPublishHomework set clears the collected
 * homework.
 */
package com.evrovo.wys.book.homework;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.book.BookModelItem;
import com.evrovo.wys.book.download.DownLoadListActivity;
import com.evrovo.wys.book.homework.adapter.HomeworkModuleAdapter;
import com.evrovo.wys.book.homework.adapter.HomeworkListAdapter;
import com.evrovo.wys.book.homework.model.item.BaseHomeworkItem;
import com.evrovo.wys.book.homework.model.item.ClickReadHomeworkItem;
import com.evrovo.wys.book.homework.model.item.GameHomeworkItem;
import com.evrovo.wys.book.homework.model.item.HomeworkTitleItem;
import com.evrovo.wys.book.homework.model.item.ListenExerciseHomeworkItem;
import com.evrovo.wys.book.homework.model.item.SpeechHomeworkItem;
import com.evrovo.wys.book.homework.model.item.WordDictationHomeworkItem;
import com.evrovo.wys.book.listenExercise.ListenExerciseListActivity;
import com.evrovo.wys.book.word.WordDictationListActivity;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeworkActivity extends BaseActivity {

    /**
     * moduleRecycler is a three-column grid of modules, and detailRecycler lists the collected
     * homework.
     */
    MyRecyclerView moduleRecycler, detailRecycler;
    HomeworkModuleAdapter moduleAdapter;
    HomeworkListAdapter homeworkAdapter;

    private BookInfoItem bookInfo;

    /**
     * Holds the flattened rows, both titles and items, and is rebuilt from homeworkGroups by
     * refreshHomeworkList. Treat it as derived state rather than the source of picked homework.
     */
    private List<BaseHomeworkItem> homeworkItems;

    /**
     * This is the source of picked homework. The key is the item's unit id concatenated with its
     * module id, so unit "3" and module "25" give "325". LinkedHashMap keeps groups in first-added
     * order, which is the display order, and replacing a key's list keeps its position.
     */
    Map<String, List<BaseHomeworkItem>> homeworkGroups = new LinkedHashMap<>();

    private boolean isHscreen;

    private BroadcastReceiver homeworkReceiver;

    /**
     * onNewIntent reads isAgainPublishHomework when this activity receives a new launch intent.
     */
    public static Intent newIntent(Context context, BookInfoItem bookInfo,boolean isAgainPublishHomework) {
        Intent intent = new Intent(context, HomeworkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookInfo);
        bundle.putBoolean("isAgainPublishHomework",isAgainPublishHomework);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_activity;
    }

    @Override
    protected void initView() {

        // bookInfo must be present, because title rows, module launches and publishing all read
        // it.
        bookInfo = (BookInfoItem) getIntent().getSerializableExtra("bookItem");
        setToolBarTitle("布置作业");

        moduleRecycler = getMyRecyclerView(R.id.homework_module);
        detailRecycler = getMyRecyclerView(R.id.homework_details);

        getButton(R.id.homework_create_btn).setOnClickListener(this);

        moduleRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        detailRecycler.setLayoutManager(new MyLinearLayoutManager(this));

        addListEmpty(detailRecycler, "暂未选择作业", getLinearLayout(R.id.homework_box));

        // 接收各模块添加作业的广播，按单元和模块分组
        homeworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //课本点读
                if ("RECEIVER_Add_CLICKREAD_HOMEWORK".equals(intent.getAction())) {
                    ClickReadHomeworkItem data = intent.getParcelableExtra("item");
                    isHscreen = intent.getBooleanExtra("isHscreen", false);
                    List<BaseHomeworkItem> list = new ArrayList<>();
                    list.add(data);
                    homeworkGroups.put(data.getUnitId() + data.getMoudleId(), list);
                    refreshHomeworkList();
                }

                //语音评测
                if ("RECEIVER_Add_SPEECH_HOMEWORK".equals(intent.getAction())) {
                    SpeechHomeworkItem data = intent.getParcelableExtra("item");
                    List<BaseHomeworkItem> list = new ArrayList<>();
                    list.add(data);
                    homeworkGroups.put(data.getUnitId() + data.getMoudleId(), list);
                    refreshHomeworkList();
                }
                //单词听写
                if ("RECEIVER_Add_WORD_DICTATION".equals(intent.getAction())) {
                    WordDictationHomeworkItem data = intent.getParcelableExtra("item");
                    List<BaseHomeworkItem> list = new ArrayList<>();
                    list.add(data);
                    homeworkGroups.put(data.getUnitId() + data.getMoudleId(), list);
                    refreshHomeworkList();
                }
                //听力训练
                if ("RECEIVER_Add_LISTEN_EXERCISE".equals(intent.getAction())) {
                    ListenExerciseHomeworkItem data = intent.getParcelableExtra("item");
                    List<BaseHomeworkItem> list = new ArrayList<>();
                    list.add(data);
                    homeworkGroups.put(data.getUnitId() + data.getMoudleId(), list);
                    refreshHomeworkList();
                }
                //游戏作业
                if ("RECEIVER_Add_GAME".equals(intent.getAction())) {
                    // Game picks arrive as a batch that may span several units or modules, so they
                    // are first grouped into fresh lists by key.
                    ArrayList<GameHomeworkItem> data = intent.getParcelableArrayListExtra("item");
                    Map<String, List<BaseHomeworkItem>> added = new LinkedHashMap<>();
                    for(GameHomeworkItem item : data) {
                        String key = item.getUnitId() + item.getMoudleId();
                        List<BaseHomeworkItem> list = added.get(key);
                        if (list == null) {
                            list = new ArrayList<>();
                            added.put(key, list);
                        }
                        list.add(item);
                    }
                    // putAll replaces only the keys present in this batch, and groups for other
                    // units or modules stay as they were.
                    homeworkGroups.putAll(added);
                    refreshHomeworkList();
                }
            }

        };
        IntentFilter filter = new IntentFilter();

        filter.addAction("RECEIVER_Add_CLICKREAD_HOMEWORK");
        filter.addAction("RECEIVER_Add_SPEECH_HOMEWORK");
        filter.addAction("RECEIVER_Add_WORD_DICTATION");
        filter.addAction("RECEIVER_Add_LISTEN_EXERCISE");
        filter.addAction("RECEIVER_Add_GAME");
        // The receiver listens for exactly these five actions, and onDestroy unregisters it.
        registerReceiver(homeworkReceiver, filter);
    }

    @Override
    protected void initData() {

        // Module ids are numeric strings because the click handler parses them with
        // Integer.parseInt, and a non-numeric id would throw NumberFormatException. The order of
        // this list is the grid order.
        List<BookModelItem> modelItems = new ArrayList<>();
        modelItems.add(new BookModelItem("8", "课本点读", R.drawable.module_08, false));
        modelItems.add(new BookModelItem("20", "语音评测", R.drawable.module_20, false));
        modelItems.add(new BookModelItem("23", "单词听写", R.drawable.module_19, false));
        modelItems.add(new BookModelItem("26", "听力训练", R.drawable.module_26, false));
        modelItems.add(new BookModelItem("25", "趣味练习", R.drawable.module_25, false));
        modelItems.add(new BookModelItem("13", "课文动画", R.drawable.module_13, false));
        modelItems.add(new BookModelItem("32", "听课文", R.drawable.module_32, false));
        modelItems.add(new BookModelItem("38", "基础训练", R.drawable.module_31, false));


        moduleAdapter = new HomeworkModuleAdapter(this, modelItems);


        moduleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BookModelItem item = moduleAdapter.getItem(position);
                int moduleId = Integer.parseInt(item.getId());
                openModule(position, item, moduleId);
            }
        });

        moduleRecycler.setAdapter(moduleAdapter);
        // Builds the initial empty detail adapter, so homeworkAdapter exists before the create
        // button or onNewIntent uses it.
        refreshHomeworkList();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homework_create_btn:
                // Collects the homework rows in display order and skips title rows, so only picked
                // items reach the layout screen.
                ArrayList<BaseHomeworkItem> dataList = new ArrayList<>();
                for (int i = 0; i < homeworkAdapter.getItemCount(); i++) {
                    BaseHomeworkItem item = homeworkAdapter.getItem(i);
                    if (item instanceof HomeworkTitleItem) {
                        continue;
                    }
                    dataList.add(item);
                }

                // With nothing picked, the user sees a toast and no screen opens.
                if (null ==dataList||dataList.size() == 0) {
                    showToast("请先选择模块，布置作业");
                    return;
                }

                startActivity(HomeworkLayoutActivity.createIntent(this, dataList, bookInfo));

                break;
            default:
                break;

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only a launch carrying isAgainPublishHomework as true resets the collection. Other new
        // intents leave it as it is.
        boolean isAgainPublishHomework = intent.getBooleanExtra("isAgainPublishHomework",false);
        if (isAgainPublishHomework) {

            // Clears both the flattened rows and the groups, so later broadcasts start a new
            // collection.
            homeworkItems.clear();
            homeworkGroups.clear();
            homeworkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds homeworkItems from homeworkGroups and installs a new adapter each time. For
     * example, groups {"325": [a, b], "420": [c]} become the rows title(a), a, b, title(c), c.
     * Each title is built from the book's id and name together with the first item's unit id, unit
     * name and name.
     */
    public void refreshHomeworkList() {
        homeworkItems = new ArrayList<>();
        if (!homeworkGroups.isEmpty()) {
            Set<String> keys = homeworkGroups.keySet();
            for (String key : keys) {
                List<BaseHomeworkItem> list = homeworkGroups.get(key);
                for (int i = 0; i < list.size(); i++) {
                    BaseHomeworkItem item = list.get(i);
                    if (0 == i) {
                        homeworkItems.add(new HomeworkTitleItem(bookInfo.getId(), item.getUnitId(), bookInfo.getName(), item.getUnitName(), item.getName()));
                    }

                    homeworkItems.add(item);
                }
            }
        }

        homeworkAdapter = new HomeworkListAdapter(HomeworkActivity.this, homeworkItems);
        // A long press on an item asks for confirmation before removing it, and title rows ignore
        // long presses.
        homeworkAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                final BaseHomeworkItem homeworkItem = homeworkAdapter.getItem(position);
                if (homeworkItem instanceof HomeworkTitleItem) {
                    return;
                }
                new AlertDialog.Builder(HomeworkActivity.this).setTitle("确认操作").setMessage("是否确认删除当前作业？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The group is looked up by the same unit-plus-module key the receiver
                        // used. An emptied group is dropped so that its title row disappears after
                        // the rebuild.
                        List<BaseHomeworkItem> list = homeworkGroups.get(homeworkItem.getUnitId() + homeworkItem.getMoudleId());
                        list.remove(homeworkItem);
                        if (list.isEmpty()) {
                            homeworkGroups.remove(homeworkItem.getUnitId() + homeworkItem.getMoudleId());
                        }
                        refreshHomeworkList();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });
        detailRecycler.setAdapter(homeworkAdapter);
    }


    /**
     * Maps a module id to its picker screen. Ids 8, 13, 20, 25, 32 and 38 all open
     * GameHomeworkListActivity with the id passed through, while 23, 26 and 27 each open their own
     * list screen.
     */
    private void openModule(int position, BookModelItem item, int moduleId) {
        Intent intent = null;
        switch (moduleId) {

            case 8: // 课本点读
                intent = GameHomeworkListActivity.newIntent(this,  bookInfo, item,8);
                break;
            case 32: // 听课文
                intent = GameHomeworkListActivity.newIntent(this,  bookInfo, item,32);
                break;

            case 38:// 基础训练
                intent = GameHomeworkListActivity.newIntent(this,  bookInfo, item,38);
                break;

            case 25: // 趣味练习
                intent = GameHomeworkListActivity.newIntent(this, bookInfo, item, 25);
                break;
            case 23: // 单词听写
                intent = WordDictationListActivity.createIntent(this, bookInfo.getId(), item.getName(), "23", bookInfo,true);
                break;
            case 26: // 听力训练

                intent = ListenExerciseListActivity.newIntent(this,bookInfo,String.valueOf(moduleId),bookInfo.getId(),item.getName(),true);
                break;
            case 13: // 课文动画
                intent = GameHomeworkListActivity.newIntent(this,  bookInfo, item,13);
                break;

            case 20://语音评测

                intent = GameHomeworkListActivity.newIntent(this, bookInfo, item, 20);
                break;

            case 27:
                intent = DownLoadListActivity.newIntent(this, bookInfo, item,true);
                break;

            default:
                break;
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initView, the only place the receiver is created,
        // has not run.
        if (homeworkReceiver != null) {
            unregisterReceiver(homeworkReceiver);   // 取消广播
        }
    }
}

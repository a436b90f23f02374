/*
 * Shows a user's entry in a dubbing activity, or lets them pick a competition area and grade to
 * join it. newInstance packs the activity info and an optional existing entry into the arguments.
 * initViewsAndEvents reads them, wires the views and calls showJoinInfo. With an entry, the entry
 * layout shows its details; without one, loadJoinAreas asks the presenter which city and grade
 * pairs the user may enter and fills the city grid, and choosing a city then builds the grade
 * grid. The join button confirms the choice, and submitJoin registers it, refetches the entry,
 * hands it to the host and shows it in place of the picker.
 */
package com.evrovo.wys.activies.dubbingshow;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.activies.dubbingshow.adapter.DubbingCityAdapter;
import com.evrovo.wys.activies.dubbingshow.adapter.DubbingGradeAdapter;
import com.evrovo.wys.activies.dubbingshow.bean.DubbingJoinAreaItem;
import com.evrovo.wys.activies.dubbingshow.model.DubbingShowBean;
import com.evrovo.wys.activies.dubbingshow.model.DubbingPresenter;
import com.evrovo.wys.activies.dubbingshow.model.bean.ActivityInfoItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingStatisticsInfoItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingUserRoleDivisionItem;
import com.evrovo.wys.framework.base.BaseFragment;
import com.evrovo.wys.framework.base.HttpCallback2;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.utils.image.ImageLoader;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.message.ConfirmDialog;
import com.iss.access.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DubbingJoinFragment extends BaseFragment<DubbingPresenter> {

    private LinearLayout chooseCityLayout;

    private LinearLayout haveJoinLayout;

    /**
     * Shown when the server lists no division the user may join. Each path that sets these three
     * layouts makes one visible and hides the other two.
     */
    private LinearLayout noPermissionLayout;

    MRecyclerView gradeRecycler;

    MRecyclerView cityRecycler;

    /**
     * Host activity, cast in onAttach. It stays null when the host doesn't implement DubbingView,
     * so every use checks it first.
     */
    private DubbingView listener;

    private Button joinButton, restartButton;

    ActivityInfoItem activityInfo;

    DubbingCityAdapter cityAdapter;

    DubbingGradeAdapter gradeAdapter;

    private TextView nameView, resourceNameView, numView,
            cityView, gradeView, phoneView, schoolNameView,
            schoolView, teacherView, guidePhoneView;

    /**
     * Current picks, empty or null until chosen. The join click refuses to go on until both are
     * non-empty, and choosing a new city clears the grade.
     */
    String selectedCity, selectedGrade;

    private String activityId;

    /**
     * Null means the user has no entry yet, which sends showJoinInfo to the area picker.
     * submitJoin replaces it after a successful join.
     */
    private DubbingStatisticsInfoItem statisticsInfo;

    /**
     * 创建对参赛信息页面
     *
     * @return fragment
     */
    public static DubbingJoinFragment newInstance(ActivityInfoItem item, DubbingStatisticsInfoItem statisticsItem) {
        DubbingJoinFragment fragment = new DubbingJoinFragment();
        // The bundle keys must match the ones read in initViewsAndEvents. A null statisticsItem is
        // allowed and leads to the area picker.
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        bundle.putParcelable("dubbingStatisticsInfoItem", statisticsItem);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ftaragment_dubbing_join;
    }

    @Override
    protected void initViewsAndEvents(View v) {
        activityInfo = getArguments().getParcelable("item");
        statisticsInfo = getArguments().getParcelable("dubbingStatisticsInfoItem");
        cityRecycler = getMRecyclerView(R.id.recyclerview_city);
        gradeRecycler = getMRecyclerView(R.id.recyclerview_grade);
        nameView = getTextView(R.id.tv_name);
        resourceNameView = getTextView(R.id.tv_resource_name);
        numView = getTextView(R.id.tv_num);
        cityView = getTextView(R.id.tv_city);
        gradeView = getTextView(R.id.tv_grade);
        phoneView = getTextView(R.id.phone);
        schoolNameView = getTextView(R.id.school_name);
        schoolView = getTextView(R.id.tv_school);
        teacherView = getTextView(R.id.teacher);
        guidePhoneView = getTextView(R.id.guide_phone);
        chooseCityLayout = getLinearLayout(R.id.ll_choose_city);
        haveJoinLayout = getLinearLayout(R.id.ll_have_join);
        noPermissionLayout = getLinearLayout(R.id.ll_no_permision);
        joinButton = findCachedView(R.id.join_game);
        joinButton.setOnClickListener(this);
        restartButton = findCachedView(R.id.btn_restart);
        restartButton.setOnClickListener(this);
        findCachedView(R.id.btn_sys_audio).setOnClickListener(this);
        findCachedView(R.id.btn_vote).setOnClickListener(this);

        ((SimpleItemAnimator) cityRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) gradeRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        // Both grids lay out four items per row.
        cityRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        gradeRecycler.setLayoutManager(new GridLayoutManager(activity, 4));

        // The button is only disabled outside the activity window. Because the checks use strict
        // comparisons, a systime equal to startTime or endTime still counts as open. For example,
        // with start 100 and end 200, a systime of 150 keeps the button active, while a systime of
        // 250 shows 活动已结束.
        if (activityInfo.getStartTime() > activityInfo.getSystime()) {
            joinButton.setEnabled(false);
            joinButton.setText("活动未开始");
        } else if (activityInfo.getSystime() > activityInfo.getEndTime()) {
            joinButton.setEnabled(false);
            joinButton.setText("活动已结束");
        }
        // The presenter has to exist before showJoinInfo runs, since the no-entry path calls
        // loadJoinAreas, which uses it at once.
        presenter = new DubbingPresenter(this);
        activityId = activityInfo.getId();

        showJoinInfo();
    }


    /**
     * When statisticsInfo is set, switches to the entry layout and fills every field with its
     * label, using 暂无 for empty values. Otherwise it loads the areas the user may choose.
     */
    private void showJoinInfo() {
        if (statisticsInfo != null) {
            chooseCityLayout.setVisibility(View.GONE);
            haveJoinLayout.setVisibility(View.VISIBLE);
            noPermissionLayout.setVisibility(View.GONE);

            String name = statisticsInfo.getName();
            String phone = statisticsInfo.getPhone();
            String approve = statisticsInfo.getSchool();
            // The restart button reads 开始配音 only when school, name and phone are all empty. A
            // filled name alone already gives 重新配音.
            if (TextUtils.isEmpty(approve) && TextUtils.isEmpty(name) && TextUtils.isEmpty(phone)) {
                restartButton.setText("开始配音");
            } else {
                restartButton.setText("重新配音");
            }

            DubbingUserRoleDivisionItem dubbingDivision = statisticsInfo.getDubbingDivision();
            // The resource, city and grade shown all come from the division; an entry without one
            // shows no resource and 暂无 for city and grade.
            if (dubbingDivision == null) dubbingDivision = new DubbingUserRoleDivisionItem();
            ImageLoader.displayImage(activity, getImageView(R.id.iv_photo), dubbingDivision.getResourceCover());
            resourceNameView.setText(dubbingDivision.getResourceName());
            nameView.setText("姓        名：" + (TextUtils.isEmpty(name) ? "暂无" : name));
            String competitionNum = statisticsInfo.getCompetitionNum();
            numView.setText("参  赛  号：" + (TextUtils.isEmpty(competitionNum) ? "暂无" : competitionNum));
            String city = dubbingDivision.getCity();
            cityView.setText("赛        区：" + (TextUtils.isEmpty(city) ? "暂无" : city));
            String grade = dubbingDivision.getGrade();
            gradeView.setText("年        级：" + (TextUtils.isEmpty(grade) ? "暂无" : grade));
            phoneView.setText("手机号码：" + (TextUtils.isEmpty(phone) ? "暂无" : phone));
            schoolNameView.setText("学校名称：" + (TextUtils.isEmpty(approve) ? "暂无" : approve));
            String address = statisticsInfo.getAddress();
            schoolView.setText("学校地址：" + (TextUtils.isEmpty(address) ? "暂无" : address));
            String teacher = statisticsInfo.getTeacher();
            teacherView.setText("指导老师：" + (TextUtils.isEmpty(teacher) ? "暂无" : teacher));
            String guidePhone = statisticsInfo.getGuidePhone();
            guidePhoneView.setText("指导老师电话：" + (TextUtils.isEmpty(guidePhone) ? "暂无" : guidePhone));
        } else {
            loadJoinAreas();
        }
    }


    /**
     * Requests the divisions open to this user. On success it builds one city entry per name in
     * the activity's city list, and each entry holds its own fresh copy of the full grade list, so
     * flagging a grade in one city leaves the others untouched.
     */
    private void loadJoinAreas() {
        Map<String, String> params = new HashMap<>();
        presenter.getUserDivisionList(activityId, new HttpCallback2<DubbingUserRoleDivisionItem>() {
            @Override
            public void onSuccess(DubbingUserRoleDivisionItem bean, List<DubbingUserRoleDivisionItem> beans, int totalPage, Object... obj) {
                // An empty or null list means nothing can be joined, so the no-permission layout
                // is shown instead.
                if (beans != null && beans.size() > 0) {
                    haveJoinLayout.setVisibility(View.GONE);
                    chooseCityLayout.setVisibility(View.VISIBLE);
                    noPermissionLayout.setVisibility(View.GONE);
                    // LinkedHashMap keeps the cities in the activity's order for the grid. A
                    // repeated city name keeps one entry, at its first position.
                    Map<String, DubbingJoinAreaItem> map = new LinkedHashMap<>();
                    List<String> cityList = activityInfo.getCityList();
                    for (int i = 0; i < cityList.size(); i++) {
                        List<DubbingJoinAreaItem> items = new ArrayList<>();
                        for (int j = 0; j < activityInfo.getGradeList().size(); j++) {
                            items.add(new DubbingJoinAreaItem()
                                    .setName(activityInfo.getGradeList().get(j))
                                    .setDisable(false));
                        }
                        map.put(cityList.get(i), new DubbingJoinAreaItem()
                                .setName(cityList.get(i))
                                .setDisable(false)
                                .setGradeList(items));
                    }
                    // 标记用户可参加的赛区和年级
                    for (int i = 0; i < beans.size(); i++) {
                        // A division whose city isn't in the activity's list is ignored. Otherwise
                        // the flag is set to true on the city and on each of its grades whose name
                        // equals the division's grade, and only flagged entries can be picked
                        // later. Example: cities A and B, grades 1, 2 and 3, and divisions (A,2)
                        // and (A,3) flag A with grades 2 and 3, while B and all its grades stay
                        // unselectable.
                        if (map.containsKey(beans.get(i).getCity())) {
                            map.get(beans.get(i).getCity()).setDisable(true);
                            for (int j = 0; j < map.get(beans.get(i).getCity()).getGradeList().size(); j++) {
                                if (map.get(beans.get(i).getCity()).getGradeList().get(j).getName().equals(beans.get(i).getGrade())) {
                                    map.get(beans.get(i).getCity()).getGradeList().get(j).setDisable(true);
                                }
                            }
                        }
                    }

                    List<DubbingJoinAreaItem> list = new ArrayList<>();
                    for (String key : map.keySet()) {
                        list.add(map.get(key));
                    }
                    cityAdapter = new DubbingCityAdapter(activity, list);
                    cityAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            onCitySelected(position);
                        }
                    });
                    cityRecycler.setAdapter(cityAdapter);
                    // With a single city it is picked at once. onCitySelected still ignores it if
                    // it carries no flag.
                    if (list.size() == 1) {
                        onCitySelected(0);
                    }
                } else {
                    haveJoinLayout.setVisibility(View.GONE);
                    chooseCityLayout.setVisibility(View.GONE);
                    noPermissionLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(HttpErrorItem beans) {
                // Exit closes the host activity; reload repeats the whole division request.
                ConfirmDialog.show(activity, "查询用户可以参加的赛区失败", beans.getMsg(), "退出", "重新加载", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public boolean onLeftClick() {
                        activity.finish();
                        return true;
                    }

                    @Override
                    public boolean onRightClick() {
                        loadJoinAreas();
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Ignores positions the adapter has no item for and cities without the flag. A valid pick
     * marks the city, clears any earlier grade choice and replaces the grade grid with a new
     * adapter over this city's grades, so a grade from another city can't stay selected.
     */
    private void onCitySelected(int position) {
        if (cityAdapter == null || cityAdapter.getItem(position) == null) {
            return;
        }
        DubbingJoinAreaItem item = cityAdapter.getItem(position);
        if (!item.isDisable()) {
            return;
        }
        cityAdapter.setSelectedPosition(position);
        selectedCity = item.getName();
        selectedGrade = "";
        if (gradeAdapter != null) {
            gradeAdapter.setSelectedPosition(-1);
        }
        gradeAdapter = new DubbingGradeAdapter(activity, item.getGradeList());
        gradeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onGradeSelected(position);
            }
        });
        gradeRecycler.setAdapter(gradeAdapter);
        // A city with one grade selects it straight away, subject to the same flag check in
        // onGradeSelected.
        if (item.getGradeList().size() == 1) {
            onGradeSelected(0);
        }
    }

    /**
     * Only flagged grades can be chosen, and the chosen name becomes the grade sent by submitJoin.
     */
    private void onGradeSelected(int position) {
        if (gradeAdapter == null || gradeAdapter.getItem(position) == null) {
            return;
        }
        if (!gradeAdapter.getItem(position).isDisable()) {
            return;
        }
        gradeAdapter.setSelectedPosition(position);
        selectedGrade = gradeAdapter.getItem(position).getName();
    }

    /**
     * The visibility hooks are empty: all state is set in initViewsAndEvents and refreshed through
     * the request callbacks.
     */
    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void onFirstUserVisible() {

    }


    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onClick(View v) {
        // Both picks are checked before the confirmation. The dialog warns that city and grade
        // can't be changed after joining, and only its right button submits.
        if (v.getId() == R.id.join_game) {
            if (TextUtils.isEmpty(selectedCity)) {
                showToast("请选择赛区！");
                return;
            }
            if (TextUtils.isEmpty(selectedGrade)) {
                showToast("请选择年级！");
                return;
            }
            ConfirmDialog.show(activity, "温馨提示", "你选择了" + selectedCity + selectedGrade + "赛区\n报名后，赛区和年级将不可更改！",
                    "取消", "确定报名", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public boolean onLeftClick() {
                            return true;
                        }

                        @Override
                        public boolean onRightClick() {
                            submitJoin();
                            return true;
                        }
                    });
        } else if (v.getId() == R.id.btn_restart) {
            // Copies the entry's resource and user details into a DubbingShowBean for the dubbing
            // screen, which is started for a result with request code 0.
            DubbingShowBean bean = new DubbingShowBean();
            bean.setResourceId(statisticsInfo.getDubbingDivision().getResourceId());
            bean.setResourceAddress(statisticsInfo.getDubbingDivision().getResourceAddress());
            bean.setResourceName(statisticsInfo.getDubbingDivision().getResourceName());
            bean.setUpdateTime(statisticsInfo.getDubbingDivision().getUpdateDate());
            bean.setStatisticsId(statisticsInfo.getId());
            bean.setActivityId(statisticsInfo.getActivityId());
            bean.setImageUrl(statisticsInfo.getDubbingDivision().getResourceCover());

            DubbingShowBean.DubbingUserBean userBean = new DubbingShowBean.DubbingUserBean();
            userBean.setId(statisticsInfo.getId());
            userBean.setAddress(statisticsInfo.getAddress());
            userBean.setGuidePhone(statisticsInfo.getGuidePhone());
            userBean.setName(statisticsInfo.getName());
            userBean.setSchool(statisticsInfo.getSchool());
            userBean.setTeacher(statisticsInfo.getTeacher());
            userBean.setPhone(statisticsInfo.getPhone());
            userBean.setCompetitionNum(statisticsInfo.getCompetitionNum());
            bean.setDubbingUserBean(userBean);
            startActivityForResult(DubbingShowNativeActivity.createIntent(activity, bean, false, false), 0);
        } else if (v.getId() == R.id.btn_sys_audio) {
            // Opens the same screen with only the resource fields filled and a different first
            // flag, without waiting for a result.
            DubbingShowBean bean = new DubbingShowBean();
            bean.setResourceId(statisticsInfo.getDubbingDivision().getResourceId());
            bean.setResourceAddress(statisticsInfo.getDubbingDivision().getResourceAddress());
            bean.setResourceName(statisticsInfo.getDubbingDivision().getResourceName());
            bean.setUpdateTime(statisticsInfo.getDubbingDivision().getUpdateDate());
            startActivity(DubbingShowNativeActivity.createIntent(activity, bean, true, false));
        } else if (v.getId() == R.id.btn_vote) {
            // Asks the host to switch to its ranking tab. Nothing happens when the host doesn't
            // implement DubbingView.
            if (listener != null) listener.selectRankTab();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement DubbingView only causes a log line. The fragment keeps
        // working without the host callbacks.
        try {
            listener = (DubbingView) context;
        } catch (ClassCastException e) {
            LogUtils.e("没有实现IListenExerciseView");
        }
    }


    /**
     * Sends the chosen city and grade, then on success fetches the fresh entry. The two requests
     * run strictly one after the other, since the entry exists only once the join has gone
     * through.
     */
    private void submitJoin() {
        presenter.joinActivity(selectedCity, selectedGrade, activityInfo.getId(), new HttpCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean bean, List<Boolean> beans, int totalPage, Object... obj) {
                presenter.getStatisticsInfo(activityInfo.getId(), false, new HttpCallback2<DubbingStatisticsInfoItem>() {
                    @Override
                    public void onSuccess(DubbingStatisticsInfoItem bean, List<DubbingStatisticsInfoItem> beans, int totalPage, Object... obj) {
                        // Storing the entry before showJoinInfo makes it take the entry path
                        // instead of loading areas again.
                        statisticsInfo = bean;
                        if (listener != null) {
                            listener.setStatisticsInfo(bean);
                        }
                        showJoinInfo();
                    }

                    @Override
                    public void onError(HttpErrorItem beans) {
                        // The join has already succeeded, so retrying only fetches the entry again.
                        final HttpCallback2<DubbingStatisticsInfoItem> callback = this;
                        ConfirmDialog.show(activity, "报名成功，获取参赛信息失败", beans.getMsg(), "退出", "重新加载", new ConfirmDialog.ConfirmListener() {
                            @Override
                            public boolean onLeftClick() {
                                activity.finish();
                                return true;
                            }

                            @Override
                            public boolean onRightClick() {
                                // Because this same callback is reused, a later success updates
                                // the view as above, and a later failure shows this dialog again.
                                presenter.getStatisticsInfo(activityInfo.getId(), false, callback);
                                return true;
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(HttpErrorItem beans) {
                // Reload calls submitJoin again with the current picks, so the join request is
                // sent anew.
                ConfirmDialog.show(activity, "配音秀活动报名失败！", beans.getMsg(), "退出", "重新加载", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public boolean onLeftClick() {
                        activity.finish();
                        return true;
                    }

                    @Override
                    public boolean onRightClick() {
                        submitJoin();
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Left empty; the fragment's fields are views, adapters and plain values, and none of them is
     * released here.
     */
    @Override
    protected void destroyViewAndThing() {

    }
}

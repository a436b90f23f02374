/*
 * Drives the profile-editing screen: public methods check user input, show the first problem as a
 * toast, and otherwise pass the request to UserInfoModel with one shared callback. That callback,
 * userInfoListener, is where the model's answers for all these requests are delivered. Each
 * successful field change copies the new value into the user held by UserSession, saves it back,
 * and tells the view which field changed through an integer code. Failures and errors only hide
 * the loading indicator and show the message.
 */
package com.evrovo.wys.me.user;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.point.model.PointRuleEnum;

public class UserInfoPresenter extends BasePresenter<UserInfoModel, UserInfoView> {

    /**
     * Binds a new UserInfoModel and the given view through setVM, so mModel and mView are set
     * before any public method runs.
     */
    public UserInfoPresenter(UserInfoView mView) {
        setVM(new UserInfoModel(), mView);
    }

    /**
     * One listener serves every request. The codes passed to onInfoUpdated are 0 avatar, 1
     * nickname, 2 email, 3 phone and 4 sex, and the view has to read them with the same mapping.
     */
    private UserInfoModel.UserInfoCallback userInfoListener = new UserInfoModel.UserInfoCallback() {
        @Override
        public void onSuccess(String message) {

        }

        @Override
        public void onFailed(String message) {
            mView.hideLoading();
            mView.showToast(message);
        }

        @Override
        public void onError(HttpErrorItem error) {
            mView.showToast(error.getMsg());
            mView.hideLoading();
        }

        @Override
        public void onAvatarUploaded(String photo) {
            mView.hideLoading();
            // Read, change and save the session user, so later reads of UserSession return the new
            // photo.
            User user = UserSession.getUser();
            user.setPhoto(photo);
            UserSession.saveUser(user);
            mView.onInfoUpdated(0);
        }

        @Override
        public void onNicknameChanged(String nickname) {
            mView.hideLoading();
            User user = UserSession.getUser();
            user.setName(nickname);
            UserSession.saveUser(user);
            mView.onInfoUpdated(1);
        }

        @Override
        public void onSexChanged(String sex) {
            mView.hideLoading();
            User user = UserSession.getUser();
            user.setSex(sex);
            UserSession.saveUser(user);
            mView.onInfoUpdated(4);
        }

        @Override
        public void onEmailChanged(String email) {
            mView.hideLoading();
            User user = UserSession.getUser();
            user.setEmail(email);
            UserSession.saveUser(user);
            mView.onInfoUpdated(2);
        }

        @Override
        public void onPhoneChanged(String phone) {
            mView.hideLoading();
            User user = UserSession.getUser();
            user.setPhone(phone);
            UserSession.saveUser(user);
            mView.onInfoUpdated(3);
        }

        @Override
        public void onPasswordChanged(String message) {
            mView.hideLoading();
            mView.showToast("密码修改成功");
            User user = UserSession.getUser();
            user.setPass(message);
            UserSession.saveUser(user);
            mView.showMessage(message);
        }

        @Override
        public void onAttributesUpdated(String message) {
            mView.hideLoading();
            // Shows a fixed success toast whatever the message is, then passes the server message
            // on to showError.
            mView.showToast("修改成功，请使用新的手机号码登录！");
            mView.showError(message);
        }

        @Override
        public void onRealInfoLoaded(UserRealItem item) {
            mView.hideLoading();
            mView.showRealInfo(item);
        }

        @Override
        public void onRealNameSubmitted(String realName, String idNumber, String continueLevel, String continueRules, String desc, int point) {
            mView.hideLoading();
            // Reports the points earned to the view under the eJoinDubbingGame rule. The other
            // values this callback receives are not used here.
            mView.setUpdatePoint(PointRuleEnum.eJoinDubbingGame, point);
            mView.onRealNameSubmitted();
        }
    };

    /**
     * The model encodes the bitmap and uploads it for the user path. This method shows no loading
     * indicator before the call.
     */
    public void uploadPhoto(String path, Bitmap bitmap) {
        mModel.uploadAvatar(path, bitmap, userInfoListener);
    }

    public void updateName(String userId, String name, String token) {
        // An empty or null nickname stops here with a toast, and the model is not called.
        if (TextUtils.isEmpty(name)) {
            mView.showToast("请输入昵称");
            return;
        }
        mModel.updateNickname(userId, name, token, userInfoListener);
    }

    public void updateEmail(String userId, String email, String token) {
        // ToastUtils.isEmail decides whether the address is valid. A rejected address never
        // reaches the model.
        if (!ToastUtils.isEmail(email)) {
            mView.showToast("请输入正确的邮箱地址");
            return;
        }
        mModel.updateEmail(userId, email, token, userInfoListener);
    }

    public void updateProfile(String path, String location, String yzm, String password) {
        mModel.updateAttributes(path, location, yzm, password, userInfoListener);
    }

    public void changePassword(String path, String password) {
        // The user id comes from UserSession, not from a parameter, so this call always acts for
        // the signed-in user.
        mModel.changePassword(UserSession.getUserId(), path, password, userInfoListener);
    }

    public void updatePhone(String userId, String phone, String token) {
        if (!ToastUtils.isPhoneNumber(phone)) {
            mView.showToast("请输入正确的手机号码");
            return;
        }
        mModel.updatePhone(userId, phone, token, userInfoListener);
    }

    public void updateSex(String sex, String yzm, String path) {
        // No client-side checks are made here; sex, yzm and path go straight to the model.
        mModel.updateSex(sex, yzm, path, userInfoListener);
    }

    //提交实名制
    public void submitAuthInfo(String userId, String name, String mobile, String teacher, String school, String province,
                               String provinceId, String city, String cityId, String district, String districtId, String address, String yzm, int type) {

        // Checks run in this fixed order and stop at the first failure, so only one toast shows
        // per tap. For example, an empty name with a bad mobile shows only the name prompt. Name,
        // address, province, city, district, school and teacher are trimmed first, so none of them
        // may be null, and input that is only whitespace counts as empty.
        if (TextUtils.isEmpty(name.trim())) {
            mView.showToast("请输入姓名");
            return;
        }
        if (!ToastUtils.isPhoneNumber(mobile)) {
            mView.showToast("请输入正确的电话号码");
            return;
        }
        if (TextUtils.isEmpty(address.trim())) {
            mView.showToast("请输入地址");
            return;
        }
        if (TextUtils.isEmpty(province.trim())) {
            mView.showToast("请选择省份");
            return;
        }
        if (TextUtils.isEmpty(city.trim())) {
            mView.showToast("请选择城市");
            return;
        }
        if (TextUtils.isEmpty(district.trim())) {
            mView.showToast("请选择地区");
            return;
        }
        if (TextUtils.isEmpty(school.trim())) {
            mView.showToast("请填写学校");
            return;
        }
        if (TextUtils.isEmpty(teacher.trim())) {
            mView.showToast("请填写老师");
            return;
        }

        // The loading indicator appears only after every check passes. Type 0 uses submitRealName
        // and any other value uses submitParentRealName, with identical arguments.
        mView.showLoading();
        if (type == 0)
            mModel.submitRealName(userId, name, mobile, teacher, school, province, provinceId, city, cityId, district, districtId, address, yzm, userInfoListener);
        else
            mModel.submitParentRealName(userId, name, mobile, teacher, school, province, provinceId, city, cityId, district, districtId, address, yzm, userInfoListener);
    }

    public void loadRealInfo(String userId, int type) {
        mView.showLoading();
        // Type 0 loads the real-name record and any other value loads the teacher record. Both
        // requests use the same listener.
        if (type == 0) {
            mModel.fetchRealInfo(userId, userInfoListener);
        } else {
            mModel.fetchTeacherInfo(userId, userInfoListener);
        }
    }
}

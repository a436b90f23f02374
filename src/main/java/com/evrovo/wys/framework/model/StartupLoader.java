/*
 * Locates the device once and sends the province, city and district to the server through
 * updateAppDistribution, together with the app version, phone model and OS version. The
 * constructor registers this object as the location listener. load() asks for address lookup and
 * starts the client. onReceiveLocation stops the client and sends the update, and only logs
 * whether it succeeded.
 */
package com.evrovo.wys.framework.model;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 首页取得权限后的启动加载：定位一次，把用户所在的省、市、区和应用版本、手机型号、系统版本记到服务器
 * （appDistribution/update）。没有定位结果时地区为空，照样上传。
 */
public class StartupLoader implements BDLocationListener {
    private static final String TAG = StartupLoader.class.getSimpleName();

    private final Context context;
    private final LocationClient locationClient;

    public StartupLoader(Context context) {
        // The application context keeps the loader from holding on to an activity.
        this.context = context.getApplicationContext();
        locationClient = new LocationClient(this.context);
        locationClient.registerLocationListener(this);
    }

    public void load() {
        LocationClientOption option = new LocationClientOption();
        // Without address lookup the location carries no province, city or district.
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Stopping first means only this result is reported; load() must be called again for
        // another one.
        locationClient.stop();
        Address address = location.getAddress();
        // The request runs asynchronously; its outcome is only logged and nothing is retried.
        ApiClient.getInstance().getApiService().updateAppDistribution(UserSession.getUserId(),
                address.province, address.city, address.district, ToastUtils.getVersionName(context),
                Build.MODEL, "android", Build.VERSION.RELEASE).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) {
                Log.i(TAG, "updateAppDistribution success");
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                Log.e(TAG, "updateAppDistribution: " + model.msg);
            }

            @Override
            public void onMyError(String error) {
                Log.e(TAG, "updateAppDistribution: " + error);
            }
        });
    }

    /**
     * Hotspot messages are not used.
     */
    @Override
    public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }
}

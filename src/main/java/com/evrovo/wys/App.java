/*
 * Keeps the running Application in a static field so code without a Context can call getInstance
 * or getContext, which return null until onCreate has run. At startup it installs the crash
 * handler for uncaught exceptions, sets up FileDownloader, and creates the QQ and WeChat API
 * objects shared through static fields.
 */
package com.evrovo.wys;

import android.app.Application;
import android.content.Context;

import com.evrovo.wys.framework.crash.CrashHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 应用入口：保存全局的 Application，供没有 Context 的地方使用
 */
public class App extends Application {
    private static App instance;
    // QQ、微信的开放平台接口（登录、分享、支付）
    public static Tencent tencent;
    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup steps so that anything they trigger can already reach
        // App.getContext().
        instance = this;
        // 未捕获的异常：记录日志并提示重启
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.InstanceHolder.getInstance());
        // 下载（FileDownloader）要用的 Context
        com.liulishuo.filedownloader.FileDownloader.setup(this);
        tencent = Tencent.createInstance("", this);
        wxApi = WXAPIFactory.createWXAPI(this, "", true);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}

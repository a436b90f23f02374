package com.evrovo.wys;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口：保存全局的 Application，供没有 Context 的地方使用
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}

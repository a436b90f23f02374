/*
 * Installs as an uncaught-exception handler that logs a crash three ways and then shows a
 * six-second countdown dialog before the process is killed, but only when an activity is available
 * from ActivityCollector. handleCrash puts the activity from ActivityCollector's peek into the
 * shared activity field. saveCrashLog, buildDeviceInfo and the dialog all read that field
 * afterward, so it must be set first. The crash text is appended to a log file, sent to
 * AnalyticsTracker with user and device details, and written to Logcat. When no activity is found,
 * the exception passes to the handler that was the default when the singleton was created.
 */
package com.evrovo.wys.framework.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.SplashActivity;
import com.evrovo.wys.framework.utils.ActivityCollector;
import com.evrovo.wys.framework.utils.AnalyticsHolder.AnalyticsTracker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 异常捕获
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Set by handleCrash on each crash. Every other method reads it for context, so none of them
     * may run before handleCrash assigns it.
     */
    private Activity activity;
    /**
     * Kept across calls, so a later crash overwrites the same keys instead of adding duplicates,
     * and entries from earlier calls stay.
     */
    private Map<String, String> deviceInfo = new HashMap<>();
    /**
     * Appended as text to the base directory path, which is why it carries both a leading and a
     * trailing slash.
     */
    private String crashDir = "/crash/";
    /**
     * One file collects every crash, because saveCrashLog always opens it in append mode.
     */
    private String logFileName = "crash.log";
    /**
     * 安装本类之前的默认处理器（App 把本类设为默认处理器后，getDefaultUncaughtExceptionHandler 返回的是本类自己）
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * 静态内部类单例模式
     */
    public static class InstanceHolder {
        /**
         * Built on the first getInstance call, and defaultHandler is read at that moment, so
         * whatever was the default then is what uncaughtException later falls back to.
         */
        private static final CrashHandler instance = new CrashHandler();

        public static CrashHandler getInstance() {
            return instance;
        }
    }

    private CrashHandler() {

    }

    /**
     * Passes the crash to the handler that was the default before this one only when handleCrash declines it and a
     * default handler exists.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Thread.UncaughtExceptionHandler handler = defaultHandler;
        // handleCrash always runs first; the fallback handler is tried only when it returns false.
        if (!handleCrash(thread, ex) && handler != null) {
            handler.uncaughtException(thread, ex);
        }
    }


    /**
     * 异常处理
     */
    private boolean handleCrash(Thread thread, Throwable ex) {
        // Stays false unless an activity is found, because the successful path returns true
        // directly.
        boolean handler = false;
        if (ex != null) {
            // Without an activity there is no context for files, package info or the dialog, so
            // the crash is declined and left to the fallback handler.
            activity = ActivityCollector.INSTANCE.peek();
            if (activity != null) {
                //收集异常信息
                ex.printStackTrace();
                //将异常写入到文件中
                saveCrashLog(thread, ex);
                //上报统计异常日志
                StringBuffer report = new StringBuffer();
                // User lines are added only when a session user exists; getUser is called again
                // for each line.
                if (UserSession.getUser() != null) {
                    report.append("\n用户ID:" + UserSession.getUser().getUid() + "\n");
                    report.append("登录名称:" + UserSession.getUser().getLoginName() + "\n");
                }
                // The report reads in this order: user lines, then key=value device lines, then
                // the timestamp, thread and stack traces.
                report.append(buildDeviceInfo());
                report.append(buildCrashReport(thread, ex));
                AnalyticsTracker.getInstance().reportError(activity, report.toString());
                Log.e("crash", report.toString());
                //展示
                new Thread(new CrashDialog(thread)).start();
                return true;
            }
        }
        return handler;
    }

    /**
     * 提示用户弹窗数据
     */
    private class CrashDialog implements Runnable {
        /**
         * Created when CrashDialog is constructed, from the activity field that handleCrash set
         * just before.
         */
        TextView tipView = new TextView(activity);
        /**
         * Starts at 6 s to match the timer length; each tick replaces it.
         */
        String tipText = "程序崩溃中：6s";
        /**
         * Kept so that Restart can tell whether the crash happened on the thread named main.
         */
        Thread crashThread;

        CrashDialog(Thread thread) {
            crashThread = thread;
        }

        @Override
        public void run() {
            // Looper.prepare must come before the Handler and the CountDownTimer, which both bind
            // to this thread's Looper. Looper.loop at the end then dispatches their messages until
            // the process is killed.
            Looper.prepare();
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // msg.what carries the whole seconds left, as computed in onTick.
                    tipText = "程序崩溃中：" + msg.what + "s";
                    tipView.setText(tipText);
                }
            };
            tipView.setGravity(Gravity.CENTER_HORIZONTAL);
            tipView.setText(tipText);
            new AlertDialog.Builder(activity).setTitle("提示")
                    .setView(tipView)
                    .setPositiveButton("重启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Restarts from SplashActivity in a new task with activities above it
                            // cleared. The process is killed only when the crashed thread is named
                            // main; otherwise it keeps running.
                            Intent intent = new Intent(activity, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            if (crashThread.getName().equals("main")) {
                                AnalyticsTracker.getInstance().onKillProcess(activity);
                                Process.killProcess(Process.myPid());
                            }
                        }
                    })
                    .setNegativeButton("结束", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // End does the same as the timer's onFinish: it clears the collector,
                            // notifies the tracker, then kills the process.
                            ActivityCollector.INSTANCE.clear();
                            AnalyticsTracker.getInstance().onKillProcess(activity);
                            Process.killProcess(Process.myPid());
                        }
                    }).create().show();
            // Runs for 6000 ms with 1000 ms ticks. Each tick sends the whole seconds left, so 4990
            // ms becomes 4 and shows 4s. If neither button is pressed, onFinish ends the process
            // the same way as End.
            CountDownTimer countDownTimer = new CountDownTimer(6000, 1000) {
                @Override
                public void onFinish() {
                    ActivityCollector.INSTANCE.clear();
                    AnalyticsTracker.getInstance().onKillProcess(activity);
                    Process.killProcess(Process.myPid());
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    Message msg = handler.obtainMessage();
                    msg.what = (int) (millisUntilFinished / 1000);
                    msg.sendToTarget();
                }
            };
            countDownTimer.start();
            Looper.loop();
        }
    }

    /**
     * 收集设备信息
     */
    private StringBuffer buildDeviceInfo() {
        // Version entries are added only when the package lookup succeeds, and a null versionName
        // is stored as the text null.
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
            String versionCode = packageInfo.versionCode + "";
            deviceInfo.put("versionName", versionName);
            deviceInfo.put("versionCode", versionCode);
        }
        // Reads every field declared on Build by reflection; get(null) works because these fields
        // are static. String.valueOf turns a null value into the text null, and unreadable fields
        // are skipped silently.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                deviceInfo.put(field.getName(), String.valueOf(field.get(null)));
            } catch (IllegalAccessException e) {
            }
        }
        StringBuffer sb = new StringBuffer();
        // deviceInfo is a HashMap, so the lines come out in no fixed order.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }
        return sb;
    }

    /**
     * 收集异常信息
     */
    private StringBuffer buildCrashReport(Thread t, Throwable e) {
        // The first line holds the formatted local time, a colon and the raw epoch milliseconds;
        // the second holds the thread name and ID.
        StringBuffer sb = new StringBuffer();
        long time = System.currentTimeMillis();
        String dateString = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()) + ":";
        sb.append(dateString).append(time).append("\n");
        sb.append("problem appears at thread:").append(t.getName() + "," + "its ID:" + t.getId() + "\n");
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        e.printStackTrace(pw);
        // Walks the cause chain until getCause returns null, printing each cause's own trace after
        // the main one.
        Throwable cause = e.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        // Closing the PrintWriter flushes its buffered text into the StringWriter before toString
        // reads it.
        pw.close();// 记得关闭
        String result = writer.toString();
        sb.append(result);
        return sb;
    }


    /**
     * 保存崩溃日志，利用IO输入输出流
     */
    private void saveCrashLog(Thread thread, Throwable throwable) {
        File dir;
        // 判断是否挂载外部存储
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Uses the app's external files directory when storage is mounted, else the internal
            // one, with crashDir appended to the path string.
            dir = new File(activity.getExternalFilesDir(null) + crashDir);
        } else {
            dir = new File(activity.getFilesDir() + crashDir);
        }
        // The result of mkdirs is not checked; if the folder can't be made, opening the stream
        // throws FileNotFoundException, which is caught below.
        if (!dir.exists() && !dir.isDirectory()) {
            dir.mkdirs();
        }
        // 创建日志文件
        File file = new File(dir, logFileName);
        // 判断日志文件是否存在
        boolean isExistFile = file.exists();
        // 以追加的方式打开流
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file, true))) {
            // 如果日志文件不存在则写入设备信息
            if (!isExistFile) {
                out.write(buildDeviceInfo().toString().getBytes());
            }
            // 写入崩溃信息
            out.write(buildCrashReport(thread, throwable).toString().getBytes());
        } catch (FileNotFoundException e) {
            // Errors are only printed, so a failed write never stops the reporting and dialog
            // steps that follow.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

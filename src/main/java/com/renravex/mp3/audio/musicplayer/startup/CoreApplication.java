/*
 * Publishes a static application instance in each process except one. onCreate looks up the
 * current process's name and returns before setting instance when it matches the listed ":player"
 * name. getInstance therefore returns null in that process, and before onCreate has run.
 */
package com.renravex.mp3.audio.musicplayer.startup;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import java.util.List;

public class CoreApplication extends MultiDexApplication {
    private static CoreApplication instance = null;

    public static CoreApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = getProcessName(this);
        if (processName.equals("com.neuntech.music.player:player")) {
        return;
    }
        instance = this;
}

    private String getProcessName(Context context) {
          ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //获取运行进程实例集合
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        // A null process list yields an empty name, which never matches, so instance is then set.
        if (runningAppProcesses == null)
            return "";
        //遍历进程实例集合
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            //返回与当前进程匹配的进程名
            if (appProcess.pid == android.os.Process.myPid()) {
                // A matching entry with an empty name falls through to the final "", so that
                // process is treated like any other non-matching one.
                if (!TextUtils.isEmpty(appProcess.processName))
                    return appProcess.processName;
            }
        }
        return "";
    }
}

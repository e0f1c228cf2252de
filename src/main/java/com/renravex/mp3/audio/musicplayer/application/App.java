/*
 * Sets up the application only in the main process. onCreate finds the current process name by
 * matching its pid among the running processes. Only when that name equals the package's default
 * process name does it publish the static instance and call AdManager.init. attachBaseContext runs
 * before onCreate and installs the extra dex files first.
 */
package com.renravex.mp3.audio.musicplayer.application;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.android.client.AdManager;

import java.util.List;

public class App extends MultiDexApplication {
    /**
     * Stays null in any other process, so getInstance returns null there.
     */
    private static App instance = null;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = getProcessName(this, android.os.Process.myPid());
        if(!processName.equals("com.renravex.mp3.audio.musicplayer")){
            return;
        }else {
            instance = this;
            AdManager.init(this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        // An empty name never matches the check in onCreate, so a pid that is not found skips
        // setup.
        return "";
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }
}

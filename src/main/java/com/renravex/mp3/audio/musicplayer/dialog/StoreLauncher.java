package com.renravex.mp3.audio.musicplayer.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Google Play Store启动辅助工具
 */

public final class StoreLauncher {

    private static long lastTime = 0;

    /**
     * 启动Google Play Store打开指定包名或Url
     *
     * @param pkg 指定的包名
     */
    public static void openStore(Context context, String pkg) {
        // The same intent is filled in by whichever open method runs.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        String url = buildStoreUrl(pkg);

        // Only store details URLs go through the store app; any other URL goes to whatever app
        // resolves it.
        if (isStoreUrl(url)) {
            // 使用来源符合
            if (isStoreInstalled(context)) {
                openInPlayStore(context, url, intent);
            } else {
                openInFallback(context, url, intent);
            }
        } else {
            //不支持的启动Url
            openInFallback(context, url, intent);
        }
    }

    /**
     * 构建或者核对Url
     * <p>
     * 不是以{@code http}开头的视为包名, 构建为谷歌商店的Url,
     * 否则原样返回
     *
     * @param pkgOrUrl 指定的包名或URL
     * @return 构建后的Url
     */
    public static String buildStoreUrl(String pkgOrUrl) {
        // Anything not starting with "http" is taken as a package id and appended to the store
        // details URL; "https" also matches this prefix.
        if (!pkgOrUrl.startsWith("http")) {
            //不是HttpUrl一定是一个包名，那么这里构建它为谷歌商店的Url
            pkgOrUrl = StoreUrl.Google + pkgOrUrl;
        }

        return pkgOrUrl;
    }

    /**
     * 是否是一个谷歌商店的地址
     *
     * @param url 地址
     * @return 是否是谷歌商店的地址, 是返回true
     */
    public static boolean isStoreUrl(String url) {
        // Prefix match on the https details URL only; other hosts or schemes take the fallback
        // path.
        return url.startsWith(StoreUrl.Google) ;
    }

    /**
     * 是否安装了Google play store , 返回是否安装了
     *
     * @param context 上下文参数
     * @return true表示安装了
     */
    public static boolean isStoreInstalled(Context context) {
        try {
            // Throws when the package is not installed; that, like any exception, counts as not
            // installed.
            int state = context.getPackageManager().getApplicationEnabledSetting(StoreUrl.PlayTool);
            // Disabled states return false, so the fallback path is used.
            return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 直接通过谷歌商店打开一个地址
     *
     * @param context 上下文
     * @param url     指定的地址
     * @param intent  启动Intent
     */
    public static void openInPlayStore(Context context, String url, Intent intent) {
        //利用谷歌商店的本地Url打开
        String storeSchemaUrl = url.replace(StoreUrl.Google, StoreUrl.GoogleSchema);
        // Pins the intent to the store package so only that app handles the market URL.
        intent.setPackage(StoreUrl.PlayTool);
        intent.setData(Uri.parse(storeSchemaUrl));
        startIntentSafely(context, intent);
    }

    /**
     * 开启Intent
     *
     * @param context 上下文 {@link Context}
     * @param intent  启动intent
     */
    public static void startIntentSafely(Context context, Intent intent) {
        // Any failure, including no activity to handle the intent, is printed and swallowed;
        // callers get no result.
        try {
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                //没有Activity的上下文启动，需要设置启动标志，否则会崩溃
                context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过{@link Intent#ACTION_VIEW}打开商店的地址
     *
     * @param context 上下文
     * @param url     指定的url
     * @param intent  指定的Intent
     */
    public static void openInFallback(Context context, String url, Intent intent) {
        intent.setData(Uri.parse(url));
        //找到这个Intent的对应Activity,存在则设定包名
        String pkg = findHandlerPackage(context, intent);
        // With no handler the package stays unset and the start fails inside startIntentSafely.
        if (pkg != null) {
            intent.setPackage(pkg);
        }
        //启动Activity
        startIntentSafely(context, intent);
    }

    /**
     * 找到指定Intent对应的处理器
     *
     * @param context 上下文
     * @param intent  指定的intent
     * @return 返回Intent对应的处理器包名
     */
    public static String findHandlerPackage(Context context, Intent intent) {
        // Pins to the first resolved activity's package, in the order returned.
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resInfos.size() > 0) {
            return resInfos.get(0).activityInfo.packageName;
        }
        return null;
    }

    /**
     * url常量
     */
    private static final class StoreUrl {
        /**
         * 谷歌Store的Schema Url
         */
        private static final String GoogleSchema = "market://details?id=";

        /**
         * 谷歌Store的Url
         */
        private static final String Google = "https://play.google.com/store/apps/details?id=";

        /**
         * 谷歌play应用商店的包名
         */
        private static final String PlayTool = "com.android.vending";
    }
}

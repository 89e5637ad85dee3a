/*
 * Prepares a working folder on external storage, or in the app cache directory when storage is not
 * mounted, and initializes the Baidu navigation engine with it. It then launches navigation
 * between two route nodes. initDirs must run before initNavi, because initNavi passes the static
 * path that initDirs sets. Engine settings are applied only from the initSuccess callback, and
 * auth and init results are only logged.
 */
package com.renletix.smartparking.app.baidumap;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.renletix.smartparking.app.listener.BaiDuRoutePlanListener;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.view.CustomProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NavigationUtil {
    private static final String TAG = "NavigationUtil";

    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {

        @Override
        public void playEnd() {

        }

        @Override
        public void playStart() {

        }
    };

    /**
     * Posts the tip to the UI thread, so it can be called from any thread, including SDK
     * callbacks.
     */
    public void showToastMsg(final String msg, final Activity activity) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                TipUtil.tipMsg(activity, msg);
            }
        });
    }

    private static final String APP_FOLDER_NAME = "smart_parking_navi";
    private static String mSDCardPath = null;
    private static String authInfo = null;

    /**
     * 设置存储路径
     */
    public static boolean initDirs(Context context) {
        // Returns true when the folder already exists or was just created, and false if mkdir
        // fails or throws. mkdir creates only the last path level, so the storage root must
        // already exist.
        boolean initSuccess = false;
        mSDCardPath = getSdcardDir(context);
        if (mSDCardPath != null) {
            File f = new File(mSDCardPath, APP_FOLDER_NAME);
            if (!f.exists()) {
                try {
                    if (!f.mkdir()) {
                        return initSuccess;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return initSuccess;
                }

            }
            initSuccess = true;
        }
        return initSuccess;
    }

    /**
     * 初始化导航
     */
    public static void initNavi(Activity activity) {

        BaiduNaviManager.getInstance().init(
                activity,
                mSDCardPath,
                APP_FOLDER_NAME,
                new BaiduNaviManager.NaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        // Status 0 is treated as a passed key check; any other status is logged
                        // together with the SDK's message.
                        if (0 == status) {
                            authInfo = "key校验成功!";
                        } else {
                            authInfo = "key校验失败, " + msg;
                        }
                        LogUtil.e(TAG, authInfo);
                    }

                    /**
                     * 导航初始化成功
                     */
                    public void initSuccess() {
                        LogUtil.i(TAG, "百度导航引擎初始化成功");
                        // Settings are applied only after the engine reports a successful init,
                        // and again on each such report.
                        initSetting();
                    }

                    /**
                     * 导航初始化开始
                     */
                    public void initStart() {
                        LogUtil.i(TAG, "百度导航引擎初始化开始");
                    }

                    /**
                     * 导航初始化失败
                     */
                    public void initFailed() {
                        LogUtil.i(TAG, "百度导航引擎初始化失败");
                    }
                }, null, ttsHandler, null);
    }

    /**
     * Applies a fixed set of option values to the navigation engine; it is reached only through
     * initSuccess.
     */
    private static void initSetting() {
        BNaviSettingManager
                .setDayNightMode(2);
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager
                .setVoiceMode(1);
        BNaviSettingManager
                .setPowerSaveMode(2);
        BNaviSettingManager.setRealRoadCondition(1);
    }

    /**
     * 内部TTS播报状态回传handler
     */
    private static Handler ttsHandler = new Handler() {
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                default:
                    break;
            }
        }
    };

    /**
     * 获取sd卡路径
     */
    private static String getSdcardDir(Context context) {
        // Uses the external storage root only when its state equals MEDIA_MOUNTED. Otherwise it
        // falls back to the app's cache directory, so a usable path is still returned.
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return context.getCacheDir().toString();
        }
    }

    public static void routePlanToNavi(Context context, Activity activity,
                                       BNRoutePlanNode startNode, BNRoutePlanNode endNode,
                                       CustomProgressDialog tip) {
        // Does nothing when either node is null. Otherwise list order matters: the first node is
        // the start and the second is the end.
        if (startNode != null && endNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(startNode);// 起点
            list.add(endNode);// 终点

            int routePlanPreference = 1;
            boolean requestImageInfo = true;
            // BaiDuRoutePlanListener receives the start node and the progress dialog, so the
            // response to the planning result is handled there.
            BaiduNaviManager.getInstance().launchNavigator(
                    activity,
                    list,
                    routePlanPreference,
                    requestImageInfo,
                    new BaiDuRoutePlanListener(context, startNode,
                            tip));
        }
    }


}

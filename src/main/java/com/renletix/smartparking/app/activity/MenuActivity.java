/*
 * Hosts four tab fragments under a BottomNavigationBar and switches among them, remembering the
 * last tab under ComeFrom in the LoginFrom preferences. setFragmentIndicator detaches every
 * fragment created so far, then adds the chosen one the first time it is shown and reattaches it
 * after that. Tabs 2 and 3 first check LoginHelp.isLogin and, when that fails, open
 * PhoneLoginActivity instead. onResume reads ComeFrom, defaulting to findCar, and reopens that
 * tab, so after login the tab that asked for it comes back and runs its check again. A receiver,
 * registered in onCreate and removed in onDestroy, logs connectivity changes, and pressing back
 * twice within two seconds clears the preferences and ends the process.
 */
package com.renletix.smartparking.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.custom.BottomNavigationBar;
import com.renletix.smartparking.app.fragment.MainFragment;
import com.renletix.smartparking.app.fragment.MyParkingInfoFragment;
import com.renletix.smartparking.app.fragment.PersonInfoFragment;
import com.renletix.smartparking.app.fragment.ServiceFragment;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.LoginHelp;
import com.renletix.smartparking.app.util.TipUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 主类，实现对主布局的基本控制
 */
public class MenuActivity extends FragmentActivity {

    private static final String TAG = "MenuActivity";

    /**
     * Public, so other classes can read or replace it; it stays null until tab 0 is first shown.
     */
    public Fragment main;
    private Fragment service;
    private Fragment personal;
    private Fragment myParking;
    /**
     * Static, so it is shared by every instance for the life of the process; it stays true for two
     * seconds after the first back press.
     */
    private static boolean isExit = false;
    private LinearLayout ll_indicator;
    private BottomNavigationBar mIndicator;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private SharedPreferences loginFrom;
    private SharedPreferences.Editor loginFromEdit;
    // mReceiver,mFilter网络状态广播
    private NetWorkReceiver mReceiver;
    private IntentFilter mFilter;
    /**
     * Set from onNewIntent and reset to empty in onResume; in this class it is only logged.
     */
    private String isLogIn;
    /**
     * A non-blank value makes tab 2 build a new MyParkingInfoFragment once, and
     * setFragmentIndicator clears it right after.
     */
    private String isPublishSuccess;

    private void registerRec() {
        mFilter = new IntentFilter();
        // The connectivity broadcast action that NetWorkReceiver handles; the receiver is
        // registered here and unregistered in onDestroy, so each onCreate pairs with exactly one
        // onDestroy.
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mReceiver = new NetWorkReceiver();
        registerReceiver(mReceiver, mFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreate");
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        initViews();
        registerRec();
    }

    /**
     * Detaching instead of removing keeps each instance in the manager, so a later attach rebuilds
     * its view from the same object; the fields stay non-null after the first add.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (main != null) {
            transaction.detach(main);
        }
        if (service != null) {
            transaction.detach(service);
        }
        if (myParking != null) {
            transaction.detach(myParking);
        }
        if (personal != null) {
            transaction.detach(personal);
        }
    }

    private void initViews() {
        ll_indicator = (LinearLayout) findViewById(R.id.ll_indicator);
        loginFrom = getSharedPreferences("LoginFrom", MODE_PRIVATE);
        loginFromEdit = loginFrom.edit();
        // 初始化布局
        manager = getSupportFragmentManager();
        mIndicator = (BottomNavigationBar) findViewById(R.id.indicator);
        mIndicator
                .setOnIndicateListener(new BottomNavigationBar.OnIndicateListener() {
                    @Override
                    public void onIndicate(View v, int which) {
                        // Maps which from 0 to 3 to the same tab index; any other value is
                        // ignored.
                        switch (which) {
                            case 0:
                                setFragmentIndicator(0);
                                break;
                            case 1:
                                setFragmentIndicator(1);
                                break;
                            case 2:
                                setFragmentIndicator(2);
                                break;
                            case 3:
                                setFragmentIndicator(3);
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.i(TAG, "onNewIntent()");
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer Intent; onNewIntent runs before onResume, so
        // the extras stored here are already set when onResume reopens the saved tab.
        setIntent(intent);
        isLogIn = intent.getStringExtra("isLogIn");
        isPublishSuccess = intent.getStringExtra("isPublishSuccess");
        LogUtil.i(TAG, "isLogIn：" + isLogIn);
        LogUtil.i(TAG, "isPublishSuccess：" + isPublishSuccess);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume()");
        // The default findCar makes a launch with no saved value open tab 0; a stored string
        // outside the four names matches no branch, and then no tab is shown.
        String comFromStr = loginFrom.getString("ComeFrom", "findCar");

        if (StringUtils.isNotBlank(comFromStr)) {
            LogUtil.i(TAG, "comfrom: " + comFromStr);
            if ("findCar".equals(comFromStr)) {
                setFragmentIndicator(0);
                // setFragmentIndicator(0) already sets the bar for tab 0, but for tabs 1 to 3 only
                // these calls move the bar's indicator.
                BottomNavigationBar.setIndicator(0);
            } else if ("service".equals(comFromStr)) {
                setFragmentIndicator(1);
                BottomNavigationBar.setIndicator(1);
            } else if ("parkInfo".equals(comFromStr)) {
                setFragmentIndicator(2);
                BottomNavigationBar.setIndicator(2);
            } else if ("personInfo".equals(comFromStr)) {
                setFragmentIndicator(3);
                BottomNavigationBar.setIndicator(3);
            }
        }

        isLogIn = "";
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        LogUtil.i(TAG, "onDestroy()");
    }

    public void setFragmentIndicator(int i) {
        // A new transaction on every call, kept in a field; each path commits it, either just
        // before leaving for login or at the end.
        transaction = manager.beginTransaction();
        hideFragments(transaction);
        switch (i) {
            case 0:
                BottomNavigationBar.setIndicator(0);// 切换到底部选中状态
                LogUtil.i(TAG, "setFragmentIndicator " + i);
                if (main == null) {
                    main = new MainFragment();
                    transaction.add(R.id.content, main);
                } else {
                    transaction.attach(main);
                }
                loginFromEdit.putString("ComeFrom", "findCar");
                loginFromEdit.commit();
                break;
            case 1:
                LogUtil.i(TAG, "setFragmentIndicator " + i);
                if (service == null) {
                    service = new ServiceFragment();
                    transaction.add(R.id.content, service);
                } else {
                    transaction.attach(service);
                }
                loginFromEdit.putString("ComeFrom", "service");
                loginFromEdit.commit();
                break;
            case 2:
                LogUtil.i(TAG, "setFragmentIndicator " + i);

                // When logged out, the detaches already queued are committed so the current tab is
                // hidden, and ComeFrom is set to parkInfo so onResume reopens this tab after
                // login. The method then returns before the final commit.
                if (!LoginHelp.isLogin(this)) {
                    TipUtil.tipMsgCenter(this, "请先登录");
                    transaction.commit();
                    Intent intent = new Intent(this, PhoneLoginActivity.class);
                    loginFromEdit.putString("ComeFrom", "parkInfo");
                    loginFromEdit.commit();
                    startActivity(intent);
                    return;
                }

                // A new fragment replaces the field; the old instance, detached above, stays
                // detached in the manager.
                if (StringUtils.isNotBlank(isPublishSuccess)) {
                    myParking = new MyParkingInfoFragment();
                    transaction.add(R.id.content, myParking);
                    isPublishSuccess = "";
                } else if (myParking == null) {
                    myParking = new MyParkingInfoFragment();
                    transaction.add(R.id.content, myParking);
                } else {
                    transaction.attach(myParking);
                }
                loginFromEdit.putString("ComeFrom", "parkInfo");
                loginFromEdit.commit();
                break;
            case 3:
                LogUtil.i(TAG, "setFragmentIndicator " + i);
                if (!LoginHelp.isLogin(this)) {
                    TipUtil.tipMsgCenter(this, "请先登录");
                    transaction.commit();
                    Intent intent = new Intent(this,
                            PhoneLoginActivity.class);
                    loginFromEdit.putString("ComeFrom",
                            "personInfo");
                    loginFromEdit.commit();
                    startActivity(intent);
                    return;
                }
                if (personal == null) {
                    personal = new PersonInfoFragment();
                    transaction.add(R.id.content, personal);
                } else {
                    transaction.attach(personal);
                }
                loginFromEdit.putString("ComeFrom", "personInfo");
                loginFromEdit.commit();
                break;

        }
        // Allowed even after the activity's state has been saved, in which case this change may be
        // missing when the state is restored.
        transaction.commitAllowingStateLoss();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key super.onKeyDown is not called, so its default handling does not run
        // from here, and false is returned.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                // The first press sets isExit and posts a reset after 2000 ms. A second press
                // inside that window clears all LoginFrom values, so the next launch opens tab 0,
                // then finishes and ends the process.
                isExit = true;
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                // 利用handler延迟发送更改状态信息
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            } else {
                if (loginFromEdit != null) {
                    loginFromEdit.clear();
                    loginFromEdit.commit();
                }
                finish();
                System.exit(0);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    class NetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Looks up the active network on each broadcast; a null or unavailable network logs
            // the failure message, and nothing else changes.
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                LogUtil.i(TAG, "网络正常");
            } else {
                LogUtil.i(TAG, "网络异常");
            }
        }
    }
}

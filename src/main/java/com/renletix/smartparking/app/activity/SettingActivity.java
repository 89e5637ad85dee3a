/*
 * Shows the settings screen: rows that open the about, offline map and navigation-choice screens,
 * a version check, a share panel, logout, and a three-way search-range selector. The activity
 * itself is the single click listener and dispatches each row by view id. The range choice is
 * saved as an int under "range" in the SettingRange preferences and copied into
 * MyApplication.SEARCH_FANWEI. setRange restores the button styling from that saved value on
 * creation. Leaving through logout, the title back icon or the back key writes
 * "ComeFrom"="personInfo" into the LoginFrom preferences, which initView clears each time the
 * screen is created.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.update.VersionChecker;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.LoginHelp;
import com.renletix.smartparking.app.util.NetUtil;
import com.renletix.smartparking.app.util.StrUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.UMengShareUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.view.CustomProgressDialog;

/**
 * 设置页面的Acitity
 */
public class SettingActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "SettingActivity";
    private RelativeLayout rlAbout;
    private RelativeLayout checkUpdate;
    private Button btn_exit;
    private SharedPreferences loginFrom;
    private SharedPreferences.Editor loginFromEdit;
    private ImageView goBackMap;
    private RelativeLayout rlOffLineMap;
    /**
     * A new dialog is created on each update-check click and passed to VersionChecker together
     * with this activity.
     */
    private CustomProgressDialog progressDialog = null;
    private RadioGroup rangeGroup;
    private SharedPreferences rangePreferences;
    private SharedPreferences.Editor rangeEdit;
    private Button rangeFirst,rangeSecond,rangeThird;
    private RelativeLayout shareGo,navi_setting;//分享
    private UMengShareUtil uMengShareUtil;
    private TextView versionSetting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        LogUtil.i(TAG, "onCreate()");
        // initView must run first, because setRange reads rangePreferences and the three range
        // buttons, and only initView assigns them.
        initView();
        setRange();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.aboutus:
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.checkupdate:
                // Without a connection no dialog is created; only a tip message is shown.
                if (NetUtil.hasInternet(this)) {
                    progressDialog = CustomProgressDialog.createDialog(this);
                    progressDialog.setMessage("检查更新...");
                    TipUtil.showCustomDialog(progressDialog);
                    VersionChecker.requestCheck(this, this, progressDialog);
                } else {
                    TipUtil.tipMsg(this, "请检查网络");
                }
                break;
            case R.id.btn_exit:
                LoginHelp.quitLogin(this);
                intent.setClass(this, PhoneLoginActivity.class);
                // The marker is written with commit, so it is stored before the login screen is
                // started and this activity finishes.
                loginFromEdit.putString("ComeFrom", "personInfo");
                loginFromEdit.commit();
                startActivity(intent);
                finish();
                break;
            case R.id.lixianditu:
                intent.setClass(this, OfflineActivity.class);
                startActivity(intent);
                break;
            // The title back icon opens MenuActivity instead of only finishing, and leaves the
            // same "ComeFrom" marker as logout.
            case R.id.ib_title_back:
                intent.setClass(this, MenuActivity.class);
                loginFromEdit.putString("ComeFrom", "personInfo");
                loginFromEdit.commit();
                startActivity(intent);
                finish();
                break;
            case R.id.navi_setting:
                intent.setClass(this, MapChoiceActivity.class);
                startActivity(intent);
                break;
            case R.id.shareGo:
                uMengShareUtil.showSharePanel(SettingActivity.this, URLConst.URL_SHARE,"");
                break;
            // Reached only by a view that has this listener but no case above. Each view that
            // initView registers with setOnClickListener(this) has a case here.
            default:
                throw new IllegalStateException();
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        uMengShareUtil = new UMengShareUtil(this);
        loginFrom = getSharedPreferences("LoginFrom", MODE_PRIVATE);
        // The editor is kept in a field and reused by onClick and onKeyDown for the "ComeFrom"
        // writes.
        loginFromEdit = loginFrom.edit();
        if (null != loginFromEdit) {
            // Removes every key in LoginFrom each time the screen is created, so only values
            // written later by this screen remain.
            loginFromEdit.clear();
            loginFromEdit.apply();
        }
        rangePreferences = getSharedPreferences("SettingRange", MODE_PRIVATE);
        rangeEdit = rangePreferences.edit();
        //关于我们
        rlAbout = (RelativeLayout) findViewById(R.id.aboutus);
        rlAbout.setOnClickListener(this);
        checkUpdate = (RelativeLayout) findViewById(R.id.checkupdate);
        checkUpdate.setOnClickListener(this);
        btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);
        rlOffLineMap = (RelativeLayout) findViewById(R.id.lixianditu);
        rlOffLineMap.setOnClickListener(this);
        shareGo = (RelativeLayout) findViewById(R.id.shareGo);
        shareGo.setOnClickListener(this);
        goBackMap = (ImageView) findViewById(R.id.ib_title_back);
        goBackMap.setOnClickListener(this);
        // Their ids are compared with the checked id that rg_range reports, and buttonBackground
        // uses them to pick each button's shape.
        rangeFirst = (Button) findViewById(R.id.id_bar_800m_image);
        rangeSecond = (Button) findViewById(R.id.id_bar_1000m_image);
        rangeThird = (Button) findViewById(R.id.id_bar_1500m_image);
        TextView tv_titleText = (TextView) findViewById(R.id.tv_title_text);
        tv_titleText.setText(R.string.shezhi);

        rangeGroup = (RadioGroup) findViewById(R.id.rg_range);
        versionSetting = (TextView) findViewById(R.id.versionsetting);
        versionSetting.setText(StrUtil.getVersionName(this));
        navi_setting = (RelativeLayout) findViewById(R.id.navi_setting);
        navi_setting.setOnClickListener(this);
        // rangeCheckListener is a field initializer, so it already exists when initView runs, even
        // though it is declared further down.
        rangeGroup.setOnCheckedChangeListener(rangeCheckListener);
    }

    /**
     * 设置范围按钮的选中或未选中样式
     */
    private void buttonBackground(Button setButton, boolean isChecked) {
        // Finds the button by comparing its id with the three range buttons, which picks a left,
        // middle or right drawable. A checked button gets the filled drawable and white text. An
        // unchecked button gets the "_normal" drawable and font_addition text. A button that
        // matches none of the three ids only has its text color changed.
        if(isChecked)
        {
            if (setButton.getId() == rangeFirst.getId()) {
                setButton.setBackgroundResource(R.drawable.left_corner);
            }
            if (setButton.getId() == rangeSecond.getId()) {
                setButton.setBackgroundResource(R.drawable.btn_no_line);
            }
            if (setButton.getId() == rangeThird.getId()) {
                setButton.setBackgroundResource(R.drawable.right_corner);
            }
            setButton.setTextColor(getResources().getColor(R.color.white));
        } else
        {
            if (setButton.getId() == rangeFirst.getId()) {
                setButton.setBackgroundResource(R.drawable.left_corner_normal);
            }
            if (setButton.getId() == rangeSecond.getId()) {
                setButton.setBackgroundResource(R.drawable.btn_no_line_normal);
            }
            if (setButton.getId() == rangeThird.getId()) {
                setButton.setBackgroundResource(R.drawable.right_corner_normal);
            }
            setButton.setTextColor(getResources().getColor(R.color.font_addition));
        }
    }

    /**
     * Runs when the checked radio changes. It restyles all three buttons so that one looks
     * selected, then stores the range both in memory and in preferences. For example, checking the
     * middle button sets SEARCH_FANWEI to 1000 and commits range=1000. A checkedId that matches
     * none of the buttons changes nothing.
     */
    RadioGroup.OnCheckedChangeListener rangeCheckListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == rangeFirst.getId()) {
                buttonBackground(rangeFirst, true);
                buttonBackground(rangeSecond, false);
                buttonBackground(rangeThird, false);
                MyApplication.SEARCH_FANWEI = 800;
                // Written with commit, so setRange reads the new value the next time this screen
                // is created.
                rangeEdit.putInt("range",800);
                rangeEdit.commit();
            }
            if (checkedId == rangeSecond.getId()) {
                buttonBackground(rangeSecond, true);
                buttonBackground(rangeFirst, false);
                buttonBackground(rangeThird, false);
                MyApplication.SEARCH_FANWEI = 1000;
                rangeEdit.putInt("range",1000);
                rangeEdit.commit();
            }
            if (checkedId == rangeThird.getId()) {
                buttonBackground(rangeThird, true);
                buttonBackground(rangeFirst, false);
                buttonBackground(rangeSecond, false);
                MyApplication.SEARCH_FANWEI = 1500;
                rangeEdit.putInt("range",1500);
                rangeEdit.commit();
            }
        }
    };
    /**
     * Restores only the button styling from the saved range; it neither checks a radio button in
     * rg_range nor writes SEARCH_FANWEI. A missing key reads as 800 and selects the first button,
     * 1000 selects the middle one, and any other value, such as 1500, selects the third.
     */
    private void setRange() {
        if(null != rangePreferences) {
            if(rangePreferences.getInt("range",800) == 800) {
                buttonBackground(rangeFirst, true);
                buttonBackground(rangeSecond, false);
                buttonBackground(rangeThird, false);
            } else if(rangePreferences.getInt("range",800) == 1000) {
                buttonBackground(rangeSecond, true);
                buttonBackground(rangeFirst, false);
                buttonBackground(rangeThird, false);
            } else {
                buttonBackground(rangeThird, true);
                buttonBackground(rangeFirst, false);
                buttonBackground(rangeSecond,false);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key the "ComeFrom" marker is committed and the activity is finished. The
        // event is still passed to the superclass afterwards, and other keys go straight to it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            loginFromEdit.putString("ComeFrom", "personInfo");
            loginFromEdit.commit();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}

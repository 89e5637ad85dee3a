/*
 * Shows the service terms screen with its back button hidden, and lets the user agree, disagree,
 * or flip a remind checkbox. Agreeing stores the remind choice under KvEnum.SHOW_SERVICE and in
 * MyApplication.isRemindShow, then reads the park details passed in the launching intent.
 * Disagreeing sets the reminder on and opens MenuActivity.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.store.KvEnum;
import com.renletix.smartparking.app.store.KvUtil;
import com.renletix.smartparking.app.util.LogUtil;

public class ServiceInfoActivity extends Activity implements View.OnClickListener {

    private static String TAG = "ServiceInfoActivity";
    private RelativeLayout rlRemind;
    private Button btnAgree;
    private Button btnDisagree;
    /**
     * When true, the choice is saved as "show"; otherwise it is saved as "not".
     */
    private boolean isRemind=false;
    private ImageView ivRemind;
    private TextView tvTitle;
    private SharedPreferences loginFromPreference;
    private ImageButton ibBack;
    /**
     * Taken from the "type" extra; agreeWithData compares it with "day", "hour" and "airport".
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_info);
        LogUtil.i(TAG, "onCreate()");
        initView();
    }

    private void initView() {
        rlRemind = (RelativeLayout) findViewById(R.id.rl_remind);
        ivRemind = (ImageView) findViewById(R.id.iv_remind_select);
        btnAgree = (Button) findViewById(R.id.btn_agree);
        btnDisagree = (Button) findViewById(R.id.btn_disagree);
        tvTitle= (TextView) findViewById(R.id.tv_title_text);
        ibBack = (ImageButton) findViewById(R.id.ib_title_back);
        ibBack.setVisibility(View.GONE);
        tvTitle.setText("服务条款");

        rlRemind.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree:
                agreeWithData();

                break;

            case R.id.btn_disagree:
                // Disagreeing sets both the flag and the stored value to show, whatever the
                // checkbox says.
                MyApplication.isRemindShow=true;
                KvUtil.saveKeyValue(this, KvEnum.SHOW_SERVICE.name(), "show");
                startActivity(new Intent(this, MenuActivity.class));
                break;

            case R.id.rl_remind:
                // The flag and the icon flip together: true shows btn_checkbox_normal and false
                // shows btn_checkbox_selected. So the selected-looking box means the flag is
                // false.
                if (isRemind){
                    isRemind = false;
                    ivRemind.setBackgroundResource(R.drawable.btn_checkbox_selected);

                }else{
                    isRemind = true;
                    ivRemind.setBackgroundResource(R.drawable.btn_checkbox_normal);

                }
                break;

            default:
                break;
        }
    }

    /**
     *  保存是否提醒的选择
     */
    private void agreeWithData() {
        loginFromPreference = getSharedPreferences("LoginFrom", Activity.MODE_PRIVATE);
        // The in-memory flag and the KvUtil entry receive the same choice.
        MyApplication.isRemindShow = isRemind;
        if (isRemind) {
            KvUtil.saveKeyValue(this, KvEnum.SHOW_SERVICE.name(), "show");
        } else {
            KvUtil.saveKeyValue(this, KvEnum.SHOW_SERVICE.name(), "not");
        }
        // Park name, address, id, payment, type and map coordinates are read from the launching
        // intent's extras.
        Bundle bundle   =   getIntent( ).getExtras( );
        String parkName =bundle.getString("parkName");
        String parkAddr =   bundle.getString("parkAddr");
        String parkId =  bundle.getString("parkId");
        String ppay =bundle.getString("ppay");
        String ptype =   bundle.getString("ptype");
        String mapbaidux =  bundle.getString("mapbaidux");
        String mapbaiduy =  bundle.getString("mapbaiduy");
        if ("day".equals(type)) {   //日租车位
           
        } else if ("hour".equals(type)) {
        
            
        } else if ("airport".equals(type)) {

        }
    }
}

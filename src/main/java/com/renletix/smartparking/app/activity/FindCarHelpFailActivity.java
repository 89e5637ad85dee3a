/*
 * Shows the find-car failure screen with a back button and a rescan button, and stores the
 * "parkCode" extra in qrCode when created.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.util.LogUtil;

/**
 *
 *  寻车无效
 *
 */
public class FindCarHelpFailActivity extends Activity implements View.OnClickListener {

    private String qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("ActivityName", this.getClass().getSimpleName());
        setContentView(R.layout.findcar_help_fail);
        //返回按钮
        findViewById(R.id.id_findcar_fail_back).setOnClickListener(this);
        //重新扫码
        findViewById(R.id.id_findcar_rescan).setOnClickListener(this);
        qrCode = getIntent().getStringExtra("parkCode");
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this handler, so either tap just closes the screen and returns to the
        // one beneath it.
        finish();
    }

}

/*
 * Shows the payment-result screen, where the confirm button and the system back key both lead to
 * MenuActivity and the share button opens the share panel for URLConst.URL_SHARE. initView runs
 * once from onCreate after the layout is set. It looks up the views and wires the click handlers,
 * so onClick and onResume depend on it having run. The translucent overlay is hidden on each
 * resume and also when it is tapped.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.UMengShareUtil;
import com.renletix.smartparking.app.util.URLConst;

/**
 * 支付成功
 *
 */
public class CellPaySuccessActivity extends Activity implements View.OnClickListener{
    private static String TAG = "CellPaySuccessActivity";
    /** 分享功能 */
    private UMengShareUtil uMengShareUtil;

    /** 分享按钮 */
    private Button btnShare;
    /** 确定按钮 */
    private Button btnOk;
    /** 返回按钮 */
    private ImageButton ibBack;
    /** 标题文本 */
    private TextView tvTitle;

    private TextView tvVerify;
    private TextView tvParking;
    private TextView tvParkName;
    public View translucent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cell_pay_success);
        LogUtil.i(TAG,"onCreate()");

        initView();
    }

    private void initView(){

        // Built before the click listeners are attached, so the share case in onClick never sees
        // it null.
        uMengShareUtil = new UMengShareUtil(CellPaySuccessActivity.this);

        btnShare = (Button)findViewById(R.id.btn_cell_pay_success_share);

        btnOk = (Button)findViewById(R.id.btn_cell_pay_success_ok);

        ibBack = (ImageButton)findViewById(R.id.ib_title_back);
        tvTitle = (TextView)findViewById(R.id.tv_title_text);

        tvVerify = (TextView)findViewById(R.id.tv_cell_pay_success_num);
        tvParking = (TextView)findViewById(R.id.tv_cell_pay_success_parking);
        tvParkName = (TextView)findViewById(R.id.tv_cell_pay_success_parkName);
        translucent = this.findViewById(R.id.pay_translucent);
        tvTitle.setText("支付结果");

        btnOk.setOnClickListener(this);
        // With the title back button gone, only the confirm button and the system back key leave
        // this screen.
        ibBack.setVisibility(View.GONE);
        btnShare.setOnClickListener(this);
        translucent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // 确定
            case R.id.btn_cell_pay_success_ok:
                intent = new Intent();
                intent.setClass(CellPaySuccessActivity.this,MenuActivity.class);
                startActivity(intent);
                // Finishing removes this result screen from the back stack, so returning from
                // MenuActivity does not show it again.
                finish();

                break;
            // 分享
            case R.id.btn_cell_pay_success_share:
                uMengShareUtil.showSharePanel(CellPaySuccessActivity.this, URLConst.URL_SHARE, "");
                break;

            case R.id.pay_translucent:
                translucent.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MenuActivity is started first, then super.onKeyDown applies the default back handling to
        // this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(CellPaySuccessActivity.this,MenuActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the overlay whenever the screen returns to the foreground, not only when it is
        // tapped.
        translucent.setVisibility(View.GONE);
    }
}

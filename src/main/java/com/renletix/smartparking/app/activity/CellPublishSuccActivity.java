/*
 * Shows the publish-success screen. Its button records "ComeFrom" = "parkInfo" in the "LoginFrom"
 * preferences and opens MenuActivity with two marker extras. The title-bar add button is restyled
 * as a share icon and opens the share panel. initView must run from onCreate before any click or
 * resume, because it looks up the views and creates the share helper. The back key is swallowed,
 * so it does nothing on this screen.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * 发布成功界面
 *
 */
public class CellPublishSuccActivity extends Activity implements View.OnClickListener{

	private static String TAG = "CellPublishSuccActivity";
    private Activity activity;
    private ImageButton ibBack;
    private TextView tvTitle;
    private Button btnNotify;
    public View translucent;
    private SharedPreferences sp;
    private ImageButton ibOther;
    private UMengShareUtil uMengShareUtil;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate()");
        setContentView(R.layout.publish_parking);
        initView();

     }
    private void initView(){
    	activity = CellPublishSuccActivity.this;
    	ibBack = (ImageButton)findViewById(R.id.ib_title_back);
    	tvTitle = (TextView)findViewById(R.id.tv_title_text);
    	btnNotify = (Button)findViewById(R.id.btn_publish_parking);
    	translucent = this.findViewById(R.id.publish_translucent);

        ibOther = (ImageButton)findViewById(R.id.ib_title_add);
        // Reuses the title bar's add button as the share entry by swapping its background.
        ibOther.setBackgroundResource(R.drawable.btn_titlebar_share);

        btnNotify.setOnClickListener(this);
        translucent.setOnClickListener(this);
        ibOther.setOnClickListener(this);

    	tvTitle.setText("发布成功");
    	ibBack.setVisibility(View.GONE);

        uMengShareUtil = new UMengShareUtil(activity);
    	
    }

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_publish_parking:
            Intent intent = new Intent(CellPublishSuccActivity.this,MenuActivity.class);
            // commit() writes synchronously, so the "ComeFrom" value is stored before
            // startActivity runs.
            sp = getSharedPreferences("LoginFrom", Context.MODE_PRIVATE);
            // Each extra carries its own name as its value and acts only as a flag.
            intent.putExtra("isLogIn","isLogIn");
            intent.putExtra("isPublishSuccess","isPublishSuccess");
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("ComeFrom","parkInfo");
            editor.commit();
            // This screen is not finished here, so it stays on the back stack under MenuActivity.
            startActivity(intent);
			break;
        case R.id.publish_translucent:
            translucent.setVisibility(View.GONE);
            break;
        case R.id.ib_title_add:
            uMengShareUtil.showSharePanel(activity, URLConst.URL_SHARE, "");
            break;
		default:
			break;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so a system back press neither closes nor
			// leaves this screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    protected void onResume() {
        super.onResume();
        translucent.setVisibility(View.GONE);
    }
}

/*
 * Phone-and-password login screen for a phone number that arrives in the "telephone" intent extra.
 * onCreate wires the views, masks the number for display and loads the stored avatar. doLogin
 * validates the password, shows a progress dialog and builds a query string that is encrypted into
 * a single "p" parameter. It then passes the URL, with this activity, to LoginHelp.sendMsgReturn.
 * handleMessage dismisses the dialog and branches on msg.what: a login return is parsed as JSON
 * and either handed to LoginHelp or turned into an error tip.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.custom.CircleImageView;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.store.KvEnum;
import com.renletix.smartparking.app.store.KvUtil;
import com.renletix.smartparking.app.util.ButtonUtil;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.LoginHelp;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.util.UUIDUtil;
import com.renletix.smartparking.app.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang.StringUtils;

public class PhoneLoginUserActivity extends Activity  
        implements Handler.Callback, View.OnClickListener, DialogInterface.OnClickListener {
	
	private static String TAG = "PhoneLoginUserActivity";
	
	private CustomProgressDialog progressDialog;
	private Button loginBack;
	private Button login;
	private TextView register;
	private TextView pwForget;
	private EditText password;
	private TextView errorTips;
	private TextView telephone;
	private TextView otherLogin;
	private CircleImageView loginCircleImage;
	
	private String passwordStr;
	/**
	 * Taken from the intent extra; it is sent as userEmail in the login query and forwarded to the
	 * register and forgot-password screens.
	 */
	private String telephoneStr;
	private String imageUrl;
	
	private Button passwordClear;
	
	private Bitmap defaultBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
	    setContentView(R.layout.phone_login_user);
	       
	    initView();
	    
	    loadingImage();
	}
	
	private void initView() {
    	loginBack = (Button) findViewById(R.id.id_login_user_back);
    	login = (Button) findViewById(R.id.id_btn_user_login);
    	register = (TextView) findViewById(R.id.id_login_user_register);
    	pwForget = (TextView) findViewById(R.id.id_login_user_forget);
    	password = (EditText) findViewById(R.id.id_login_user_password);
    	errorTips = (TextView) findViewById(R.id.id_login_user_error);
    	telephone = (TextView) findViewById(R.id.id_user_phone);
    	otherLogin = (TextView) findViewById(R.id.id_other_login);
    	passwordClear = (Button) findViewById(R.id.id_login_user_password_clear);
    	loginCircleImage = (CircleImageView) findViewById(R.id.id_user_photo);
    	
    	loginBack.setOnClickListener(this);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        pwForget.setOnClickListener(this);
        otherLogin.setOnClickListener(this);
        passwordClear.setOnClickListener(this);
        
        passwordStr = password.getText().toString().trim();
        
        telephoneStr=getIntent().getStringExtra("telephone");
        // Masks the middle digits, e.g. 13812345678 becomes 138****5678; this assumes at least
        // seven characters, since substring(7) throws on anything shorter.
        if(StringUtils.isNotBlank(telephoneStr)){
        	// 隐藏手机号中间四位
        	telephone.setText(telephoneStr.substring(0, 3) + "****" + telephoneStr.substring(7));
        }
        
        // The button starts disabled; the LoginUserPassWord watcher turns it on once the password
        // field has text.
        login.setClickable(false);
        
        password.addTextChangedListener(new LoginUserPassWord());
        
        //软键盘完成按钮触发登录
        password.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
              @Override  
              public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                     doLogin();
              return true;  
             }  
        }); 
        
	}
	
	private void loadingImage(){
		KvUtil.queryKeyValue(PhoneLoginUserActivity.this,
				KvEnum.L_JIFEN.name());
		// The stored L_PHOTO value is used as the avatar URI; when it is empty, or the download
		// fails, the options below fall back to the default avatar.
		String localImageUrl = KvUtil.queryKeyValue(PhoneLoginUserActivity.this,
				KvEnum.L_PHOTO.name());
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_avata) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.default_avata) //设置图片地址为空时显示的图片
		.showImageOnFail(R.drawable.default_avata) //设置图片加载失败时显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();//创建配置过得DisplayImageOption对象
		ImageLoader.getInstance().displayImage(localImageUrl, loginCircleImage,options);//显示图片
	}
	
	private void doLogin() {
		// Re-read on every attempt, so the value cached in initView never reaches the request.
		passwordStr = password.getText().toString().trim();
        if ("".equals(passwordStr)) {
       	 errorTips.setText("密码不能为空");
        }else if(passwordStr.length() < 6 || passwordStr.length() > 12){
       	 errorTips.setText("密码长度在6-12之间");
        }else{
       	 //显示正在登陆
       	 progressDialog = CustomProgressDialog.createDialog(this);
       	 progressDialog.setMessage("登陆中...");
       	 TipUtil.showCustomDialog(progressDialog);
       	 // Disabled to block repeat submissions; only a failed login or a network error re-enables
       	 // it, on the handleMessage path.
       	 ButtonUtil.setButtonEnable(login, false);

       	 String sourceDeviceToken = "";
       	 long t = System.currentTimeMillis();
       	 // Parameter order is userEmail, userPswd, t (current millis), v, pid, deviceToken; the
       	 // whole string is encrypted, so none of these appear in plain form in the URL.
       	 StringBuilder sb = new StringBuilder();
       	 sb.append("userEmail=").append(telephoneStr);
       	 sb.append("&userPswd=").append(passwordStr);
       	 sb.append("&t=").append(t);
       	 sb.append("&v=").append(MyApplication.LOCAL_VERSION);
       	 sb.append("&pid=").append(UUIDUtil.getUUID(this));
       	 sb.append("&deviceToken=").append(sourceDeviceToken);
       	 
       	 // The encrypted result is appended directly after "?p=" with no further escaping.
       	 String varifyToken = MySecurity.encryptBaseUrl(sb.toString(), MySecurity.forp);
       	 String url = URLConst.URL_USER_LOGIN + "?p=" + varifyToken;
       	 
       	 // The "login" argument is the type this activity later reads back as the loginType bundle
       	 // value in handleMessage.
       	 LoginHelp.sendMsgReturn(this, url, "login","");
        } 
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// The dialog is dismissed first for every message, including message kinds not matched
		// below.
		TipUtil.disCustomDialog(progressDialog);
		String loginType = msg.getData().getString("loginType");
        switch (msg.what) {
	        case MyApplication.LOGIN_RETURN: {
		        	handleLoginUser(msg, loginType);
		        	break;
	        }
        case MyApplication.NET_WORK_ERROR: {
				ButtonUtil.setButtonEnable(login, true);
				errorTips.setText("网络异常,请稍后再试!");
			}
            break;
        
        }
        // Returning false leaves the message unconsumed, so under Handler.Callback rules the
        // Handler's own handleMessage still runs afterward.
        return false;
	}

	
	private boolean handleLoginUser(Message msg, String loginType) {
		String rcStr = msg.getData().getString("rcStr");
		// The reply is expected to contain isSuccess and, on failure, msg; codes 2 and 3 also read
		// errorCount and errorTime.
		JsonObject rc = CommonUtil.getGsonObject().fromJson(rcStr, JsonObject.class);
		
        LogUtil.d(TAG, "rc: " + rc);

        if (rc.getAsJsonPrimitive("isSuccess").getAsBoolean()) {
        	// The login type is stored as "phone" before LoginHelp.dealLoginHelp processes the
        	// successful response.
        	KvUtil.saveKeyValue(PhoneLoginUserActivity.this, KvEnum.L_TYPE.name(), "phone");
        	LoginHelp.dealLoginHelp(this, rc, progressDialog);

        } else {
        	ButtonUtil.setButtonEnable(login, true);
            String msgValue = rc.getAsJsonPrimitive("msg").getAsString();
            
            // For a quickLogin type, the button is re-enabled but no error text or dialog is
            // shown.
            if (!loginType.equals("quickLogin")) {
	            // Server msg codes: "0" is a parameter error, "1" an unknown account, "2" a wrong
	            // password, "3" a frozen account, "-1" an unknown error; any other code shows
	            // nothing.
	            if ("0".equals(msgValue)){
	            	errorTips.setText("参数错误");
	            }else if("1".equals(msgValue)){
	            	 // Offers to register the unknown number, passing it on so the registration
	            	 // screen can prefill it.
	            	 final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	                 builder.setMessage("您输入的账号不存在，是否以此为账号注册？");
	                 builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int which) {
	                    	 Intent it = new Intent(PhoneLoginUserActivity.this,PhoneRegisterSMSActivity.class);
	                    	 it.putExtra("telephone", telephoneStr);
	                    	 startActivity(it);
	                     }
	                 });
	                 builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int which) {
	                    	 builder.create().cancel();
	                    	 errorTips.setText("手机号不存在");
	                     }
	                 });
	                 builder.create().show();
	            }else if("2".equals(msgValue)){
	            	// errorCount holds the attempts left; "0" means none remain and the freeze
	            	// message is shown instead of a count.
	            	String error = rc.getAsJsonPrimitive("errorCount").getAsString();
	            	if("0".equals(error)){
	            		errorTips.setText("输入错误次数太多，您的账号将被冻结3个小时");
	            	}else{
	            		errorTips.setText("密码错误，您还可输入"+error+"次");
	            	}
	            }else if("3".equals(msgValue)){
	            	// errorTime is in milliseconds; for example, 5,400,000 becomes 90 minutes,
	            	// then 1 hour 30 minutes, and leftover seconds are dropped by integer
	            	// division.
	            	int errortime = rc.getAsJsonPrimitive("errorTime").getAsInt();
	            	errortime = errortime / 60000;
	            	int hour = errortime/60;
		        	int minute = errortime%60;
		        	
	            	errorTips.setText("账号处于冻结状态，"+hour+"小时"+minute+"分钟后解冻");
	            }else if("-1".equals(msgValue)){
	            	errorTips.setText("未知错误,请稍后重试或者联系我们！");
	            }
	        }
        }
		return false;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
	@Override
	public void onClick(View v) {
      switch (v.getId()) {
      case R.id.id_login_user_back:
            // The on-screen back button goes to MenuActivity with Indicator "0" and finishes this
            // activity, unlike the hardware back key below.
            Intent intent = new Intent(this,MenuActivity.class);
	       	 	intent.putExtra("Indicator", "0");
	            startActivity(intent);
              finish();
            break;
        case R.id.id_login_user_register:
        	   // Registration opens without the phone number, whereas forgot-password forwards it.
        	   Intent in = new Intent(this,PhoneRegisterSMSActivity.class);
               startActivity(in);
            break;
       case R.id.id_login_user_forget:
     	  Intent intent2 = new Intent(this,FindPswCodeActivity.class);
     	  intent2.putExtra("telephone", telephoneStr);
           startActivity(intent2);
           break;
       case R.id.id_other_login:
    	   startActivity(new Intent(PhoneLoginUserActivity.this,PhoneLoginActivity.class));
    	   break;
       case R.id.id_btn_user_login:
    	   doLogin();
           break;
       case R.id.id_login_user_password_clear:
           // Clearing the text fires the watcher, which disables login and hides this clear
           // button.
           password.setText("");
           break;
        }
	}
	
	/**
	 * Ties the login button and the clear button's visibility to whether the field is empty. It
	 * checks raw length, so a password made only of spaces enables the button, and doLogin then
	 * reports it as empty after trimming.
	 */
	private class LoginUserPassWord implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(s.length() > 0){
				ButtonUtil.setButtonEnable(login, true);
				passwordClear.setVisibility(View.VISIBLE);
			}else{
				ButtonUtil.setButtonEnable(login, false);
				passwordClear.setVisibility(View.GONE);
			}
			
		}

		@Override
		public void afterTextChanged(Editable s) {}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back opens PhoneLoginActivity without finishing this activity, and consumes the
		// key so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(PhoneLoginUserActivity.this,PhoneLoginActivity.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

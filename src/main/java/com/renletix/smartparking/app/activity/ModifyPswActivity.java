/*
 * Lets a signed-in user change their password: two text fields, a show/hide toggle for the new
 * one, and a submit button that is only enabled while both fields hold text. The two TextWatcher
 * classes set the vaildtab1/vaildtab2 flags and, from both together, enable or disable the button.
 * resetPassword checks the input, builds an encoded request and hands it to
 * LoginHelp.sendMsgReturn. The reply then comes back through handleMessage, which either logs the
 * user out and opens PhoneLoginActivity or shows a message for the server's error code.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.util.ButtonUtil;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.LoginHelp;
import com.renletix.smartparking.app.util.NetUtil;
import com.renletix.smartparking.app.util.StrUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.util.UUIDUtil;
import com.renletix.smartparking.app.view.CustomProgressDialog;

public class ModifyPswActivity extends Activity implements Handler.Callback, View.OnClickListener{

	private static String TAG = "ModifyPswActivity";
	private Button modifyBack,newClear,oldClear,resetPsw,btnPswShow;
	private EditText oldPsw,newPsw;
	private TextView errorTips;
	/**
	 * Preferences file "LoginFrom"; the back paths write "ComeFrom"="personInfo" into it before
	 * returning to MenuActivity.
	 */
	private SharedPreferences loginFrom;
	private SharedPreferences.Editor edit;
	private CustomProgressDialog progressDialog;
	/**
	 * Tracks which transformation newPsw currently uses, so each tap of btnPswShow flips between
	 * visible and masked.
	 */
	private Boolean isPswShow = false;
	/**
	 * vaildtab1 is true while oldPsw is non-empty and vaildtab2 while newPsw is non-empty; each
	 * watcher reads both flags to decide the button state.
	 */
	private Boolean vaildtab1 = false;
	private Boolean vaildtab2 = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password);
		LogUtil.i(TAG, "onCreate()");
		
		init();
	}
	private void init() {
		loginFrom = getSharedPreferences("LoginFrom", MODE_PRIVATE);
		edit = loginFrom.edit();
		
		modifyBack = (Button)findViewById(R.id.id_modifypsw_back);
		resetPsw = (Button)findViewById(R.id.id_reset_psw);
		newClear = (Button)findViewById(R.id.id_modify_newpsw_clear);
		oldClear = (Button)findViewById(R.id.id_modify_oldpsw_clear);
		btnPswShow = (Button)findViewById(R.id.id_modify_newpsw_show);
		oldPsw = (EditText)findViewById(R.id.id_modify_oldpsw);
		newPsw = (EditText)findViewById(R.id.id_modify_newpsw);
		errorTips = (TextView)findViewById(R.id.id_modify_error_tips);
		
		modifyBack.setOnClickListener(this);
		resetPsw.setOnClickListener(this);
		newClear.setOnClickListener(this);
		oldClear.setOnClickListener(this);
		btnPswShow.setOnClickListener(this);
		// The submit button starts unclickable; only the text watchers turn it on, once both
		// fields have at least one character.
		resetPsw.setClickable(false);
		oldPsw.addTextChangedListener(new OldPswChangeListener());
		newPsw.addTextChangedListener(new NewPswChangeListener());
		// Any editor action on the new-password field, such as the keyboard's done key, submits
		// directly; returning true consumes the action.
		newPsw.setOnEditorActionListener(new TextView.OnEditorActionListener() {           
			@Override  
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				resetPassword();
				return true;  
			}  
		});
	}
	/**
	 * Validates the input, then sends the request. For example, an old password of 5 characters
	 * stops at the length message, while "abc123" passes on to the new-password format check by
	 * StrUtil.isNumberAndAlpha.
	 */
	private void resetPassword(){
		String oldpsw = oldPsw.getText().toString().trim();
		String newpsw = newPsw.getText().toString().trim();
		if(oldpsw.length()<6 ||oldpsw.length()>12){
			errorTips.setText("密码长度在6-12之间");
		}else{
			if(!StrUtil.isNumberAndAlpha(newpsw)){
				errorTips.setText("密码格式不正确");
			}else{
			
			    progressDialog = CustomProgressDialog.createDialog(this);
			    progressDialog.setMessage("正在修改...");
			    TipUtil.showCustomDialog(progressDialog);
			    // The button is disabled while the request is pending; handleMessage re-enables it
			    // on every failure branch.
			    ButtonUtil.setButtonEnable(resetPsw, false);
			    
				// The current time in milliseconds goes into the query as t, alongside the user,
				// device and version values.
				long t = System.currentTimeMillis();
		    	// The whole query string is passed through MySecurity.encryptBaseUrl with
		    	// MySecurity.forp, and the result is sent as the single p parameter.
		    	String urlBase = MySecurity.encryptBaseUrl("tid=" + MyApplication.L_TID + "&userid=" +
			    		MyApplication.L_USERID + "&pid=" + UUIDUtil.getUUID(this) + "&oldPswd=" + oldpsw +
			    		"&newPswd=" + newpsw + "&userPhoto=" + MyApplication.L_PHOTO + "&t=" +
			    		t + "&v=" + MyApplication.LOCAL_VERSION, MySecurity.forp);
				String baseUrl = URLConst.URL_USER_EDITPSWD + "?p=" + urlBase;
				
		    	// 发送url请求数据到服务端，结果以消息301返回
		    	LoginHelp.sendMsgReturn(this, baseUrl, "editPswd", "");
			}
		}
		
	}
	/**
	 * Returning false lets the Handler's own handleMessage run after this callback, as the
	 * Handler.Callback contract defines.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		 switch (msg.what){
		    case MyApplication.LOGIN_RETURN:
		    	// The progress dialog is dismissed first, so it closes whatever the outcome.
		    	TipUtil.disCustomDialog(progressDialog);
				Bundle editPswd = msg.getData();
				String rcStr = editPswd.getString("rcStr");
				// Connectivity is checked only after the reply arrives; with no network, the reply
				// string is not parsed at all.
				if (NetUtil.hasInternet(this)) {
					// The reply is expected to carry a boolean "isSuccess" and, on failure, a
					// string "msg" code.
					JsonObject userInfo = CommonUtil.getGsonObject().fromJson(rcStr, JsonObject.class);
					Boolean isSuccess = userInfo.getAsJsonPrimitive("isSuccess").getAsBoolean();
					if(isSuccess){
						oldPsw.setText("");
						newPsw.setText("");
						TipUtil.tipMsgCenter(this, "修改密码成功");
						// On success the fields are cleared and the login is ended through
						// LoginHelp.quitLogin, so the user must sign in again on
						// PhoneLoginActivity with the new password.
						LoginHelp.quitLogin(this);
						Intent intent = new Intent(this,PhoneLoginActivity.class);
						startActivity(intent);
					}else{
						ButtonUtil.setButtonEnable(resetPsw, true);
						// Maps server codes to messages: "0" means bad parameters, "2" means the
						// old password did not match, "10" means the session expired, "-1" means
						// an unknown error, and any other code shows a network error.
						String msgCode = userInfo.getAsJsonPrimitive("msg").getAsString();
						if("0".equals(msgCode)){
							errorTips.setText("参数错误");
						}else if("2".equals(msgCode)){
							errorTips.setText("密码不匹配");
						}else if("10".equals(msgCode)){
							errorTips.setText("长时间未操作，请重新登录");
						}else if("-1".equals(msgCode)){
							errorTips.setText("未知错误,请稍后重试或者联系我们！");
						}else{
							ButtonUtil.setButtonEnable(resetPsw, true);
							errorTips.setText("网络异常,请稍后再试!");
						}
					}
				} else {
					ButtonUtil.setButtonEnable(resetPsw, true);
					TipUtil.tipMsg(this, "请检查网络");
				}		
				break;
			default:
				break;
			}
		return false;
	}
	@Override
	public void onClick(View button) {
		Intent intent;
		switch (button.getId()){
	    	case R.id.id_modifypsw_back:
				intent = new Intent();
				intent.setClass(this, MenuActivity.class);
				// The "ComeFrom" marker is committed before MenuActivity starts, so that screen
				// can read where the user came from.
				edit.putString("ComeFrom", "personInfo");
				edit.commit();
				startActivity(intent);
				finish();
				break;
			case R.id.id_reset_psw:
				resetPassword();
				
				break;
			case R.id.id_modify_newpsw_clear:
				newPsw.setText("");
				break;
			case R.id.id_modify_oldpsw_clear:
				oldPsw.setText("");
				break;
			case R.id.id_modify_newpsw_show:
				// Switching the transformation method resets the cursor, so the selection is moved
				// back to the end of the text after each switch.
				if(!isPswShow){
					isPswShow = true;
					newPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
					newPsw.setSelection(newPsw.getText().length());//将光标移至文字末尾
					btnPswShow.setBackgroundResource(R.drawable.btn_psw_hide);
				}else{
					isPswShow = false;
					newPsw.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
					newPsw.setSelection(newPsw.getText().length());//将光标移至文字末尾
					btnPswShow.setBackgroundResource(R.drawable.btn_psw_show);
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent;
		// The hardware back key follows the same path as the back button; super.onKeyDown is still
		// called afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {  //监控返回键  
			intent = new Intent(this, MenuActivity.class);
			edit.putString("ComeFrom", "personInfo");
			edit.commit();
			startActivity(intent);
			finish();
		} 
		return super.onKeyDown(keyCode, event);  
	}
	private class OldPswChangeListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		
			// An empty field hides its clear button and clears its flag. The button is enabled
			// only when both flags are true; for example, old "a" with new "" keeps it disabled.
			if(s.length()>0){
				vaildtab1 = true;
				oldClear.setVisibility(View.VISIBLE);
	 		}else{
	 			vaildtab1 = false;
	 			oldClear.setVisibility(View.GONE);
	 		}
			if(vaildtab1&&vaildtab2){
				ButtonUtil.setButtonEnable(resetPsw, true);
			}else{
				ButtonUtil.setButtonEnable(resetPsw, false);
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	private class NewPswChangeListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
	
			// This mirrors the old-password watcher but sets vaildtab2, so whichever field changes
			// last decides the button's state from both flags.
			if(s.length()>0){
				vaildtab2 = true;
				newClear.setVisibility(View.VISIBLE);
	 		}else{
	 			vaildtab2 = false;
	 			newClear.setVisibility(View.GONE);
	 		}
			if(vaildtab1&&vaildtab2){
				ButtonUtil.setButtonEnable(resetPsw, true);
			}else{
				ButtonUtil.setButtonEnable(resetPsw, false);
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}

}

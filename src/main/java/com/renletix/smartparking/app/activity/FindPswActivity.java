/*
 * Lets the user set a new password from an SMS code sent to the phone number in the "telephone"
 * extra, and ask for the code to be sent again. A Timer ticks every second into the field handler,
 * which counts timerCount down from 60 and, at zero, turns the countdown label into a clickable
 * blue resend link. Two text watchers keep the submit button enabled only while both the code and
 * the password fields have text. Each request records its kind in serverPort, and the Callback
 * handleMessage uses that to decide how to read the reply, so a reply is read as belonging to the
 * most recently sent request.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.util.ButtonUtil;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.LoginHelp;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.view.CustomProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

public class FindPswActivity extends Activity implements Handler.Callback,View.OnClickListener{
	private Button findPswBack;//返回按钮
	private Button findPswOK;//确定按钮
	private Button passwordClear;//清空密码
	private TextView errorTips;//错误提示
	private TextView smsTimeTips;//重新获取验证码提示
	private Button btnPswShow;// show/hide
	private EditText findPswCode;//验证码
	private EditText newPassword;//密码
	/**
	 * validTab1 tracks a non-empty code field and validTab2 a non-empty password field; each
	 * watcher recomputes the submit button from the pair.
	 */
	private Boolean validTab1 = false,validTab2 = false;
	private String TAG =  "FindPswActivity";
	private String telephone;//手机号
	private String smsType = "txt";//语音验证码，短信验证码
	/**
	 * Seconds left before the resend link becomes usable; findPassword resets it to 60, the resend
	 * click does not.
	 */
	private int timerCount = 60 ;//60秒
	private Timer timer;
	private CustomProgressDialog progressDialog;//进度条
	/**
	 * Sent as the type parameter of the SMS-code request, the same value the code request screen
	 * sends.
	 */
	private String type = "2";
	/**
	 * Holds "findpsw" or "findpswcode" for the last request sent and picks the branch in
	 * handleMessage(Message).
	 */
	private String serverPort;
	private boolean isPswShow;
	/**
	 * Created while the activity is being built on the UI thread, so ticks posted from the Timer
	 * thread run here on the UI thread, where the label may be changed; msg.what is not read,
	 * every message counts as one second.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(timerCount>0){
				timerCount--;
				smsTimeTips.setText(timerCount+"秒后可重新获取验证码短信");
			}else{
				smsTimeTips.setText("重新获取验证码短信");
				smsTimeTips.setClickable(true);
				smsTimeTips.setTextColor(getResources().getColor(R.color.sms_blue));
			}
		}; 
	}; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		LogUtil.i(TAG, "onCreate()");
		initView();
		initListener();
		// The first tick runs at once and then every 1000 ms, so the label first shows 59; the
		// timer runs until onDestroy cancels it.
		timer = new Timer();
		
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Message message = new Message();
				message.what = 291;
				// Only the what value reaches the handler, and the handler does not look at it.
				handler.sendEmptyMessage(message.what);

			}
		}, 0,1000);
		
	}
	
	@Override
	protected void onDestroy() {
		// Stops the timer thread so no more ticks are posted to the handler after the activity is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}
	
	private void initView(){
		findPswBack = (Button) findViewById(R.id.id_findpsw_back);
		findPswOK = (Button) findViewById(R.id.id_findpsw_ok);
		passwordClear = (Button) findViewById(R.id.id_findpsw_password_clear);
		btnPswShow = (Button) findViewById(R.id.id_findpsw_psw_show);
		findPswCode = (EditText) findViewById(R.id.id_findpsw_smscode);
		newPassword = (EditText) findViewById(R.id.id_findpsw_new_password);
		errorTips = (TextView)findViewById(R.id.id_findpsw_error_tips);
		smsTimeTips = (TextView)findViewById(R.id.id_findpsw_code_time);
		findPswBack.setOnClickListener(this);
		findPswOK.setOnClickListener(this);
		passwordClear.setOnClickListener(this);
		btnPswShow.setOnClickListener(this);
		smsTimeTips.setOnClickListener(this);
		telephone = getIntent().getStringExtra("telephone");
		// Starts unclickable; the text watchers enable it once both fields have text.
		findPswOK.setClickable(false);
	}
	
	private void initListener(){
		findPswCode.addTextChangedListener(new FindPswCodeChangeListener());
		newPassword.addTextChangedListener(new NewPasswordChangeListener());
		// The keyboard action submits straight away, without checking validTab1 and validTab2.
		newPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				findPassword();
				return true;
			}
		});
	}
	
	private class NewPasswordChangeListener implements TextWatcher{

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any non-empty text counts as valid, and the clear button is shown only while there
			// is text.
			if (s.length() > 0) {
				validTab2 = true;
				passwordClear.setVisibility(View.VISIBLE);
			} else {
				validTab2 = false;
				passwordClear.setVisibility(View.GONE);
			}
			if (validTab1 && validTab2) {
				ButtonUtil.setButtonEnable(findPswOK, true);
			} else {
				ButtonUtil.setButtonEnable(findPswOK, false);
			}
		}

		public void afterTextChanged(Editable s) {
		}
		
	}
	
	/**
	 * 发送找回密码请求
	 */
	public void findPassword(){
		//设置对话框
		progressDialog = CustomProgressDialog.createDialog(this);
	    TipUtil.showCustomDialog(progressDialog);
		//设置按钮不可点击
		ButtonUtil.setButtonEnable(findPswOK, false);
		// Restarts the countdown and locks the resend link until the count reaches zero again.
		timerCount = 60;
		smsTimeTips.setClickable(false);
		smsTimeTips.setTextColor(getResources().getColor(R.color.tip_text_color));
		// This local shadows the field with the same extra read again.
		String telephone = getIntent().getStringExtra("telephone");
		String smsCode = findPswCode.getText().toString().trim();
		String newPasswodStr = newPassword.getText().toString().trim();
		//组装请求参数
		long time = System.currentTimeMillis();
		// The plain query, such as
		// t=<millis>&name=<phone>&v=<version>&smsCode=<code>&newpswd=<password>, is encrypted with
		// the forp key and sent as the single p parameter.
		StringBuilder sb = new StringBuilder();
		sb.append("t=").append(time);
		sb.append("&name=").append(telephone);
		sb.append("&v=").append(MyApplication.LOCAL_VERSION);
		sb.append("&smsCode=").append(smsCode);
		sb.append("&newpswd=").append(newPasswodStr);
		String baseURLCode = MySecurity.encryptBaseUrl(sb.toString(), MySecurity.forp);
		String url = URLConst.URL_USER_FPSWD+"?p="+baseURLCode;
		// Must be set before sending so the reply is read by the find-password branch.
		serverPort = "findpsw";
		LoginHelp.sendMsgReturn(this, url, "fpswd", "");
	}
	@Override
	public boolean handleMessage(Message msg) {
		// The progress dialog is dismissed for every reply, whichever branch handles it.
		TipUtil.disCustomDialog(progressDialog);
		if("findpsw".equals(serverPort)){//找回密码方法
			switch (msg.what) {
			// In this branch 201 opens the failure screen. The resend branch shows it as a
			// network error.
			case MyApplication.NET_WORK_ERROR:
				ButtonUtil.setButtonEnable(findPswOK, true);
				Intent intent = new Intent(this,FindPswFailActivity.class);
				startActivity(intent);
				break;
			case MyApplication.LOGIN_RETURN:
				String rcStr = msg.getData().getString("rcStr");
				// rcStr holds the JSON reply: isSuccess decides the outcome and msg carries a
				// code, for example "3" shows the code-already-used text, while an unmatched msg
				// is shown as it stands.
				JsonObject rc = CommonUtil.getGsonObject().fromJson(rcStr, JsonObject.class);
				System.out.println("rc: " + rc);
				boolean isSuccess = rc.getAsJsonPrimitive("isSuccess").getAsBoolean();
				if(isSuccess){//修改成功
					// This screen is not finished, so it stays on the stack under the success
					// screen.
					Intent successIntent = new Intent(this,FindPswSuccessActivity.class);
					startActivity(successIntent);
				}else{//修改失败
					ButtonUtil.setButtonEnable(findPswOK, true);
					String errormsg = rc.getAsJsonPrimitive("msg").getAsString();
					if("0".equals(errormsg)){
						errorTips.setText("参数错误");
					}else if("1".equals(errormsg)){
						errorTips.setText("该手机不存在");
					}else if("-1".equals(errormsg)){
						errorTips.setText("未知错误,请稍后重试或者联系我们！");
					}else if("2".equals(errormsg)){
						errorTips.setText("没有找到关于该手机的验证码");
					}else if("3".equals(errormsg)){
						errorTips.setText("验证码已使用");
					}else if("4".equals(errormsg)){
						errorTips.setText("验证码错误");
					}else{
						errorTips.setText(errormsg);
					}
				}
				break ;
			default:
				break;
			}
		}else{//发送验证码方法
			// Reply to a resend request; fewer codes are mapped here, so "1" and "3" appear as raw
			// text.
			switch (msg.what) {
			case MyApplication.NET_WORK_ERROR:
				ButtonUtil.setButtonEnable(findPswOK, true);
				errorTips.setText("网络异常,请稍后再试!");
				break;
			case MyApplication.LOGIN_RETURN:
				String rcStr = msg.getData().getString("rcStr");
				
				JsonObject rc = CommonUtil.getGsonObject().fromJson(rcStr, JsonObject.class);
				System.out.println("rc: " + rc);
				boolean isSuccess = rc.getAsJsonPrimitive("isSuccess").getAsBoolean();
				
				if(isSuccess){
					Toast toast = Toast.makeText(this, "验证码发送成功，请耐心等待", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{//发送失败
					ButtonUtil.setButtonEnable(findPswOK, true);
					String errormsg = rc.getAsJsonPrimitive("msg").getAsString();
					if("0".equals(errormsg)){
						errorTips.setText("参数错误");
					}else if("-1".equals(errormsg)){
						errorTips.setText("未知错误,请稍后重试或者联系我们！");
					}else if("2".equals(errormsg)){
						errorTips.setText("没有找到关于该手机的验证码");
					}else if("4".equals(errormsg)){
						errorTips.setText("验证码错误");
					}else{
						errorTips.setText(errormsg);
					}
				}
				break;
			default:
				break;
			}
		}
		return false;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_findpsw_back:
			finish();
			break;
		case R.id.id_findpsw_psw_show://显示密码与否
			// The selection is moved to the end after each swap so typing continues after the last
			// character; the background shows the action the next tap will take.
			if(!isPswShow){
				//显示
				isPswShow = true;
				newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				newPassword.setSelection(newPassword.getText().length());
				btnPswShow.setBackgroundResource(R.drawable.btn_psw_hide);
			}else{
				//隐藏
				isPswShow = false;
				newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				newPassword.setSelection(newPassword.getText().length());
				btnPswShow.setBackgroundResource(R.drawable.btn_psw_show);
			}
			break;
			
		case R.id.id_findpsw_ok://找回密码
			findPassword();
			break;
			
		case R.id.id_findpsw_code_time://重新发送验证码

			//设置对话框
			progressDialog = CustomProgressDialog.createDialog(this);
		    TipUtil.showCustomDialog(progressDialog);
			//设置按钮不可点击
			ButtonUtil.setButtonEnable(findPswOK, false);
			//组装请求参数
			long time = System.currentTimeMillis();
			// Builds the same SMS-code request as the code request screen, using the phone from
			// the intent; timerCount is not reset here.
			StringBuilder sb = new StringBuilder();
			sb.append("t=").append(time);
			sb.append("&mobile=").append(telephone);
			sb.append("&type=").append(type);
			sb.append("&v=").append(MyApplication.LOCAL_VERSION);
			sb.append("&smsType=").append(smsType);
			String baseURLCode =MySecurity.encryptBaseUrl(sb.toString(), MySecurity.forp);
			String url = URLConst.URL_USER_SMS_CODE+"?p="+baseURLCode;
			// Set just before sending so the reply goes to the resend branch of
			// handleMessage(Message).
			serverPort = "findpswcode";
			LoginHelp.sendMsgReturn(this, url, "findpsw", "");
			break;
			
		case R.id.id_findpsw_password_clear:
			// Clearing fires the password watcher, which hides this button and disables submit.
			newPassword.setText("");
			break;
			
		default:
			break;
		}
	}
	
	private class FindPswCodeChangeListener implements TextWatcher{

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any non-empty code counts, with no length check.
			if(s.length() > 0){
				validTab1 = true;
			}else{
				validTab1 = false;
			}
			if(validTab1 && validTab2){
				ButtonUtil.setButtonEnable(findPswOK, true);
			}else{
				ButtonUtil.setButtonEnable(findPswOK, false);
			}
		}

		public void afterTextChanged(Editable s) {
		}
		
	}
}

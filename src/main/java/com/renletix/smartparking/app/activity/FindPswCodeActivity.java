/*
 * Asks for a phone number and requests an SMS verification code for it, then opens the password
 * reset screen with that number once the server confirms. The number can come prefilled from the
 * "telephone" extra, and a text watcher shows the clear button and enables the request button
 * while the field has text. requestVerifyCode checks the length and sends the encrypted request,
 * and the Callback handleMessage reads the JSON reply to choose between moving on and showing a
 * tip.
 */
package com.renletix.smartparking.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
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
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.view.CustomProgressDialog;

import org.apache.commons.lang.StringUtils;

public class FindPswCodeActivity extends GestureActivity implements Handler.Callback, View.OnClickListener {
	private static String TAG = "FindPswCodeActivity";
	private Button findPswBack;
	private Button phoneClear;
	private Button findPswCode;
	private EditText findPhone;
	private CustomProgressDialog progressDialog;
	private String smsType = "txt";
	private String telephoneStr;//手机号
	private String type = "2";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_psw_code);
		LogUtil.i(TAG, "onCreate()");
		init();
	}
		
	/**
	 * 初始化数据
	 */
	private void init(){
		findPswBack = (Button) findViewById(R.id.id_findpsw_code_back);
		findPswCode = (Button) findViewById(R.id.id_findpsw_reqcode);
		phoneClear = (Button) findViewById(R.id.id_findpsw_newphone_clear);
		findPhone =  (EditText) findViewById(R.id.id_findpsw_phone);
		findPswBack.setOnClickListener(this);
		findPswCode.setOnClickListener(this);
		phoneClear.setOnClickListener(this);
		//接收上一个activity传过来的手机号
		telephoneStr = getIntent().getStringExtra("telephone");
		
		// Limits input to digits and at most 12 characters, while requestVerifyCode still requires
		// exactly 11.
		findPhone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12),
	            DigitsKeyListener.getInstance("1234567890") });
		findPswCode.setClickable(false);
		// The watcher is added before the prefill below, so a prefilled number already enables the
		// button and shows the clear button.
		findPhone.addTextChangedListener(new FindPswPhoneChangeListener());
		//不为空则显示该值
		if(StringUtils.isNotBlank(telephoneStr)){
			findPhone.setText(telephoneStr);
			findPhone.setSelection(findPhone.getText().length());
		}
		findPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//获取验证码
				requestVerifyCode();
				return true;
			}
		});
	}
	
	private class FindPswPhoneChangeListener implements TextWatcher{

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(s.length() > 0){
				phoneClear.setVisibility(View.VISIBLE);
				ButtonUtil.setButtonEnable(findPswCode, true);
			}else{
				phoneClear.setVisibility(View.GONE);
				ButtonUtil.setButtonEnable(findPswCode, false);
			}
		}

		public void afterTextChanged(Editable s) {
		}
		
	}
	
	
	/**
	 * 请求发送验证码
	 */
	public void requestVerifyCode(){
		
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("正在获取...");
	    TipUtil.showCustomDialog(progressDialog);
		
		telephoneStr = findPhone.getText().toString().trim();
		
		// A 10-digit entry, for example, is rejected with a tip and the dialog dismissed, and the
		// button stays enabled for another try.
		if(telephoneStr.length() != 11){
			TipUtil.disCustomDialog(progressDialog);
			TipUtil.tipMsgCenter(this, "请输入正确的手机号");
		}else{
			//设置按钮不可点击
			ButtonUtil.setButtonEnable(findPswCode, false);
			//组装请求参数
			long time = System.currentTimeMillis();
			// The query t, mobile, type, v and smsType is encrypted with the forp key and sent as
			// the p parameter.
			StringBuilder sb = new StringBuilder();
			sb.append("t=").append(time);
			sb.append("&mobile=").append(telephoneStr);
			sb.append("&type=").append(type);
			sb.append("&v=").append(MyApplication.LOCAL_VERSION);
			sb.append("&smsType=").append(smsType);
			String baseURLCode =MySecurity.encryptBaseUrl(sb.toString(), MySecurity.forp);
			String url = URLConst.URL_USER_SMS_CODE+"?p="+baseURLCode;
			LoginHelp.sendMsgReturn(this, url, "fpswd", "");
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Dismissed before parsing, so a parse failure caught below cannot leave the dialog
		// showing.
		TipUtil.disCustomDialog(progressDialog);
		try{
			String rcStr = msg.getData().getString("rcStr");
			JsonObject rc = CommonUtil.getGsonObject().fromJson(rcStr, JsonObject.class);
			String errormsg = "";
			// A null rcStr makes Gson return null, so errormsg stays empty and the generic
			// request-failure tip is shown.
			if(rc != null && rc.getAsJsonPrimitive("msg") != null){
				errormsg = rc.getAsJsonPrimitive("msg").getAsString();
			}
			if(StringUtils.isNotBlank(errormsg)){
				
				
				// Only LOGIN_RETURN with a non-empty msg is acted on; other message kinds are
				// ignored here.
				switch(msg.what){
				case MyApplication.LOGIN_RETURN:
					// msg "0" with isSuccess true moves on to the reset screen; with isSuccess
					// false it re-enables the button and falls through to the chain below, ending
					// in its last branch.
					if("0".equals(errormsg)){
							boolean isSuccess = rc.getAsJsonPrimitive("isSuccess").getAsBoolean();
							if(isSuccess){
								TipUtil.tipMsgCenter(this, "验证码发送成功，请耐心等待");
								
								Intent intent = new Intent(this,FindPswActivity.class);
								intent.putExtra("telephone", telephoneStr);
								startActivity(intent);
								return false;
							}else{
								ButtonUtil.setButtonEnable(findPswCode, true);
							}
					}
					// The "1" and "-1" tips leave the button disabled; only the last branch
					// re-enables it, and every other code is shown as a network error.
					if("1".equals(errormsg)){
						TipUtil.tipMsgCenter(this, "手机号还未注册");
					}else if("-1".equals(errormsg)){
						TipUtil.tipMsgCenter(this, "未知错误,请稍后重试或者联系我们！");
					}else{
						ButtonUtil.setButtonEnable(findPswCode, true);
						TipUtil.tipMsgCenter(this, "网络异常,请稍后再试!");
					}
					break;
				default:
					break;
				}
			}else{
				TipUtil.tipMsg(this, "请求异常，请稍后再试！");
			}}catch(Exception e){
				LogUtil.e(TAG, e.getMessage());
			}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_findpsw_code_back:
			finish();
			break;
		case R.id.id_findpsw_reqcode:
			requestVerifyCode();
			break;
		case R.id.id_findpsw_newphone_clear:
			findPhone.setText("");
			break;
		default:
			break;
		}
	}
	
}

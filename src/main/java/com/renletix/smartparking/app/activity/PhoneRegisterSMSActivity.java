/*
 * Collects a name, gender and 11-character phone number, asks the server to text a verification
 * code, and on success opens PhoneRegisterActivity with those three values. The two text watchers
 * keep the request button disabled until the name and phone fields both hold text.
 * requestVerifyCode validates the input, encrypts the query string into a single p parameter and
 * shows a progress dialog. The reply comes back through handleMessage, which closes that dialog
 * and passes the LOGIN_RETURN message to handleVerifyCode to read the JSON result.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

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

/**
 * 验证手机号页
 */
public class PhoneRegisterSMSActivity extends Activity implements View.OnClickListener, Handler.Callback {
	private Button back;
	private Button getVerifyCode; // 获得验证码

	private String TAG = "PhoneRegisterSMSActivity";

	/**
	 * Sent as the smsType query parameter; it is never reassigned, so every request asks for
	 * "txt".
	 */
	private String smsType = "txt";

	private EditText registerPhone;
	private Button registerPhoneClear;
	private String registerPhoneStr;

	private String registerNameStr;
	private RadioButton registerGenderMale;
	private RadioButton registerGenderFemale;
	/**
	 * Defaults to male, so the sex check in requestVerifyCode passes even if no radio button is
	 * ever touched.
	 */
	private String registerSexStr = "男";
	private Button registerNameClear;

	private EditText registerName;
	private CustomProgressDialog progressDialog;

	/**
	 * Sent as the type query parameter of the SMS-code request; never reassigned here.
	 */
	private String type = "1";

	/**
	 * Readiness flags read by both text watchers: vaildtab1 tracks a non-empty name and vaildtab3
	 * a non-empty phone. vaildtab2 starts true and nothing here changes it, so only the name and
	 * phone decide whether the button is enabled.
	 */
	private Boolean vaildtab1 = false;
	private Boolean vaildtab2 = true;
	private Boolean vaildtab3 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_register_sms);
		LogUtil.i(TAG, "onCreate()");
		init();
		initListeners();
		// A phone number passed in by the caller pre-fills the field; setText also fires
		// RegisterPhone, so the clear button and the vaildtab3 flag update.
		String telephoneStr = getIntent().getStringExtra("telephone");
		if (StringUtils.isNotBlank(telephoneStr)) {
			registerPhone.setText(telephoneStr);
		}
	}

	private void init() {
		registerPhone = (EditText) findViewById(R.id.et_register_sms_phone);
		getVerifyCode = (Button) findViewById(R.id.id_register_reqsms);
		back = (Button) findViewById(R.id.id_register_sms_back);
		registerPhoneClear = (Button) findViewById(R.id.btn_register_sms_clear);

		registerName = (EditText) findViewById(R.id.et_register_sms_name);
		registerGenderMale = (RadioButton) findViewById(R.id.rb_gender_male);
		registerGenderFemale = (RadioButton) findViewById(R.id.rb_gender_female);

		registerNameClear = (Button) findViewById(R.id.btn_register_sms_name_clear);
	}

	private void initListeners() {
		back.setOnClickListener(this);
		getVerifyCode.setOnClickListener(this);
		registerGenderFemale.setOnClickListener(this);
		registerGenderMale.setOnClickListener(this);

		registerNameClear.setOnClickListener(this);
		registerPhoneClear.setOnClickListener(this);

		registerName.addTextChangedListener(new RegisterName());
		registerPhone.addTextChangedListener(new RegisterPhone());
		// Starts unclickable; the text watchers turn it on through ButtonUtil once both the name
		// and phone fields are non-empty.
		getVerifyCode.setClickable(false);
	}

	/**
	 * 请求验证码
	 */
	public void requestVerifyCode() {

		// Values are trimmed and copied into fields here because handleVerifyCode later forwards
		// these same fields to the next screen.
		registerNameStr = registerName.getText().toString().trim();
		registerPhoneStr = registerPhone.getText().toString().trim();

		LogUtil.i(TAG, "registerNameStr" + registerNameStr);
		LogUtil.i(TAG, "registerSexStr" + registerSexStr);
		LogUtil.i(TAG, "registerPhoneStr" + registerPhoneStr);

		if (StringUtils.isNotBlank(registerNameStr)) {
			if (StringUtils.isNotBlank(registerSexStr)) {
				// Only the length is checked: an entry of 10 or 12 characters is rejected with a
				// tip, and any 11 characters pass.
				if (registerPhoneStr.length() == 11) {

					progressDialog = CustomProgressDialog.createDialog(this);
					progressDialog.setMessage("正在获取...");
					TipUtil.showCustomDialog(progressDialog);
					// Disabled while the request runs so it cannot be sent twice; handleMessage
					// and handleVerifyCode re-enable it on a network error or a failed reply.
					ButtonUtil.setButtonEnable(getVerifyCode, false);
					long t = System.currentTimeMillis();

					// The timestamp t makes each plain query string different, even for the same
					// phone number.
					String reqParm = "t=" + t
							+ "&mobile="
							+ registerPhoneStr
							+ "&type=" + type
							+ "&v=" + MyApplication.LOCAL_VERSION
							+ "&smsType=" + smsType;
					LogUtil.i(TAG, "reqParm = " + reqParm);

					// The whole plain query is encrypted with the forp key and sent as one value,
					// so the logged plain string is never sent as-is.
					reqParm = MySecurity.encryptBaseUrl(reqParm,MySecurity.forp);

					String param = URLConst.URL_USER_SMS_CODE + "?p=" + reqParm;
					LogUtil.i(TAG, "param =" + param);

					LoginHelp.sendMsgReturn(this, param, "login", "");

				} else {
					TipUtil.tipMsg(this, "请填写正确的手机号");
				}
			} else {
				TipUtil.tipMsg(this, "请选择您的性别！");
			}
		} else {
			TipUtil.tipMsg(this, "请输入您的姓名！");
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs for every message, so the dialog opened in requestVerifyCode closes whatever the
		// outcome.
		TipUtil.disCustomDialog(progressDialog);
		switch (msg.what) {
		case MyApplication.NET_WORK_ERROR:
			ButtonUtil.setButtonEnable(getVerifyCode, true);
			TipUtil.tipMsgCenter(this, "网络异常请稍后再试!");
			break;
		case MyApplication.LOGIN_RETURN:
			// Only LOGIN_RETURN carries the server reply; any other message code is ignored apart
			// from closing the dialog.
			return handleVerifyCode(msg);
		default:
			break;
		}
		return false;
	}

	/**
	 * 处理请求响应
	 */
	public boolean handleVerifyCode(Message msg) {
		Bundle bundle = msg.getData();
		String rcStr = bundle.getString("rcStr");
		// rcStr is expected to be a JSON object holding a boolean isSuccess and, on failure, a
		// string msg.
		JsonObject jsonObject = CommonUtil.getGsonObject().fromJson(rcStr, JsonObject.class);
		LogUtil.i("login", "register-sms: " + jsonObject);

		// On true, this activity stays on the back stack under PhoneRegisterActivity, and the
		// button stays disabled.
		Boolean requestStatus = jsonObject.getAsJsonPrimitive("isSuccess").getAsBoolean();
		if (requestStatus) {
			TipUtil.tipMsgCenter(this, "验证码发送成功，请耐心等待");

			Intent intent = new Intent(PhoneRegisterSMSActivity.this, PhoneRegisterActivity.class);
			intent.putExtra("registerPhone", registerPhoneStr);
			intent.putExtra("registerNameStr", registerNameStr);
			intent.putExtra("registerSexStr", registerSexStr);
			startActivity(intent);
		} else {
			ButtonUtil.setButtonEnable(getVerifyCode, true);

			String msgStatusStr = jsonObject.getAsJsonPrimitive("msg").getAsString();
			// Failure codes: "1" means the number is already registered and "-1" an unknown error;
			// "0" and any other value re-enable the button without showing a tip.
			if ("0".equals(msgStatusStr)) {

			} else if ("1".equals(msgStatusStr)) {
				TipUtil.tipMsgCenter(this, "手机号已经注册");
			} else if ("-1".equals(msgStatusStr)) {
				TipUtil.tipMsgCenter(this, "未知错误,请稍后重试或者联系我们！");
			}
		}
		// Returning false tells the Handler this callback did not fully consume the message.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_register_reqsms:
			requestVerifyCode();
			break;
		case R.id.id_register_sms_back:
			this.finish();
			break;
		case R.id.btn_register_sms_name_clear:
			registerName.setText("");
			break;
		case R.id.rb_gender_male:
			// The radio buttons are paired by hand: checking one unchecks the other, swaps both
			// backgrounds and records the chosen sex string.
			if (registerGenderMale.isChecked()) {
				if (registerGenderFemale.isChecked()) {
					registerGenderFemale.setChecked(false);
					registerGenderFemale.setBackgroundResource(R.drawable.btn_checkbox_normal);
				}
				registerSexStr = "男";
				registerGenderMale.setBackgroundResource(R.drawable.btn_checkbox_selected);
			}
			break;
		case R.id.rb_gender_female:
			if (registerGenderFemale.isChecked()) {
				if (registerGenderMale.isChecked()) {
					registerGenderMale.setChecked(false);
					registerGenderMale.setBackgroundResource(R.drawable.btn_checkbox_normal);
				}
				registerSexStr = "女";
				registerGenderFemale.setBackgroundResource(R.drawable.btn_checkbox_selected);
			}
			break;
		case R.id.btn_register_sms_clear:
			registerPhone.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the phone clear button only while the field has text, then recomputes whether the
	 * request button may be enabled.
	 */
	private class RegisterPhone implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				registerPhoneClear.setVisibility(View.VISIBLE);
				vaildtab3 = true;
			} else {
				registerPhoneClear.setVisibility(View.GONE);
				vaildtab3 = false;
			}

			if (vaildtab1 && vaildtab2 && vaildtab3) {
				ButtonUtil.setButtonEnable(getVerifyCode, true);
			} else {
				ButtonUtil.setButtonEnable(getVerifyCode, false);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * Mirrors RegisterPhone for the name field, using the vaildtab1 flag.
	 */
	private class RegisterName implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				registerNameClear.setVisibility(View.VISIBLE);
				vaildtab1 = true;
			} else {
				registerNameClear.setVisibility(View.GONE);
				vaildtab1 = false;
			}

			if (vaildtab1 && vaildtab2 && vaildtab3) {
				ButtonUtil.setButtonEnable(getVerifyCode, true);
			} else {
				ButtonUtil.setButtonEnable(getVerifyCode, false);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
}

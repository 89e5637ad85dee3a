/*
 * Runs the last step of phone-number sign-up: the user enters an SMS code and a password, and the
 * screen sends a registration request for the phone number passed in by the previous screen. A
 * one-second Timer drives a countdown that re-enables the "request SMS again" label when it
 * reaches zero. Both the registration request and the resend-code request go through
 * LoginHelp.sendMsgReturn with this activity, which implements Handler.Callback, so replies arrive
 * in handleMessage. The serverPort field records which request was sent last: "register" replies
 * go to handleRegister, and any other value is handled inline as a code-request reply.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.util.ButtonUtil;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.LoginHelp;
import com.renletix.smartparking.app.util.StrUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.util.UUIDUtil;
import com.renletix.smartparking.app.view.CustomProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneRegisterActivity extends Activity implements View.OnClickListener,
        Handler.Callback {

    /**
     * Log tag used by LogUtil calls in this activity.
     */
    private static String TAG = "PhoneRegisterActivity";
    private Button btnPasswordClear;
    private Button btnPswShow;
    private EditText etRegisterPassWord;
    private EditText etRegisterCheckCode;
    private Button register;
    private Button registerBack;
    private TextView errorTips;
    private String serverPort;
    /**
     * Tracks whether the password is shown as plain text; flipped by the show/hide button.
     */
    private boolean isPswShow;
    private TextView smsTimeTips;

    /**
     * Set by the watchers: validTab1 means the code field is non-empty and validTab2 means the
     * password field is non-empty; the register button is enabled only when both are true.
     */
    private boolean validTab1;
    private boolean validTab2;
    private String passwordStr;
    private String checkCodeStr;
    /**
     * Created on each register attempt and dismissed in handleMessage.
     */
    private CustomProgressDialog progressDialog;
    private String smsType="txt";
    /**
     * Seconds left before the resend label becomes clickable again; requestVerifyCode resets it to
     * 60.
     */
    private int timerCount=60;
    private Timer timer;
    /**
     * Sent as the type parameter of the SMS code request, together with smsType.
     */
    private String type="1";
    //传来的需要注册的手机号码
    private String registerPhoneStr;
    /**
     * Defaults to "" but is overwritten from the intent extras in init.
     */
    private String registerNameStr="";
    private String registerSexStr="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_register);
        init();
        initTimer();
    }

    private void init() {
        etRegisterCheckCode = (EditText) this.findViewById(R.id.id_register_smscode);
        etRegisterPassWord = (EditText) this.findViewById(R.id.id_register_password);
        register = (Button) this.findViewById(R.id.id_btn_register);
        registerBack = (Button) this.findViewById(R.id.id_register_back);
        btnPasswordClear = (Button) this.findViewById(R.id.id_register_password_clear);
        btnPswShow = (Button) this.findViewById(R.id.id_register_psw_show);
        errorTips = (TextView) this.findViewById(R.id.id_register_error_tips);
        smsTimeTips = (TextView) this.findViewById(R.id.id_register_time);

        // Initial reads of the fields; doRegister reads them again, so these values are replaced
        // before any request is built.
        checkCodeStr = etRegisterCheckCode.getText().toString().trim();
        passwordStr = etRegisterPassWord.getText().toString().trim();

        register.setOnClickListener(this);
        registerBack.setOnClickListener(this);
        btnPasswordClear.setOnClickListener(this);
        btnPswShow.setOnClickListener(this);
        smsTimeTips.setOnClickListener(this);
        // The button starts disabled; the two text watchers enable it once both fields have text.
        register.setClickable(false);
        etRegisterCheckCode.addTextChangedListener(new CheckCodeChangeListener());
        etRegisterPassWord.addTextChangedListener(new PassWordChangeListener());
        // Fires for any IME action id, so pressing the keyboard action key submits directly and
        // still goes through doRegister's format checks.
        etRegisterPassWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                doRegister();
                return true;
            }
        });

        // The phone number, name and gender come from the caller's intent and are all sent in the
        // registration query.
        if (getIntent() != null) {
            registerPhoneStr = this.getIntent().getStringExtra("registerPhone");
            registerNameStr=this.getIntent().getStringExtra("registerNameStr");
            registerSexStr=this.getIntent().getStringExtra("registerSexStr");
        }
    }

    private void initTimer(){
        // The Timer runs on its own thread, so each tick is forwarded to this Handler, created on
        // the UI thread in onCreate, so that the label can be changed safely.
        final Handler handler = new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Counts 60 down to 0, one step per second. At 0 it keeps re-applying the
                // re-enabled state on every tick, until onDestroy cancels the timer.
                if(timerCount>0){
                    timerCount--;
                    smsTimeTips.setText(timerCount+"秒后可重新获取验证短信");
                }else{
                    smsTimeTips.setText("重新获取验证短信");
                    smsTimeTips.setClickable(true);
                    smsTimeTips.setTextColor(getResources().getColor(R.color.sms_blue));
                }
            }
        };
        timer = new Timer();
        // Starts at once with no delay and repeats every 1000 ms; only the message code is sent,
        // and the handler ignores it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 291;
                handler.sendEmptyMessage(message.what);
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so it no longer posts ticks to the handler after the activity is
        // gone.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Validates the input before sending: the password check runs first, then the code must be
     * exactly 6 characters. For example, a password that passes the check with the code "12345"
     * shows the code error and sends nothing.
     */
    public void doRegister() {
        checkCodeStr = etRegisterCheckCode.getText().toString().trim();
        passwordStr = etRegisterPassWord.getText().toString().trim();
        if (!StrUtil.isNumberAndAlpha(passwordStr)) {
            errorTips.setText("密码格式不正确");
        } else if(checkCodeStr.length()!=6){
            errorTips.setText("验证码错误");
        }else {
            // Disables the button while the request is in flight; the failure paths in
            // handleMessage and handleRegister turn it back on.
            ButtonUtil.setButtonEnable(register, false);
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("请稍后...");

            TipUtil.showCustomDialog(progressDialog);

            String deviceToken = "";

            // The current time in milliseconds goes in as the t parameter.
            long localTime = System.currentTimeMillis();
            StringBuilder urlString = new StringBuilder();
            urlString.append("userEmail=").append(registerPhoneStr).append(
                    "&userPswd=").append(passwordStr).append("&t=").append(localTime);
            urlString.append("&username=").append(registerNameStr);
            urlString.append("&gender=").append(registerSexStr);
            urlString.append("&pid=").append(UUIDUtil.getUUID(this));
            urlString.append("&v=").append(MyApplication.LOCAL_VERSION);
            urlString.append("&smscode=").append(checkCodeStr);
            urlString.append("&deviceToken=").append(deviceToken);
            String pValue=urlString.toString();
            // The whole query, including the password, is encrypted with MySecurity.forp and sent
            // as a single p parameter.
            pValue= MySecurity.encryptBaseUrl(pValue, MySecurity.forp);
            String reqURL = URLConst.URL_USER_REG + "?p=" + pValue;

            // the query carries the password, so only the endpoint is logged
            LogUtil.i(TAG, "reqURL==" + URLConst.URL_USER_REG);
            // Must be set before sending so the reply is routed to handleRegister and not to the
            // code-request branch.
            serverPort = "register";
            LoginHelp.sendMsgReturn(this, reqURL, "register", "");
        }
    }

    /**
     * Dismisses the progress dialog on every message, then branches on serverPort. A reply whose
     * what is neither LOGIN_RETURN nor NET_WORK_ERROR only closes the dialog.
     */
    public boolean handleMessage(Message msg) {
        TipUtil.disCustomDialog(progressDialog);
        if("register".equals(serverPort)){
            switch (msg.what) {
                case MyApplication.LOGIN_RETURN:
                    handleRegister(msg);
                    break;
                case MyApplication.NET_WORK_ERROR:
                    ButtonUtil.setButtonEnable(register, true);
                    errorTips.setText("网络异常,请稍后再试!");
                    break;
            }
        }else{
            // Reached for the SMS code request (serverPort "registercode"), and also if no request
            // has set serverPort yet.
            switch (msg.what) {
                case MyApplication.LOGIN_RETURN:
                    String rcStr = msg.getData().getString("rcStr");
                    Gson gson = CommonUtil.getGsonObject();
                    JsonObject jsonObj = gson.fromJson(rcStr, JsonObject.class);
                    System.out.println("rc: " + jsonObj);
                    // Expects isSuccess and, on failure, msg in the reply JSON; the known msg
                    // codes 0, 1 and -1 map to fixed texts, and any other value is shown as sent.
                    boolean validFlag = jsonObj.getAsJsonPrimitive("isSuccess")
                            .getAsBoolean();
                    if (validFlag) {
                        TipUtil.tipMsgCenter(this, "验证码发送成功，请耐心等待");
                    } else {
                        String msgStr = jsonObj.getAsJsonPrimitive("msg").getAsString();
                        if ("0".equals(msgStr)) {
                            errorTips.setText("参数错误");
                        } else if ("1".equals(msgStr)) {
                            errorTips.setText("该手机已存在");
                        } else if ("-1".equals(msgStr)) {
                            errorTips.setText("未知错误,请稍后重试或者联系我们！");
                        } else {
                            errorTips.setText(msgStr);
                        }
                    }
                    break;
                case MyApplication.NET_WORK_ERROR:
                    ButtonUtil.setButtonEnable(register, true);
                    errorTips.setText("网络异常,请稍后再试!");
                    break;
            }
        }
        // Returning false reports the message as not handled.
        return false;
    }

    /**
     * Parses the registration reply. On success it shows a toast and passes the JSON and dialog to
     * LoginHelp.dealLoginHelp. On failure it re-enables the button and maps msg codes, for example
     * "4" shows the wrong-code text and "3" the code-already-used text. Its boolean result is not
     * used by the caller.
     */
    private boolean handleRegister(Message msg) {
        String rcStr = msg.getData().getString("rcStr");
        Gson gson = CommonUtil.getGsonObject();
        JsonObject jsonObj = gson.fromJson(rcStr, JsonObject.class);
        LogUtil.i(TAG, "rc: " + jsonObj);
        boolean validFlag = jsonObj.getAsJsonPrimitive("isSuccess")
                .getAsBoolean();
        if (validFlag) {
            TipUtil.tipMsgCenter(this, "注册成功");
            LoginHelp.dealLoginHelp(this, jsonObj, progressDialog);
        } else {
            ButtonUtil.setButtonEnable(register, true);
            String msgStr = jsonObj.getAsJsonPrimitive("msg").getAsString();
            if ("0".equals(msgStr)) {
                errorTips.setText("参数错误");
            } else if ("1".equals(msgStr)) {
                errorTips.setText("该手机已存在");
            } else if ("-1".equals(msgStr)) {
                errorTips.setText("未知错误,请稍后重试或者联系我们！");
            } else if ("2".equals(msgStr)) {
                errorTips.setText("没有找到关于该手机的验证码");
            } else if ("3".equals(msgStr)) {
                errorTips.setText("验证码已使用");
            } else if ("4".equals(msgStr)) {
                errorTips.setText("验证码错误");
            } else {
                errorTips.setText(msgStr);
            }
        }
        return false;
    }
    /**
     * Resetting timerCount makes the running timer count down again from 60, so the next tick
     * shows 59. The label is made unclickable and greyed until the count reaches zero.
     */
    private void requestVerifyCode(){
        timerCount=60;
        smsTimeTips.setClickable(false);
        smsTimeTips.setTextColor(getResources().getColor(R.color.font_aaa));
        long localTime = System.currentTimeMillis();
        StringBuilder urlString = new StringBuilder();
        urlString.append("t=").append(localTime);
        urlString.append("&mobile=").append(registerPhoneStr);
        urlString.append("&type=").append(type);
        urlString.append("&v=").append(MyApplication.LOCAL_VERSION);
        urlString.append("&smsType=").append(smsType);
        String pValue=urlString.toString();
        pValue= MySecurity.encryptBaseUrl(pValue, MySecurity.forp);
        String reqURL = URLConst.URL_USER_SMS_CODE + "?p=" + pValue;
        // Setting "registercode" sends the reply to the else branch of handleMessage, even though
        // the request tag passed below is "register".
        serverPort="registercode";
        LoginHelp.sendMsgReturn(this, reqURL, "register", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_register:
                doRegister();
                break;
            case R.id.id_register_back:
                finish();
                break;
            case R.id.id_register_password_clear:
                // Clearing the text fires PassWordChangeListener, which hides this clear button
                // and disables register.
                etRegisterPassWord.setText("");
                break;
            case R.id.id_register_psw_show:
                if (!isPswShow) {
                    isPswShow = true;
                    etRegisterPassWord
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    // Keeps the caret at the end of the password after the transformation method
                    // is swapped.
                    etRegisterPassWord.setSelection(etRegisterPassWord
                            .getText().length());
                    btnPswShow.setBackgroundResource(R.drawable.btn_psw_hide);
                } else {
                    isPswShow = false;
                    etRegisterPassWord
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    etRegisterPassWord.setSelection(etRegisterPassWord
                            .getText().length());
                    btnPswShow.setBackgroundResource(R.drawable.btn_psw_show);
                }
                break;
            case R.id.id_register_time:
                requestVerifyCode();
                break;
        }
    }

    /**
     * Shows the clear button only while the password field has text, and recomputes whether
     * register is enabled from both flags.
     */
    private class PassWordChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                validTab2 = true;
                btnPasswordClear.setVisibility(View.VISIBLE);
            } else {
                validTab2 = false;
                btnPasswordClear.setVisibility(View.GONE);
            }
            if (validTab1 && validTab2) {
                ButtonUtil.setButtonEnable(register, true);
            } else {
                ButtonUtil.setButtonEnable(register, false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Updates validTab1 from the code field and applies the same enable rule as the password
     * watcher; the exact 6-character check happens only in doRegister.
     */
    private class CheckCodeChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                validTab1 = true;
            } else {
                validTab1 = false;
            }
            if (validTab1 && validTab2) {
                ButtonUtil.setButtonEnable(register, true);
            } else {
                ButtonUtil.setButtonEnable(register, false);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}

/*
 * Phone-number and password login screen. initListener attaches text watchers that show the clear
 * buttons and enable the login button once both fields have text. doLogin validates the input,
 * encrypts the request parameters, records the login type and passes the URL to
 * LoginHelp.sendMsgReturn with this activity. Results arrive as Messages in handleMessage, which
 * sends network errors to a toast and login replies to handleLogin. handleLogin either hands a
 * successful reply to LoginHelp.dealLoginHelp or turns the reply's msg code into an error text.
 * Both back paths open MenuActivity and write ComeFrom into the "LoginFrom" preferences.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.renletix.smartparking.app.store.KvEnum;
import com.renletix.smartparking.app.store.KvUtil;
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

public class PhoneLoginActivity extends Activity implements Handler.Callback, View.OnClickListener {
    private static final String TAG = "PhoneLoginActivity";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    /**
     * valid1 tracks a non-empty phone field and valid2 a non-empty password field; the watchers
     * enable login only while both are true.
     */
    private boolean valid1, valid2;
    private EditText telephone, password;
    private TextView errorTips, register, pwForget;
    private Button loginBack, phoneClear, passwordClear, login;
    private SharedPreferences loginFrom;
    private SharedPreferences.Editor edit;

    /**
     * doLogin refreshes both strings, and the register dialog in handleLogin reuses telephoneStr
     * from the last attempt.
     */
    private String telephoneStr, passwordStr;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_login);
        LogUtil.i(TAG, "onCreate()");
        initView();
        initListener();
    }

    private void initView() {
        // The "LoginFrom" preferences and their editor are kept open so the back handlers can
        // write ComeFrom.
        loginFrom = this.getSharedPreferences("LoginFrom", MODE_PRIVATE);
        edit = loginFrom.edit();
        loginBack = (Button) findViewById(R.id.id_login_back);
        login = (Button) findViewById(R.id.id_btn_login);
        register = (TextView) findViewById(R.id.id_login_register);
        pwForget = (TextView) findViewById(R.id.id_login_forget);
        telephone = (EditText) findViewById(R.id.id_login_phone);
        password = (EditText) findViewById(R.id.id_login_password);
        errorTips = (TextView) findViewById(R.id.id_login_error_tips);
        phoneClear = (Button) findViewById(R.id.id_login_phone_clear);
        passwordClear = (Button) findViewById(R.id.id_login_password_clear);

        loginBack.setOnClickListener(this);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        pwForget.setOnClickListener(this);
        phoneClear.setOnClickListener(this);
        passwordClear.setOnClickListener(this);
        telephoneStr = telephone.getText().toString().trim();
        passwordStr = password.getText().toString().trim();
        // The phone field accepts at most 11 characters, digits only.
        telephone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                11), DigitsKeyListener.getInstance("1234567890")});
        // init
        login.setClickable(false);
    }

    private void initListener() {
        telephone.addTextChangedListener(new TelPhoneChangeListener());
        password.addTextChangedListener(new PassWordChangeListener());
        // Any editor action on the password field, such as the keyboard's done key, runs doLogin
        // and is consumed.
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                doLogin();
                return true;
            }
        });
    }

    private void doLogin() {
        telephoneStr = telephone.getText().toString().trim();
        passwordStr = password.getText().toString().trim();
        // The checks run in order: empty phone, phone format, empty password, then length 6 to 12
        // inclusive. The first one that fails writes errorTips and sends no request; a 5-character
        // password, for example, stops at the length check.
        if ("".equals(telephoneStr)) {
            errorTips.setText("手机号不能为空");
        } else if (!StrUtil.isMobileNumber(telephoneStr)) {
            errorTips.setText("手机号不合法");
        } else if ("".equals(passwordStr)) {
            errorTips.setText("密码不能为空");
        } else {
            if (passwordStr.length() < 6 || passwordStr.length() > 12) {
                errorTips.setText("密码长度在6-12位之间");
                return;
            }
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("登陆中...");
            // The button stays disabled while the request is out; handleMessage or handleLogin
            // turns it back on.
            ButtonUtil.setButtonEnable(login, false);
            TipUtil.showCustomDialog(progressDialog);
            String clientId = "";
            long currentTime = System.currentTimeMillis();
            // The phone number is sent under the key userEmail; the whole string, password
            // included, is encrypted with forp and sent as p.
            String params = "userEmail=" + telephoneStr + "&userPswd=" + passwordStr + "&t="
                    + currentTime + "&v=" + MyApplication.LOCAL_VERSION + "&pid="
                    + UUIDUtil.getUUID(PhoneLoginActivity.this) + "&deviceToken=" + clientId;
            String hashString = MySecurity.encryptBaseUrl(params, MySecurity.forp);
            String loginUrl = URLConst.URL_USER_LOGIN + "?p=" + hashString;
            // The login type "phone" is stored before the request goes out.
            KvUtil.saveKeyValue(this, KvEnum.L_TYPE.name(), "phone");
            LoginHelp.sendMsgReturn(this, loginUrl, "login", "");
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // The progress dialog is dismissed for every message, whatever its what code.
        TipUtil.disCustomDialog(progressDialog);
        String loginType = message.getData().getString("loginType");
        String platName = message.getData().getString("platName");
        LogUtil.i(TAG, "loginType: " + loginType);
        LogUtil.i(TAG, "platName: " + platName);
        // NET_WORK_ERROR re-enables login and shows a toast, and LOGIN_RETURN goes to handleLogin;
        // other codes are ignored. Returning false lets the Handler's own handleMessage run as
        // well.
        switch (message.what) {
            case MyApplication.NET_WORK_ERROR:
                ButtonUtil.setButtonEnable(login, true);
                TipUtil.tipMsg(this, "网络请求异常!");
                break;
            case MyApplication.LOGIN_RETURN:
                handleLogin(message, loginType, progressDialog);
                break;
            default:
                break;
        }
        return false;
    }

    public boolean handleLogin(Message message, String loginType,
                               CustomProgressDialog progressDialog) {
        // Connectivity is checked again when the reply arrives; with no network only the toast is
        // shown.
        if (!NetUtil.hasInternet(PhoneLoginActivity.this)) {
            TipUtil.tipMsg(this, "请检查网络!");
        } else {
            try {
                String rcStr = message.getData().getString("rcStr");
                JsonObject rc = CommonUtil.getGsonObject().fromJson(rcStr, JsonObject.class);
                LogUtil.i(TAG, "rc: " + rc);
                // A reply without isSuccess shows a toast and then still falls into the failure
                // branch below. If rc is null there, the msg lookup throws and the catch at the
                // end absorbs it.
                if (rc == null || rc.getAsJsonPrimitive("isSuccess") == null) {
                    TipUtil.tipMsg(this, "网络请求异常!");
                }
                if (rc != null && rc.getAsJsonPrimitive("isSuccess") != null && rc.getAsJsonPrimitive("isSuccess").getAsBoolean()) {
                    LoginHelp.dealLoginHelp(PhoneLoginActivity.this, rc, progressDialog);
                    ButtonUtil.setButtonEnable(login, true);
                } else {
                    ButtonUtil.setButtonEnable(login, true);
                    String msgValue = rc.getAsJsonPrimitive("msg").getAsString();
                    // 快速登陆错误信息回调
                    if ("quickLogin".equals(loginType)) {
                        if ("0".equals(msgValue)) {
                            errorTips.setText("快捷登陆出错,请重试");
                        } else if ("-1".equals(msgValue)) {
                            errorTips.setText("未知错误,请稍后重试或者联系我们！");
                        }
                    }
                    // 用户登陆
                    else {
                        // Password-login codes are: 0 for bad parameters, 1 for an unknown account
                        // (offers registration), 2 for a wrong password, 3 for a frozen account
                        // and -1 for an unknown error.
                        if ("0".equals(msgValue)) {
                            errorTips.setText("参数错误");
                        } else if ("1".equals(msgValue)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PhoneLoginActivity.this);
                            builder.setMessage("您输入的账号不存在，是否以此为账号注册？");
                            // 点击确定按钮的事件监听
                            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(PhoneLoginActivity.this, PhoneRegisterSMSActivity.class);
                                    // The rejected phone number is passed to registration as the
                                    // extra "telephone".
                                    intent.putExtra("telephone", telephoneStr);
                                    PhoneLoginActivity.this.startActivity(intent);
                                }
                            });
                            // 点击取消按钮的事件监听
                            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    builder.create().cancel();
                                    errorTips.setText("手机号不存在");
                                }
                            });
                            builder.create().show();
                        } else if ("2".equals(msgValue)) {
                            String value = rc.getAsJsonPrimitive("errorCount").getAsString();
                            // An errorCount of "0" means no tries are left, so the freeze text
                            // replaces the remaining-tries text.
                            if ("0".equals(value)) {
                                errorTips.setText("输入错误次数太多，您的账号将被冻结3个小时");
                            } else {
                                errorTips.setText("密码错误，您还可输入" + value + "次");
                            }
                        } else if ("3".equals(msgValue)) {
                            int valueTime = rc.getAsJsonPrimitive("errorTime").getAsInt();
                            // errorTime is read as milliseconds and split into hours and minutes,
                            // dropping any leftover seconds. For example, 5,400,000 ms is 90
                            // minutes, so the text shows 1 hour and 30 minutes.
                            int valueTimeHour = (valueTime / (1000 * 60)) / 60;
                            int valueTimeMinutes = ((valueTime / (1000 * 60)) % 60);
                            errorTips.setText("账号处于冻结状态，" + valueTimeHour + "小时"
                                    + valueTimeMinutes + "分钟" + "后解冻");
                        } else if ("-1".equals(msgValue)) {
                            errorTips.setText("未知错误,请稍后重试或者联系我们！");
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from parsing or a missing field is printed and swallowed, so the
                // screen keeps whatever state was set before it.
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_login:
                doLogin();
                break;
            case R.id.id_login_back:
                // 登陆返回，回到首页
                Intent backIntent = new Intent(PhoneLoginActivity.this, MenuActivity.class);
                edit.putString("ComeFrom", "findCar");
                backIntent.putExtra("isLogIn", "no");
                edit.commit();
                PhoneLoginActivity.this.startActivity(backIntent);
                finish();
                break;
            case R.id.id_login_register:
                Intent intentRegister = new Intent(PhoneLoginActivity.this,
                        PhoneRegisterSMSActivity.class);
                PhoneLoginActivity.this.startActivity(intentRegister);
                break;
            case R.id.id_login_forget:
                Intent intentPwFind = new Intent(PhoneLoginActivity.this,
                        FindPswCodeActivity.class);
                PhoneLoginActivity.this.startActivity(intentPwFind);
                break;
            case R.id.id_login_phone_clear:
                telephone.setText("");
                break;
            case R.id.id_login_password_clear:
                password.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does the same but passes isLogIn "yes"; commit writes the
        // preference synchronously before finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent rescourceIntent = new Intent(PhoneLoginActivity.this,
                    MenuActivity.class);
            rescourceIntent.putExtra("isLogIn", "yes");
            PhoneLoginActivity.this.startActivity(rescourceIntent);
            edit.putString("ComeFrom", "findCar");
            edit.commit();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private class TelPhoneChangeListener implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Every edit recomputes valid1 and the phone clear button, then applies the combined
            // button rule.
            if (s.length() > 0) {
                valid1 = true;
                phoneClear.setVisibility(View.VISIBLE);
            } else {
                valid1 = false;
                phoneClear.setVisibility(View.GONE);
            }
            if (valid1 && valid2) {
                ButtonUtil.setButtonEnable(login, true);
            } else {
                ButtonUtil.setButtonEnable(login, false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
    }

    private class PassWordChangeListener implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // 验证密码长度
            String password = s.toString();
            // This enables login for lengths 7 to 11, but the valid1 and valid2 check below
            // overrides it in the same call. The rule that takes effect is that both fields are
            // non-empty.
            if (!"".equals(password) && password.length() > 6
                    && password.length() < 12) {
                ButtonUtil.setButtonEnable(login, true);
            }
            // 设置密码清空图标显示、影藏
            if (s.length() > 0) {
                valid2 = true;
                passwordClear.setVisibility(View.VISIBLE);
            } else {
                valid2 = false;
                passwordClear.setVisibility(View.GONE);
            }
            if (valid1 && valid2) {
                ButtonUtil.setButtonEnable(login, true);
            } else {
                ButtonUtil.setButtonEnable(login, false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
    }
}

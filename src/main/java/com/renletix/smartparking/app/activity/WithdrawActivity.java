/*
 * Shows the user's balance and sends a withdrawal request to a payout account. onCreate binds the
 * views, attaches three TextWatchers and then fetches the balance. The reply fills the balance
 * labels, sets the withdrawable amount used as the upper limit, and may prefill the name and
 * account. The watchers share one flag per field and enable the withdraw button only while all
 * three fields are non-empty. A click on the button runs withDraw, which checks the trimmed inputs
 * in a fixed order, shows the first failure in tvError, and only when all checks pass sends the
 * encrypted request and opens MyWalletActivity on success.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.listener.VolleyErrorListener;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.util.ButtonUtil;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.StrUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.util.UUIDUtil;
import com.renletix.smartparking.app.view.CustomProgressDialog;

/**
 * 提现页面
 */
public class WithdrawActivity extends Activity implements View.OnClickListener {

    private static String TAG = "WithdrawActivity";

    private float balance;//总余额
    /**
     * Read from the reply's withdraw field and 0 until initData's reply arrives, so a withdrawal
     * tried before then fails the insufficient-balance check for any positive amount.
     */
    private float available;//可用余额
    private float MINIMUM_AMOUNT = 1f;//最小提现额度

    private TextView tvTitle;
    private TextView tvBalance;
    private TextView tvAvailable;
    private TextView tvError;//提示功能
    private EditText etName;//姓名
    private EditText etAccount;
    private EditText etMoney;
    private Button btnWithdraw;//确认提现
    private ImageButton ibBack;//返回
    /**
     * Trimmed copies of the three inputs, refreshed on each withDraw call and sent in its request.
     */
    private String alipayName;
    private String alipay;
    private String money;

    /**
     * Set by the watchers from whether each field is non-empty, untrimmed, so a lone space counts;
     * all three must be true for the button to be enabled.
     */
    private boolean moneyValid = false;//提现金额
    private boolean nameValid = false;//姓名
    private boolean aliPayValid = false;//支付宝账号

    /**
     * Replaced by a new dialog in withDraw; each response listener dismisses whichever dialog this
     * field holds when the reply arrives.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        LogUtil.i(TAG, "onCreate()");
        // initView must run first, because setListeners and initData use the views it looks up.
        initView();
        setListeners();
        initData();
    }

    private void initView() {
        tvBalance = (TextView) findViewById(R.id.tv_withdraw_balance);
        tvAvailable = (TextView) findViewById(R.id.tv_withdraw_available);
        tvTitle = (TextView) findViewById(R.id.tv_title_text);
        tvError = (TextView) findViewById(R.id.tv_withdraw_error);
        etName = (EditText) findViewById(R.id.et_withdraw_name);
        etAccount = (EditText) findViewById(R.id.et_withdraw_account);
        etMoney = (EditText) findViewById(R.id.et_withdraw_money);
        btnWithdraw = (Button) findViewById(R.id.btn_withdraw);
        ibBack = (ImageButton) findViewById(R.id.ib_title_back);

        //设置文本
        tvTitle.setText("提现");

        //设置点击事件响应
        btnWithdraw.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so the setClickable(false) below has to come
        // after these calls to take effect.
        ibBack.setOnClickListener(this);

        //设置提现按钮不可用
        btnWithdraw.setClickable(false);
    }

    private void setListeners() {
        //添加textChangeListener to check the user inputs
        etName.addTextChangedListener(new EtNameTextChangeListener());
        etAccount.addTextChangedListener(new EtAccountTextChangeListener());
        etMoney.addTextChangedListener(new EtMoneyTextChangeListener());
    }

    private void initData() {
        // The dialog stays up until the reply's listener dismisses it; network failures go to
        // VolleyErrorListener, which is handed the same dialog.
        progressDialog = CustomProgressDialog.createDialog(this);
        TipUtil.showCustomDialog(progressDialog);

        //获取网络接口数据
        long t = System.currentTimeMillis();
        // The query carries the device id from UUIDUtil, the user and tid from MyApplication, a
        // millisecond timestamp and the app version; the whole string is encrypted with the forp
        // key and sent as the single p parameter.
        String params = "pid=" + UUIDUtil.getUUID(this) + "&userId="
                + MyApplication.L_USERID + "&more=" + 1 + "&tid=" + MyApplication.L_TID + "&t=" + t
                + "&v=" + MyApplication.LOCAL_VERSION;

        String encryptedP = MySecurity.encryptBaseUrl(params, MySecurity.forp);
        // The request built from this URL gets a 5000 ms timeout and a retry count of -1, which in
        // Volley's DefaultRetryPolicy allows no retries, so it is sent once.
        String url = URLConst.URL_GET_ACC_BALANCE + "?p=" + encryptedP + "&f=" + 0;

        LogUtil.i(TAG, "orderPark-params: " + params + "url: " + url);

        //创建StringRequest对象
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String respMsg) {
                        TipUtil.disCustomDialog(progressDialog);
                        // Reply bodies are decoded with the same forp key before Gson parses them;
                        // a null JsonObject is caught by the isSuccess check below.
                        String decodeStr = MySecurity.decode(respMsg, MySecurity.forp);
                        LogUtil.i(TAG, "login volley-response: " + decodeStr);
                        JsonObject json = CommonUtil.getGsonObject().fromJson(decodeStr, JsonObject.class);

                        LogUtil.i(TAG, "parkMoney-json:" + json);
                        // A reply without isSuccess counts as a failure; the other fields are read
                        // only when it is true.
                        boolean isSuccess = json != null && json.getAsJsonPrimitive("isSuccess") != null
                                && json.getAsJsonPrimitive("isSuccess").getAsBoolean();
                        if (isSuccess) {
                            balance = json.getAsJsonPrimitive("balance").getAsFloat();
                            available = json.getAsJsonPrimitive("withdraw").getAsFloat();
                            // Floats print in Java's default form, so a balance of 12.5 shows as
                            // 余额：12.5元 and 20 as 余额：20.0元.
                            tvBalance.setText("余额：" + balance + "元");
                            tvAvailable.setText("可提现余额：" + available + "元");
                            // Name and account are prefilled only when a non-empty account is on
                            // file; setText fires the watchers, which marks both fields valid so
                            // only the amount is left to enable the button.
                            if (json.getAsJsonPrimitive("alipay") != null
                                    && !"".equals(json.getAsJsonPrimitive("alipay").getAsString())) {
                                etName.setText(json.getAsJsonPrimitive("alipayName").getAsString());
                                etAccount.setText(json.getAsJsonPrimitive("alipay").getAsString());
                            }
                        } else {
                            TipUtil.tipMsgCenter(WithdrawActivity.this, "网络异常，请稍后再试");
                        }
                    }
                }, new VolleyErrorListener(WithdrawActivity.this, progressDialog));


        //set the retry policy
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, -1, 0.0f));

        // Add the request to the RequestQueue.
        MyApplication.mQueue.add(stringRequest);
    }


    @Override
    public void onClick(View v) {
        // Only the two views registered in initView reach here; back opens MyWalletActivity with a
        // new intent instead of calling finish.
        switch (v.getId()) {
            case R.id.btn_withdraw://提现
                withDraw();
                break;
            case R.id.ib_title_back://返回
                Intent intent = new Intent(this, MyWalletActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void withDraw() {
        alipayName = etName.getText().toString().trim();
        alipay = etAccount.getText().toString().trim();
        money = etMoney.getText().toString().trim();

        // Checks run in this order and stop at the first failure, whose message goes to tvError;
        // no request is sent unless every branch passes. The inputs are trimmed, so text the
        // watchers counted as non-empty, such as a single space, still fails as empty.
        if (alipayName == null || "".equals(alipayName)) {
            tvError.setText("姓名不能为空");
            tvError.invalidate();
        } else if (!StrUtil.isChinese(alipayName)) {
            tvError.setText("姓名不合法");
            tvError.invalidate();
        } else if (alipay == null || "".equals(alipay)) {
            tvError.setText("账号不能为空");
            tvError.invalidate();
        } else if (!StrUtil.isMobileNumber(alipay) && !StrUtil.isEmail(alipay)) {
            tvError.setText("账号不合法");
            tvError.invalidate();
        } else if (money == null || "".equals(money)) {
            tvError.setText("提现金额不能为空");
            tvError.invalidate();
        } else if (!money.matches("\\d+\\.?\\d*|\\.\\d+")) {
            tvError.setText("提现金额不合法");
            tvError.invalidate();
        } else if (Float.parseFloat(money) > available) {
            tvError.setText("可提现余额不足");
            tvError.invalidate();
        } else if (Float.parseFloat(money) <= MINIMUM_AMOUNT) {
            tvError.setText("提现金额至少为1元");
            tvError.invalidate();
        } else if (Float.parseFloat(money) < 0.0001) {
            Toast.makeText(this, "您还能再无聊一点么？", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // A new dialog with a processing message replaces the one from initData, so the
            // response listener dismisses this one.
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
            TipUtil.showCustomDialog(progressDialog);

            //获取网络接口数据
            long t = System.currentTimeMillis();
            // Same shape as the balance query plus the amount, account and name as trimmed above;
            // the values are concatenated into the string before encryption.
            String params = "pid=" + UUIDUtil.getUUID(this) + "&userId=" + MyApplication.L_USERID + "&money=" + money
                    + "&alipay=" + alipay + "&alipay_name=" + alipayName + "&tid=" + MyApplication.L_TID + "&t=" + t
                    + "&v=" + MyApplication.LOCAL_VERSION;

            String encryptedP = MySecurity.encryptBaseUrl(params, MySecurity.forp);
            String url = URLConst.URL_GET_ACC_WITHDRAW + "?p=" + encryptedP + "&f=" + 0;

            LogUtil.i(TAG, "params: " + params + "\nurl: " + url);

            //创建StringRequest对象
            StringRequest stringRequest = new StringRequest(url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String respMsg) {
                            TipUtil.disCustomDialog(progressDialog);
                            String decodeStr = MySecurity.decode(respMsg, MySecurity.forp);
                            LogUtil.i(TAG, "login volley-response: " + decodeStr);
                            JsonObject json = CommonUtil.getGsonObject().fromJson(decodeStr, JsonObject.class);

                            LogUtil.i(TAG, "parkMoney-json:" + json);
                            boolean isSuccess = json != null && json.getAsJsonPrimitive("isSuccess") != null
                                    && json.getAsJsonPrimitive("isSuccess").getAsBoolean();
                            if (isSuccess) {
                                // On success a tip is shown and MyWalletActivity is opened; on
                                // failure the form keeps its input so the user can submit again.
                                TipUtil.tipMsg(WithdrawActivity.this, getResources().getString(R.string.withdraw_success_tip));

                                Intent myWalletIntent = new Intent(WithdrawActivity.this, MyWalletActivity.class);
                                startActivity(myWalletIntent);
                            } else {
                                TipUtil.tipMsgCenter(WithdrawActivity.this, getResources().getString(R.string.generic_error));
                            }
                        }
                    }, new VolleyErrorListener(WithdrawActivity.this, progressDialog));


            //set the retry policy
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, -1, 0.0f));

            // Add the request to the RequestQueue.
            MyApplication.mQueue.add(stringRequest);
        }
    }

    //当用户输入的时候会根据当前的输入值结果设置相应的内容

    private class EtNameTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Each watcher sets only its own flag on every change, then re-evaluates all three, so the
         * button follows the latest state of every field and emptying any field disables it again.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                nameValid = true;
            } else {
                nameValid = false;
            }

            if (nameValid && aliPayValid && moneyValid) {
                ButtonUtil.setButtonEnable(btnWithdraw, true);
            } else {
                ButtonUtil.setButtonEnable(btnWithdraw, false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class EtAccountTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same rule as the name watcher, for the account flag; format checks happen only on
            // click in withDraw.
            if (s.length() > 0) {
                aliPayValid = true;
            } else {
                aliPayValid = false;
            }

            if (nameValid && aliPayValid && moneyValid) {
                ButtonUtil.setButtonEnable(btnWithdraw, true);
            } else {
                ButtonUtil.setButtonEnable(btnWithdraw, false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    private class EtMoneyTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Length only: text such as abc enables the button and is rejected later by the amount
            // pattern in withDraw.
            if (s.length() > 0) {
                moneyValid = true;
            } else {
                moneyValid = false;
            }

            if (nameValid && aliPayValid && moneyValid) {
                ButtonUtil.setButtonEnable(btnWithdraw, true);
            } else {
                ButtonUtil.setButtonEnable(btnWithdraw, false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}

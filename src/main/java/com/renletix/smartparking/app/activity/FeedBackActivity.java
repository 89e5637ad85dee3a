/*
 * Lets the user write feedback, optionally pre-filled with a parking-lot error report, and posts
 * it to the server. The user's id, name and phone number are taken from MyApplication fields. The
 * Volley reply is turned into a Message for MyFavHandler, which either thanks the user and
 * finishes the activity or shows the network error text. Transport failures go to
 * VolleyErrorListner instead. The handler holds the activity only weakly, so a reply arriving
 * after the activity is gone is dropped.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.listener.VolleyErrorHelper;
import com.renletix.smartparking.app.net.ResultCode;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

/**
 * 反馈页面
 */
public class FeedBackActivity extends Activity {
    private static String TAG = "FeedBackActivity";
    private ImageView suggestbackid;
    private TextView callSubmit;
    private EditText feed_back_text;
    private String userId;
    private String userName;
    private String userTel;
    /**
     * Created in init on the main thread, so replies are handled on the UI thread.
     */
    private MyFavHandler myHandler;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
        LogUtil.i(TAG,"onCreate()");
        init();
	}

    private void init(){
        userId = String.valueOf(MyApplication.L_USERID);
        userName = MyApplication.L_NAME;
        userTel = MyApplication.L_USERNAME;
        myHandler = new MyFavHandler(this);
        suggestbackid = (ImageView)findViewById(R.id.callBackid);
        suggestbackid.setOnClickListener(backListener);
        callSubmit = (TextView)findViewById(R.id.callSubmit);
        feed_back_text = (EditText)findViewById(R.id.feed_back_text);
        callSubmit.setOnClickListener(submitFeedBackListener);
        defaultFeedback();
    }

    private void defaultFeedback() {
        Boolean isParkFeed = getIntent().getBooleanExtra("isParkFeed",false);
        if(isParkFeed){

            // With isParkFeed true, the extras must include ppay, since replace is called on it.
            // The other values are concatenated as they are, so a missing one shows as null.
            Bundle bundle = getIntent().getExtras();
            String parkName = bundle.getString("parkName");
            String parkAddr = bundle.getString("parkAddr");
            String ppay = bundle.getString("ppay").replace("收费：","");
            String pstat = bundle.getString("pstat");

            // FULL becomes very few, BUSY becomes medium, and any other value, null included,
            // becomes plenty.
            if("FULL".equals(pstat)){
                pstat = "极少";
            }else if("BUSY".equals(pstat)){
                pstat = "中等";
            }else{
                pstat = "充足";
            }

            // The prefix names the lot, then the shown spaces, price and address, and ends with an
            // open clause for the user to finish. For example, ppay "收费：5" contributes just "5".
            String resultStr =  "【错误信息】 【 "+parkName+"】\n"
                    + "显示剩余车位"+pstat+",价格"+ppay+",地址是"+parkAddr+"\n"+"实际上，";

            feed_back_text.setText(resultStr);
            // The cursor is put after the prefix so typing continues the sentence.
            feed_back_text.setSelection(feed_back_text.getText().length());
        }
    }


    View.OnClickListener backListener = new View.OnClickListener() {
        public void onClick(View v) {

            FeedBackActivity.this.finish();
        }
    };

    View.OnClickListener submitFeedBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //得到反馈的内容
            String suggest = feed_back_text.getText().toString();
            // Trimmed text shorter than 3 characters is rejected, so "  ab " fails and "abc"
            // passes; the first two checks are covered by the third.
            if(suggest.length()==0|| suggest.trim().length()==0||suggest.trim().length()<3){
                TipUtil.tipMsg(FeedBackActivity.this,"反馈内容必须大于3个字符");
                return;
            }
            try {
                // Content and userName are URL-encoded as UTF-8, while userId and userTel are
                // appended raw. Everything travels in the query string even though the method is
                // POST.
                String url = URLConst.URL_SPARK_FEEDBACK+"?un=&ct="+ URLEncoder.encode(suggest,"UTF-8")+"&userId="+
                                userId+"&userName="+URLEncoder.encode(userName,"UTF-8")+"&userTel="+userTel;
                StringRequest stringRequest = new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtil.i(TAG, "json string---" + s.toString());
                        // The network-error text, or a body Gson parses to null, counts as
                        // failure. Any non-null ResultCode counts as success whatever it contains.
                        ResultCode resultCode = "网络异常".equals(s) ? null : CommonUtil.getGsonObject().fromJson(s, ResultCode.class);
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        if("网络异常".equals(s)||resultCode == null){
                            message.what = MyApplication.NET_WORK_ERROR;
                            bundle.putString("msg", MyApplication.NET_WORK);
                            message.setData(bundle);
                        }else {
                            message.what = MyApplication.FEED_BACK_OK;
                        }
                        myHandler.sendMessage(message);
                    }
                },new VolleyErrorListner());

                // 5000 ms timeout, the given retry count, and no backoff multiplier.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, -1, 0.0F));
                MyApplication.mQueue.add(stringRequest);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private class VolleyErrorListner implements Response.ErrorListener{
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // VolleyErrorHelper turns the error into user-facing text, shown centred.
            TipUtil.tipMsgCenter(FeedBackActivity.this, VolleyErrorHelper.getMessage(volleyError, FeedBackActivity.this));
        }
    }

    /**
     * Static and holding a WeakReference, so queued messages do not keep a finished activity in
     * memory.
     */
    private static class MyFavHandler extends Handler {
        private WeakReference<FeedBackActivity> mOuter;

        public MyFavHandler(FeedBackActivity activity) {
            mOuter = new WeakReference<FeedBackActivity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            FeedBackActivity activity = mOuter.get();
            if (activity == null) {
                return;
            }
            switch (msg.what){
                case MyApplication.FEED_BACK_OK:
                    TipUtil.tipMsg(activity,"感谢您的反馈!");
                    activity.finish();
                    break;
                case MyApplication.NET_WORK_ERROR:
                    TipUtil.tipMsg(activity,MyApplication.NET_WORK);
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Shows the parking service page in a WebView inside MenuActivity, with its own title bar and no
 * back button. Every link the page tries to open is caught by shouldOverrideUrlLoading and never
 * loaded in the WebView. With network, a link's url decides what happens: "findcar" or "szly"
 * switches MenuActivity and the bottom bar to tab 0, and "szly" also stores a location part and
 * sets the static isService flag. Without network it only shows a tip. The lifecycle overrides
 * only log.
 */
package com.renletix.smartparking.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.activity.MenuActivity;
import com.renletix.smartparking.app.activity.PhoneLoginActivity;
import com.renletix.smartparking.app.custom.BottomNavigationBar;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.LoginHelp;
import com.renletix.smartparking.app.util.NetUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;

/**
 * 服务Fragment
 */
public class ServiceFragment extends Fragment {

	protected static final String TAG = "ServiceFragment";

	private WebView mWebView;
	private TextView mTitle;
	private MenuActivity mMenuActivity;
    private BottomNavigationBar mIndicator;
	private WebSettings mWebSettings;
	private View mView;
	private String langLocation;

	/**
	 * Public and static, so it is shared across instances and can be read by other classes; it is
	 * set true here and never reset in this class.
	 */
	public static boolean isService = false;
	
	public static ServiceFragment newInstance(int index){
		ServiceFragment f = new ServiceFragment();
		LogUtil.i("ServiceFragment", "ServiceFragment实例化");
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		
		return f;
	}
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		LogUtil.i(TAG, "onCreateView()");
		// The cast requires the host activity to be a MenuActivity; the reference is reused in the
		// WebView callback for tab switching and tips.
		mMenuActivity = (MenuActivity) getActivity();
        mIndicator=(BottomNavigationBar)mMenuActivity.findViewById(R.id.indicator);
        
		mView = inflater.inflate( R.layout.fragment_service, container, false); 
		mView.findViewById(R.id.ib_title_back).setVisibility(View.GONE);
		mTitle = (TextView) mView.findViewById(R.id.tv_title_text);
		mTitle.setText("停车服务");
		
		mWebView= (WebView) mView.findViewById(R.id.webView);
		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true); 
		//不支持缩放
		mWebSettings.setSupportZoom(false);
		
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i(TAG, "url="+url);
				if (NetUtil.hasInternet(mMenuActivity)){
					if (url.contains("findcar")){
						mMenuActivity.setFragmentIndicator(0);
						BottomNavigationBar.setIndicator(0);
					}
					
					if (url.contains("") &&!LoginHelp.isLogin(mMenuActivity)){
						//token为空,表示未登陆
						startActivity(new Intent(getActivity(), PhoneLoginActivity.class));
					}
					
					if (url.contains("szly")){
						// Takes the third colon-separated part. For "szly:pos:1234" the split
						// gives ["szly","pos","1234"] and langLocation becomes "1234". A url with
						// fewer than two colons throws ArrayIndexOutOfBoundsException.
						langLocation = url.split(":")[2];
						isService = true;
			            // Switching both MenuActivity and the static BottomNavigationBar indicator
			            // to 0 keeps the shown fragment and the highlighted tab in step.
			            mMenuActivity.setFragmentIndicator(0);  
			            BottomNavigationBar.setIndicator(0);
					}	
					
		              
				}else {
					TipUtil.tipMsg(mMenuActivity,"请检查您的网络");
				}	
				return true;
			}
		});
		
		// Loaded on every onCreateView, so recreating the view reloads the page from the start.
		mWebView.loadUrl(URLConst.URL_SERVICE_LOAD);
		return mView; 
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i(TAG, "onPause()");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		LogUtil.i(TAG, "onStop()");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(TAG, "onResume()");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i(TAG, "onDestroy()");
	}
}

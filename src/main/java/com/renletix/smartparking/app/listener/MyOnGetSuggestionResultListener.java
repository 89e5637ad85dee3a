/*
 * Fills a suggestion dropdown from Baidu keyword suggestion results. A null result, no match or an
 * ambiguous keyword only shows a tip and leaves the current entries untouched. Any other result
 * replaces the adapter's contents with the non-null suggestion keys.
 */
package com.renletix.smartparking.app.listener;

import android.widget.ArrayAdapter;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.renletix.smartparking.app.fragment.MainFragment;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.TipUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：--搜索建议车位
 */
public class MyOnGetSuggestionResultListener implements OnGetSuggestionResultListener{
	
	private static final String TAG = "MyOnGetSuggestionResultListener";
	public List<String> suggest = new ArrayList<String>();
	private MainFragment fragment;
	private ArrayAdapter<String> sugAdapter;
	
	public MyOnGetSuggestionResultListener(MainFragment fragment, ArrayAdapter<String> sugAdapter){
		this.fragment= fragment;
		this.sugAdapter = sugAdapter;
		
		
	}
	
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		LogUtil.i(TAG, "error="+(res == null ? null : res.error));
		// Not-found and ambiguous keyword only show a tip and leave the list as it is.
		if (res == null || res.error == SearchResult.ERRORNO.RESULT_NOT_FOUND 
				|| res.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// 未找到相关结果
			LogUtil.i(TAG, "未找到结果");
			TipUtil.tipMsg(MainFragment.activity, "抱歉，未找到结果");
			return;
		}
		
		// Clearing happens only after the error check, so a failed search keeps the previous
		// suggestions visible.
		sugAdapter.clear();
		for(SuggestionResult.SuggestionInfo info:res.getAllSuggestions()){
        	if(info.key != null){
        		sugAdapter.add(info.key);
        	}
        	// This runs once per suggestion, including those whose key was skipped.
        	sugAdapter.notifyDataSetChanged();
		}
	}
	
}

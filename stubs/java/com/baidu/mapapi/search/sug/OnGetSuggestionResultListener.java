// Stand-in for Baidu's search SDK: receives keyword suggestions (nothing here asks for them).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}

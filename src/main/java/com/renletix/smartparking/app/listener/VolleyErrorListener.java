/*
 * Volley error callback that closes the given progress dialog. It then shows a centered message
 * chosen by VolleyErrorHelper.
 */
package com.renletix.smartparking.app.listener;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.view.CustomProgressDialog;

public class VolleyErrorListener implements Response.ErrorListener{
	Context context;
	CustomProgressDialog progressDialog;
	
	public VolleyErrorListener(Context context,CustomProgressDialog progressDialog){
		this.context = context;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The dialog is dismissed before the tip is shown.
		TipUtil.disCustomDialog(progressDialog);
		TipUtil.tipMsgCenter(context, VolleyErrorHelper.getMessage(error, context));
	}
	
}

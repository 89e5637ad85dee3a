/*
 * Lets the user edit the monthly price of the shared Park held in MyApplication.appPark and send
 * it to the server. init fills the field with the current price and keeps the submit button
 * disabled until the text changes. InputPriceChangeListener then enables or disables that button
 * and shows or hides the clear button, depending on whether the field is empty. On submit, onClick
 * writes the parsed price into the Park and calls addOrUpdateRental, which builds a query string,
 * encrypts it with MySecurity and queues it on the app-wide Volley queue. A successful response
 * stores the price again and closes the screen; an error shows a centred tip.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.bo.Park;
import com.renletix.smartparking.app.listener.VolleyErrorHelper;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.util.ButtonUtil;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;

/**
 * @ClassName: InputPriceActivity
 */
public class InputPriceActivity extends Activity implements View.OnClickListener {
	private static String TAG = "InputPriceActivity";
	private ImageButton ibCellTitleBack;
	private TextView tvCelltitleText;
	private EditText etInputPrice;
	private Button btnInputPriceClear;
	private Button btnInputPrice;
	/**
	 * Same object as MyApplication.appPark, so changes made here are seen through appPark at once,
	 * before any request completes.
	 */
	private Park park;
	private String cityCode = "";
	/**
	 * Both are overwritten from the Intent extras in init and become null when the extras are
	 * absent.
	 */
	private String parkingId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_price);
		init();
		LogUtil.i(TAG, "===park===" + park.toString());
	}

	private void init() {
		// appPark must be set before this screen opens; the getPricePerMonth call below would
		// throw on a null park.
		park = MyApplication.appPark;
		if (getIntent() != null) {
			cityCode = getIntent().getStringExtra("cityCode");
			parkingId = getIntent().getStringExtra("parkingId");
		}
		ibCellTitleBack = (ImageButton) findViewById(R.id.ib_title_back);
		tvCelltitleText = (TextView) findViewById(R.id.tv_title_text);
		etInputPrice = (EditText) findViewById(R.id.et_input_price);
		btnInputPriceClear = (Button) findViewById(R.id.btn_input_price_clear);
		btnInputPrice = (Button) findViewById(R.id.btn_input_price);
		etInputPrice.setText(String.valueOf(park.getPricePerMonth()));
		tvCelltitleText.setText("修改租金");
		btnInputPrice.setOnClickListener(this);
		ButtonUtil.setButtonEnable(btnInputPrice, false);
		ibCellTitleBack.setOnClickListener(this);
		btnInputPriceClear.setOnClickListener(this);
		// Puts the cursor after the last character, using the length of the same String.valueOf
		// text: a price of 300.0 gives "300.0", length 5.
		etInputPrice
				.setSelection(String.valueOf(park.getPricePerMonth()).length());
		// The listener is attached after setText, so the pre-filled price does not fire
		// onTextChanged and the submit button stays disabled until the user edits the field.
		etInputPrice.addTextChangedListener(new InputPriceChangeListener());
	}

	private void addOrUpdateRental() {
		// Quotes are stripped from beginTime, endTime and id before they go into the query;
		// isUpdate=1 and the timestamp t are fixed parts, and the price is appended as a double,
		// e.g. pricePerMonth=300.0.
		String params = "&beginTime="
				+ park.getBeginTime().replace("\"", "")
				+ "&endTime="
				+ park.getEndTime().replace("\"", "")
				+ "&isUpdate=1&t="
				+ System.currentTimeMillis()
				+ "&v="
				+ MyApplication.LOCAL_VERSION
				+ "&pricePerMonth="
				+ park.getPricePerMonth()
				+ "&rentalId="
				+ park.getId().replace("\"", "");
		LogUtil.i(TAG, "addOrUpdateRental ===params===" + params);
		// The whole parameter string is encrypted with the forp key and sent as the p value, next
		// to f=0, in a GET to the rental URL.
		String encodeStr = MySecurity.encryptBaseUrl(params,
				MySecurity.forp);
		String urlStr = URLConst.URL_RENTAL_AddOrUpdateRental + "?f=0&p="
				+ encodeStr;
		StringRequest stringRequest = new StringRequest(urlStr,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						// The body is decoded with the same key and parsed as JSON; only an
						// isSuccess of true closes the screen, and a false value leaves it open
						// with no message.
						String rMsg = MySecurity.decode(s,
								MySecurity.forp);
						JsonObject json = CommonUtil.getGsonObject().fromJson(
								rMsg, JsonObject.class);
						LogUtil.i(TAG, "====json====" + json);
						if ((json.getAsJsonPrimitive("isSuccess"))
								.getAsBoolean()) {
							// Reads the field again when the response arrives, so the price kept
							// is whatever the field holds at that moment.
							String pricePerMonth = etInputPrice.getText()
									.toString();
							park.setPricePerMonth(Double
									.parseDouble(pricePerMonth));
							MyApplication.appPark = park;
							finish();
						}
					}
				}, new VolleyErrorListner());
		// A 5000 ms timeout with a retry count of -1 and no backoff, so a request that times out
		// is not sent again.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, -1, 0.0F));
		MyApplication.mQueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_title_back:
			finish();
			break;
		case R.id.btn_input_price_clear:
			// Clearing the text also fires onTextChanged, which disables submit and hides the
			// clear button, so the setVisibility call here repeats that result.
			etInputPrice.setText("");
			btnInputPriceClear.setVisibility(View.GONE);
			break;
		case R.id.btn_input_price:
			// The new price is stored in the shared Park before the request is sent, so appPark
			// holds it even if the request later fails.
			park.setPricePerMonth(Double.parseDouble(etInputPrice.getText()
					.toString()));
			MyApplication.appPark = park;
			LogUtil.i(TAG, "==park=" + park.toString());
			addOrUpdateRental();
		}
	}

	/**
	 * @ClassName: VolleyErrorListner
	 */
	private class VolleyErrorListner implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Shows a centred message that VolleyErrorHelper builds from the error; the screen
			// stays open so the user can try again.
			TipUtil.tipMsgCenter(InputPriceActivity.this,
					VolleyErrorHelper.getMessage(error, InputPriceActivity.this));
		}
	}

	private class InputPriceChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any non-empty text enables submit and shows the clear button; an empty field
			// reverses both.
			if (s.length() > 0) {
				btnInputPriceClear.setVisibility(View.VISIBLE);
				ButtonUtil.setButtonEnable(btnInputPrice, true);
			} else {
				ButtonUtil.setButtonEnable(btnInputPrice, false);
				btnInputPriceClear.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}
}

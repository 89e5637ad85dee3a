package com.renletix.smartparking.app;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;

import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.activity.PhoneLoginActivity;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.util.URLConst;

/** Accounts for the tests: SMS codes as the stand-in server prints them, fresh users, and logging in. */
public final class Accounts {

	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	static {
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				synchronized (printed) {
					printed.write(b);
				}
			}
		}, true));
	}

	/** A phone number that is not registered yet. */
	public static String newPhone() throws Exception {
		StandInServer.get();
		return String.format("139%08d", new Random().nextInt(100000000));
	}

	/** The last SMS code that the server printed for phone. */
	public static String smsCode(String phone) {
		String code = null;
		synchronized (printed) {
			Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d{6})").matcher(printed.toString());
			while (m.find()) {
				code = m.group(1);
			}
		}
		return code;
	}

	/** Registers a new phone with the password abc12345 straight on the server; returns the phone. */
	public static String register() throws Exception {
		String phone = newPhone();
		get(URLConst.URL_USER_SMS_CODE, "mobile=" + phone + "&type=1");
		get(URLConst.URL_USER_REG, "userEmail=" + phone + "&userPswd=abc12345&smscode=" + smsCode(phone));
		return phone;
	}

	private static JsonObject get(String url, String query) throws Exception {
		try (InputStream in = new URL(url + "?p=" + MySecurity.encryptBaseUrl(query, MySecurity.forp)).openStream()) {
			return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
		}
	}

	/** Logs in through PhoneLoginActivity; the screen after the reply (finishing, its next screen taken, when it worked). */
	public static PhoneLoginActivity logIn(String phone, String pswd) throws Exception {
		StandInServer.get();
		PhoneLoginActivity a = Robolectric.setupActivity(PhoneLoginActivity.class);
		((EditText) a.findViewById(R.id.id_login_phone)).setText(phone);
		((EditText) a.findViewById(R.id.id_login_password)).setText(pswd);
		a.findViewById(R.id.id_btn_login).performClick();
		StandInServer.loopUntil(() -> a.isFinishing() || ((android.widget.TextView) a.findViewById(R.id.id_login_error_tips)).length() > 0);
		if (a.isFinishing()) {
			shadowOf(a).getNextStartedActivity();
		}
		return a;
	}
}

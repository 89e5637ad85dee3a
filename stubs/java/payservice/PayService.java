// Stand-in for the payment SDK (Alipay or WeChat on a phone): no payment app runs here, so an order handed to it
// stays unpaid. Only tests set paid.
package payservice;

import android.app.Activity;

public final class PayService {

	public static boolean paid;

	/** Hands the order (orderInfo: its ids and the money to pay) to the payment app; true when it was paid. */
	public static boolean pay(Activity activity, String orderInfo) {
		return paid;
	}
}

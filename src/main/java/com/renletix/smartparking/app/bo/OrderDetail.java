/*
 * Read-only holder: the fields have getters but no setters, so values arrive only by
 * reflection-based filling such as Gson. Every value is text, price and serverCharge included.
 */
package com.renletix.smartparking.app.bo;

/**
 * One order's detail, filled by Gson from the order-detail reply.
 */
public class OrderDetail {

	private String orderType;
	private String payType;
	private String parkDate;
	private String price;
	private String serverCharge;
	private String plateNum;
	private String orderId;
	private String verifyCode;
	private String parkingNum;

	public String getOrderType() {
		return orderType;
	}

	public String getPayType() {
		return payType;
	}

	public String getParkDate() {
		return parkDate;
	}

	public String getPrice() {
		return price;
	}

	public String getServerCharge() {
		return serverCharge;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public String getParkingNum() {
		return parkingNum;
	}
}

/*
 * Mutable bean for one order, used both for orders read from the server and for a booking being
 * assembled. CellConfirmOrderActivity reads the park name, plate, date, times, price and parking
 * number from it. It also writes the plate, phone and joined rental ids into it and sends id or
 * rentalId to payment. Every value except money is held as text.
 */
package com.renletix.smartparking.app.bo;

/**
 * An order; MyApplication.appOrder holds the one being shown or booked.
 */
public class Order {

	/**
	 * Sent as orderId= when a pending order from the order list is paid.
	 */
	private String id;
	private String orderType;
	private String dealType;
	/**
	 * Parsed with Double.parseDouble for the confirm screen's total, so it must be numeric text
	 * such as "4" or "4.5".
	 */
	private String price;
	private String parkId;
	private String parkName;
	private String verifyCode;
	private String parkingNum;
	/**
	 * The only numeric field; it is printed in toString.
	 */
	private float money;
	private String tradeId;
	private String parkCar;
	private String orderTime;
	/**
	 * The confirm screen uses only the text after the last space, e.g. "<day> 08:00" gives
	 * "08:00"; endTime is read the same way.
	 */
	private String startTime;
	private String endTime;
	private String mapbaidux;
	private String mapbaiduy;
	private String type;
	private String rule;
	/**
	 * Placed unchanged into the pending-order row under toPayOrderDate.
	 */
	private String parkDate;
	private String status;
	/**
	 * Set from the phone extra when a new booking's slot list arrives.
	 */
	private String phone;
	private String parkAddr;
	private String ppay;
	private String ptype;
	private String isshort;
	private String deposit;
	private String garage;
	/**
	 * For a new booking this holds the comma-joined ids, e.g. "7,9", sent as rentalId= when the
	 * order did not come from the order list.
	 */
	private String rentalId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getDealType() {
		return dealType;
	}

	public void setDealType(String dealType) {
		this.dealType = dealType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getParkId() {
		return parkId;
	}

	public void setParkId(String parkId) {
		this.parkId = parkId;
	}

	public String getParkName() {
		return parkName;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getParkingNum() {
		return parkingNum;
	}

	public void setParkingNum(String parkingNum) {
		this.parkingNum = parkingNum;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public String getTradeId() {
		return tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public String getParkCar() {
		return parkCar;
	}

	public void setParkCar(String parkCar) {
		// The confirm screen overwrites this with the plateNum extra only when a slot list
		// arrives.
		this.parkCar = parkCar;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getMapbaidux() {
		return mapbaidux;
	}

	public void setMapbaidux(String mapbaidux) {
		this.mapbaidux = mapbaidux;
	}

	public String getMapbaiduy() {
		return mapbaiduy;
	}

	public void setMapbaiduy(String mapbaiduy) {
		this.mapbaiduy = mapbaiduy;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getParkDate() {
		return parkDate;
	}

	public void setParkDate(String parkDate) {
		this.parkDate = parkDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getParkAddr() {
		return parkAddr;
	}

	public void setParkAddr(String parkAddr) {
		this.parkAddr = parkAddr;
	}

	public void setPpay(String ppay) {
		this.ppay = ppay;
	}

	public String getPtype() {
		return ptype;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}

	public void setIsshort(String isshort) {
		this.isshort = isshort;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getGarage() {
		return garage;
	}

	public String getRentalId() {
		return rentalId;
	}

	public void setRentalId(String rentalId) {
		// Stores the string as given; an empty string results when no row carried a rentalId.
		this.rentalId = rentalId;
	}

	@Override
	public String toString() {
		// Prints all fields in declaration order.
		return "Order{id=" + id + ", orderType=" + orderType + ", dealType=" + dealType
				+ ", price=" + price + ", parkId=" + parkId + ", parkName=" + parkName
				+ ", verifyCode=" + verifyCode + ", parkingNum=" + parkingNum + ", money=" + money
				+ ", tradeId=" + tradeId + ", parkCar=" + parkCar + ", orderTime=" + orderTime
				+ ", startTime=" + startTime + ", endTime=" + endTime + ", mapbaidux=" + mapbaidux
				+ ", mapbaiduy=" + mapbaiduy + ", type=" + type + ", rule=" + rule
				+ ", parkDate=" + parkDate + ", status=" + status + ", phone=" + phone
				+ ", parkAddr=" + parkAddr + ", ppay=" + ppay + ", ptype=" + ptype
				+ ", isshort=" + isshort + ", deposit=" + deposit + ", garage=" + garage
				+ ", rentalId=" + rentalId + "}";
	}
}

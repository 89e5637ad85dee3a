/*
 * Serializable bean for a space the user rents out, holding its place fields, pricing, rental
 * flags and a list of RentDateTime periods. Because RentDateTime is also Serializable, a Park can
 * travel whole in Intent extras, list included. rentalYear, rentalMonth, rentalMonthDate and
 * rentalTime have only getters, while most other fields have both.
 */
package com.renletix.smartparking.app.bo;

import java.io.Serializable;
import java.util.List;

/**
 * A parking space the user rents out, with its rental periods.
 */
public class Park implements Serializable {

	/**
	 * Fixed at 1, so serialized forms written and read by this class are treated as the same
	 * version.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String city;
	private String garage;
	private String parkingNum;
	private String parkName;
	private String tel;
	private String status;
	/**
	 * Separate from isshort; setting one leaves the other unchanged.
	 */
	private String parkIsShort;
	private String price;
	private String islong;
	private String isshort;
	private String rentalYear;
	private String rentalMonth;
	private String rentalMonthDate;
	private String rentalTime;
	/**
	 * Numeric, unlike the text price, and 0.0 until set.
	 */
	private double pricePerMonth;
	private String beginTime;
	private String endTime;
	/**
	 * Null until set; the setter keeps the given list object, not a copy, so later changes to that
	 * list show here.
	 */
	private List<RentDateTime> rentDateTimeList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setGarage(String garage) {
		this.garage = garage;
	}

	public String getParkingNum() {
		return parkingNum;
	}

	public void setParkingNum(String parkingNum) {
		this.parkingNum = parkingNum;
	}

	public String getParkName() {
		return parkName;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setParkIsShort(String parkIsShort) {
		this.parkIsShort = parkIsShort;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIslong() {
		return islong;
	}

	public void setIslong(String islong) {
		this.islong = islong;
	}

	public String getIsshort() {
		return isshort;
	}

	public void setIsshort(String isshort) {
		this.isshort = isshort;
	}

	public String getRentalYear() {
		return rentalYear;
	}

	public String getRentalMonth() {
		return rentalMonth;
	}

	public String getRentalMonthDate() {
		return rentalMonthDate;
	}

	public String getRentalTime() {
		return rentalTime;
	}

	public double getPricePerMonth() {
		return pricePerMonth;
	}

	public void setPricePerMonth(double pricePerMonth) {
		this.pricePerMonth = pricePerMonth;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public List<RentDateTime> getRentDateTimeList() {
		return rentDateTimeList;
	}

	public void setRentDateTimeList(List<RentDateTime> rentDateTimeList) {
		this.rentDateTimeList = rentDateTimeList;
	}

	@Override
	public String toString() {
		// Leaves out rentDateTimeList, so the periods do not appear in the printed form.
		return "Park{id=" + id + ", city=" + city + ", garage=" + garage
				+ ", parkingNum=" + parkingNum + ", parkName=" + parkName + ", tel=" + tel
				+ ", status=" + status + ", parkIsShort=" + parkIsShort + ", price=" + price
				+ ", islong=" + islong + ", isshort=" + isshort + ", rentalYear=" + rentalYear
				+ ", rentalMonth=" + rentalMonth + ", rentalMonthDate=" + rentalMonthDate
				+ ", rentalTime=" + rentalTime + ", pricePerMonth=" + pricePerMonth
				+ ", beginTime=" + beginTime + ", endTime=" + endTime + "}";
	}
}

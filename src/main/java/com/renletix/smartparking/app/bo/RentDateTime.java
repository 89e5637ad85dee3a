/*
 * Serializable record of one month of rental availability: a rental id, year, month and two flag
 * strings kept exactly as given. It has plain accessors, and nothing here decodes the flags or
 * checks them against each other.
 */
package com.renletix.smartparking.app.bo;

import java.io.Serializable;

/**
 * One month of a space's rental periods: rentalMonthDate and rentalTime are hex flag strings.
 */
public class RentDateTime implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rentalId;
	/**
	 * Year and month are text, so numeric comparison or arithmetic needs parsing first.
	 */
	private String rentalYear;
	private String rentalMonth;
	private String rentalMonthDate;
	/**
	 * Stored as given; its meaning is left to whoever reads it.
	 */
	private String rentalTime;

	public String getRentalId() {
		return rentalId;
	}

	public void setRentalId(String rentalId) {
		this.rentalId = rentalId;
	}

	public String getRentalYear() {
		return rentalYear;
	}

	public void setRentalYear(String rentalYear) {
		this.rentalYear = rentalYear;
	}

	public String getRentalMonth() {
		return rentalMonth;
	}

	public void setRentalMonth(String rentalMonth) {
		this.rentalMonth = rentalMonth;
	}

	public String getRentalMonthDate() {
		return rentalMonthDate;
	}

	public void setRentalMonthDate(String rentalMonthDate) {
		this.rentalMonthDate = rentalMonthDate;
	}

	public String getRentalTime() {
		return rentalTime;
	}

	public void setRentalTime(String rentalTime) {
		this.rentalTime = rentalTime;
	}
}

/*
 * Plain bean for one city row; CityAdapter groups rows and places letter headers by the uppercase
 * first character of initials.
 */
package com.renletix.smartparking.app.bo;

/**
 * A row of the local city list.
 */
public class City {

	private String cityCode;
	private String cityName;
	private String pinyin;
	/**
	 * Must be non-empty for rows shown by CityAdapter, which reads its first character to find the
	 * section.
	 */
	private String initials;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getInitials() {
		return initials;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	@Override
	public String toString() {
		return "City{cityCode=" + cityCode + ", cityName=" + cityName + ", pinyin=" + pinyin
				+ ", initials=" + initials + "}";
	}
}

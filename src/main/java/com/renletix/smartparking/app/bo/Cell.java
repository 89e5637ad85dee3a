/*
 * Holds one community parking record as text fields with plain getters and setters, plus a
 * toString that prints each field.
 */
package com.renletix.smartparking.app.bo;

/**
 * A residential parking (community); Gson fills id, name, status, num, price and isshort.
 */
public class Cell {

	private String id;
	private String name;
	private String status;
	/**
	 * Count and price are held as text, so arithmetic needs parsing first, and a null or
	 * non-numeric value fails at that point.
	 */
	private String num;
	private String price;
	private String isshort;
	private String cityCode;
	private String pinyin;
	private String key;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIsshort() {
		return isshort;
	}

	public void setIsshort(String isshort) {
		this.isshort = isshort;
	}

	/**
	 * Has a setter but no getter; its value shows up in toString.
	 */
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Lists the fields in declaration order, including cityCode, pinyin and key.
	 */
	@Override
	public String toString() {
		return "Cell{id=" + id + ", name=" + name + ", status=" + status + ", num=" + num
				+ ", price=" + price + ", isshort=" + isshort + ", cityCode=" + cityCode
				+ ", pinyin=" + pinyin + ", key=" + key + "}";
	}
}

package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class CouponItem {
	private long id;
	private String couponname;
	private String forproduct;
	/**
	 * validity is the display string sent by the server, never parsed here.
	 */
	private String validity;
	private double amount;
	private String code;
	private String serialnum;

	public long getId() {
		return id;
	}

	public String getCouponname() {
		return couponname;
	}

	public String getForproduct() {
		return forproduct;
	}

	public String getValidity() {
		return validity;
	}

	public double getAmount() {
		return amount;
	}

	public String getCode() {
		return code;
	}

	public String getSerialnum() {
		return serialnum;
	}

}

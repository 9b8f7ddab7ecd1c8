/*
 * Holds one delivery address record with its contact, invoice and region fields, filled once by
 * the all-argument constructor and then read or changed through plain accessors. No setter checks
 * its input, so nulls and empty strings are stored as given.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class AddressItem {
	private String realname;
	private int userid;
	private String invoicetitle;
	private String phone;
	private String invoicetype;
	private String address;
	private int uaid;
	private String defaddr;
	private String province;
	private String city;
	private String district;
	/**
	 * Arguments are positional and match the field order above. userid and uaid are both int, so
	 * swapping them still compiles and silently mixes up the two ids.
	 */
	public AddressItem(String realname, int userid, String invoicetitle, String phone, String invoicetype, String address,
			int uaid, String defaddr, String province, String city, String district) {
		super();
		this.realname = realname;
		this.userid = userid;
		this.invoicetitle = invoicetitle;
		this.phone = phone;
		this.invoicetype = invoicetype;
		this.address = address;
		this.uaid = uaid;
		this.defaddr = defaddr;
		this.province = province;
		this.city = city;
		this.district = district;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getInvoicetitle() {
		return invoicetitle;
	}
	public void setInvoicetitle(String invoicetitle) {
		this.invoicetitle = invoicetitle;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getInvoicetype() {
		return invoicetype;
	}
	public void setInvoicetype(String invoicetype) {
		this.invoicetype = invoicetype;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getUaid() {
		return uaid;
	}
	public void setUaid(int uaid) {
		this.uaid = uaid;
	}
	public String getDefaddr() {
		return defaddr;
	}
	public void setDefaddr(String defaddr) {
		this.defaddr = defaddr;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	
}

/*
 * Public-field holder for one order line. printnums and totalprice are boxed and may be null.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class OrderDetailInfo {
	public String albumname;
	public Integer printnums;
	public String productname;
	public Double totalprice;
	public String picurl;
}

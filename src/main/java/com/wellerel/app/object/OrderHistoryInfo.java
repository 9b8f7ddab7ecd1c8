/*
 * Public-field holder for a past order with its status, contact and progress values. progress
 * starts as an empty string, and both lists start empty and non-null. Code that assigns null to a
 * list field removes that guarantee for later readers.
 */
package com.wellerel.app.object;

import java.util.ArrayList;

//CHECKSTYLE:OFF
public class OrderHistoryInfo {
	public String address;
	public Integer status;
	public String invoice;
	public String mobile;
	public String id;
	public String cdate;
	public String realname;
	public String eta;
	public String status_desc;
	public String progress = "";
	public ArrayList<TempOrderEntity> tempOrderList = new ArrayList<TempOrderEntity>();
	public ArrayList<OrderDetailInfo> orderlist = new ArrayList<OrderDetailInfo>();
}

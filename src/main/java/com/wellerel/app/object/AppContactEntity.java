/*
 * Defines a contact row keyed by id that is persisted by AppContactEntityDao and serialized by
 * Gson. Every field carries @Expose, so a Gson set to exclude unannotated fields still writes all
 * four.
 */
package com.wellerel.app.object;

import com.google.gson.annotations.Expose;

//CHECKSTYLE:OFF
public class AppContactEntity {
	@Expose private Long id;
	@Expose private String phoneNum;
	/**
	 * The defaults of false and 0 hold for the no-argument and id-only constructors. The
	 * four-argument constructor overwrites them and may set them to null, as the DAO does for NULL
	 * columns.
	 */
	@Expose private Boolean isRegister=false;
	@Expose private Integer userId=0;
	public AppContactEntity() {
		super();
	}
	
	public AppContactEntity(Long id) {
		super();
		this.id = id;
	}

	public AppContactEntity(Long id, String phoneNum, Boolean isRegister,
			Integer userId) {
		super();
		this.id = id;
		this.phoneNum = phoneNum;
		this.isRegister = isRegister;
		this.userId = userId;
	}

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public Boolean getIsRegister() {
		return isRegister;
	}
	public void setIsRegister(Boolean isRegister) {
		this.isRegister = isRegister;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	
	
}

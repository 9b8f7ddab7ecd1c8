package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class TemplateCategory {
	/**
	 * One entry of the template category "list"; each field is copied into TemplateCategoryEntity.
	 */
	public String category;
	public String desc;
	public String templatedate;
	public String templateid;
	public String templatename;
	public Integer order;
	/**
	 * 1 = enabled.
	 */
	public Integer enabled;
}

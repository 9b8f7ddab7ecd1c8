package com.wellerel.app.object;

/**
 * Entity mapped to table "TEMPLATE_CATEGORY_ENTITY": one template listed under one category tab.
 * Filled from TemplateCategory.
 */
public class TemplateCategoryEntity {

	private Long id;
	/**
	 * 分类 (tab key)
	 */
	private String category;
	/**
	 * 分类标题
	 */
	private String desc;
	private String templatedate;
	/**
	 * suitId of the template
	 */
	private String templateid;
	private String templatename;
	/**
	 * Version of the category list these rows came from.
	 */
	private Integer version;
	private Integer order;
	/**
	 * 1 = the tab is shown.
	 */
	private Integer enabled;

	public TemplateCategoryEntity() {
	}

	public TemplateCategoryEntity(Long id) {
		this.id = id;
	}

	/**
	 * The parameter order is the column order of TemplateCategoryEntityDao.
	 */
	public TemplateCategoryEntity(Long id, String category, String desc, String templatedate, String templateid, String templatename, Integer version, Integer order, Integer enabled) {
		this.id = id;
		this.category = category;
		this.desc = desc;
		this.templatedate = templatedate;
		this.templateid = templateid;
		this.templatename = templatename;
		this.version = version;
		this.order = order;
		this.enabled = enabled;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTemplatedate() {
		return templatedate;
	}

	public void setTemplatedate(String templatedate) {
		this.templatedate = templatedate;
	}

	public String getTemplateid() {
		return templateid;
	}

	public void setTemplateid(String templateid) {
		this.templateid = templateid;
	}

	public String getTemplatename() {
		return templatename;
	}

	public void setTemplatename(String templatename) {
		this.templatename = templatename;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public Integer getEnabled() {
		return enabled;
	}

	public void setEnabled(Integer enabled) {
		this.enabled = enabled;
	}
}

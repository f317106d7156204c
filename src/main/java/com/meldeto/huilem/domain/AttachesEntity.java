/*
 * Plain holder for one attachment, with a getter and setter for each field. Every value is kept as
 * a String, including width, height and record time, so numbers must be parsed by whoever reads
 * them.
 */
package com.meldeto.huilem.domain;

public class AttachesEntity {
	/**
	 * Known values for attach_type. The setter does not check values against them.
	 */
	public static final String TYPE_IMAGE = "image";
	public static final String TYPE_RECORD = "record";
	public void setLocal_path(String local_path) {
		this.local_path = local_path;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public void setBatch_id(String batch_id) {
		this.batch_id = batch_id;
	}
	public void setAttach_type(String attach_type) {
		this.attach_type = attach_type;
	}
	public void setAttach_url(String attach_url) {
		this.attach_url = attach_url;
	}
	public void setPic_width(String pic_width) {
		this.pic_width = pic_width;
	}
	public void setPic_height(String pic_height) {
		this.pic_height = pic_height;
	}
	public void setRecord_time(String record_time) {
		this.record_time = record_time;
	}
	/**
	 * Set only through the setters, none of which convert or validate.
	 */
	private String local_path;
	private String ctime;
	private String batch_id;
	private String attach_type;
	private String attach_url;
	private String pic_width;
	private String pic_height;
	private String record_time;
	public String getLocal_path(){
		return local_path;
	}
	public String getCtime() {
		return ctime;
	}
	public String getBatch_id() {
		return batch_id;
	}
	public String getAttach_type() {
		return attach_type;
	}
	public String getAttach_url() {
		return attach_url;
	}
	public String getPic_width() {
		return pic_width;
	}
	public String getPic_height() {
		return pic_height;
	}
	public String getRecord_time() {
		return record_time;
	}
}

/*
 * Plain holder for one created class: its id, name, creation time, teacher details and member
 * children as ChildrenEntity objects.
 */
package com.meldeto.huilem.domain;

import java.util.List;

public class CreatedClassesEntity {
	private String class_id;
	/**
	 * A long here, unlike the string ctime fields of the chat models.
	 */
	private long ctime;
	private String class_name;
	private UserEntity teacher_info;
	private List<ChildrenEntity> members;
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public UserEntity getTeacher_info() {
		return teacher_info;
	}
	public void setTeacher_info(UserEntity teacher_info) {
		this.teacher_info = teacher_info;
	}
	public String getClass_id() {
		return class_id;
	}
	public long getCtime() {
		return ctime;
	}
	public String getClass_name() {
		return class_name;
	}
	public List<ChildrenEntity> getMembers() {
		return members;
	}
	public void setMembers(List<ChildrenEntity> members) {
		this.members = members;
	}
	
}

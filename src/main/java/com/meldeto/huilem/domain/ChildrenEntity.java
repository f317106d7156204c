/*
 * Plain holder for one child in a class listing. It has id, photo, name and birthday as strings,
 * plus the child's parents as nested ParentsEntity objects with their own accessors. No field is
 * validated or derived.
 */
package com.meldeto.huilem.domain;

import java.util.List;

public class ChildrenEntity {
	private String child_id;
	private String child_photo;
	private String child_name;
	private String child_birthday;
	/**
	 * Null until it is set, and the getter returns the stored list itself.
	 */
	private List<ParentsEntity> parents;
	public void setChild_id(String child_id) {
		this.child_id = child_id;
	}
	public void setChild_photo(String child_photo) {
		this.child_photo = child_photo;
	}
	public void setChild_name(String child_name) {
		this.child_name = child_name;
	}
	public void setChild_birthday(String child_birthday) {
		this.child_birthday = child_birthday;
	}
	public void setParents(List<ParentsEntity> parents) {
		this.parents = parents;
	}
	public String getChild_id() {
		return child_id;
	}
	public String getChild_photo() {
		return child_photo;
	}
	public String getChild_name() {
		return child_name;
	}
	public String getChild_birthday() {
		return child_birthday;
	}
	public List<ParentsEntity> getParents() {
		return parents;
	}
	/**
	 * A static nested class, so a parent entry can be built without a ChildrenEntity instance.
	 */
	public static class ParentsEntity {
		/**
		 * Held as text rather than as a boolean.
		 */
		private String is_owner;
		private String pid;
		private String mobile;
		private String relation;
		private String name;
		public void setIs_owner(String is_owner) {
			this.is_owner = is_owner;
		}
		public void setPid(String pid) {
			this.pid = pid;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public void setRelation(String relation) {
			this.relation = relation;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getIs_owner() {
			return is_owner;
		}
		public String getPid() {
			return pid;
		}
		public String getMobile() {
			return mobile;
		}
		public String getRelation() {
			return relation;
		}
		public String getName() {
			return name;
		}
	}
}

/*
 * Serializable course record that the afinal ORM maps to Course_Table, with the string id as its
 * key. Besides the title, date, image, description and author, it carries its lesson list as
 * CoursePlan objects. It also stores flags for downloaded, added, charged and room-credential
 * state. ClassListAdapter reads the title, date, plan count and id, and CourseAdapter reads the
 * title and imageUrl.
 */
package com.valsafen.jasper.model;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "Course_Table")
public final class Course implements Serializable {
	/**
	 * No default value; readers such as ClassListAdapter call size on it, so it must be set before
	 * display.
	 */
	private List<CoursePlan> coursePlans;
	private String title;
	private String date;
	private String imageUrl;
	private String description;
	private String subtitle;
	private boolean downloaded;
	private boolean addCourse;
	private String author;
	private String authorImgUrl;
	/**
	 * Kept as a raw string, separate from coursePlans.
	 */
	private String multiCoursePlan;
	private boolean charge;
	/**
	 * Exposed through hasRoomCredentials rather than a getter named after the field.
	 */
	private boolean haveRoomCredentials;

	public List<CoursePlan> getCoursePlans() {
		return coursePlans;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setCoursePlans(List<CoursePlan> coursePlans) {
		this.coursePlans = coursePlans;
	}

	public void setAddCourse(boolean addCourse) {
		this.addCourse = addCourse;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isAddCourse() {
		return addCourse;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * The afinal primary key, declared among the methods; ClassListAdapter also uses it to look up
	 * stored download entries.
	 */
	@Id(column = "id")
	private String id;

	public String getId() {
		return id;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDate() {
		return date;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorImgUrl(String authorImgUrl) {
		this.authorImgUrl = authorImgUrl;
	}

	public void setMultiCoursePlan(String multiCoursePlan) {
		this.multiCoursePlan = multiCoursePlan;
	}

	/**
	 * Whether the course is paid for; a charged course plays and downloads only its trial
	 * lessons unless the user holds its room credentials.
	 */
	public boolean isCharge() {
		return charge;
	}

	public void setCharge(boolean charge) {
		this.charge = charge;
	}

	public boolean hasRoomCredentials() {
		return haveRoomCredentials;
	}

	public void setHaveRoomCredentials(boolean haveRoomCredentials) {
		this.haveRoomCredentials = haveRoomCredentials;
	}
}

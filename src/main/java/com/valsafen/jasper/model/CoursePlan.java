package com.valsafen.jasper.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "CoursePlan_Table")
public final class CoursePlan implements Serializable {
	private String title;
	private String name;
	private int playTime;
	private String url;
	private boolean downloaded;
	private int progress;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public String getName() {
		return name;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	/**
	 * Primary key column; two plans with the same id map to one row.
	 */
	@Id(column = "id")
	private String id;

	public int getPlayTime() {
		return playTime;
	}
}

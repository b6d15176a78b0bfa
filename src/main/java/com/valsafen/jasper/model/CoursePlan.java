/*
 * Serializable lesson record that the afinal ORM maps to CoursePlan_Table, with the string id as
 * its key. It holds the title, the name, the play time, the URL, the download progress and state,
 * the room id, the trial flag, the sequence and a file count. CoursePlanAdapter displays only the
 * title, and Course holds a list of these.
 */
package com.valsafen.jasper.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "CoursePlan_Table")
public final class CoursePlan implements Serializable {
	private String title;
	private String name;
	/**
	 * Stored as an int; the unit is not fixed here.
	 */
	private int playTime;
	private String url;
	/**
	 * Kept separately from downloadState, and neither field updates the other.
	 */
	private boolean downloaded;
	private int progress;
	/** The lesson's room: its folder, playback URL, download flags and saved times use it. */
	private String roomId;
	private boolean trial;
	private String sequence;
	/** 0 none, 3 downloading or downloaded. */
	private int downloadState;
	private int fileCount;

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
	 * The afinal primary key, declared among the accessors.
	 */
	@Id(column = "id")
	private String id;

	public int getPlayTime() {
		return playTime;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public boolean isTrial() {
		return trial;
	}

	public void setTrial(boolean trial) {
		this.trial = trial;
	}

	/** The lesson's sequence number as the course lists it. */
	public String getNumber() {
		return sequence;
	}

	/**
	 * Read back through getNumber, not a getter named after the field.
	 */
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}
}

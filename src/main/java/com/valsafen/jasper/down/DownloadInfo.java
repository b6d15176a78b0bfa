/*
 * Holds one download record, keyed by room id, for the xUtils database layer. It keeps the URL,
 * the file name and save path, the progress and length, the resume and rename options, and the
 * HttpHandler state. The live HttpHandler is marked transient, so it exists only in memory and
 * must be attached again after the record is loaded.
 */
package com.valsafen.jasper.down;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.http.HttpHandler;

public class DownloadInfo {
    /**
     * Primary key in the database and the only field that equals compares.
     */
    @Id
    private String roomid;
    private String downloadUrl;
    private String fileName;
    private String fileSavePath;
    private long progress;
    private long fileLength;
    private boolean autoResume;
    private boolean autoRename;
    /**
     * Persisted copy of the handler's state.
     */
    private HttpHandler.State state;
    @Transient
    private HttpHandler handler;
    /**
     * Stored as a column; it starts at 0.
     */
    @Column()
    private int flag = 0;
    public DownloadInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DownloadInfo)) {
            return false;
        } else {
            DownloadInfo other = (DownloadInfo)o;
            // Two records match when their room ids are equal, or when both are null.
            return this.roomid == null ? other.roomid == null : this.roomid.equals(other.roomid);
        }
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public long getFileLength() {
        return this.fileLength;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFileSavePath() {
        return this.fileSavePath;
    }

    public int getFlag() {
        return this.flag;
    }

    public HttpHandler getHandler() {
        return this.handler;
    }

    public long getProgress() {
        return this.progress;
    }

    public String getRoomid() {
        return this.roomid;
    }

    public HttpHandler.State getState() {
        return this.state;
    }

    public boolean isAutoRename() {
        return this.autoRename;
    }

    public boolean isAutoResume() {
        return this.autoResume;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHandler(HttpHandler handler) {
        this.handler = handler;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }
}

/*
 * Holds one serializable message whose fields are all set by a single constructor. Only isRead can
 * change later, so a message is marked read in place through setIsRead.
 */
package com.galbevia.tools.models;

import java.io.Serializable;

public class Notice implements Serializable{
	//@noticeID	消息ID
	//@title	标题
	//@content	内容
	//@pbTime	发布时间
	//@type	类型：0资讯，1知识库，2我的问答
	//@isRead	是否已读

	private int noticeID;
	private String title,content,pbTime;
	private int type,isRead;

	public Notice(int noticeID, String title, String content, String pbTime, int type, int isRead) {
		super();
		this.noticeID = noticeID;
		this.title = title;
		this.content = content;
		this.pbTime = pbTime;
		this.type = type;
		this.isRead = isRead;
	}

	public int getNoticeID() {
		return noticeID;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getPbTime() {
		return pbTime;
	}
	public int getType() {
		return type;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}

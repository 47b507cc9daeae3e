/*
 * A serializable data holder for one advertisement, with only constructors and field accessors and
 * no logic of its own.
 */
package com.galbevia.tools.models;

import java.io.Serializable;

public class Advertisement implements Serializable{
	//@advertiseID	广告ID
	//@title	标题
	//@content	内容
	//@publisher	发布者
	//@pbsTime	发布时间
	//@smallPic	小图号

	private int advertiseID;
	/**
	 * The publish time is held as a String, so no date format is enforced here.
	 */
	private String content,pbsTime,publisher,smallPic,title;
	
	public Advertisement(int advertiseID, String content, String pbsTime, String publisher, String smallPic, String title)
	{
		super();
		this.advertiseID=advertiseID;
		this.content=content;
		this.pbsTime=pbsTime;
		this.publisher=publisher;
		this.smallPic=smallPic;
		this.title=title;
	}

	/**
	 * Leaves advertiseID at 0 and pbsTime and smallPic null until they are filled through the
	 * setters.
	 */
	public Advertisement(String content, String publisher,String title)
	{
		super();
		this.content=content;
		this.publisher=publisher;
		this.title=title;
	}
	
	public int getAdvertiseID() {
		return advertiseID;
	}
	public void setAdvertiseID(int advertiseID) {
		this.advertiseID = advertiseID;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPbsTime() {
		return pbsTime;
	}
	public void setPbsTime(String pbsTime) {
		this.pbsTime = pbsTime;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public String getSmallPic() {
		return smallPic;
	}
	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Leaves every field at its default: 0 for advertiseID and null for each string.
	 */
	public Advertisement(){}
}

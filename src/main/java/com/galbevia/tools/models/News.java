/*
 * Holds one news item for serialization. The ten-argument constructor fills every field. The
 * five-argument one leaves pbsTime null and the like and collect counts and flags at 0. After
 * construction, only the counts and flags can change, through their setters.
 */
package com.galbevia.tools.models;

import java.io.Serializable;

public class News implements Serializable{
	//@noticeID	资讯ID
	//@title	标题
	//@content	内容
	//@publisher	发布者
	//@pbsTime	发布时间
	//@smallPic	小图号

	private int noticeID;
	private String title,content,publisher,pbsTime,smallPic;
	/**
	 * All four are plain ints with no range check, so the setters accept any value, including
	 * negatives.
	 */
	private int likedNum,collectNum,isLike,isCollect;

	public News(int noticeID, String title, String content, String publisher, String pbsTime, String smallPic,
				int likedNum, int collectNum, int isLike, int isCollect) {
		super();
		this.noticeID = noticeID;
		this.title = title;
		this.content = content;
		this.publisher = publisher;
		this.pbsTime = pbsTime;
		this.smallPic = smallPic;
		this.likedNum = likedNum;
		this.collectNum = collectNum;
		this.isLike = isLike;
		this.isCollect = isCollect;
	}

	/**
	 * The parameter order here puts smallPic before publisher, unlike the full constructor; since
	 * both are Strings, swapped arguments still compile.
	 */
	public News(int noticeID,String title,String content,String smallPic,String publisher)
	{
		super();
		this.noticeID=noticeID;
		this.title=title;
		this.content=content;
		this.smallPic=smallPic;
		this.publisher=publisher;
	}

	public int getNoticeID() {
		return noticeID;
	}
	public String getTitle() {
		return title;
	}
	public String getPbsTime() {
		return pbsTime;
	}
	public String getSmallPic() {
		return smallPic;
	}
	public int getLikedNum() {
		return likedNum;
	}
	public void setLikedNum(int likedNum) {
		this.likedNum = likedNum;
	}
	public int getCollectNum() {
		return collectNum;
	}
	public void setCollectNum(int collectNum) {
		this.collectNum = collectNum;
	}
	public int getIsLike() {
		return isLike;
	}
	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}
	public int getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}
}

/*
 * A serializable record for one knowledge entry: its text fields, the like and collect totals, and
 * the isLike and isCollect values held as ints. Several constructors fill different subsets of the
 * fields and leave the rest at 0 or null.
 */
package com.galbevia.tools.models;

import java.io.Serializable;

public class Knowledges implements Serializable{
	//@knowledgeID	知识ID
	//@title	标题
	//@content	内容
	//@publisher	发布者
	//@pbsTime	发布时间
	//@smallPic	小图号

	private int knowledgeID;
	private String title,content,type,publisher,pbsTime,smallPic;

	private int likedNum,collectNum,isLike,isCollect;

	/**
	 * Arguments follow the field declaration order, with type between content and publisher.
	 */
	public Knowledges(int knowledgeID, String title, String content, String type,String publisher, String pbsTime, String smallPic,
					  int likedNum, int collectNum, int isLike, int isCollect) {
		super();
		this.knowledgeID = knowledgeID;
		this.title = title;
		this.content = content;
		this.type = type;
		this.publisher = publisher;
		this.pbsTime = pbsTime;
		this.smallPic = smallPic;
		this.likedNum = likedNum;
		this.collectNum = collectNum;
		this.isLike = isLike;
		this.isCollect = isCollect;
	}

	public Knowledges()
	{
		super();
	}

	/**
	 * Takes smallPic before publisher, which is not the field order, so swapped arguments still
	 * compile; type, pbsTime and every counter stay at their defaults.
	 */
	public Knowledges(int knowledgeID,String title,String content,String smallPic,String publisher)
	{
		super();
		this.content=content;
		this.title=title;
		this.smallPic=smallPic;
		this.knowledgeID=knowledgeID;
		this.publisher=publisher;
	}
	
	/**
	 * Leaves knowledgeID at 0 and every field not passed in at its default.
	 */
	public Knowledges(String title,String content,String publisher)
	{
		super();
		this.content=content;
		this.title=title;
		this.publisher=publisher;
	}
		
	public int getKnowledgeID() {
		return knowledgeID;
	}
	public void setKnowledgeID(int knowledgeID) {
		this.knowledgeID = knowledgeID;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public String getPbsTime() {
		return pbsTime;
	}
	public void setPbsTime(String pbsTime) {
		this.pbsTime = pbsTime;
	}
	public String getSmallPic() {
		return smallPic;
	}
	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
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

	/**
	 * No constructor sets collectType, so it stays 0 unless setCollectType is called.
	 */
	private int collectType;

	public void setCollectType(int collectType) {
		this.collectType = collectType;
	}

	public int getCollectType() {
		return collectType;
	}

}

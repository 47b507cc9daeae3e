/*
 * Holds one account's data. The constructors chain: name and password first, then area, then
 * telephone. userID has no setter, so on objects built here it stays 0. The email, nickname,
 * picture and channel ID are set only through their setters.
 */
package com.galbevia.tools.models;

import java.io.Serializable;

public class User implements Serializable{
	//@userID	用户ID
	//@userName	用户名
	//@userPassword	密码（MD5后编码）
	//@userTelephone	手机号
	//@userEmail	邮箱
	//@nickName	昵称
	//@picture	头像地址
	//@channelID	推送通道
	//@userArea	所在地区

	private int userID;
	private String userName,userPassword,userTelephone,userEmail,nickName,picture,channelID,userArea;

	public User(String userName,String userPassword)
	{
		super();
		this.userName=userName;
		this.userPassword=userPassword;
	}

	public User(String userName,String userPassword,String userArea)
	{
		this(userName,userPassword);
		this.userArea=userArea;
	}

	/**
	 * Telephone is the second parameter but is assigned last; because all four are Strings,
	 * passing them in the three-argument constructor's order silently stores the wrong values.
	 */
	public User(String userName,String userTelephone,String userPassword,String userArea)
	{
		this(userName,userPassword,userArea);
		this.userTelephone=userTelephone;
	}

	public int getUserID() {
		return userID;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserPassword() {
		return userPassword;
	}
	/**
	 * Stored exactly as passed; the tests in this program pass the MD5 hex of the plain password,
	 * built with Md5Hasher and DigestEncoder.
	 */
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public String getUserTelephone() {
		return userTelephone;
	}
	public void setUserTelephone(String userTelephone) {
		this.userTelephone = userTelephone;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getChannelID() {
		return channelID;
	}
	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}
	public String getUserArea() {
		return userArea;
	}
}

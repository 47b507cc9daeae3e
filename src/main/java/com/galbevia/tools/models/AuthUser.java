/*
 * Keeps a user's linked third-party accounts, with an ID, nickname and picture for each of Weixin,
 * QQ and Weibo, plus bankcarID and identityID, keyed by userID. setAll is the one method with
 * logic: it picks which account's three fields to fill from a type string.
 */
package com.galbevia.tools.models;

public class AuthUser {
	private String bankcarID,identityID,QQID,QQName,QQPic,WeiboID,WeiboName,WeiboPic,WeixinID,WeixinName,WeixinPic;
	private int userID;
		
	
	/**
	 * Takes userID in the middle of the argument list, after the QQ values and before the Weibo
	 * ones, so positional callers must keep this order.
	 */
	public AuthUser(String bankcarID, String identityID, String QQID, String QQName, String QQPic, int userID, String weiboID, String weiboName, String weiboPic,
			String weixinID, String weixinName, String weixinPic) {
		super();
		this.bankcarID = bankcarID;
		this.identityID = identityID;
		this.QQID = QQID;
		this.QQName = QQName;
		this.QQPic = QQPic;
		this.userID = userID;
		WeiboID = weiboID;
		WeiboName = weiboName;
		WeiboPic = weiboPic;
		WeixinID = weixinID;
		WeixinName = weixinName;
		WeixinPic = weixinPic;
	}
	
	public AuthUser() {
		
	}
	
	/**
	 * Sets only userID; every account field stays null until it is filled by the setters or
	 * setAll.
	 */
	public AuthUser(int userID)
	{
		super();
		this.userID=userID;
	}

	public String getBankcarID() {
		return bankcarID;
	}

	public void setBankcarID(String bankcarID) {
		this.bankcarID = bankcarID;
	}

	public String getIdentityID() {
		return identityID;
	}

	public void setIdentityID(String identityID) {
		this.identityID = identityID;
	}
	
	
	public String getQQID() {
		return QQID;
	}

	public void setQQID(String qQID) {
		QQID = qQID;
	}

	public String getQQName() {
		return QQName;
	}

	public void setQQName(String qQName) {
		QQName = qQName;
	}

	public String getQQPic() {
		return QQPic;
	}

	public void setQQPic(String qQPic) {
		QQPic = qQPic;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getWeiboID() {
		return WeiboID;
	}

	public void setWeiboID(String weiboID) {
		WeiboID = weiboID;
	}

	public String getWeiboName() {
		return WeiboName;
	}

	public void setWeiboName(String weiboName) {
		WeiboName = weiboName;
	}

	public String getWeiboPic() {
		return WeiboPic;
	}

	public void setWeiboPic(String weiboPic) {
		WeiboPic = weiboPic;
	}

	public String getWeixinID() {
		return WeixinID;
	}

	public void setWeixinID(String weixinID) {
		WeixinID = weixinID;
	}

	public String getWeixinName() {
		return WeixinName;
	}

	public void setWeixinName(String weixinName) {
		WeixinName = weixinName;
	}

	public String getWeixinPic() {
		return WeixinPic;
	}

	public void setWeixinPic(String weixinPic) {
		WeixinPic = weixinPic;
	}

	/**
	 * Compares authUserType by exact, case-sensitive equality, so only WeixinID, QQID or WeiboID
	 * match; for example setAll("QQID", id, pic, name) fills QQID, QQPic and QQName and leaves the
	 * Weixin and Weibo fields untouched. A null type throws NullPointerException because equals is
	 * called on it.
	 */
	public void setAll(String authUserType,String authUserID,String authUserpic,String authNickName)
	{
		if(authUserType.equals("WeixinID"))
		{
			this.setWeixinID(authUserID);
			this.setWeixinPic(authUserpic);
			this.setWeixinName(authNickName);
		}
		else if(authUserType.equals("QQID"))
		{
   		 this.setQQID(authUserID);
   		 this.setQQPic(authUserpic);
   		 this.setQQName(authNickName);
		}
   	     else if(authUserType.equals("WeiboID"))
		{
   		 this.setWeiboID(authUserID);
   		 this.setWeiboPic(authUserpic);
   		 this.setWeiboName(authNickName);
		}
   	     else {
   	    	 System.out.println("非法");
		}
	}
}

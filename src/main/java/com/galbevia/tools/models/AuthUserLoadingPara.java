/*
 * Carries one third-party login's type, user ID, picture and nickname as plain strings with
 * accessors. These four values line up, in order, with the arguments of AuthUser.setAll, whose
 * type must be WeixinID, QQID or WeiboID for anything to be stored.
 */
package com.galbevia.tools.models;

public class AuthUserLoadingPara {
	private String authType,authUserID,authUserpic,nickName;

	public AuthUserLoadingPara(){}
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public AuthUserLoadingPara(String authType, String authUserID, String authUserpic,String nickName) {
		super();
		this.authType = authType;
		this.authUserID = authUserID;
		this.authUserpic = authUserpic;
		this.nickName=nickName;
	}

	/**
	 * Leaves nickName null; it has to be set afterwards through setNickName if it is needed.
	 */
	public AuthUserLoadingPara(String authType, String authUserID, String authUserpic) {
		super();
		this.authType = authType;
		this.authUserID = authUserID;
		this.authUserpic = authUserpic;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public String getAuthUserID() {
		return authUserID;
	}

	public void setAuthUserID(String authUserID) {
		this.authUserID = authUserID;
	}

	public String getAuthUserpic() {
		return authUserpic;
	}

	public void setAuthUserpic(String authUserpic) {
		this.authUserpic = authUserpic;
	}
	
	
}

package com.galbevia.tools.models;

import java.util.List;

public class Identification {
	//@specialistType	专家类型
	//@crop	作物
	//@unit	单位
	//@name	姓名
	//@qq	QQ
	//@location	所在地
	//@position	职务
	//@identitypic	证件照片地址
	//@personalText	个人简介
	//@isconfirm	0待审核，1已认证，其他为未提交

	private String specialistType,crop,unit,name,qq,location,position,personalText;
	private List<String> identitypic;
	private int isconfirm;

	public String getSpecialistType() {
		return specialistType;
	}
	public String getCrop() {
		return crop;
	}
	public String getUnit() {
		return unit;
	}
	public String getName() {
		return name;
	}
	public String getQq() {
		return qq;
	}
	public String getLocation() {
		return location;
	}
	public String getPosition() {
		return position;
	}
	public List<String> getIdentitypic() {
		return identitypic;
	}
	public String getPersonalText() {
		return personalText;
	}
	public int getIsconfirm() {
		return isconfirm;
	}
}

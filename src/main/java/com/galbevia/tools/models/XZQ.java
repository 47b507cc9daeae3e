/*
 * Holds smc, xmc, zmc, an xzqID and xzqmc, plus three string lists: xmclist, zmclist and
 * xzqmclist. Each list getter creates an empty list when its field is null, so these getters never
 * return null, even after a setter has stored null. Which lists exist before the first get depends
 * on the constructor used.
 */
package com.galbevia.tools.models;

import java.util.ArrayList;
import java.util.List;

public class XZQ {
	private String smc;
	private String xmc;
	private String zmc;
	private int xzqID;
	private String xzqmc;
	private List<String> xmclist;
	private List<String> xzqmclist;
	
	public List<String> getXmclist() {
		if (xmclist==null) {
			xmclist=new ArrayList<String>();
		}
		return xmclist;
	}

	public void setXmclist(List<String> xmclist) {
		this.xmclist = xmclist;
	}

	public List<String> getXzqmclist() {
		if (xzqmclist==null) {
			xzqmclist=new ArrayList<String>();
		}
		return xzqmclist;
	}

	public void setXzqmclist(List<String> xzqmclist) {
		this.xzqmclist = xzqmclist;
	}

	public List<String> getZmclist() {
		if (zmclist==null) {
			zmclist=new ArrayList<String>();
		}
		return zmclist;
	}

	public void setZmclist(List<String> zmclist) {
		this.zmclist = zmclist;
	}

	/**
	 * Declared after its accessors, which Java allows; it behaves like the other two lists.
	 */
	private List<String> zmclist;
	
	public XZQ()
	{
		super();
	}
	
	/**
	 * Creates only xmclist; the other two lists are made on their first get.
	 */
	public XZQ(String smc)
	{
		super();
		this.smc=smc;
		xmclist=new ArrayList<String>();
	}
	
	/**
	 * Creates only zmclist.
	 */
	public XZQ(String smc,String xmc)
	{
		super();
		this.smc=smc;
		this.xmc=xmc;
		zmclist=new ArrayList<String>();
	}
	
	/**
	 * Creates all three lists up front.
	 */
	public XZQ(String smc,String xmc,String zmc)
	{
		super();
		this.smc=smc;
		this.xmc=xmc;
		this.zmc=zmc;
		zmclist=new ArrayList<String>();
		xmclist=new ArrayList<String>();
		xzqmclist=new ArrayList<String>();
	}
	
	/**
	 * Creates no list; each one appears, empty, on its first get.
	 */
	public XZQ(int xzqID,String smc,String xmc,String zmc,String xzqmc)
	{
		super();
		this.xzqID=xzqID;
		this.smc=smc;
		this.xmc=xmc;
		this.zmc=zmc;
		this.xzqmc=xzqmc;
	}
	
	public String getSmc() {
		return smc;
	}
	public void setSmc(String smc) {
		this.smc = smc;
	}
	public String getXmc() {
		return xmc;
	}
	public void setXmc(String xmc) {
		this.xmc = xmc;
	}

	public int getXzqID() {
		return xzqID;
	}

	public void setXzqID(int xzqID) {
		this.xzqID = xzqID;
	}

	public String getXzqmc() {
		return xzqmc;
	}

	public void setXzqmc(String xzqmc) {
		this.xzqmc = xzqmc;
	}

	public String getZmc() {
		return zmc;
	}

	public void setZmc(String zmc) {
		this.zmc = zmc;
	}
	
	
}

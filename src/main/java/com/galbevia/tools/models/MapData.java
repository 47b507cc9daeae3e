/*
 * Holds smc, xmc and path with an integer ID; the constructors fill anything from all four values
 * down to none, and the rest is plain accessors.
 */
package com.galbevia.tools.models;

public class MapData {
	private String smc;
	private String xmc;
	private String path;

	private int ID;
	/**
	 * Takes ID first, while the shorter constructors leave it at 0.
	 */
	public MapData(int ID, String smc, String xmc, String path) {
		super();
		this.ID = ID;
		this.smc = smc;
		this.xmc =xmc;
		this.path = path;
	}

	public MapData(String smc,String xmc,String path)
	{
		super();
		this.smc=smc;
		this.xmc=xmc;
		this.path=path;
	}
	
	/**
	 * Leaves path null and ID at 0.
	 */
	public MapData(String smc,String xmc)
	{
		super();
		this.smc=smc;
		this.xmc=xmc;
	}
	
	public MapData()
	{
		super();
	}
	
	public String getSmc() {
		return smc;
	}

	public void setSmc(String smc) {
		this.smc = smc;
	}

	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}

	public String getXmc() {
		return xmc;
	}

	public void setXmc(String xmc) {
		this.xmc = xmc;
	}
}

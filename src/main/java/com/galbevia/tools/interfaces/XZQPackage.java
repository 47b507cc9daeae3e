/*
 * Pairs an XZQ with the values kept by TMPackage; the flag constructors build the XZQ from one,
 * two or three names, each calling the XZQ constructor that takes that many names.
 */
package com.galbevia.tools.interfaces;

import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.XZQ;

public class XZQPackage extends TMPackage {
	XZQ xzq;
	
	public XZQPackage(int code, String message) {
		super(code, message);
	}
	
	/**
	 * Uses the no-argument super constructor and then sets the inherited code and message fields
	 * itself.
	 */
	public XZQPackage(int code, String message, XZQ xzq) {
		super();
		this.code = code;
		this.message = message;
		this.xzq = xzq;
	}
	
	public XZQPackage(){  }
	
	public XZQPackage(String flag,String smc)
	{
		super(flag);
		xzq=new XZQ(smc);
	}
	
	public XZQPackage(String flag,String smc,String xmc)
	{
		super(flag);
		xzq=new XZQ(smc,xmc);
	}

	public XZQPackage(String flag,String smc,String xmc,String zmc)
	{
		super(flag);
		xzq=new XZQ(smc,xmc,zmc);
	}
	
	public XZQ getXzq() {
		return xzq;
	}
	public void setXzq(XZQ xzq) {
		this.xzq = xzq;
	}
	
	
}

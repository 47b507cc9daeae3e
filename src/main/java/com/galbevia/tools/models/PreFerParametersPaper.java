/*
 * Groups PreFerParameter rows under a version string, appending them through addParameter.
 */
package com.galbevia.tools.models;

import java.util.ArrayList;

public class PreFerParametersPaper {
	/**
	 * Starts as an empty list so addParameter works after the version-only constructor.
	 */
	ArrayList<PreFerParameter> parameterList = new ArrayList<PreFerParameter>();
	String version;

	public PreFerParametersPaper(String version) {
		this.version=version;
	}

	/**
	 * Stores the caller's list itself, so later addParameter calls also change that list, and a
	 * null list makes addParameter throw.
	 */
	public PreFerParametersPaper(String version, ArrayList<PreFerParameter> parameterList){
		this.version=version;
		this.parameterList=parameterList;
	}

	public boolean addParameter(PreFerParameter parameter)
	{
		return parameterList.add(parameter);
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public ArrayList<PreFerParameter> getParameterList() {
		return parameterList;
	}

	public void setParameterList(ArrayList<PreFerParameter> parameterList) {
		this.parameterList = parameterList;
	}
	
}

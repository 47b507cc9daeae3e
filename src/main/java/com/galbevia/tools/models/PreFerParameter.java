/*
 * Holds one parameter row whose five values are set only by the constructor; there are no setters,
 * though same-package code can reach the package-private fields.
 */
package com.galbevia.tools.models;

public class PreFerParameter {
	int row,limit;
	String rowTitle,item,util;
	
	public PreFerParameter(int row, String rowTitle, String item, String util,
			int limit) {
		super();
		this.row = row;
		this.rowTitle = rowTitle;
		this.item = item;
		this.util = util;
		this.limit = limit;
	}
	public int getRow() {
		return row;
	}
	public String getRowTitle() {
		return rowTitle;
	}
	public String getItem() {
		return item;
	}
	public String getUtil() {
		return util;
	}
	public int getLimit() {
		return limit;
	}
	
}

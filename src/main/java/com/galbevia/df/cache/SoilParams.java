/*
 * Holds one soil query: the unit and plot identifiers, five soil readings, and the place, crop and
 * target chosen for it, all as strings. MapUtils stores it as JSON in preferences and reads it
 * back, and setCrop there fills the crop field. The reading setters normalise their input through
 * NumberUtils, while the other setters store values as given.
 */
package com.galbevia.df.cache;

import android.text.TextUtils;

import com.galbevia.tools.util.NumberUtils;

/**
 * 查询参数，与查询结果
 * 
 * 
 */
public class SoilParams {

	// 单元名称，单元ID
	public String unitName, unitCode,plotCode,plotId;
	
	// 碱解氮，有效磷，速效钾，有机质，pH
	public String alkaliNitrogen, availPhosphorus, availPotassium, organicMatter, ph;

	// 市，县，镇
	public String cityName, countyName, townName;

	// 村，作物，目标产量
	public String villageName, crop, targetProduct;

	public String getVillageName() {
		return villageName;
	}

	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}

	public String getCrop() {
		return crop;
	}

	public void setCrop(String crop) {
		this.crop = crop;
	}

	public String getTargetProduct() {
		return targetProduct;
	}

	public void setTargetProduct(String targetProduct) {
		this.targetProduct = targetProduct;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getPlotId() {
		return plotId;
	}

	public void setPlotId(String plotId) {
		this.plotId = plotId;
	}

	public String getAlkaliNitrogen() {
		return alkaliNitrogen;
	}

	public void setAlkaliNitrogen(String alkaliNitrogen) {
		// Formatting is left to NumberUtils.formatNumber; the same call is used for phosphorus,
		// potassium and pH.
		this.alkaliNitrogen = NumberUtils.formatNumber(alkaliNitrogen);
	}

	public String getAvailPhosphorus() {
		return availPhosphorus;
	}

	public void setAvailPhosphorus(String availPhosphorus) {
		this.availPhosphorus = NumberUtils.formatNumber(availPhosphorus);
	}

	public String getAvailPotassium() {
		return availPotassium;
	}

	public void setAvailPotassium(String availPotassium) {
		this.availPotassium = NumberUtils.formatNumber(availPotassium);
	}

	public String getOrganicMatter() {
		return organicMatter;
	}

	public void setOrganicMatter(String organicMatter) {
		// Unlike the other readings, this one is parsed with Double.valueOf first, so null throws
		// NullPointerException and non-numeric text throws NumberFormatException; the result is
		// then rounded and turned back into text.
		this.organicMatter = ""+NumberUtils.roundNumber(Double.valueOf(organicMatter));
	}

	public String getPh() {
		return ph;
	}

	public void setPh(String ph) {
		this.ph = NumberUtils.formatNumber(ph);
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public String getTownName() {
		return townName;
	}

	public void setTownName(String townName) {
		this.townName = townName;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public String getPlotCode() {
		return plotCode;
	}

	public void setPlotCode(String plotCode) {
		this.plotCode = plotCode;
	}

	@Override
	public String toString() {
		// The place is made of the parts that are set, so an unset part adds no "null".
		StringBuilder place = new StringBuilder();
		for (String part : new String[] { townName, unitCode, unitName, plotCode }) {
			// Parts are joined with no separator, e.g. townName "T", unitCode null, unitName "U",
			// plotCode "" gives "TU".
			place.append(TextUtils.isEmpty(part) ? "" : part);
		}
		// When all four parts are null or empty, the label is null rather than an empty string.
		return place.length() == 0 ? null : place.toString();
	}
}

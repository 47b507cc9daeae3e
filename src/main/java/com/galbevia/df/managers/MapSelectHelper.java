/*
 * Chooses a map mode: drawer callers always get NoLocationToSelect. Otherwise a known location
 * gives GoToLocation, and without one the stored xzq value decides between GoToMap (non-empty) and
 * NoLocationToSelect.
 */
package com.galbevia.df.managers;

import android.content.Context;
import android.text.TextUtils;

import com.galbevia.df.cache.MapUtils;

public class MapSelectHelper {
	public static MapSelectEnum selectMapMode(Context context, Boolean hasLocation, Boolean isDrawerActivity){
		//如果标记开头，直接返回NoLocation
		if(isDrawerActivity){return MapSelectEnum.NoLocationToSelect;}

		if(hasLocation == false){
			String xzq = MapUtils.getXzq(context);
			if(TextUtils.isEmpty(xzq)){
				return MapSelectEnum.NoLocationToSelect;
			}else{
				return MapSelectEnum.GoToMap;
			}
		}else{
			return MapSelectEnum.GoToLocation;
		}
	}
}

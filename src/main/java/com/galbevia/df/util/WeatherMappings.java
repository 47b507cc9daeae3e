/*
 * Two lookup tables for weather text. WEATHER_ICONS maps a Chinese weather description to a mipmap
 * resource id. WEATHER_ALIASES maps other descriptions onto keys of WEATHER_ICONS, and each alias
 * target is itself an icon key. For example, 小雪 maps to 雪, which gives img_weather_xue.
 */
package com.galbevia.df.util;

import com.galbevia.df.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于天气信息的映射表
 */
public class WeatherMappings {

	//不同天气信息对应的资源图片id
	public static final Map<String,Integer> WEATHER_ICONS = new HashMap<String, Integer>() {{
		// Both maps are anonymous HashMap subclasses filled in an instance initializer. final
		// fixes the reference but not the contents.
		put("暴雨",R.mipmap.img_weather_baoyu);
		put("大暴雨", R.mipmap.img_weather_dabaoyu);
		put("大雨", R.mipmap.img_weather_dayu);
		// 空 gives the default image. The aliases use it as the target for descriptions with no
		// icon of their own, such as the dust and sand entries.
		put("空", R.mipmap.img_weather_default);
		put("冻雨", R.mipmap.img_weather_dongyu);
		put("多云", R.mipmap.img_weather_duoyun);
		put("雷阵雨", R.mipmap.img_weather_leizhenyu);
		put("雷阵雨并伴有冰雹", R.mipmap.img_weather_leizhenyubao);
		put("霾", R.mipmap.img_weather_mai);
		put("晴", R.mipmap.img_weather_qing);
		put("台风", R.mipmap.img_weather_taifeng);
		put("特大暴雨", R.mipmap.img_weather_tedabaoyu);
		put("雾", R.mipmap.img_weather_wu);
		put("雪", R.mipmap.img_weather_xue);
		put("小雨", R.mipmap.img_weather_xiaoyu);
		put("阴天", R.mipmap.img_weather_yintian);
		put("雨夹雪", R.mipmap.img_weather_yujiaxue);
		put("阵雨", R.mipmap.img_weather_zhenyu);
		put("中雨", R.mipmap.img_weather_zhongyu);
	}};

	//一些其他的天气别名的映射，以便和上面的映射表对应
	public static final Map<String,String> WEATHER_ALIASES = new HashMap<String, String>() {{
		put("雷阵雨伴有冰雹", "雷阵雨并伴有冰雹");
		put("阵雪", "雪");
		put("小雪", "雪");
		put("大雪", "雪");
		put("中雪", "雪");
		put("暴雪", "雪");
		put("沙尘暴", "空");
		// Range forms map to their first part; for example, 中雨-大雨 becomes 中雨 and 暴雨-大暴雨 becomes
		// 暴雨.
		put("小雨-中雨", "小雨");
		put("中雨-大雨", "中雨");
		put("大雨-暴雨", "大雨");
		put("暴雨-大暴雨", "暴雨");
		put("浮尘", "空");
		put("扬沙", "空");
		put("强沙尘暴", "空");
		put("飑", "空");
		put("龙卷风", "台风");
		put("弱高吹雪", "空");
		put("轻霾", "霾");
	}};
}

/*
 * Stores app settings and cached objects in one private preferences file, and holds three shared
 * image loaders. The file handle is created lazily, either from a passed context or from the
 * application instance, and kept in a static field that every reader and writer shares. Objects
 * are saved as Gson JSON strings under fixed keys, and boolean switches read as true until set.
 * clearAllCache blanks the cached keys, resets MapUtils and clears the loaders' disk and memory
 * caches.
 */
package com.galbevia.df.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.cache.MapUtils;
import com.galbevia.tools.models.Advertisement;
import com.galbevia.tools.models.Identification;
import com.galbevia.tools.models.Question;
import com.galbevia.tools.models.TotalUser;
import com.galbevia.tools.networks.GsonUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AppPreferences {
    /**
     * Once set it is never replaced, so whichever of initPreferences or getPreferences runs first
     * decides the context used.
     */
    private static SharedPreferences preferences;
    public static FinalBitmap newsBitmap;
	public static FinalBitmap cardBitmap;
	public static FinalBitmap listBitmap;

    public static void initPreferences(Context ctx) {
        if(preferences ==null){
            preferences = ctx.getSharedPreferences("DF_PREFERENCES",Context.MODE_PRIVATE);
        }
    }
    /**
     * Falls back to the application instance's context, so callers need not pass one.
     */
    public static SharedPreferences getPreferences(){
        if(preferences == null){
            preferences =MyApplication.getInstance().getApplicationContext().getSharedPreferences("DF_PREFERENCES",Context.MODE_PRIVATE);
        }
        return preferences;
    }
	/**
	 * commit writes the change synchronously before returning; its boolean result is not passed
	 * on.
	 */
	public static void putString(String key, String value) {
		SharedPreferences.Editor edit=getPreferences().edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	/**
	 * An unset key reads as the empty string, the same value clearAllCache writes, so callers
	 * cannot tell a cleared key from one never set.
	 */
	public static String getString(String key) {
		return getPreferences().getString(key, "");
	}

    public static void saveUser(Context ctx, TotalUser user){
        initPreferences(ctx);
        putString("DF_USER",GsonUtil.GsonString(user));
    }

    /**
     * Reads the static field directly rather than through getPreferences, so initPreferences or
     * getPreferences must have run earlier in the process; ctx is not used.
     */
    public static TotalUser getUser(Context ctx){
        return GsonUtil.GsonToBean(preferences.getString("DF_USER",""),TotalUser.class);
    }
    /**
     * A null question is ignored and any earlier saved question stays; only clearAllCache blanks
     * this key.
     */
    public static void saveQuestion(Context ctx, Question question){
        if(question != null) {
            initPreferences(ctx);
            putString("DF_QUESTION", GsonUtil.GsonString(question));
        }
    }
    
    /**
     * Same precondition as getUser: the preferences field must already be set.
     */
    public static Question getQuestion(Context ctx){
        return GsonUtil.GsonToBean(preferences.getString("DF_QUESTION", ""), Question.class);
    }
    /**
     * Unset keys read as true, so every switch starts enabled.
     */
    public static boolean getBooleanPreference(Context ctx, String key) {
        initPreferences(ctx);
        return preferences.getBoolean(key, true);
    }

    public static void putBooleanPreference(Context ctx, String key, Boolean value) {
        initPreferences(ctx);
        SharedPreferences.Editor edit=preferences.edit();
        edit.putBoolean(key,value);
        edit.commit();
    }
    public static boolean isAudioOpen(Context ctx) {
        initPreferences(ctx);
        return preferences.getBoolean("isAudioOpen", true);
    }

    public static void setAudioOpen(Context ctx,Boolean flag) {
        initPreferences(ctx);
        SharedPreferences.Editor edit=preferences.edit();
        edit.putBoolean("isAudioOpen", flag);
        edit.commit();
    }
    public static boolean isNotifyOpen(Context ctx){
        initPreferences(ctx);
        return preferences.getBoolean("isNotifyOpen",true);
    }
    public static void setNotifyOpen(Context ctx,Boolean flag){
        initPreferences(ctx);
        SharedPreferences.Editor edit=preferences.edit();
        edit.putBoolean("isNotifyOpen",flag);
        edit.commit();
    }
    public static boolean isVibrateOpen(Context ctx){
        initPreferences(ctx);
        return preferences.getBoolean("isVibrateOpen",true);
    }
    public static void setVibrateOpen(Context ctx,Boolean flag){
        initPreferences(ctx);
        SharedPreferences.Editor edit=preferences.edit();
        edit.putBoolean("isVibrateOpen",flag);
        edit.commit();
    }
    /**
     * A null list stores the empty string, dropping the previous list.
     */
    public static void saveAdvertisementList(List<Advertisement> list) {
        if (list != null) {
            putString("DF_ADVERTISEMENT_LIST", GsonUtil.GsonString(list));
        } else {
            putString("DF_ADVERTISEMENT_LIST", "");
        }
    }

    /**
     * The anonymous TypeToken subclass captures the generic type so Gson rebuilds Advertisement
     * objects rather than generic maps.
     */
    public static List<Advertisement> getAdvertisementList() {
        String val = getPreferences().getString("DF_ADVERTISEMENT_LIST", "");
        Gson g = new Gson();
        return g.fromJson(val, new TypeToken<List<Advertisement>>() {
        }.getType());
    }
    public static void saveAdvertisement(Context ctx, Advertisement advertisement) {
        if(advertisement != null) {
            initPreferences(ctx);
            putString("DF_ADVERTISEMENT", GsonUtil.GsonString(advertisement));
        }
    }
    public static Advertisement getAdvertisement(Context ctx) {
        return GsonUtil.GsonToBean(preferences.getString("DF_ADVERTISEMENT",""),Advertisement.class);
    }
    /**
     * Null writes the empty string, which is how clearAllCache clears this key.
     */
    public static void saveIdentification(Identification identification) {
        if (identification == null) {
            putString("DF_USER_IDENGTIFY", "");
        } else {
            putString("DF_USER_IDENGTIFY", GsonUtil.GsonString(identification));
        }
    }
    public static Identification getIdentification() {
        String val = getPreferences().getString("DF_USER_IDENGTIFY", "");
        return GsonUtil.GsonToBean(val, Identification.class);
    }
    
    /**
     * 清除本地缓存
     */
    public static boolean clearBitmapCache(FinalBitmap fbitmap) {
    	// Any exception from clearCache, including a NullPointerException when initBitmaps has not
    	// created the loader, yields false instead of propagating.
    	boolean isclear = false;
    	try{
    		fbitmap.clearCache();
    		isclear = true;
    	}catch(Exception e){
    		isclear = false;
    	}
		return isclear;
    }
    /**
     * Blanks ten cached keys plus the identification, but leaves DF_USER and the boolean switches
     * untouched.
     */
    public static boolean clearAllCache() {
        putString("DF_ZIXUN", "");
        putString("DF_LIBRARY", "");
        putString("DF_DAYI", "");
        putString("DF_QUESTION", "");
        putString("DF_ADVERTISEMENT", "");
        putString("DF_ADVERTISEMENT_LIST", "");
        putString("DF_MY_QUESTION", "");
        putString("DF_MY_ANSWER", "");
        putString("DF_MY_COLLECTION_QUESTION", "");
        putString("DF_MY_COLLECTION_ARTICLE", "");
        saveIdentification(null);
        MapUtils.resetAll();
        // The && chain stops at the first loader that fails; for example a failure on newsBitmap
        // leaves listBitmap and cardBitmap uncleared and returns false.
        return clearBitmapCache(newsBitmap)&&clearBitmapCache(listBitmap)&&clearBitmapCache(cardBitmap);
    }
    /**
     * Each loader is created only while still null, so repeated calls keep existing instances;
     * only the news loader gets an image for failed loads.
     */
    public static void initBitmaps(){
    	if(newsBitmap == null){
    		newsBitmap = FinalBitmap.create(MyApplication.getAppContext());
    		newsBitmap.configLoadfailImage(R.mipmap.default_pic_news);
    	}
    	if(cardBitmap == null){
    		cardBitmap = FinalBitmap.create(MyApplication.getAppContext());
    	}
    	if(listBitmap == null){
    		listBitmap = FinalBitmap.create(MyApplication.getAppContext());
    	}
    }
}

/*
 * Converts between objects and JSON through one shared Gson that carries the RankEnum and
 * PlantEnum adapters. GsonToBean and GsonToList answer null for null or empty text.
 * getNameToPlantEnum reuses the same adapter to turn a name into an enum.
 */
package com.galbevia.tools.networks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.galbevia.tools.models.plants.PlantEnum;
import com.galbevia.tools.models.plants.RankEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象与 JSON 互转，作物与等级枚举按其中文名读写
 */
public class GsonUtil {
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(RankEnum.class, new RankEnumSerializer())
            .registerTypeAdapter(PlantEnum.class, new PlantEnumSerializer())
            .create();

    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    /**
     * 空字符串返回 null
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        return gsonString == null || gsonString.isEmpty() ? null : gson.fromJson(gsonString, cls);
    }

    public static <T> List<T> GsonToList(String gsonString, Class<T> cls) {
        if (gsonString == null || gsonString.isEmpty()) {
            return null;
        }
        List<T> list = new ArrayList<T>();
        // The top level must be a JSON array, or getAsJsonArray throws; "[]" gives an empty list,
        // not null. Each element goes through the shared Gson, so the enum adapters apply.
        for (JsonElement element : new JsonParser().parse(gsonString).getAsJsonArray()) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }

    public static PlantEnum getNameToPlantEnum(String name) {
        // The name is first written as a JSON string, e.g. x becomes "x", and then read back as a
        // PlantEnum, so the lookup rule lives only in PlantEnumSerializer.
        return gson.fromJson(gson.toJson(name), PlantEnum.class);
    }
}

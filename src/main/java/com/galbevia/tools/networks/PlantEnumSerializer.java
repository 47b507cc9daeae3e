/*
 * Converts PlantEnum to and from JSON by its display name as a Gson adapter: serialize writes
 * toString as a string primitive, and deserialize looks that string up again. Because all display
 * names are distinct, a value written by serialize reads back as the same constant.
 */
package com.galbevia.tools.networks;

import com.google.gson.JsonParseException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.galbevia.tools.models.plants.PlantEnum;

import java.lang.reflect.Type;

public class PlantEnumSerializer implements JsonDeserializer<PlantEnum>, JsonSerializer<PlantEnum> {

    @Override
    public PlantEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Compares each constant's toString() with json.getAsString(). An unmatched value returns null
        // rather than throwing.
        for (int i = 0; i < PlantEnum.values().length; i++) {
            // The match is exact and case-sensitive on the display name, not the constant name, so
            // the text "Rice" in JSON matches nothing.
            if(PlantEnum.values()[i].toString().equals(json.getAsString())) {
                return PlantEnum.values()[i];
            }
        }
        return null;
    }

    @Override
    public JsonElement serialize(PlantEnum src, Type typeOfSrc, JsonSerializationContext context) {

        // Writes only the display name; the index and the maxN and minN fields are not carried
        // into the JSON.
        return new JsonPrimitive(src.toString());
    }
}

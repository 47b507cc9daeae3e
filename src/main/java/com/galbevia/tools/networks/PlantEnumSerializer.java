package com.galbevia.tools.networks;

import com.google.gson.JsonParseException;
import com.google.gson.i;
import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.n;
import com.google.gson.o;
import com.google.gson.p;
import com.galbevia.tools.models.plants.PlantEnum;

import java.lang.reflect.Type;

public class PlantEnumSerializer implements j<PlantEnum>, p<PlantEnum> {

    @Override
    public PlantEnum deserialize(k json, Type typeOfT, i context) throws JsonParseException {
        // Compares each constant's toString() with json.b(). An unmatched value returns null
        // rather than throwing.
        for (int i = 0; i < PlantEnum.values().length; i++) {
            if(PlantEnum.values()[i].toString().equals(json.b())) {
                return PlantEnum.values()[i];
            }
        }
        return null;
    }

    @Override
    public k serialize(PlantEnum src, Type typeOfSrc, o context) {

        // Writes src.toString(). A null src throws NullPointerException.
        return new n(src.toString());
    }
}

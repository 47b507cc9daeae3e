package com.galbevia.tools.networks;

import com.google.gson.JsonParseException;
import com.google.gson.i;
import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.n;
import com.google.gson.o;
import com.google.gson.p;
import com.galbevia.tools.models.plants.RankEnum;

import java.lang.reflect.Type;

public class RankEnumSerializer implements j<RankEnum>, p<RankEnum> {

    @Override
    public RankEnum deserialize(k json, Type typeOfT, i context) throws JsonParseException {
        // Compares each constant's toString() with json.b(). An unmatched value returns null
        // rather than throwing.
        for (int i = 0; i < RankEnum.values().length; i++) {
            if(RankEnum.values()[i].toString().equals(json.b())) {
                return RankEnum.values()[i];
            }
        }
        return null;
    }

    @Override
    public k serialize(RankEnum src, Type typeOfSrc, o context) {

        // Writes src.toString(). A null src throws NullPointerException.
        return new n(src.toString());
    }
}

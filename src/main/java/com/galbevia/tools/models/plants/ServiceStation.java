/*
 * Holds a service station's name, distance and phone number as plain strings, set together by the
 * constructor and changed one at a time by the setters.
 */
package com.galbevia.tools.models.plants;

/**
 * 星级服务站
 */

public class ServiceStation {
    /**
     * 名字
     */
    private String mName;

    /**
     * 距离
     */
    private String mDis;

    /**
     * 电话
     */
    private String mTel;

    /**
     * Distance is kept as text, so it is shown as given and must be parsed before it can be sorted
     * or compared as a number.
     */
    public ServiceStation(String mName, String mDis, String mTel) {
        this.mName = mName;
        this.mDis = mDis;
        this.mTel = mTel;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmDis() {
        return mDis;
    }

    public void setmDis(String mDis) {
        this.mDis = mDis;
    }

    public String getmTel() {
        return mTel;
    }

    public void setmTel(String mTel) {
        this.mTel = mTel;
    }
}

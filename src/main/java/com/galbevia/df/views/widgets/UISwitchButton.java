/*
 * CheckBox subclass that adds no behaviour and offers only the constructor used when inflating
 * from XML.
 */
package com.galbevia.df.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 设置页的开关按钮：一个可勾选的按钮，勾选即打开
 */
public class UISwitchButton extends CheckBox {

    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

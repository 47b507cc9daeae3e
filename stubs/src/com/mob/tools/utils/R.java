/* Stand-in for Mob's resource lookup (see cn.smssdk.SMSSDK): a string resource's id by its name, 0 if none. */
package com.mob.tools.utils;

import android.content.Context;

public class R {
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}

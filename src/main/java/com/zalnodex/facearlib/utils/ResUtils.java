package com.zalnodex.facearlib.utils;

import android.content.Context;

public class ResUtils {

    /** Resource types, named as the res folders and R classes are. */
    public enum ResType {
        raw
    }

    /** Returns the id of the app's resource of that type and name, or 0 when there is none. */
    public static int getResourceId(Context context, ResType type, String name) {
        return context.getResources().getIdentifier(name, type.name(), context.getPackageName());
    }
}

/*
 * Resolves resources by their textual name in the host package through Resources.getIdentifier.
 */
package com.brilatra.sdk.util;

import android.content.Context;

import com.brilatra.sdk.core.AppContext;

/**
 * 按名称查找应用包内的资源
 */
public class ResourceUtil {

    /**
     * @param name 形如"R.string.ml_tip_exit_game"
     */
    public static int getResourceId(String name) {
        // "R.string.ml_tip" splits into R, string and ml_tip, so the type is part 1 and the name
        // is part 2; a name with fewer than three parts throws.
        String[] parts = name.split("\\.");
        Context context = AppContext.getContext();
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static int getColor(Context context, String name) {
        if (context == null) {
            context = AppContext.getContext();
        }
        return context.getResources().getColor(context.getResources().getIdentifier(name, "color", context.getPackageName()));
    }
}

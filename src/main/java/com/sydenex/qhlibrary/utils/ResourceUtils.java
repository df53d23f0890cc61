/*
 * Looks up resource ids by name in the current application's own package. Each public method fixes
 * one resource type and funnels into getIdByName(name, type).
 */
package com.sydenex.qhlibrary.utils;

import com.sydenex.qhlibrary.view.floating_view.EnContext;

/**
 * 按名称取资源 id
 */
public class ResourceUtils {

    private static int getIdByName(String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type.
        return EnContext.get().getResources().getIdentifier(name, type, EnContext.get().getPackageName());
    }

    public static int getLayoutIdByName(String name) {
        return getIdByName(name, "layout");
    }

    public static int getIdByName(String name) {
        return getIdByName(name, "id");
    }

    public static int getStringIdByName(String name) {
        return getIdByName(name, "string");
    }

    public static int getMipmapIdByName(String name) {
        return getIdByName(name, "mipmap");
    }
}

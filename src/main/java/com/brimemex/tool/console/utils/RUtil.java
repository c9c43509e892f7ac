/*
 * Looks up resource ids by name at runtime in the app's own package. Most lookups go through
 * Resources.getIdentifier, which gives 0 for an unknown name. Styleable and attr lookups instead
 * reflect over the nested classes of the generated R class and read the matching static field.
 */
package com.brimemex.tool.console.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class RUtil {

    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static Object getResIdWithReflect(Context context, String name, String type) {
        // Builds the name of the R class from the package name and loads it by that name.
        String R = context.getPackageName() + ".R";
        try {
            Class<?> rClass = Class.forName(R);
            Class<?>[] resourceClassArr = rClass.getClasses();
            for (Class<?> resClaz : resourceClassArr) {
                // Nested classes are matched by simple name, so type "styleable" selects
                // R.styleable.
                if (resClaz.getSimpleName().equals(type)) {

                    for (Field resourceLocalField : resClaz.getFields()) {

                        String resourceName = resourceLocalField.getName();

                        if (resourceName.equals(name)) {
                            System.out.println(resourceName);
                            // Reading with a null receiver works because R fields are static.
                            return resourceLocalField.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null comes back when the class, the nested class or the field is not found, or when any
        // step throws.
        return null;
    }

    public static int getResStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    public static int getResLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getResDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getResViewId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getResColor(Context context, String name) {
        // An unknown name gives id 0 here, and Resources.getColor then throws instead of returning
        // a color.
        return context.getResources().getColor(getResId(context, name, "color"));
    }

    public static int getResColorId(Context context, String name) {
        return getResId(context, name, "color");
    }

    public static int getResAnimId(Context context, String name) {
        return getResId(context, name, "anim");
    }

    public static String getResString(Context context, String name) {
        return context.getResources().getString(getResId(context, name, "string"));
    }

    public static int getResRawId(Context context, String name) {
        return getResId(context, name, "raw");
    }

    public static int getResStyleableId(Context context, String name) {
        // The result is unboxed to an int, so the name must exist; a null from the lookup throws
        // here.
        return (Integer) getResIdWithReflect(context, name, "styleable");
    }

    public static int[] getStyleableArray(Context context, String name) {

        return (int[]) getResIdWithReflect(context, name, "styleable");
    }

    public static int getResAttrId(Context context, String name) {
        return (Integer) getResIdWithReflect(context, name, "attr");
    }
}

/*
 * Caches typefaces loaded from app assets by file name, so repeated requests for a name reuse one
 * Typeface.
 */
package com.jalvivex.jalvivex.fontawesome;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {

    public static final Hashtable<String, Typeface> fontCache = new Hashtable<>();

    public static Typeface get(Context context, String name) {
        Typeface tf = fontCache.get(name);

        if(tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            }
            catch (Exception e) {
                // A failed load returns null and is not cached, so the next call for that name
                // tries the asset again.
                return null;
            }
            fontCache.put(name, tf);
        }

        return tf;
    }
}

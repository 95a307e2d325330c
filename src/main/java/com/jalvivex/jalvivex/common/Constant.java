/*
 * Holds broadcast action names prefixed with the class name, and turnMapMode, which steps a map
 * mode value by 64 or 128.
 */
package com.jalvivex.jalvivex.common;

public class Constant {
    public static final String UPDATED_FAVORITE_FOR_SEARCH = Constant.class.getName() + ".UPDATED_FAVORITE_FOR_SEARCH";
    public static final String UPDATED_FAVORITE_FOR_FAVORITE = Constant.class.getName() + ".UPDATED_FAVORITE_FOR_FAVORITE";
    public static final String ACTION_SEARCH_INPUT_CHANGED = Constant.class.getName() + ".ACTION_SEARCH_INPUT_CHANGED";

    /**
     * Example: toward the list view, 64 gives 128, 128 gives 192 and 192 gives 64; otherwise 64
     * gives 128 and 128 gives 64.
     */
    public static int turnMapMode(int mapType, boolean isMapToListView) {
        if(isMapToListView) {
            if(mapType == 64 || mapType == 128)
                return mapType + 64;
            else
                return mapType - 128;
        } else {
            if(mapType == 64)
                return mapType + 64;
            else
                return mapType - 64;
        }
    }
}

/*
 * Keeps a lazily created, process-wide instance that holds in-memory maps. modelMap stores model
 * objects under string keys. setModelObject ignores empty keys and null values, so a null from
 * getModelObject always means the key is absent or empty.
 */
package com.jalvivex.jalvivex.common;

import java.util.HashMap;
import java.util.Map;

import will.android.library.Logs;

public final class MemoryCacheUtil {
    public final Map<String, Object> map = new HashMap<>();
    public final Map<String, Object> modelMap = new HashMap<>();
    public static MemoryCacheUtil instance;

    /**
     * The first call creates the instance, checking again inside the class lock; later calls
     * return the same object.
     */
    public static MemoryCacheUtil getInstance() {
        if (instance == null) {
            synchronized (MemoryCacheUtil.class) {
                if (instance == null) {
                    instance = new MemoryCacheUtil();
                }
            }
        }
        return instance;
    }

     public Object getModelObject(String key) {
         Logs.I("check once", "Memory Cache ModelObject get key = " + key + " contain = " + modelMap.containsKey(key) + " count = " + modelMap.size());

        // An empty or null key returns null without reading the map.
        if (!will.android.library.Utils.isNullOrEmpty(key) && modelMap.containsKey(key)) {
            return modelMap.get(key);
        }
        return null;
    }

    public void setModelObject(String key, Object val) {
        if (!will.android.library.Utils.isNullOrEmpty(key) && val!=null) {
            modelMap.put(key, val);
        }

        Logs.I("check once", "Memory Cache ModelObject add key = " + key + " Object = " + val + " count = " + modelMap.size());
    }

    public void removeModelObject(String key) {
        if (!will.android.library.Utils.isNullOrEmpty(key)) {
            modelMap.remove(key);
        }
        Logs.I("check once", "Memory Cache ModelObject remove key = " + key + " contain = " + modelMap.containsKey(key) + " count = " + modelMap.size());

    }

    /**
     * Empties only modelMap; map is left as it is.
     */
    public void removeAllModelObjects(){
        modelMap.clear();
        Logs.I("check once", "Memory Cache ModelObject remove all count = " + modelMap.size());

    }
}

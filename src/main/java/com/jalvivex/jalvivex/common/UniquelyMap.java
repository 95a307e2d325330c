package com.jalvivex.jalvivex.common;

import java.util.Set;

/**
 * One-to-one map between homes and their markers, kept in a DoubleMap.
 */
public class UniquelyMap<K, V> {
    public final DoubleMap<K, V> map = new DoubleMap<K, V>();

    public void Add(K k, V v) {
        map.putK(k, v);
    }

    public int Size() {
        return map.size();
    }

    public K getKByV(V v) {
        return map.getKByV(v);
    }

    public Set<V> getAllV() {
        return map.getAllV();
    }
}

/*
 * Two-way map that keeps a forward map kMap and a reverse map vMap, so a key can be found from its
 * value and a value from its key. Every method locks on the instance. Each put first removes the
 * old pairing of its own argument and then writes both maps.
 */
package com.jalvivex.jalvivex.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DoubleMap<K, V> {
    public Map<K, V> kMap = new HashMap<K, V>();
    public Map<V, K> vMap = new HashMap<V, K>();

    public void putK(K k, V v) {
        synchronized (this) {
            synchronized (this) {
                removeK(k);
                kMap.put(k, v);
                vMap.put(v, k);
            }
        }
    }

    public void putV(V v, K k) {
        synchronized (this) {
            removeV(v);
            vMap.put(v, k);
            kMap.put(k, v);
        }
    }

    public int size() {
        synchronized (this) {
            return kMap.size();
        }
    }

    /**
     * If k is absent, kMap.remove returns null, and that null is then passed to vMap.remove.
     */
    public V removeK(K k) {
        synchronized (this) {
            V v = kMap.remove(k);
            vMap.remove(v);
            return v;
        }
    }

    public K removeV(V v) {
        synchronized (this) {
            K k = vMap.remove(v);
            kMap.remove(k);
            return k;
        }
    }

    public void clear() {
        synchronized (this) {
            kMap.clear();
            vMap.clear();
        }
    }

    public K getKByV(V v) {
        synchronized (this) {
            return vMap.get(v);
        }
    }

    public V getVByK(K k) {
        synchronized (this) {
            return kMap.get(k);
        }
    }

    /**
     * Returns kMap's live key view, not a snapshot, so it reflects later puts and removes.
     */
    public Set<K> getAllK() {
        synchronized (this) {
            return kMap.keySet();
        }
    }

    public Set<V> getAllV() {
        synchronized (this) {
            return vMap.keySet();
        }
    }
}

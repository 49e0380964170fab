package com.pribevel.wechatrestore.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Drops the eldest entry once more than maxSize entries are held.
 */
public class FixedSizeHashMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public FixedSizeHashMap(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}

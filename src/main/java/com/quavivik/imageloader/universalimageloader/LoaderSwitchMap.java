/*
 * Maps each image source to a small case number indexed by ordinal: network 1, disc cache 2,
 * memory cache 3; any other constant of the enum stays 0.
 */
package com.quavivik.imageloader.universalimageloader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

import kotlin.Metadata;

@Metadata(
        k = 3,
        mv = {1, 1, 1},
        bv = {1, 0, 0}
)
public final class LoaderSwitchMap {
    // Sized from values(), so every ordinal is a valid index.
    public static final int[] $SwitchMap$com$nostra13$universalimageloader$core$assist$LoadedFrom = new int[LoadedFrom.values().length];

    static {
        $SwitchMap$com$nostra13$universalimageloader$core$assist$LoadedFrom[LoadedFrom.NETWORK.ordinal()] = 1;
        $SwitchMap$com$nostra13$universalimageloader$core$assist$LoadedFrom[LoadedFrom.DISC_CACHE.ordinal()] = 2;
        $SwitchMap$com$nostra13$universalimageloader$core$assist$LoadedFrom[LoadedFrom.MEMORY_CACHE.ordinal()] = 3;
    }
}

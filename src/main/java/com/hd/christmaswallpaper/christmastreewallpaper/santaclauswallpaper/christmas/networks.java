package com.hd.christmaswallpaper.christmastreewallpaper.santaclauswallpaper.christmas;

/**
 * Pairs a regardless with a long and has no behaviour.
 */
public class networks {
    public regardless deter;
    public long relations;

}

package com.hd.christmaswallpaper.christmastreewallpaper.santaclauswallpaper.christmas;

/**
 * Pairs an AdConfig with a long and has no behaviour.
 */
public class RemoteConfig {
    public AdConfig deter;
    public long relations;

}

/*
 * Holds ad settings as public fields; persistConfig and saveRemote fill it from preferences, and
 * refreshConfig reads it back from the stored JSON.
 */
package com.hd.christmaswallpaper.christmastreewallpaper.santaclauswallpaper.christmas;

/**
 * Gson fills this from JSON stored under "militia", so field names must match the JSON keys.
 */
public class AdConfig {
    public  long solids;

    public String yearbook;
   /**
    * refreshConfig turns ads on for a session when its 1–100 draw is at most this value, so 0
    * means never.
    */
   public long hamilton;
    public long divyanga;
    public long deeper;
    public long brands;
    public String capsules;
    public String cruises;
    /**
     * refreshConfig turns debug toasts on only when this equals the stored "hazards" value.
     */
    public String cadillac;
    /**
     * foreign11, foreign12 and foreign13 hold the placement JSON that refreshConfig preloads.
     */
    public String foreign11;
    public String foreign12;
    public String foreign13;
    public String foreign14;
    public String foreign15;
    public String foreign16;
    public String foreign21;
    public String foreign22;
    public String foreign23;
    public String foreign24;
    public String foreign25;
    public String foreign26;
    public String foreign31;
    public String foreign32;
    public String foreign33;
    public String foreign34;
    public String foreign35;
    public String foreign36;
}

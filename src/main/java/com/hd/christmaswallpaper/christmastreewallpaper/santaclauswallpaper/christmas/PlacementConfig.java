/*
 * Turns one comma-separated line into placement settings: fields 0 to 5 become longs (showLimit,
 * overhaul, clickLimit, offset, interval, quotaLimit), field 6 the lowercased network type and
 * field 7 the ad unit id; any later fields are ignored.
 */
package com.hd.christmaswallpaper.christmastreewallpaper.santaclauswallpaper.christmas;

public class PlacementConfig {
    long quotaLimit;
    String networkType;
    String adUnitId;
    long interval;
    long showLimit;
    long overhaul;
    long clickLimit;
    long offset;
        public PlacementConfig(String s) {
            // split drops trailing empty strings, so "1,2,3,4,5,6,x," yields only 7 fields and
            // takes the default branch.
            String fields[] = s.split(",");
        // Needs at least 8 fields, the first six parsing as long once spaces are removed; otherwise
        // every field stays 0 or empty.
        if (fields.length>7 && isNumeric(fields[0].replace(" ","")) && isNumeric(fields[1].replace(" ","")) && isNumeric(fields[2].replace(" ","")) && isNumeric(fields[3].replace(" ","")) && isNumeric(fields[4].replace(" ","")) && isNumeric(fields[5].replace(" ",""))) {
            // Example: " 5,0,2,0,3,10,Admob,unit1" gives showLimit 5, interval 3, quotaLimit 10,
            // networkType "admob".
            this.showLimit = Long.parseLong(fields[0].replace(" ", ""));
            this.overhaul = Long.parseLong(fields[1].replace(" ", ""));
            this.clickLimit = Long.parseLong(fields[2].replace(" ", ""));
            this.offset = Long.parseLong(fields[3].replace(" ",""));
            this.interval = Long.parseLong(fields[4].replace(" ", ""));
            // Keeps interval at least 1 on the parsed path only.
            if (this.interval<1) this.interval =1;
            this.quotaLimit = Long.parseLong(fields[5].replace(" ", ""));
            this.networkType = (fields[6].replace(" ", "")).toLowerCase();
            this.adUnitId = fields[7].replace(" ", "");
        }
        else {
            this.showLimit = 0;
            this.overhaul = 0;
            this.clickLimit = 0;
            this.offset =  0;
            this.interval =  0;
            this.quotaLimit = 0;
            this.networkType = "";
            this.adUnitId = "";
        }
    }
    /**
     * Returns true only when the whole string parses as a long; a leading sign is accepted, while
     * empty, decimal or out-of-range text returns false.
     */
    public boolean isNumeric(String str)
    {
        try
        {
            Long.parseLong(str);
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }

}

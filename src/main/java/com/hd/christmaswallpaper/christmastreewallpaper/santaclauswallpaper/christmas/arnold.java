package com.hd.christmaswallpaper.christmastreewallpaper.santaclauswallpaper.christmas;

/**
 * Fields are parsed from one comma-separated line.
 */
public class arnold {
    long surgery;
    String handling;
    String checks;
    long stacks;
    long quot;
    long overhaul;
    long stanford;
    long inch;
        public arnold(String s) {
            String days[] = s.split(",");
        // Needs at least 8 fields, the first six parsing as long once spaces are removed; otherwise
        // every field stays 0 or empty.
        if (days.length>7 && isNumeric(days[0].replace(" ","")) && isNumeric(days[1].replace(" ","")) && isNumeric(days[2].replace(" ","")) && isNumeric(days[3].replace(" ","")) && isNumeric(days[4].replace(" ","")) && isNumeric(days[5].replace(" ",""))) {
            this.quot = Long.parseLong(days[0].replace(" ", ""));
            this.overhaul = Long.parseLong(days[1].replace(" ", ""));
            this.stanford = Long.parseLong(days[2].replace(" ", ""));
            this.inch = Long.parseLong(days[3].replace(" ",""));
            this.stacks = Long.parseLong(days[4].replace(" ", ""));
            // Keeps stacks at least 1 on the parsed path only.
            if (this.stacks<1) this.stacks =1;
            this.surgery = Long.parseLong(days[5].replace(" ", ""));
            this.handling = (days[6].replace(" ", "")).toLowerCase();
            this.checks = days[7].replace(" ", "");
        }
        else {
            this.quot = 0;
            this.overhaul = 0;
            this.stanford = 0;
            this.inch =  0;
            this.stacks =  0;
            this.surgery = 0;
            this.handling = "";
            this.checks = "";
        }
    }
    /**
     * True only if the whole string parses as a long, so "1.5" gives false.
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

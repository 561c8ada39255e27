/*
 * Gives sixteen washer program codes names, as int constants numbered 0 through 15 with no gaps
 * and no repeats. A program can then be stored, sent or compared as a plain int, and callers test
 * it against these names.
 */
package com.zalmevik.client.utils.washer;

public class Mode {
    public final static int COTTON = 0;
    public final static int MIXED_WASH = 1;
    public final static int SUPER_FAST_WASH = 2;
    public final static int LARGE_WASH = 3;
    public final static int SPORTSWEAR = 4;
    public final static int SHIRT = 5;
    public final static int STERILIZATION = 6;
    public final static int HYPOALLERGENIC = 7;
    public final static int DRUM_CLEAN = 8;
    public final static int DEHYDRATION = 9;
    public final static int RINSE_DEHYDRATION = 10;
    public final static int UNDERWEAR = 11;
    public final static int DOWN_JACKET = 12;
    public final static int SILK = 13;
    public final static int WOOL = 14;
    public final static int FIBER = 15;
}

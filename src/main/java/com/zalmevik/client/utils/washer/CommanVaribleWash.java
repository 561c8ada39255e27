/*
 * Keeps one lazily created shared instance, two int constants and two non-final static name
 * strings. Its one instance method empties a map that the caller owns, and does nothing when given
 * null.
 */
package com.zalmevik.client.utils.washer;

import java.util.HashMap;

public class CommanVaribleWash {
    
    private static CommanVaribleWash ringIndexObj = null;
    
    public static final int num0_reverse = 0;
    public static final int num1_reverse = -1;
    public static String faultRingString = "faultRingName";
    public static String stopRingString = "stopRingName";
        
    /**
     * Builds the instance on the first call and hands back that same object on every later call.
     */
    public static CommanVaribleWash getInstance() {
        if (ringIndexObj == null) {
            ringIndexObj = new CommanVaribleWash();
        }
        return ringIndexObj;
    }
    
    public void clearStopHashmap(HashMap<Integer,Boolean> ringStopIndexMap) {
        if (ringStopIndexMap != null) {
            ringStopIndexMap.clear();
        }
    }
}

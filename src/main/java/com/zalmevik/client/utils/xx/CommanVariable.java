/*
 * Holds shared int and String constants for device code: on/off values, six run-state codes from 1
 * to 6, and eight wash-stage codes from 0 to 7. It also holds a check interval in milliseconds and
 * a few non-final statics that any caller can change at run time.
 */
package com.zalmevik.client.utils.xx;

public class CommanVariable {
    
    public static final int ON = 1;
    public static final int OFF = 0;
    /**
     * The run-state codes start at 1, so OFF's value of 0 never matches any of them.
     */
    public static final int WAIT_START = 1;
    public static final int WORKING_START = 2;
    public static final int PAUSE = 3;
    public static final int WARNING = 4;
    public static final int DOORLOCK = 5;
    public static final int END = 6;
        
    public static final int CHECK_TIME = 10000;//ms
    public static final int invalued_0 = 0;
    /**
     * Not final, unlike most of the values here, so any code can reassign it.
     */
    public static int UNKNOWN_VALUE = -1;
    
    /**
     * Wash-stage codes, numbered apart from the run-state codes above. A value such as 3 means
     * PAUSE there but States_mainwash here.
     */
    public static final int States_wait = 0;
    public static final int States_delaywait = 1;
    public static final int States_prewash = 2;
    public static final int States_mainwash = 3;
    public static final int States_rinse = 4;
    public static final int States_spin = 5;
    public static final int States_end = 6;
    public static final int States_dry = 7;
    
    /**
     * Non-final shared index values. They start at 5 and at -1, and any caller may change them.
     */
    public static int indexFridgeMode = 5;
    public static int indexWasherMoreItem = -1;
    
    public static int cuttonDegreeDftAdd = 95; //棉麻适度的默认添加值
    public static String cuttonDegreeDftAddStr = "95";//棉麻适度的默认添加值
    public static int cuttonDegreeDftData = 90; //棉麻适度的默认数据值
    public static String cuttonDegreeDftDataStr = "90";//棉麻适度的默认数据值
    
    public static String versionSign="V";//version标志
    public static String sizeSign="MB";//大小标志
    
    /**
     * In the same millisecond unit as CHECK_TIME, going by its equal value of 10000.
     */
    public static int loadapk_log_time = 10000;
    
}

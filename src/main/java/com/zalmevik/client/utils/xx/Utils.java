/*
 * Number-format helpers used through a lazily created shared instance, mostly moving between int,
 * binary and hex strings.
 */
package com.zalmevik.client.utils.xx;

public class Utils {
	
	
	private static Utils utilsObj = null;
	
	/**
	 * Created on first call; later calls return the same object.
	 */
	public static Utils getUtilsObj(){
		if(utilsObj == null){
			utilsObj = new Utils();
		}
		
		return utilsObj;
	}
	
    /**
     * Parses base 16, so "1A" gives 26; bad or null input is logged and yields 0, the same as "0".
     */
    public int HexToInt(String string) {
    	int changeValue = 0;
        try {
            changeValue = Integer.parseInt(string, 16);
            LogUtil.d("changed cmd value int-->" +changeValue);
        } catch (Exception e) {
        	LogUtil.e("---000:" + e.getMessage());
            e.getCause();
            e.printStackTrace();
        }
        return changeValue;
    }

    static String BinaryToHex(String s) {
        return Long.toHexString(Long.parseLong(s, 2));
    }

    /**
     * Appends a 1 bit, so the value is 2*num+1 in lowercase hex with "0x": 5 gives "1011", then
     * "0xb"; a negative num becomes 33 bits and still fits the long parse.
     */
    public String IntToHexPrefix(int num) {
    	String changeValue = null;
    	
        String str = null;
        try {
            str = Integer.toBinaryString(num) + "1";
            LogUtil.d("---------changeMidl-->" + str);

            String hex = BinaryToHex(str);
            LogUtil.d("---------changeMidl_2t0hex-->" + hex);

            changeValue = "0x" + hex;
            LogUtil.d("changed cmd value hex-->" + changeValue);
        } catch (Exception e) {
        	LogUtil.e("---" + e.getMessage());
            e.getCause();
            e.printStackTrace();
        }
        
        return changeValue;
    }

    /**
     * Same conversion as IntToHexPrefix without the prefix, so 5 gives "b".
     */
    public String IntToHexUnPrefix(int num) {
    	String hex = null;
    	
        String str = null;
        try {
             str = Integer.toBinaryString(num) + "1";
            LogUtil.d("---------changeMidl-->" + str);

            hex = BinaryToHex(str);
            LogUtil.d("---------changeMidl_2t0hex-->" + hex);
        } catch (Exception e) {
        	LogUtil.e("---" + e.getMessage());
            e.getCause();
            e.printStackTrace();
        }
        return hex;
    }

    public String intToString(int num) {
        return Integer.toString(num);
    }
    /**
     * Any string of three or more characters returns 100 without parsing; shorter ones must be
     * decimal or parseInt throws.
     */
    public int strToInt(String str) {
    	int num = 0;
    	if (str.length() >= 3) {
    		num = 100;
    	} else
    	num = Integer.parseInt(str);
        return num;
    }
    
    public int strToIntNaormal(String str){
    	return Integer.parseInt(str);
    }


    public String jointHexString(String str) {
        return "0x" + str;
    }

    /**
     * Reads num's decimal digits as hex, so 25 gives "37"; a result past int range, such as from
     * 999999999, throws NumberFormatException.
     */
    public String HexIntToInt(int num) {
        num = Integer.parseInt(Integer.toString(num), 16);
        return Integer.toString(num);
    }
    
    
    /**
     * Plain hex of num: 255 gives "ff", and -1 gives "ffffffff" because the 32-bit binary form is
     * parsed as a long.
     */
    public String IntToHexDirect(int num) {
    	String hex = null;
    	
        String str = null;
        try {
        	str = Integer.toBinaryString(num);
            LogUtil.d("---------changeMidl-->" + str);

            hex = BinaryToHex(str);
            LogUtil.d("---------changeMidl_2t0hex-->" + hex);
        } catch (Exception e) {
        	LogUtil.e("---" + e.getMessage());
            e.getCause();
            e.printStackTrace();
        }
        return hex;
    }

}

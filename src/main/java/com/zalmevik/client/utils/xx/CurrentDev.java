/*
 * Keeps one lazily created shared object holding the current device id, a WAN flag and a code
 * string. Callers fetch it with getInstance and read or replace each value through its getters and
 * setters.
 */
package com.zalmevik.client.utils.xx;

public class CurrentDev {
    
    private static CurrentDev currentDev = null;
    private String devId = null;
    /**
     * A boxed Boolean, so setIsWan(null) is accepted and getIsWan can then return null.
     */
    private Boolean isWan = false;
    private String vertifyCode = null;
    
    
    public static CurrentDev getInstance() {
        if (currentDev == null) {
            currentDev = new CurrentDev();
        }
        
        return currentDev;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public Boolean getIsWan() {
        return isWan;
    }

    public void setIsWan(Boolean isWan) {
        this.isWan = isWan;
    }

    public String getVertifyCode() {
        return vertifyCode;
    }

    public void setVertifyCode(String vertifyCode) {
        this.vertifyCode = vertifyCode;
    }
    
}

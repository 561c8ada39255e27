/*
 * A mutable holder for one chat message. It keeps a date string, the message text, an int view id,
 * a boolean that the getters call the message type, and a date-visibility flag, each read and
 * written through its own getter and setter.
 */
package com.zalmevik.client.utils.xx;

public class ChatMsgEntity {  
    private static final String TAG = ChatMsgEntity.class.getSimpleName();  
      
    private String date;  
    private String text;  
    private int mViewId;
    private boolean isComMeg = true;
    private boolean isVisible = true;
      
    /**
     * Leaves both strings null and the id at 0. Both flags stay true.
     */
    public ChatMsgEntity() {  
        date = null;  
        text = null;  
        mViewId = 0;
        isComMeg = true;  
    }

    /**
     * The fifth argument is never read, so isVisible keeps its default of true until
     * setDateVisiblity is called.
     */
    public ChatMsgEntity(String mDate, String mText, int mViewId, boolean isComMsg, boolean isFailerImg) {  
        this.date = mDate;  
        this.text = mText; 
        this.mViewId = mViewId;
        this.isComMeg = isComMsg;  
    }     
      
    public String getDate() {  
        return date;  
    }  
  
    public void setDate(String date) {  
        this.date = date;  
    }  
  
    public String getText() {  
        return text;  
    }  

    public void setText(String text) {  
        this.text = text;  
    }  
    
    /**
     * This getter and setImageID both work on the mViewId field that the constructor fills.
     */
    public int getImageViewID() {  
        return mViewId;  
    }  
    
    public void setImageID(int imgID) {  
        this.mViewId = imgID;  
    }  
    
    public boolean getMsgType() {  
        return isComMeg;  
    }  
      
    public void setMsgType(boolean isComMsg) {  
        isComMeg = isComMsg;  
    }  
    
    public void setDateVisiblity (boolean isVis) {
        this.isVisible = isVis;
    }
    
    public boolean getDateVisiblity () {
        return this.isVisible;
    }
}

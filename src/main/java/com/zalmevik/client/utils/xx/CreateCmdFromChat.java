/*
 * Turns a JSON reply from a chat service into either spoken text or a set of device settings.
 * CreateCmd reads commandtype and returns a flag. A "control" reply sends each entry of its data
 * array through matchCmd, which maps an operation and value to a hex string on the shared
 * CommandDev object. The text to speak builds up in one buffer, which getTtString returns after
 * the call.
 */
package com.zalmevik.client.utils.xx;

import android.util.Log;

import com.zalmevik.client.ui.common.SlidFragActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateCmdFromChat {    
    public static final int FLAG_CONTROL = 0;
    public static final int FLAG_CHAT= 1;
    public static final int FLAG_ERROR = -1;
    
    /**
     * Taken again from SlidFragActivity on each CreateCmd call, so matchCmd always uses the object
     * held there at that moment.
     */
    private CommandDev commandDevObj = null;
    private String TAG = "CreateCmdFromChat";
    /**
     * Reused across calls and emptied at the start of each one. The webchat branch swaps in a new
     * buffer instead of appending to this one.
     */
    private StringBuffer mTtsText = new StringBuffer("");
    
    /**
     * Returns FLAG_CONTROL, FLAG_CHAT or FLAG_ERROR; on a JSON error the result is FLAG_ERROR
     * and the text holds whatever was appended before the failure.
     */
    public int CreateCmd(String cmdString,String tDevOpenId){
        commandDevObj = SlidFragActivity.commandDevObj;
        Log.i(TAG, "CreateCmd: " + cmdString);
        // Emptied first, so text from the previous command is never spoken again.
        mTtsText.delete(0, mTtsText.length());
        int flag = FLAG_ERROR;        
        String cmdtype,data,operation,value;
        JSONArray arr;
        JSONObject jsonobj,j;
        try {
                jsonobj = new JSONObject(cmdString); 
                // A reply with no commandtype is treated like an explicit "error" and yields its
                // ttscontent, if any.
                cmdtype = jsonobj.optString("commandtype","error");
                if (cmdtype.equals("error")) {
                    flag = FLAG_ERROR;
                    mTtsText.append(jsonobj.optString("ttscontent",""));
                } else if (cmdtype.equals("control")) {
                    flag = FLAG_CONTROL;
                    // Runs once per control command, before any operation is applied.
                    commandDevObj.InitSendSettingCmd();
                    // A missing "data" gives "" here, and building the array then fails, ending
                    // the command as an error.
                    data = jsonobj.optString("data","");  
                    arr = new JSONArray(data);
                    for(int i=0;i<arr.length();i++){  
                        j=arr.getJSONObject(i);   
                        // A missing operation throws, which ends the command as FLAG_ERROR.
                        // Entries applied before it stay set, and sendAcCmd is skipped.
                        operation = j.getString("operation");
                        // Holds null when the entry has no value. Operations such as higheffect
                        // never read it.
                        value = j.optString("value",null);
                        matchCmd(operation,value);
                    }  
                    // Has an empty body, so control commands only change fields on commandDevObj.
                    sendAcCmd(tDevOpenId);
                    mTtsText.append(jsonobj.optString("ttscontent",""));
                } else if (cmdtype.equals("chat")) {
                    flag = FLAG_CHAT;
                    mTtsText.append(jsonobj.optString("ttscontent",""));
                } else if (cmdtype.equals("webchat")) {
                    flag = FLAG_CHAT;
                    // Throws if data is not an object or lacks inputStr or defaultResult, and the
                    // command then ends as FLAG_ERROR.
                    JSONObject webchat = jsonobj.getJSONObject("data");
                    webchat.getString("inputStr");
                    String defaultResult = webchat.getString("defaultResult");
                    String chatFeedback = "";
                    Log.i(TAG, "chatFeedback:" + chatFeedback);
                    // chatFeedback is "" at this point, so the spoken text is always
                    // defaultResult.
                    if(null == chatFeedback || "".equals(chatFeedback)){
                        chatFeedback = defaultResult;
                    }
                    // Replaces the buffer object rather than appending to it. The next call's
                    // delete then empties this new buffer.
                    mTtsText = new StringBuffer(chatFeedback);
                }
                else {
                    flag = FLAG_ERROR;
                    mTtsText.append(jsonobj.optString("ttscontent",""));
                }
        } catch (JSONException e) {
            // The flag stays an error even if a branch had already chosen another flag before the
            // exception.
            flag = FLAG_ERROR;
            e.printStackTrace();
        }  
        return flag;
    }
    
    public void sendAcCmd (String tDevOpenId) {
    }
    
    /**
     * Read this after CreateCmd. It holds that call's text, or "" if nothing was appended.
     */
    public String getTtString() {
        return mTtsText.toString();
    }
    
    /**
     * Maps one spoken operation to a device setting; an unknown operation does nothing.
     */
    private void matchCmd(String operation, String value) {
        // A new Utils is created on each call and does every string-to-int and hex conversion
        // below.
        Utils tUtils = new Utils();
        
        if (operation.equals("poweronoff")) {
            // Value 0 maps to "0x04". Value 1 and any other value map to "0x0C".
            switch(tUtils.strToInt(value)){
                case 0: 
                    commandDevObj.setPoweronoff("0x04");
                    break;
                case 1:
                    commandDevObj.setPoweronoff("0x0C");
                    break;
                default:
                    commandDevObj.setPoweronoff("0x0C");
                    break;
            }
        } else if (operation.equals("temp")){
            // The value is converted to a number and then through IntToHexPrefix, not passed as
            // sent.
            commandDevObj.setIndegree(tUtils.IntToHexPrefix(tUtils.strToInt(value)));
        } else if (operation.equals("tempadd")){
            // The tempadd and tempreduce branches, and the speed add and reduce branches, change
            // no settings.
            Log.d(TAG,"升温");
        } else if (operation.equals("tempreduce")){
            Log.d(TAG,"降温");
        } else if (operation.equals("speedadd")){
            
        } else if (operation.equals("speedreduce")){
            
        } else if (operation.equals("speed")){
            // Levels 1 to 5 each pick their own code. Any other value falls back to the code for
            // level 1.
            switch(tUtils.strToInt(value)){
                case 1: 
                    commandDevObj.setWindspeed("0x05");
                    break;
                case 2:
                    commandDevObj.setWindspeed("0x07");
                    break;
                case 3:
                    commandDevObj.setWindspeed("0x09");
                    break;
                case 4:
                    commandDevObj.setWindspeed("0x03");
                    break;
                case 5:
                    commandDevObj.setWindspeed("0x01");
                    break;
                default:
                    commandDevObj.setWindspeed("0x05");
                    break;
            }    
        } else if (operation.equals("mode")){
            // Any value outside 1 to 5 gets the same code as mode 5.
            switch(tUtils.strToInt(value)){
                case 1: 
                    commandDevObj.setMode("0x50");
                    break;
                case 2:
                    commandDevObj.setMode("0x30");
                    break;
                case 3:
                    commandDevObj.setMode("0x10");
                    break;
                case 4:
                    commandDevObj.setMode("0x70");
                    break;
                case 5:
                    commandDevObj.setMode("0x90");
                    break;
                default:
                    commandDevObj.setMode("0x90");
                    break;
            } 
        } else if (operation.equals("higheffect")){
            // Sets the same code whatever value the entry carries.
            commandDevObj.setEfficient("0x0C"); 
        } else if (operation.equals("timing")){
        } else if (operation.equals("airfreshonoff")){
            // Value 1 picks "0x30". Value 0 and any other value pick "0x10".
            switch (tUtils.strToInt(value)) {
                case 0:
                    commandDevObj.setAirfresh("0x10");
                    break;
                case 1:
                    commandDevObj.setAirfresh("0x30");
                    break;
                default:
                    commandDevObj.setAirfresh("0x10");
                    break;           
            } 
        }
    }
}

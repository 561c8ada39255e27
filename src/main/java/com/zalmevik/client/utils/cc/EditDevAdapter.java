/*
 * Binds one list row per device for fridges (type 2) and washers (type 3), reading each device's
 * info and its live status from two lists at the same position. getView inflates or reuses a row,
 * keeps its views in an IceboxHolder stored as the row's tag, and sets the name and the titles for
 * the device type. It then calls an online or offline filler, chosen by that type's status field.
 * The fillers write through the shared iceboxHolder field, which getView sets just before calling
 * them. A second group of helpers fills Holder views through the tHolder field.
 */
package com.zalmevik.client.utils.cc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.DevInfo;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.utils.xx.CommandDev;
import com.zalmevik.client.utils.xx.DealDevBarcode;
import com.zalmevik.client.utils.xx.DeviceStatus;
import com.zalmevik.client.utils.xx.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class EditDevAdapter extends BaseAdapter {
    private Context mContext;
    private Holder tHolder;
    /**
     * Device info, one entry per row; getCount returns its size, and getView reads mDevStatusList
     * at the same index, so the two lists must line up entry by entry and the status list must be
     * at least as long.
     */
    private ArrayList<DevInfo> mDevInfoList = new ArrayList<DevInfo>();
    private List<DeviceStatus> mDevStatusList = new ArrayList<DeviceStatus>();
    private CommandDev commandDevObj = null;
    private String mDevState = "";
    private DealDevBarcode dealDevbarObj = null;

    /**
     * Holder of the row being bound; getView assigns it before calling any setIcebox or setWasher
     * helper, and those helpers write only through it.
     */
    private IceboxHolder iceboxHolder;

    /**
     * Views of a row with a toggle, looked up by initViewAc and written by the setAc and
     * setTextColor helpers through tHolder.
     */
    static class Holder {
        ImageView devIcon;
        TextView devName;
        TextView devTemperature;
        TextView devMode;
        ToggleButton devToggleBut;
        TextView devState;
    }

    /**
     * Cached views of a cc_list_item_edit_icebox row, kept as the row's tag so a recycled row
     * skips the findViewById lookups.
     */
    static class IceboxHolder {
        LinearLayout ibItemLL;
        ImageView ibItemImg;
        TextView ibName, ibFreezerTempeTitle, ibRefrigerTempeTitle,
                ibVariableTempeTitle, ibFreezerTempe, ibRefrigerTempe,
                ibVariableTempe, ibModeTitle, ibMode;
        LinearLayout ibRefrigerLL,ibVariableLL,ibFreezerLL;
    }

    /**
     * Keeps the passed lists by reference, so later changes to them show once the list redraws;
     * takes the shared CommandDev from SlidFragActivity and logs each device's id and type.
     */
    public EditDevAdapter(Context context, ArrayList<DevInfo> devList,
            List<DeviceStatus> devStateList) {
        mContext = context;
        mDevInfoList = devList;
        mDevStatusList = devStateList;
        commandDevObj = SlidFragActivity.getCommandDevObj();
        dealDevbarObj = new DealDevBarcode();
        for(int i = 0; i < mDevInfoList.size();i++){
            LogUtil.v("dev id "+i+" = "+mDevInfoList.get(i).getDevId()+", type = "+mDevInfoList.get(i).getType());
        }

    }

    @Override
    public int getCount() {
        return mDevInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id does not follow its device when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil.i("getView--position: "+position);
        // A new row is inflated without a parent and its views are looked up once; a recycled row
        // gets its IceboxHolder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.cc_list_item_edit_icebox, null);
            iceboxHolder = new IceboxHolder();
            initViewIcebox(convertView);
            convertView.setTag(iceboxHolder);
        } else {
            iceboxHolder = (IceboxHolder) convertView.getTag();
        }
        // getNickName must not return null, since equals is called on it; an empty nickname means
        // a generated name is shown instead.
        if(mDevInfoList.get(position).getNickName().equals("")){
            String devId = mDevInfoList.get(position).getDevId();
            String deviceName = "";
            // Type 2 gets the fridge name and type 3 the washer name; any other type gets no
            // prefix, only the id part.
            if (mDevInfoList.get(position).getType() == 2) {
                deviceName = mContext.getResources().getString(R.string.fridge);
            }
            else if (mDevInfoList.get(position).getType() == 3) {
                deviceName = mContext.getResources().getString(R.string.washer);
            }
            // type name followed by the last three digits of the device id
            if(devId.length()>3){
                deviceName+=devId.substring(devId.length()-3);
            }else{
                deviceName+=devId;
            }
            iceboxHolder.ibName.setText(deviceName);
        }
        else{
            iceboxHolder.ibName.setText(mDevInfoList.get(position).getNickName());
        }

        // Titles are set on every bind because a recycled row may last have shown the other device
        // type, which gives these same views different labels.
        if(mDevInfoList.get(position).getType() == 2){
            iceboxHolder.ibFreezerTempeTitle.setText(mContext.getResources()
                    .getString(R.string.freezer_tempera_title));
            iceboxHolder.ibRefrigerTempeTitle.setText(mContext.getResources()
                    .getString(R.string.refri_tempera_title));
            iceboxHolder.ibVariableTempeTitle.setText(mContext.getResources()
                    .getString(R.string.living_tempera_title));
            iceboxHolder.ibModeTitle.setText(mContext.getResources().getString(
                    R.string.mode_title));
            // MODE_OFFLINE in the fridge mode field marks the device offline; any other value is
            // also used as the index into the mode-name arrays in setIceboxOnlineData.
            if (mDevStatusList.get(position).getModeFridge() == DefContants.MODE_OFFLINE) {
                setIceboxOfflineData();
            } else {
                setIceboxOnlineData(position);
            }
            // Two storage compartments hide the variable-temperature row and any other count shows
            // it; both branches are needed so a recycled row does not keep its previous
            // visibility.
            if(mDevInfoList.get(position).getStorageCount()==2){
                iceboxHolder.ibVariableLL.setVisibility(View.GONE);
            }else{
                iceboxHolder.ibVariableLL.setVisibility(View.VISIBLE);
            }
            
        }else if(mDevInfoList.get(position).getType() == 3){
            iceboxHolder.ibRefrigerTempeTitle.setText(mContext.getResources()
                    .getString(R.string.wash_mode));
            iceboxHolder.ibFreezerTempeTitle.setText(mContext.getResources()
                    .getString(R.string.wash_status));
            iceboxHolder.ibModeTitle.setText(mContext.getResources().getString(
                    R.string.timeLeft));
            iceboxHolder.ibVariableLL.setVisibility(View.GONE);
            LogUtil.v(mDevInfoList.get(position).getDevId()+"--getWashOnOffLine: "+mDevStatusList.get(position).getWashOnOffLine());
            // Washers report their online state in a field of their own, not in the fridge mode.
            if(mDevStatusList.get(position).getWashOnOffLine()==DefContants.MODE_OFFLINE){
                setWasherboxOfflineData();
            }else{
                setWasherOnline(position);
            }
        }
        return convertView;
    }

    /**
     * Shows the online state text with the toggle visible, checked and enabled; setAcDataPoweroff
     * differs only by leaving the toggle unchecked.
     */
    private void setAcDataPoweron() {
        tHolder.devState.setText(mContext.getResources().getString(
                R.string.ac_online));
        tHolder.devToggleBut.setVisibility(View.VISIBLE);
        tHolder.devToggleBut.setChecked(true);
        tHolder.devToggleBut.setEnabled(true);
        setTextColorOnline();
    }

    private void setAcDataPoweroff() {
        tHolder.devState.setText(mContext.getResources().getString(
                R.string.ac_online));
        tHolder.devToggleBut.setVisibility(View.VISIBLE);
        tHolder.devToggleBut.setChecked(false);
        tHolder.devToggleBut.setEnabled(true);
        setTextColorOnline();
    }

    /**
     * Leaves the toggle's visibility as it is but unchecks and disables it, and shows the dash
     * string in place of temperature and mode.
     */
    private void setAcDataOffline() {
        tHolder.devState.setText(mContext.getResources().getString(
                R.string.ac_offline));
        tHolder.devToggleBut.setChecked(false);
        tHolder.devToggleBut.setEnabled(false);
        tHolder.devTemperature.setText(mContext.getResources().getString(
                R.string.line_hor));
        tHolder.devMode.setText(mContext.getResources().getString(
                R.string.line_hor));
        setTextColorOffline();
    }

    /**
     * Fills the three temperatures followed by the degree-Celsius character and picks the mode
     * name by fridge model; the mode value indexes a six-entry array, so it must be 0 to 5.
     */
    private void setIceboxOnlineData(int position){
        iceboxHolder.ibItemImg.setBackgroundResource(R.drawable.device_online_click_seletor);
        iceboxHolder.ibRefrigerTempe.setText(mDevStatusList.get(position) .getmRefrigerateTemp() +"\u2103");
        iceboxHolder.ibFreezerTempe.setText(mDevStatusList.get(position).getmFreezingTemp()+"\u2103");
        iceboxHolder.ibVariableTempe.setText(mDevStatusList.get(position).getmRetainfreshnessTemp()+"\u2103");
        // All three arrays are built again from resources on every bind.
        String[] iceboxModes_6 = {mContext.getResources().getString(R.string.superfreeze) , mContext.getResources().getString(R.string.supercool)
                , mContext.getResources().getString(R.string.smart),  mContext.getResources().getString(R.string.eco)
                , mContext.getResources().getString(R.string.holiday), mContext.getResources().getString(R.string.custom)};
        // In the five- and three-mode lists the trailing slots repeat custom, so every list has
        // six entries and one index range serves all models.
        String[] iceboxModes_5 = {mContext.getResources().getString(R.string.superfreeze) ,mContext.getResources().getString(R.string.smart)
                , mContext.getResources().getString(R.string.eco),  mContext.getResources().getString(R.string.holiday)
                , mContext.getResources().getString(R.string.custom), mContext.getResources().getString(R.string.custom)};
        String[] iceboxModes_3 = {mContext.getResources().getString(R.string.superfreeze) ,mContext.getResources().getString(R.string.smart)
                , mContext.getResources().getString(R.string.holiday),  mContext.getResources().getString(R.string.custom)
                , mContext.getResources().getString(R.string.custom), mContext.getResources().getString(R.string.custom)};
        if(dealDevbarObj!=null){
            // pick the mode list that matches the fridge model from its barcode
            switch (dealDevbarObj.matchFMBarcode(mDevInfoList.get(position).getBarCode())) {
            // A matchFMBarcode result of 0 selects six modes, 1 selects five and 2 selects three;
            // any other result leaves ibMode unchanged. Example: result 2 with mode 1 shows the
            // smart string.
            case 0:
                iceboxHolder.ibMode.setText(iceboxModes_6[mDevStatusList.get(position).getModeFridge()]);
                break;
            case 1:
                iceboxHolder.ibMode.setText(iceboxModes_5[mDevStatusList.get(position).getModeFridge()]);
                break;
                case 2:
                iceboxHolder.ibMode.setText(iceboxModes_3[mDevStatusList.get(position).getModeFridge()]);
                break;
            default:
                break;
            }
         }
    }

    /**
     * Offline fridge: the offline icon and the dash string in all four value fields.
     */
    private void setIceboxOfflineData(){
        iceboxHolder.ibItemImg.setBackgroundResource(R.drawable.device_offline_click_selector);
        iceboxHolder.ibRefrigerTempe.setText(mContext.getResources().getString(
                R.string.line_hor));
        iceboxHolder.ibFreezerTempe.setText(mContext.getResources().getString(
                R.string.line_hor));
        iceboxHolder.ibVariableTempe.setText(mContext.getResources().getString(
                R.string.line_hor));
        iceboxHolder.ibMode.setText(mContext.getResources().getString(
                R.string.line_hor));
    }
    
    /**
     * The same dashes as the fridge offline case, but with the washer offline icon.
     */
    private void setWasherboxOfflineData(){
        iceboxHolder.ibItemImg.setBackgroundResource(R.drawable.device_washer_offline_click_selector);
        iceboxHolder.ibRefrigerTempe.setText(mContext.getResources().getString(
                R.string.line_hor));
        iceboxHolder.ibFreezerTempe.setText(mContext.getResources().getString(
                R.string.line_hor));
        iceboxHolder.ibVariableTempe.setText(mContext.getResources().getString(
                R.string.line_hor));
        iceboxHolder.ibMode.setText(mContext.getResources().getString(
                R.string.line_hor));
    }
    
    private void setWasherOnline(int position){
        iceboxHolder.ibItemImg.setBackgroundResource(R.drawable.device_washer_online_click_seletor);
        LogUtil.v("setWasherOnline--"+mDevInfoList.get(position).getDevId());
        // Entry 0 is empty, so program 0 shows blank text. Programs 1 to 16 map to names; any
        // other value leaves the previous text in place.
        String[] washerMode ={"",mContext.getResources().getString(R.string.cotton),mContext.getResources().getString(R.string.mixed_wash)
                ,mContext.getResources().getString(R.string.super_fast_wash),mContext.getResources().getString(R.string.large_wash)
                ,mContext.getResources().getString(R.string.sportswear),mContext.getResources().getString(R.string.shirt)
                ,mContext.getResources().getString(R.string.sterilization),mContext.getResources().getString(R.string.hypoallergenic)
                ,mContext.getResources().getString(R.string.drum_clean),mContext.getResources().getString(R.string.dehydration_only)
                ,mContext.getResources().getString(R.string.rinse_dehydration),mContext.getResources().getString(R.string.underwear)
                ,mContext.getResources().getString(R.string.down_jacket),mContext.getResources().getString(R.string.silk)
                ,mContext.getResources().getString(R.string.wool),mContext.getResources().getString(R.string.fiber)};
        // Eight status names, matching the 0 to 7 range check below.
        String[] washstatus={mContext.getResources().getString(R.string.hold_on),mContext.getResources().getString(R.string.appointment)
                ,mContext.getResources().getString(R.string.pre_wash),mContext.getResources().getString(R.string.main_wash)
                ,mContext.getResources().getString(R.string.rinse),mContext.getResources().getString(R.string.dehydration)
                ,mContext.getResources().getString(R.string.wash_finish),mContext.getResources().getString(R.string.drying)};
        if(mDevStatusList.get(position).getmPrgmWasher()>=0&&mDevStatusList.get(position).getmPrgmWasher()<washerMode.length){
            iceboxHolder.ibRefrigerTempe.setText(washerMode[mDevStatusList.get(position) .getmPrgmWasher()]);
        }
        // A status outside 0 to 7 leaves the freezer field's earlier text in place.
        if(mDevStatusList.get(position).getmCurrentsta()>=0&&mDevStatusList.get(position).getmCurrentsta()<=7){
            iceboxHolder.ibFreezerTempe.setText( washstatus[mDevStatusList.get(position) .getmCurrentsta()]);
        }
        // Time left is shown as the bare number, with no unit added.
        iceboxHolder.ibMode.setText(""+mDevStatusList.get(position) .getmLefttime());
    }

    /**
     * Name in dark gray and the other three fields in light gray; setTextColorOffline turns all
     * four shallow gray.
     */
    private void setTextColorOnline() {
        tHolder.devName.setTextColor(mContext.getResources().getColor(
                R.color.dark_gray));
        tHolder.devTemperature.setTextColor(mContext.getResources().getColor(
                R.color.light_gray));
        tHolder.devMode.setTextColor(mContext.getResources().getColor(
                R.color.light_gray));
        tHolder.devState.setTextColor(mContext.getResources().getColor(
                R.color.light_gray));
    }

    private void setTextColorOffline() {
        tHolder.devTemperature.setTextColor(mContext.getResources().getColor(
                R.color.shallow_gray));
        tHolder.devMode.setTextColor(mContext.getResources().getColor(
                R.color.shallow_gray));
        tHolder.devName.setTextColor(mContext.getResources().getColor(
                R.color.shallow_gray));
        tHolder.devState.setTextColor(mContext.getResources().getColor(
                R.color.shallow_gray));
    }

    /**
     * Looks up the Holder views of a row by id; tHolder must already exist.
     */
    private void initViewAc(View convertView) {
        tHolder.devIcon = (ImageView) convertView.findViewById(R.id.img_dev);
        tHolder.devName = (TextView) convertView
                .findViewById(R.id.tx_edit_item_name);
        tHolder.devTemperature = (TextView) convertView
                .findViewById(R.id.tx_edit_item_tempe);
        tHolder.devMode = (TextView) convertView
                .findViewById(R.id.tx_edit_item_mode);
        tHolder.devState = (TextView) convertView.findViewById(R.id.tx_ac_state);
        tHolder.devToggleBut = (ToggleButton) convertView
                .findViewById(R.id.tb_edit_item);
    }
    
    /**
     * Fills every view field of the freshly created iceboxHolder from the inflated row, including
     * the three section layouts used to hide rows.
     */
    private void initViewIcebox(View convertView) {
        iceboxHolder.ibItemLL = (LinearLayout) convertView.findViewById(R.id.ll_dev_item);
        iceboxHolder.ibItemImg=(ImageView)convertView.findViewById(R.id.img_item);
        iceboxHolder.ibName = (TextView) convertView
                .findViewById(R.id.tx_icebox_name);
        iceboxHolder.ibFreezerTempeTitle = (TextView) convertView
                .findViewById(R.id.tx_freezer_tempe_title);
        iceboxHolder.ibRefrigerTempeTitle = (TextView) convertView
                .findViewById(R.id.tx_refrigerator_tempe_title);
        iceboxHolder.ibVariableTempeTitle = (TextView) convertView
                .findViewById(R.id.tx_variable_tempe_title);
        iceboxHolder.ibFreezerTempe = (TextView) convertView
                .findViewById(R.id.tx_freezer_tempe);
        iceboxHolder.ibRefrigerTempe = (TextView) convertView
                .findViewById(R.id.tx_refrigerator_tempe);
        iceboxHolder.ibVariableTempe = (TextView) convertView
                .findViewById(R.id.tx_variable_tempe);
        iceboxHolder.ibModeTitle = (TextView) convertView
                .findViewById(R.id.tx_icebox_mode_title);
        iceboxHolder.ibMode = (TextView) convertView
                .findViewById(R.id.tx_icebox_mode);
        iceboxHolder.ibRefrigerLL=(LinearLayout)convertView.findViewById(R.id.ll_refrigerator);
        iceboxHolder.ibVariableLL=(LinearLayout)convertView.findViewById(R.id.ll_variable);
        iceboxHolder.ibFreezerLL=(LinearLayout)convertView.findViewById(R.id.ll_freezer);
    }
    
    

    /**
     * Swaps in the list reference without calling notifyDataSetChanged, so rows change only when
     * the caller triggers a redraw.
     */
    public void setDevInfo(ArrayList<DevInfo> devList) {
        this.mDevInfoList = devList;
    }

    /**
     * Must stay aligned index by index with the info list, since getView reads both at the same
     * position.
     */
    public void setDevStateList(List<DeviceStatus> devStateinfo) {
        this.mDevStatusList = devStateinfo;
    }

    public String getPoweronoff() {
        return mDevState;
    }

    /**
     * Maps mode values 0, 16, 32, 48 and 64 to the wind, heating, cooling, wetting and auto
     * strings; any other value gives an empty string. Example: 48 returns the modeWetting string.
     */
    public String getModeString(int modeValue) {
        String modeStr = "";
        switch (modeValue) {
        case 0:
            modeStr = mContext.getResources().getString(R.string.modeWind);
            break;
        case 32:
            modeStr = mContext.getResources().getString(R.string.modeColding);
            break;
        case 64:
            modeStr = mContext.getResources().getString(R.string.modeAuto);
            break;
        case 48:
            modeStr = mContext.getResources().getString(R.string.modeWetting);
            break;
        case 16:
            modeStr = mContext.getResources().getString(R.string.modeHeating);
            break;
        default:
            modeStr = "";
            break;
        }
        return modeStr;
    }

}

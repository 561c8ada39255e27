/*
 * Lists found devices by id, each with a check box, and collects the ticked ones in checkList,
 * which the caller reads through getCheckedDevInfos. Each bind shows the id, restores the box from
 * checkList and installs a listener that adds or removes that row's device as the box changes.
 */
package com.zalmevik.client.utils.cc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.xx.LogUtil;

import java.util.ArrayList;

public class FindDevListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor copies the passed entries into this list, so later changes to the caller's
     * list do not reach the adapter.
     */
    private ArrayList<FindDevInfo>  mDevList=new ArrayList<FindDevInfo>();
    /**
     * Devices ticked so far; contains and remove find entries through FindDevInfo's equals.
     */
    private ArrayList<FindDevInfo> checkList = new ArrayList<FindDevInfo>();
    
   static class Holder {
       TextView findDevName;
       CheckBox checkDevName;
   }

    public FindDevListAdapter(Context context, ArrayList<FindDevInfo> devList) {
        this.mContext = context;
        this.mDevList.addAll(devList);
    }

    @Override
    public int getCount() {
        return mDevList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup wrapper) {
        Holder tHolder;
        if (contentView == null) {
            tHolder = new Holder();
            contentView = LayoutInflater.from(mContext).inflate(R.layout.cc_list_item_find_dev, null);
            tHolder.findDevName = (TextView)contentView.findViewById(R.id.tx_find_dev_item_name);
            tHolder.checkDevName = (CheckBox)contentView.findViewById(R.id.cb_find_dev_item);
            contentView.setTag(tHolder);
        }else {
            tHolder = (Holder)contentView.getTag();
        }
        tHolder.findDevName.setText(mDevList.get(position).getDevId());
        // A final copy for the listener, which logs the name from this row's text view.
        final Holder holder = tHolder;
        // The old listener is taken off before the box is set from checkList, so restoring a
        // recycled row's state reports nothing; then this position's listener is set.
        tHolder.checkDevName.setOnCheckedChangeListener(null);
        tHolder.checkDevName.setChecked(checkList.contains(mDevList.get(position)));
        // The listener keeps this bind's position, which stays correct because every bind replaces
        // the listener.
        tHolder.checkDevName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            //checkBox监听事件
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // 选中状态改变时被触发
                        LogUtil.v("checked name = "+holder.findDevName.getText());
                        checkList.add(mDevList.get(position));
                    LogUtil.v("checked checkList.get(0).getDevId() = "+checkList.get(0).getDevId());
                }else{
                    // 选中状态改变

                    LogUtil.v("change checked name = "+holder.findDevName.getText());
                    checkList.remove(mDevList.get(position)); 
                    LogUtil.v("checkList.size() = " + checkList.size());
                }
            }
        });
        
        return contentView;
    }

    /**
     * Returns the live list, not a copy, so later ticks change what the caller holds.
     */
    public ArrayList<FindDevInfo> getCheckedDevInfos(){
     return checkList;   
    }
}

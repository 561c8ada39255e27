/*
 * Dialog that shows a food name above two further text views, a remark entry and a single-delete
 * entry, which callers reach through the getters to attach their own handlers. Only the
 * three-argument constructor inflates the layout and looks up the views. The other constructors
 * leave every view field null.
 */
package com.zalmevik.client.ui.xx;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.zalmevik.client.ui.R;

public class EditTodayListDialog extends Dialog 
{
    private TextView tx_foodname;
    private TextView tx_remark;
    private TextView tx_delete_sigle;
    
    /**
     * Held separately from the displayed text; setting it does not change tx_foodname.
     */
    private String foodNameStr;

    public String getFoodNameStr() {
        return foodNameStr;
    }

    public void setFoodNameStr(String foodNameStr) {
        this.foodNameStr = foodNameStr;
    }

    public EditTodayListDialog(Context context) {
        super(context);
    }

    /**
     * The theme is passed to Dialog. The food name is shown right after the layout is inflated and
     * the views are found.
     */
    public  EditTodayListDialog(Context context, int theme , String foodname) {
        super(context, theme);
        setContentView(R.layout.xx_dialog_edit_todaypurlist);
        
        tx_foodname = (TextView)this.findViewById(R.id.tx_foodname);
  
        tx_remark = (TextView)this.findViewById(R.id.tx_remark_name);

        tx_delete_sigle = (TextView)this.findViewById(R.id.tx_delete_single);

        tx_foodname.setText(foodname);
        
    }

    public EditTodayListDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public TextView getTx_foodname() {
        return tx_foodname;
    }

    /**
     * Replaces only the stored reference; the view shown in the dialog's layout is not changed.
     */
    public void setTx_foodname(TextView tx_foodname) {
        this.tx_foodname = tx_foodname;
    }

    public TextView getTx_remark() {
        return tx_remark;
    }

    public void setTx_remark(TextView tx_remark) {
        this.tx_remark = tx_remark;
    }

    public TextView getTx_delete_sigle() {
        return tx_delete_sigle;
    }

    public void setTx_delete_sigle(TextView tx_delete_sigle) {
        this.tx_delete_sigle = tx_delete_sigle;
    }

}

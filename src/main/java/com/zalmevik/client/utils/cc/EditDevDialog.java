/*
 * Shows a themed dialog titled with the given device name and exposes its modify-name and unbind
 * text views, so the caller attaches the click handling; the dialog sets no listeners itself.
 */
package com.zalmevik.client.utils.cc;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zalmevik.client.ui.R;

public class EditDevDialog extends Dialog{
    private TextView tx_modify_name,tx_unbind,tx_title;
    public EditDevDialog(Context context, int theme, String devName) {
        super(context, theme);
        setContentView(R.layout.cc_dialog_edit_dev);
        tx_modify_name=(TextView)findViewById(R.id.tx_modify_name);
        tx_unbind=(TextView)findViewById(R.id.tx_unbind);
        tx_title=(TextView)findViewById(R.id.tx_title);
        tx_title.setText(devName);
        
    }
    
    public TextView getTxModName(){
        return tx_modify_name;
    }
    
    public TextView getTxUnbind(){
        return tx_unbind;
    }
}

/*
 * Builds a panel of optional wash settings made of six extra-function rows and six stain rows,
 * each row a layout, a checkbox and a label taken from one inflated layout. Tapping an
 * extra-function row flips its checkbox and posts one of two empty messages to a Handler supplied
 * by the parent, chosen by the new check state. Tapping a stain row highlights that stain, greys
 * out the prewash and strengthen rows and posts a message chosen by the stain box's check state.
 * The parent hands over the device status, context, wash mode and handler through
 * initSetWashMoreView, then calls freshMoreFucChkStatus to enable rows per mode and copy check
 * states from the device status. Both lists are addressed by position throughout, so the order in
 * initView fixes what each index means.
 */
package com.zalmevik.client.ui.xx.washerview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.washer.Mode;
import com.zalmevik.client.utils.xx.DeviceStatus;
import com.zalmevik.client.utils.xx.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 洗衣机上下拉中更多Layout控件
 */
public class WasherMorefucView extends LinearLayout {

    // 上下拉更多功能按键集合---除污渍选项
    private List<ModeItem> mModeItemsList;

    // 污渍选项集合
    private List<ModeItem> mModeItemsStainList;

    // 该界面下更多选项的Handler
    private Handler moreFucHandler;

    // 除污渍外的其它更多功能
    private String strMoreFuc = "";

    // 除污渍
    private String strMoreFucStain = "";
    /**
     * Device snapshot that the refresh methods and the stain click handlers read.
     * freshMoreFucChkStatus calls getmStainparams on it with no null guard, so it has to be set
     * through initSetWashMoreView or setStatusObj before any refresh.
     */
    private DeviceStatus statusObj;
    // 洗衣模式
    private int modeWash = 1;

    /**
     * Used as the "off" value when reading the device's option flags: any flag other than 0 counts
     * as checked.
     */
    private final int ZERO = 0;
    private final int ONE = 1;
    private final int TWO = 2;
    private final int THREE = 3;
    private final int FOUR = 4;
    private final int FIVE = 5;
    private final int SIX = 6;

    // 声明选项Context
    private Context mContext;

    /**
     * Each constructor stores the context before calling initView, because initView reads strings
     * and inflates the layout through mContext and would fail on a null context.
     */
    public WasherMorefucView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    /**
     * The constructor used for XML inflation. It stores the context and builds the rows exactly as
     * the one-argument constructor does.
     */
    public WasherMorefucView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // 初始化View
        initView();
    }

    /**
     * Same setup as the other constructors, with a default style passed through to LinearLayout.
     */
    public WasherMorefucView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    /** initView以及选项item的初始化 */
    private void initView() {

        // With attachToRoot true the inflated children are added to this view and the returned
        // view is this view itself, so every later findViewById searches the panel's own children.
        View homeView = LayoutInflater.from(mContext).inflate(R.layout.xx_wash_morefuc_layout01, this, true);
        // Both lists are created here and never replaced, so every method that guards them against
        // null sees them filled once construction has finished.
        mModeItemsList = new ArrayList<ModeItem>();
        mModeItemsStainList = new ArrayList<ModeItem>();

        // 初始化选项的布局视图
        // 预冲洗
        ModeItem prewash = new ModeItem();
        // Each row needs all four views present in the layout. The label setText just below and
        // every later loop use them without null checks, so a missing id fails with a
        // NullPointerException.
        prewash.modeLayout = (RelativeLayout) homeView.findViewById(R.id.more_prewash_lay);
        prewash.modeChk = (CheckBox) homeView.findViewById(R.id.more_prewashChk);
        prewash.modeName = mContext.getResources().getString(R.string.prewash);
        // idx is read only by the log line in setModeItem. Position in the list, not idx, decides
        // what each row controls.
        prewash.idx = 0;
        prewash.modeTx = (TextView) homeView.findViewById(R.id.more_prewashTx);
        // The label shows the same resource string that is stored as modeName, and for stain rows
        // setCheckedStain matches that name to decide which row is highlighted.
        prewash.modeTx.setText(prewash.modeName);
        // Appended as position 0. The listeners, the mode loops and initChooseFucStatus all treat
        // position 0 as prewash, so reordering these add calls changes what each index controls.
        mModeItemsList.add(prewash);

        // 通风
        ModeItem airing = new ModeItem();
        airing.modeLayout = (RelativeLayout) homeView.findViewById(R.id.more_airing_lay);
        airing.modeChk = (CheckBox) homeView.findViewById(R.id.more_airing_chk);
        airing.modeName = mContext.getResources().getString(R.string.airing);
        airing.idx = 1;
        airing.modeTx = (TextView) homeView.findViewById(R.id.more_airing_tx);
        airing.modeTx.setText(airing.modeName);
        mModeItemsList.add(airing);

        // 浸泡
        ModeItem immersion = new ModeItem();
        immersion.modeLayout = (RelativeLayout) homeView.findViewById(R.id.more_immersion_lay);
        immersion.modeChk = (CheckBox) homeView.findViewById(R.id.more_immersion_chk);
        immersion.modeName = mContext.getResources().getString(R.string.immersion_wash);
        immersion.idx = 2;
        immersion.modeTx = (TextView) homeView.findViewById(R.id.more_immersion_tx);
        immersion.modeTx.setText(immersion.modeName);
        mModeItemsList.add(immersion);

        // 加强
        ModeItem strong = new ModeItem();
        strong.modeLayout = (RelativeLayout) homeView.findViewById(R.id.more_strong_lay);
        strong.modeChk = (CheckBox) homeView.findViewById(R.id.more_strong_chk);
        strong.modeName = mContext.getResources().getString(R.string.strong_wash);
        strong.idx = 3;
        strong.modeTx = (TextView) homeView.findViewById(R.id.more_strong_tx);
        strong.modeTx.setText(strong.modeName);
        // Position 3. Together with position 0 this is the row that setPreStrongwashDisEnabled
        // enables or greys out depending on the stain and the mode.
        mModeItemsList.add(strong);

        // 消毒
        ModeItem disinfect = new ModeItem();
        disinfect.modeLayout = (RelativeLayout) homeView.findViewById(R.id.more_disinfect_lay);
        disinfect.modeChk = (CheckBox) homeView.findViewById(R.id.more_disinfect_chk);
        disinfect.modeName = mContext.getResources().getString(R.string.disinfect_wash);
        disinfect.idx = 4;
        disinfect.modeTx = (TextView) homeView.findViewById(R.id.more_disinfect_tx);
        disinfect.modeTx.setText(disinfect.modeName);
        mModeItemsList.add(disinfect);

        // 高水位
        ModeItem hilevel = new ModeItem();
        hilevel.modeLayout = (RelativeLayout) homeView.findViewById(R.id.more_highlvl_lay);
        hilevel.modeChk = (CheckBox) homeView.findViewById(R.id.more_hilevelChk);
        hilevel.modeName = mContext.getResources().getString(R.string.hilevel);
        hilevel.idx = 5;
        hilevel.modeTx = (TextView) homeView.findViewById(R.id.more_hilevel_tx);
        hilevel.modeTx.setText(hilevel.modeName);
        // Last entry, so mModeItemsList holds exactly six items at positions 0 to 5, the only
        // indices setFucChkCheckedWash handles.
        mModeItemsList.add(hilevel);

        // 除污渍选项
        // 泥渍
        ModeItem mudstain = new ModeItem();
        mudstain.modeLayout = (RelativeLayout) homeView.findViewById(R.id.more_mudstain_lay);
        mudstain.modeChk = (CheckBox) homeView.findViewById(R.id.more_mudstain_chk);
        mudstain.modeName = mContext.getResources().getString(R.string.mud_stain);
        // Stain rows get idx values 10 to 15, a range apart from the extra functions. They too are
        // only logged.
        mudstain.idx = 10;
        mudstain.modeTx = (TextView) homeView.findViewById(R.id.more_mudstain_tx);
        mudstain.modeTx.setText(mudstain.modeName);
        // The stains are added in the order mud, wine, coffee, fruit juice, blood, grass, giving
        // positions 0 to 5. The click listeners and initStainBtnStatus depend on this order.
        mModeItemsStainList.add(mudstain);
        ModeItem winestain = new ModeItem();
        winestain.modeLayout = (RelativeLayout) homeView.findViewById(R.id.more_winestain_lay);
        winestain.modeChk = (CheckBox) homeView.findViewById(R.id.more_winestain_chk);
        winestain.modeName = mContext.getResources().getString(R.string.wine_stain);
        winestain.idx = 11;
        winestain.modeTx = (TextView) homeView.findViewById(R.id.more_winestain_tx);
        winestain.modeTx.setText(winestain.modeName);
        mModeItemsStainList.add(winestain);
        ModeItem coffeestain = new ModeItem();
        coffeestain.modeLayout = (RelativeLayout) homeView.findViewById(R.id.more_coffeestain_lay);
        coffeestain.modeChk = (CheckBox) homeView.findViewById(R.id.more_coffeestain_chk);
        coffeestain.modeName = mContext.getResources().getString(R.string.coffee_stain);
        coffeestain.idx = 12;
        coffeestain.modeTx = (TextView) homeView.findViewById(R.id.more_coffeestain_tx);
        coffeestain.modeTx.setText(coffeestain.modeName);
        mModeItemsStainList.add(coffeestain);
        ModeItem fruitstain = new ModeItem();
        fruitstain.modeLayout = (RelativeLayout) homeView.findViewById(R.id.more_frujuicestain_lay);
        fruitstain.modeChk = (CheckBox) homeView.findViewById(R.id.more_fruitjuice_chk);
        fruitstain.modeName = mContext.getResources().getString(R.string.fruitjuice_stain);
        fruitstain.idx = 13;
        fruitstain.modeTx = (TextView) homeView.findViewById(R.id.more_fruitjuice_tx);
        fruitstain.modeTx.setText(fruitstain.modeName);
        mModeItemsStainList.add(fruitstain);
        ModeItem bloodstain = new ModeItem();
        bloodstain.modeLayout = (RelativeLayout) homeView.findViewById(R.id.more_bloodstain_lay);
        bloodstain.modeChk = (CheckBox) homeView.findViewById(R.id.more_bloodstain_chk);
        bloodstain.modeName = mContext.getResources().getString(R.string.blood_stain);
        bloodstain.idx = 14;
        bloodstain.modeTx = (TextView) homeView.findViewById(R.id.more_bloodstain_tx);
        bloodstain.modeTx.setText(bloodstain.modeName);
        mModeItemsStainList.add(bloodstain);
        ModeItem grassstain = new ModeItem();
        grassstain.modeLayout = (RelativeLayout) homeView.findViewById(R.id.more_grassstain_lay);
        grassstain.modeChk = (CheckBox) homeView.findViewById(R.id.more_grassstain_chk);
        grassstain.modeName = mContext.getResources().getString(R.string.grass_stain);
        grassstain.idx = 15;
        grassstain.modeTx = (TextView) homeView.findViewById(R.id.more_grassstain_tx);
        grassstain.modeTx.setText(grassstain.modeName);
        mModeItemsStainList.add(grassstain);

        // 点击Item时的Listener
        OnClickMoreItemListener();
    }

    // 设置除污渍选项的选中背景
    private void setModeItem(ModeItem modeItem, boolean checked) {
        // Only the checkbox background is changed here, not its checked state. The pressed
        // drawable marks the chosen stain, and a null checkbox is skipped instead of throwing.
        LogUtil.i("setModeItem idx: " + modeItem.idx + "   ---->" + checked);
        LogUtil.d("=======000000 item.modebtn : " + modeItem.modeChk);
        if (checked) {
            if (modeItem.modeChk != null) {
                modeItem.modeChk.setBackgroundResource(R.drawable.ic_gridview_morefuc_pressed);
            }
        } else {
            if (modeItem.modeChk != null) {
                modeItem.modeChk.setBackgroundResource(R.drawable.ic_gridview_morefuc_normal);
            }
        }

    }

    /**
     * 切换除污渍以外的更多功能的Check状态
     * 
     * @param fucIdx
     */
    public void setFucChkCheckedWash(int fucIdx) {

        // Flips the checked state of the extra-function box at the given position. For example, 2
        // toggles the immersion box from checked to unchecked or back. Values outside 0 to 5 match
        // no case and change nothing.
        switch (fucIdx) {

        case 0:
            // prewash选项
            if (mModeItemsList.get(0).modeChk.isChecked()) {
                mModeItemsList.get(0).modeChk.setChecked(false);
            } else {
                mModeItemsList.get(0).modeChk.setChecked(true);
            }
            break;

        case 1:
            if (mModeItemsList.get(1).modeChk.isChecked()) {
                mModeItemsList.get(1).modeChk.setChecked(false);
            } else {
                mModeItemsList.get(1).modeChk.setChecked(true);
            }
            break;

        case 2:
            if (mModeItemsList.get(2).modeChk.isChecked()) {
                mModeItemsList.get(2).modeChk.setChecked(false);
            } else {
                mModeItemsList.get(2).modeChk.setChecked(true);
            }
            break;

        case 3:
            if (mModeItemsList.get(3).modeChk.isChecked()) {
                mModeItemsList.get(3).modeChk.setChecked(false);
            } else {
                mModeItemsList.get(3).modeChk.setChecked(true);
            }
            break;

        case 4:
            if (mModeItemsList.get(4).modeChk.isChecked()) {
                mModeItemsList.get(4).modeChk.setChecked(false);
            } else {
                mModeItemsList.get(4).modeChk.setChecked(true);
            }
            break;

        case 5:
            if (mModeItemsList.get(5).modeChk.isChecked()) {
                mModeItemsList.get(5).modeChk.setChecked(false);
            } else {
                mModeItemsList.get(5).modeChk.setChecked(true);
            }
            break;
        }

    }

    /**
     * 设置除污渍模式是否勾选
     * 
     * @param stainName
     */
    public void setCheckedStain(String stainName) {
        // Walks all six stain rows: the row whose name equals stainName gets the pressed
        // background and its name is stored as the selected stain, and every other row gets the
        // normal background. Only one row stays highlighted after each call. If no name matches,
        // all rows go back to normal and the stored name keeps its old value.
        if (mModeItemsStainList != null) {
            for (ModeItem stain : mModeItemsStainList) {
                // modeName comes from getString in initView, so calling equals on it is safe from
                // null. A null stainName simply matches nothing.
                if ((stain.modeName).equals(stainName)) {
                    setModeItem(stain, true);
                    this.setStrMoreFucStain(stainName);
                    continue;
                } else {
                    setModeItem(stain, false);
                }
            }
        }

    }

    /** 点击更多Item时的Listener */
    private void OnClickMoreItemListener() {

        // Always true when called from initView, because both lists are filled just before. The
        // get calls below still assume six items in each list.
        if (mModeItemsStainList != null && mModeItemsList != null) {

            // 预冲洗
            mModeItemsList.get(0).modeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 设置Checkbox的check状态並設置除污渍以外的Checked模式
                    setFucChkCheckedWash(0);
                    if (moreFucHandler != null) {
                        if (mModeItemsList.get(0).modeChk.isChecked()) {
                            // The handler is the one passed to initSetWashMoreView. Each row has
                            // one code for becoming checked and another for becoming unchecked, so
                            // the receiver can tell the direction of the change.
                            moreFucHandler.sendEmptyMessage(384);
                        } else {
                            moreFucHandler.sendEmptyMessage(401);
                        }
                    } else {
                        LogUtil.i("moreFucHandler is null_prewash");
                    }
                }
            });

            // 通风
            mModeItemsList.get(1).modeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Same flow as the prewash row: flip position 1 first, then send the code that
                    // matches its new state.
                    setFucChkCheckedWash(1);
                    if (moreFucHandler != null) {
                        if (mModeItemsList.get(1).modeChk.isChecked()) {
                            // 发送的选项为通风模式
                            moreFucHandler.sendEmptyMessage(385);
                        } else {
                            moreFucHandler.sendEmptyMessage(402);
                        }
                    } else {
                        LogUtil.i("moreFucHandler is null_airing");
                    }
                }
            });

            // 浸泡
            mModeItemsList.get(2).modeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Position 2 follows the same flip-then-report pattern, with its own pair of
                    // codes.
                    setFucChkCheckedWash(2);
                    if (moreFucHandler != null) {
                        if (mModeItemsList.get(2).modeChk.isChecked()) {
                            moreFucHandler.sendEmptyMessage(386);
                        } else {
                            moreFucHandler.sendEmptyMessage(403);
                        }
                    } else {
                        LogUtil.i("moreFucHandler is null_immersion");
                    }
                }
            });

            // 加强
            mModeItemsList.get(3).modeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Position 3 is flipped even while stain rows are involved. Whether it can be
                    // tapped at all depends on the enabled state that setPreStrongwashDisEnabled
                    // last set on its layout.
                    setFucChkCheckedWash(3);
                    if (moreFucHandler != null) {
                        if (mModeItemsList.get(3).modeChk.isChecked()) {
                            // 发送的选项为加强模式
                            moreFucHandler.sendEmptyMessage(387);
                        } else {
                            moreFucHandler.sendEmptyMessage(404);
                        }
                    } else {
                        LogUtil.i("moreFucHandler is null_strong");
                    }
                }
            });

            // 消毒
            mModeItemsList.get(4).modeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Position 4 follows the same flip-then-report pattern, with its own pair of
                    // codes.
                    setFucChkCheckedWash(4);
                    if (moreFucHandler != null) {
                        if (mModeItemsList.get(4).modeChk.isChecked()) {
                            // 发送的选项为消毒模式
                            moreFucHandler.sendEmptyMessage(388);
                        } else {
                            moreFucHandler.sendEmptyMessage(405);
                        }
                    } else {
                        LogUtil.i("moreFucHandler is null_disinfect");
                    }
                }
            });

            // 高水位
            mModeItemsList.get(5).modeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Position 5 is the last extra-function row wired here, and it follows the
                    // same flip-then-report pattern.
                    setFucChkCheckedWash(5);
                    if (moreFucHandler != null) {
                        if (mModeItemsList.get(5).modeChk.isChecked()) {
                            // 发送的选项为高水位模式
                            moreFucHandler.sendEmptyMessage(389);
                        } else {
                            moreFucHandler.sendEmptyMessage(406);
                        }
                    } else {
                        LogUtil.i("moreFucHandler is null_hilevel");
                    }
                }
            });

            // 除污渍的操作
            // 泥渍
            mModeItemsStainList.get(0).modeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The stain click changes the highlight and the stored name, then greys out
                    // prewash and strengthen, then reports. setCheckedStain does not touch the
                    // checkbox's checked state, so the code sent depends on the check state the
                    // box already had, for example from initStainBtnStatus.
                    setCheckedStain(mModeItemsStainList.get(0).modeName);
                    // 刷新预冲洗和加强的可用状态 (mud is stain 1)
                    setPreStrongwashDisEnabled(1, statusObj);
                    // Unlike the extra-function rows, a missing handler here is silently ignored,
                    // with no log line.
                    if (moreFucHandler != null) {
                        if (mModeItemsStainList.get(0).modeChk.isChecked()) {
                            moreFucHandler.sendEmptyMessage(407);
                        } else {
                            moreFucHandler.sendEmptyMessage(395);
                        }
                    }
                }
            });

            // 酒渍
            mModeItemsStainList.get(1).modeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    setCheckedStain(mModeItemsStainList.get(1).modeName);
                    // Any value from 1 to 6 takes the same branch, so passing 1 here gives the
                    // same enabling result as any other stain value.
                    setPreStrongwashDisEnabled(1, statusObj);
                    if (moreFucHandler != null) {
                        if (mModeItemsStainList.get(1).modeChk.isChecked()) {
                            moreFucHandler.sendEmptyMessage(408);
                        } else {
                            moreFucHandler.sendEmptyMessage(396);
                        }
                    }
                }
            });

            // 咖啡渍
            mModeItemsStainList.get(2).modeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    setCheckedStain(mModeItemsStainList.get(2).modeName);
                    // From here on each stain row passes its own position as the value, and every
                    // value from 1 to 5 leads to the same greyed-out prewash and strengthen.
                    setPreStrongwashDisEnabled(2, statusObj);
                    if (moreFucHandler != null) {
                        if (mModeItemsStainList.get(2).modeChk.isChecked()) {
                            moreFucHandler.sendEmptyMessage(409);
                        } else {
                            moreFucHandler.sendEmptyMessage(397);
                        }
                    }
                }
            });

            // 果汁渍
            mModeItemsStainList.get(3).modeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    setCheckedStain(mModeItemsStainList.get(3).modeName);
                    setPreStrongwashDisEnabled(3, statusObj);
                    if (moreFucHandler != null) {
                        if (mModeItemsStainList.get(3).modeChk.isChecked()) {
                            // 发送的是果汁渍模式
                            moreFucHandler.sendEmptyMessage(410);
                        } else {
                            moreFucHandler.sendEmptyMessage(398);
                        }
                    }
                }
            });

            // 血渍
            mModeItemsStainList.get(4).modeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    setCheckedStain(mModeItemsStainList.get(4).modeName);
                    setPreStrongwashDisEnabled(4, statusObj);
                    if (moreFucHandler != null) {
                        if (mModeItemsStainList.get(4).modeChk.isChecked()) {
                            moreFucHandler.sendEmptyMessage(411);
                        } else {
                            moreFucHandler.sendEmptyMessage(399);
                        }
                    }
                }
            });

            // 草渍
            mModeItemsStainList.get(5).modeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    setCheckedStain(mModeItemsStainList.get(5).modeName);
                    // Position 5 still passes 5, so the same disable branch runs as for the other
                    // stains.
                    setPreStrongwashDisEnabled(5, statusObj);
                    if (moreFucHandler != null) {
                        if (mModeItemsStainList.get(5).modeChk.isChecked()) {
                            moreFucHandler.sendEmptyMessage(412);
                        } else {
                            moreFucHandler.sendEmptyMessage(400);
                        }
                    }
                }
            });
        }
    }

    /**
     * 1.获取设备状态 2.获得設備的MODE模式 3.獲取所需要的更多模式Handler
     * 
     * @param statusObj
     * @param parentHanler
     */
    public void initSetWashMoreView(DeviceStatus statusObj, Handler parentHanler, Context mContext, int mode) {
        // Only stores the four values; nothing on screen changes here. The handler is stored last
        // but is read only when a row is tapped, so the order matters only in that
        // freshMoreFucChkStatus must be called afterwards to show the state.
        this.setStatusObj(statusObj);
        this.setmContext(mContext);
        this.setMode(mode);
        this.setParentHandler(parentHanler);
    }

    /**
     * 刷新各自的checkBox状态
     * 
     * @param mode
     */
    public void freshMoreFucChkStatus(int mode) {

        // The mode is stored before the switch because setPreStrongwashDisEnabled, called at the
        // end of each branch, picks its behaviour through getMode.
        this.setMode(mode);
        // A mode not listed in any case reaches default. The stored mode still changes, but no row
        // is updated.
        switch (mode) {
        case Mode.COTTON:
        case Mode.MIXED_WASH:
        case Mode.LARGE_WASH:
        case Mode.SPORTSWEAR:
        case Mode.UNDERWEAR:
        case Mode.FIBER:
            // 设置所有的Item enable_true
            for (int i = 0; i < mModeItemsList.size(); i++) {
                mModeItemsList.get(i).modeChk.setEnabled(true);
                mModeItemsList.get(i).modeLayout.setEnabled(true);
                mModeItemsList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            // 未选除污渍时重置除污渍按钮背景
            if (statusObj.getmStainparams() == 0) {
                // 初始化所有stain的item的loop
                for (int i = 0; i < mModeItemsStainList.size(); i++) {
                    // With no stain selected, every stain background is reset to normal so no old
                    // highlight remains. The else branch below keeps backgrounds as they are, so
                    // the active stain stays highlighted.
                    mModeItemsStainList.get(i).modeChk.setEnabled(true);
                    mModeItemsStainList.get(i).modeChk.setBackgroundResource(R.drawable.ic_gridview_morefuc_normal);
                    mModeItemsStainList.get(i).modeLayout.setEnabled(true);
                    mModeItemsStainList.get(i).modeTx
                            .setTextColor(mContext.getResources().getColor(R.color.white));
                }
            } else {
                for (int i = 0; i < mModeItemsStainList.size(); i++) {
                    mModeItemsStainList.get(i).modeChk.setEnabled(true);
                    mModeItemsStainList.get(i).modeLayout.setEnabled(true);
                    mModeItemsStainList.get(i).modeTx
                            .setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }
            // The order of the calls that follow matters: initChooseFucStatus sets all six checks
            // from the device flags, initStainBtnStatus checks the stain box that matches the
            // stain value, and setPreStrongwashDisEnabled runs last so that its enabling of
            // prewash and strengthen overrides the loop above.
            if (statusObj != null && statusObj.getmPresetWasher() == 1) {
                mModeItemsList.get(1).modeChk.setChecked(true);
                mModeItemsList.get(1).modeTx.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            // 初始更多的选项操作
            initChooseFucStatus(statusObj, mModeItemsList);
            // 设置除污渍状态
            initStainBtnStatus(statusObj);
            // 设置预冲洗和加强的状态
            setPreStrongwashDisEnabled(statusObj.getmStainparams(), statusObj);
            break;
        case Mode.SUPER_FAST_WASH:
        case Mode.STERILIZATION:
        case Mode.RINSE_DEHYDRATION:
        case Mode.DOWN_JACKET:
            // 关闭预冲洗、加强、消毒选项
            for (int i = 0; i < mModeItemsList.size(); i++) {
                // Positions 0, 3 and 4 are greyed out and the rest enabled. For example, with i =
                // 4 the condition is false, so disinfect is disabled.
                if (i != 0 && i != 3 && i != 4) {
                    mModeItemsList.get(i).modeChk.setEnabled(true);
                    mModeItemsList.get(i).modeLayout.setEnabled(true);
                    mModeItemsList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    mModeItemsList.get(i).modeChk.setEnabled(false);
                    mModeItemsList.get(i).modeLayout.setEnabled(false);
                    mModeItemsList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                }
            } // 关闭Stain所有的属性
            // In this group every stain row is disabled, and the background is reset only when no
            // stain is active. The stain boxes' checked states are left unchanged, because
            // initStainBtnStatus is not called in this branch.
            if (statusObj.getmStainparams() == 0) {
                for (int i = 0; i < mModeItemsStainList.size(); i++) {
                    mModeItemsStainList.get(i).modeChk.setEnabled(false);
                    mModeItemsStainList.get(i).modeChk.setBackgroundResource(R.drawable.ic_gridview_morefuc_normal);
                    mModeItemsStainList.get(i).modeLayout.setEnabled(false);
                    mModeItemsStainList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                }
            } else {
                for (int i = 0; i < mModeItemsStainList.size(); i++) {
                    mModeItemsStainList.get(i).modeChk.setEnabled(false);
                    mModeItemsStainList.get(i).modeLayout.setEnabled(false);
                    mModeItemsStainList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                }
            }
            // 初始更多的选项操作
            initChooseFucStatus(statusObj, mModeItemsList);
            // 设置预冲洗和加强的状态
            setPreStrongwashDisEnabled(statusObj.getmStainparams(), statusObj);
            break;
        case Mode.HYPOALLERGENIC:
            // 关闭预冲洗和加强选项
            for (int i = 0; i < mModeItemsList.size(); i++) {
                // Like the previous group, except that position 4 stays enabled. Only prewash and
                // strengthen are greyed out.
                if (i != 0 && i != 3) {
                    mModeItemsList.get(i).modeChk.setEnabled(true);
                    mModeItemsList.get(i).modeLayout.setEnabled(true);
                    mModeItemsList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    mModeItemsList.get(i).modeChk.setEnabled(false);
                    mModeItemsList.get(i).modeLayout.setEnabled(false);
                    mModeItemsList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                }
            } // 关闭Stain所有的属性
            if (statusObj.getmStainparams() == 0) {
                for (int i = 0; i < mModeItemsStainList.size(); i++) {
                    mModeItemsStainList.get(i).modeChk.setEnabled(false);
                    mModeItemsStainList.get(i).modeChk.setBackgroundResource(R.drawable.ic_gridview_morefuc_normal);
                    mModeItemsStainList.get(i).modeLayout.setEnabled(false);
                    mModeItemsStainList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                }
            } else {
                for (int i = 0; i < mModeItemsStainList.size(); i++) {
                    mModeItemsStainList.get(i).modeChk.setEnabled(false);
                    mModeItemsStainList.get(i).modeLayout.setEnabled(false);
                    mModeItemsStainList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                }
            }
            // 初始更多的选项操作
            initChooseFucStatus(statusObj, mModeItemsList);
            // 设置预冲洗和加强的状态
            setPreStrongwashDisEnabled(statusObj.getmStainparams(), statusObj);
            break;
        case Mode.DEHYDRATION:
            // 只打开通风
            for (int i = 0; i < mModeItemsList.size(); i++) {

                // Only position 1 stays usable. Because this mode is in
                // setPreStrongwashDisEnabled's closing list, positions 0 and 3 end up disabled
                // whichever of the two calls below runs first, and both calls read their checks
                // from the same flags.
                if (i != 1) {
                    mModeItemsList.get(i).modeChk.setEnabled(false);
                    mModeItemsList.get(i).modeLayout.setEnabled(false);
                    mModeItemsList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                } else {
                    mModeItemsList.get(i).modeChk.setEnabled(true);
                    mModeItemsList.get(i).modeLayout.setEnabled(true);
                    mModeItemsList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }

            // SetStainDis,除污渍不可用
            if (statusObj.getmStainparams() == 0) {
                for (int i = 0; i < mModeItemsStainList.size(); i++) {
                    mModeItemsStainList.get(i).modeChk.setEnabled(false);
                    mModeItemsStainList.get(i).modeChk.setBackgroundResource(R.drawable.ic_gridview_morefuc_normal);
                    mModeItemsStainList.get(i).modeLayout.setEnabled(false);
                    mModeItemsStainList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                }
            } else {
                for (int i = 0; i < mModeItemsStainList.size(); i++) {
                    mModeItemsStainList.get(i).modeChk.setEnabled(false);
                    mModeItemsStainList.get(i).modeLayout.setEnabled(false);
                    mModeItemsStainList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                }
            }
            // 设置预冲洗和加强的状态
            setPreStrongwashDisEnabled(statusObj.getmStainparams(), statusObj);
            initChooseFucStatus(statusObj, mModeItemsList);
            break;
        // Stain rows are enabled and their checks restored first. The loop further down starts at
        // position 1, so prewash is not touched there: its enabled state comes from
        // setPreStrongwashDisEnabled, which for this mode disables it with no stain selected and
        // also with one.
        case Mode.SHIRT:
            // 设置Stain可以用，全部打开，连同除污渍项
            if (statusObj.getmStainparams() == 0) {
                for (int i = 0; i < mModeItemsStainList.size(); i++) {
                    mModeItemsStainList.get(i).modeChk.setEnabled(true);
                    mModeItemsStainList.get(i).modeChk.setBackgroundResource(R.drawable.ic_gridview_morefuc_normal);
                    mModeItemsStainList.get(i).modeLayout.setEnabled(true);
                    mModeItemsStainList.get(i).modeTx
                            .setTextColor(mContext.getResources().getColor(R.color.white));
                }
            } else {
                for (int i = 0; i < mModeItemsStainList.size(); i++) {
                    mModeItemsStainList.get(i).modeChk.setEnabled(true);
                    mModeItemsStainList.get(i).modeLayout.setEnabled(true);
                    mModeItemsStainList.get(i).modeTx
                            .setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }

            // 设定初始化除污渍的状态
            initStainBtnStatus(statusObj);
            // 打开预冲洗以外的选项，预冲洗保持不变
            for (int i = 1; i < mModeItemsList.size(); i++) {
                if (i != 0) {
                    mModeItemsList.get(i).modeChk.setEnabled(true);
                    mModeItemsList.get(i).modeLayout.setEnabled(true);
                    mModeItemsList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    mModeItemsList.get(0).modeChk.setEnabled(false);
                    mModeItemsList.get(0).modeLayout.setEnabled(false);
                    mModeItemsList.get(0).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                }
            }
            // 初始化其它的ChkBtn
            initChooseFucStatus(statusObj, mModeItemsList);
            // 设置预冲洗和加强的状态
            setPreStrongwashDisEnabled(statusObj.getmStainparams(), statusObj);
            break;
        case Mode.SILK:
            // 只打开通风和浸泡，除污渍可用
            for (int i = 0; i < mModeItemsList.size(); i++) {
                // Only positions 1 and 2 stay enabled. For example, i = 3 fails both tests and
                // strengthen is greyed out. Unlike the modes nearby, the stain rows stay usable.
                if (i != 1 && i != 2) {
                    mModeItemsList.get(i).modeChk.setEnabled(false);
                    mModeItemsList.get(i).modeLayout.setEnabled(false);
                    mModeItemsList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                } else {
                    mModeItemsList.get(i).modeChk.setEnabled(true);
                    mModeItemsList.get(i).modeLayout.setEnabled(true);
                    mModeItemsList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }
            if (statusObj.getmStainparams() == 0) {
                for (int i = 0; i < mModeItemsStainList.size(); i++) {
                    mModeItemsStainList.get(i).modeChk.setEnabled(true);
                    mModeItemsStainList.get(i).modeChk.setBackgroundResource(R.drawable.ic_gridview_morefuc_normal);
                    mModeItemsStainList.get(i).modeLayout.setEnabled(true);
                    mModeItemsStainList.get(i).modeTx
                            .setTextColor(mContext.getResources().getColor(R.color.white));
                }
            } else {
                for (int i = 0; i < mModeItemsStainList.size(); i++) {
                    mModeItemsStainList.get(i).modeChk.setEnabled(true);
                    mModeItemsStainList.get(i).modeLayout.setEnabled(true);
                    mModeItemsStainList.get(i).modeTx
                            .setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }
            // 设定初始化除污渍的状态
            initStainBtnStatus(statusObj);
            // 初始更多的选项操作
            initChooseFucStatus(statusObj, mModeItemsList);
            // 设置预冲洗和加强的状态
            setPreStrongwashDisEnabled(statusObj.getmStainparams(), statusObj);
            break;
        case Mode.WOOL:
            // 毛丝洗只打开通风和浸泡
            LogUtil.d("wool");
            // Extra functions are handled as for the silk mode, but the stain rows below are
            // disabled. Their checks are still restored afterwards by initStainBtnStatus.
            for (int i = 0; i < mModeItemsList.size(); i++) {
                if (i == 1 || i == 2) {
                    mModeItemsList.get(i).modeChk.setEnabled(true);
                    mModeItemsList.get(i).modeLayout.setEnabled(true);
                    mModeItemsList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    mModeItemsList.get(i).modeChk.setEnabled(false);
                    mModeItemsList.get(i).modeLayout.setEnabled(false);
                    mModeItemsList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                }
            }
            if (statusObj.getmStainparams() == 0) {
                for (int i = 0; i < mModeItemsStainList.size(); i++) {
                    mModeItemsStainList.get(i).modeChk.setEnabled(false);
                    mModeItemsStainList.get(i).modeChk.setBackgroundResource(R.drawable.ic_gridview_morefuc_normal);
                    mModeItemsStainList.get(i).modeLayout.setEnabled(false);
                    mModeItemsStainList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                }
            } else {
                for (int i = 0; i < mModeItemsStainList.size(); i++) {
                    mModeItemsStainList.get(i).modeChk.setEnabled(false);
                    mModeItemsStainList.get(i).modeLayout.setEnabled(false);
                    mModeItemsStainList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                }
            }
            // 初始更多的选项操作
            initChooseFucStatus(statusObj, mModeItemsList);
            // 设定初始化除污渍的状态
            initStainBtnStatus(statusObj);
            // 设置预冲洗和加强的状态
            setPreStrongwashDisEnabled(statusObj.getmStainparams(), statusObj);
            break;

        case Mode.DRUM_CLEAN:
            // 此模式下所有选项都关闭
            for (int i = 0; i < mModeItemsList.size(); i++) {
                // Every extra-function row is disabled. The checks are still copied from the
                // device afterwards, so greyed-out boxes can show as checked.
                mModeItemsList.get(i).modeChk.setEnabled(false);
                mModeItemsList.get(i).modeLayout.setEnabled(false);
                mModeItemsList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
            }
            if (statusObj.getmStainparams() == 0) {

                for (int i = 0; i < mModeItemsStainList.size(); i++) {
                    mModeItemsStainList.get(i).modeChk.setEnabled(false);
                    mModeItemsStainList.get(i).modeChk.setBackgroundResource(R.drawable.ic_gridview_morefuc_normal);
                    mModeItemsStainList.get(i).modeLayout.setEnabled(false);
                    mModeItemsStainList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                }
            } else {
                for (int i = 0; i < mModeItemsStainList.size(); i++) {
                    mModeItemsStainList.get(i).modeChk.setEnabled(false);
                    mModeItemsStainList.get(i).modeLayout.setEnabled(false);
                    mModeItemsStainList.get(i).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                }
            }
            initChooseFucStatus(statusObj, mModeItemsList);
            setPreStrongwashDisEnabled(statusObj.getmStainparams(), statusObj);
            break;
        // Unlisted modes leave every row's enabled state and check state as they were.
        default:
            break;
        }
    }

    /**
     * 根据设备状态设定除污渍按钮的勾选状态
     * 
     * @param statusObj
     */
    private void initStainBtnStatus(DeviceStatus statusObj) {
        // 设定初始化除污渍的状态---保持洗衣机的进度中更多的状态
        if (statusObj != null && mModeItemsStainList != null) {
            // Maps the device's stain value to one checked box: 1 to position 0, 2 to 1, 3 to 2, 4
            // to 3, 5 to 4 and 6 to 5. For example, 5 checks only the blood stain box. Other
            // values, such as -1, match no case and leave all checks as they were.
            LogUtil.d("init stain ：" + statusObj.getmStainparams());
            switch (statusObj.getmStainparams()) {
            case 0:
                mModeItemsStainList.get(0).modeChk.setChecked(false);
                mModeItemsStainList.get(1).modeChk.setChecked(false);
                mModeItemsStainList.get(2).modeChk.setChecked(false);
                mModeItemsStainList.get(3).modeChk.setChecked(false);
                mModeItemsStainList.get(5).modeChk.setChecked(false);
                mModeItemsStainList.get(4).modeChk.setChecked(false);
                break;
            case 1:
                mModeItemsStainList.get(0).modeChk.setChecked(true);
                mModeItemsStainList.get(1).modeChk.setChecked(false);
                mModeItemsStainList.get(2).modeChk.setChecked(false);
                mModeItemsStainList.get(3).modeChk.setChecked(false);
                mModeItemsStainList.get(5).modeChk.setChecked(false);
                mModeItemsStainList.get(4).modeChk.setChecked(false);
                break;
            case 2:
                mModeItemsStainList.get(0).modeChk.setChecked(false);
                mModeItemsStainList.get(1).modeChk.setChecked(true);
                mModeItemsStainList.get(2).modeChk.setChecked(false);
                mModeItemsStainList.get(3).modeChk.setChecked(false);
                mModeItemsStainList.get(5).modeChk.setChecked(false);
                mModeItemsStainList.get(4).modeChk.setChecked(false);
                break;
            case 3:
                mModeItemsStainList.get(0).modeChk.setChecked(false);
                mModeItemsStainList.get(1).modeChk.setChecked(false);
                mModeItemsStainList.get(2).modeChk.setChecked(true);
                mModeItemsStainList.get(3).modeChk.setChecked(false);
                mModeItemsStainList.get(5).modeChk.setChecked(false);
                mModeItemsStainList.get(4).modeChk.setChecked(false);
                break;
            case 4:
                mModeItemsStainList.get(0).modeChk.setChecked(false);
                mModeItemsStainList.get(1).modeChk.setChecked(false);
                mModeItemsStainList.get(2).modeChk.setChecked(false);
                mModeItemsStainList.get(3).modeChk.setChecked(true);
                mModeItemsStainList.get(5).modeChk.setChecked(false);
                mModeItemsStainList.get(4).modeChk.setChecked(false);
                break;
            case 5:
                mModeItemsStainList.get(0).modeChk.setChecked(false);
                mModeItemsStainList.get(1).modeChk.setChecked(false);
                mModeItemsStainList.get(2).modeChk.setChecked(false);
                mModeItemsStainList.get(3).modeChk.setChecked(false);
                mModeItemsStainList.get(5).modeChk.setChecked(false);
                mModeItemsStainList.get(4).modeChk.setChecked(true);
                break;
            case 6:
                mModeItemsStainList.get(0).modeChk.setChecked(false);
                mModeItemsStainList.get(1).modeChk.setChecked(false);
                mModeItemsStainList.get(2).modeChk.setChecked(false);
                mModeItemsStainList.get(3).modeChk.setChecked(false);
                mModeItemsStainList.get(5).modeChk.setChecked(true);
                mModeItemsStainList.get(4).modeChk.setChecked(false);
                break;
            }
        }
    }

    /**
     * 初始化Chooose功能的Check状态
     */
    private void initChooseFucStatus(DeviceStatus statusObj, List<ModeItem> mModeItemsList) {

        // The list parameter shadows the field of the same name; callers pass the field. Each of
        // the six device flags sets the box at its position, checked when the flag is not 0, so
        // for example getmImmersion() returning 2 checks position 2.
        if (statusObj != null && mModeItemsList != null) {

            if (statusObj.getmPrewash() != ZERO) {
                mModeItemsList.get(0).modeChk.setChecked(true);
            } else {
                mModeItemsList.get(0).modeChk.setChecked(false);
            }

            if (statusObj.getmAiring() != ZERO) {
                mModeItemsList.get(1).modeChk.setChecked(true);
            } else {
                mModeItemsList.get(1).modeChk.setChecked(false);
            }

            if (statusObj.getmImmersion() != ZERO) {
                mModeItemsList.get(2).modeChk.setChecked(true);
            } else {
                mModeItemsList.get(2).modeChk.setChecked(false);
            }

            if (statusObj.getmStrong() != ZERO) {
                mModeItemsList.get(3).modeChk.setChecked(true);
            } else {
                mModeItemsList.get(3).modeChk.setChecked(false);
            }

            if (statusObj.getmDisinfect() != ZERO) {
                mModeItemsList.get(4).modeChk.setChecked(true);
            } else {
                mModeItemsList.get(4).modeChk.setChecked(false);
            }

            if (statusObj.getmHilevel() != ZERO) {
                mModeItemsList.get(5).modeChk.setChecked(true);
            } else {
                mModeItemsList.get(5).modeChk.setChecked(false);
            }
        }

    }

    /**
     * 设置WashMore界面下的Chk按钮的特性，预冲洗、加强这2个MODE
     * 
     * @param stainParams
     */
    public void setPreStrongwashDisEnabled(int stainParams, DeviceStatus statusObj) {

        // Decides whether prewash (position 0) and strengthen (position 3) can be tapped. With no
        // stain, given as -1 or 0, the stored mode decides. With a stain from 1 to 6, both are
        // disabled in every mode. In every case their checks are then copied from the device.
        LogUtil.i("set Strong and prewash enable ");
        // If either value is null nothing happens, and that includes the check refresh done by
        // initPreAndStrongInStain.
        if (mModeItemsList != null && statusObj != null) {

            switch (stainParams) {
            case -1:
            case 0:
                LogUtil.i("set Strong and prewash enable ,stain is 0/-1,MODE :" + getMode());
                // An unlisted mode matches no inner case, so with no stain neither the enabled
                // state nor the checks of the two rows change.
                switch (getMode()) {
                // 打开预冲洗和加强
                case Mode.COTTON:
                case Mode.MIXED_WASH:
                case Mode.LARGE_WASH:
                case Mode.SPORTSWEAR:
                case Mode.UNDERWEAR:
                case Mode.FIBER:
                    mModeItemsList.get(0).modeLayout.setEnabled(true);
                    mModeItemsList.get(0).modeChk.setEnabled(true);
                    mModeItemsList.get(0).modeTx.setTextColor(mContext.getResources().getColor(R.color.white));
                    mModeItemsList.get(3).modeLayout.setEnabled(true);
                    mModeItemsList.get(3).modeChk.setEnabled(true);
                    mModeItemsList.get(3).modeTx.setTextColor(mContext.getResources().getColor(R.color.white));
                    // 设置预冲洗和加强的勾选状态
                    initPreAndStrongInStain(mModeItemsList, statusObj);
                    break;
                // 关闭预冲洗和加强
                case Mode.SUPER_FAST_WASH:
                case Mode.STERILIZATION:
                case Mode.HYPOALLERGENIC:
                case Mode.DRUM_CLEAN:
                case Mode.DEHYDRATION:
                case Mode.RINSE_DEHYDRATION:
                case Mode.DOWN_JACKET:
                case Mode.SILK:
                case Mode.WOOL:
                    mModeItemsList.get(0).modeLayout.setEnabled(false);
                    mModeItemsList.get(0).modeChk.setEnabled(false);
                    mModeItemsList.get(0).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                    mModeItemsList.get(3).modeLayout.setEnabled(false);
                    mModeItemsList.get(3).modeChk.setEnabled(false);
                    mModeItemsList.get(3).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                    // 设置预冲洗和加强的勾选状态
                    initPreAndStrongInStain(mModeItemsList, statusObj);
                    break;
                // 关闭预冲洗，打开加强
                case Mode.SHIRT:
                    mModeItemsList.get(0).modeLayout.setEnabled(false);
                    mModeItemsList.get(0).modeChk.setEnabled(false);
                    mModeItemsList.get(0).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                    mModeItemsList.get(3).modeLayout.setEnabled(true);
                    mModeItemsList.get(3).modeChk.setEnabled(true);
                    mModeItemsList.get(3).modeTx.setTextColor(mContext.getResources().getColor(R.color.white));
                    // 设置预冲洗和加强的勾选状态
                    initPreAndStrongInStain(mModeItemsList, statusObj);

                    break;
                }
                break;
            // 选中除污渍时关闭预冲洗和加强
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Example: cotton mode with stain value 3 arrives here, so both rows are greyed
                // out even though the cotton branch of freshMoreFucChkStatus enabled them earlier.
                LogUtil.i("set Strong and prewash disable");
                mModeItemsList.get(0).modeLayout.setEnabled(false);
                mModeItemsList.get(0).modeChk.setEnabled(false);
                mModeItemsList.get(0).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                mModeItemsList.get(3).modeLayout.setEnabled(false);
                mModeItemsList.get(3).modeChk.setEnabled(false);
                mModeItemsList.get(3).modeTx.setTextColor(mContext.getResources().getColor(R.color.transwhite_moretx));
                // 设置预冲洗和加强的勾选状态
                initPreAndStrongInStain(mModeItemsList, statusObj);
                break;
            }
        }
    }

    /** 除污状态后，預冲洗和加強的Btn的状态 */
    private void initPreAndStrongInStain(List<ModeItem> mModeItemsList, DeviceStatus statusObj) {
        // 预冲洗是否选中
        if (statusObj.getmPrewash() != ZERO) {
            // statusObj is non-null here, because the only caller checks it first. A prewash flag
            // other than 0 checks position 0, and the strengthen flag sets position 3 the same
            // way.
            mModeItemsList.get(0).modeChk.setChecked(true);
        } else {
            mModeItemsList.get(0).modeChk.setChecked(false);
        }
        // 加強是否选中
        if (statusObj.getmStrong() != ZERO) {
            mModeItemsList.get(3).modeChk.setChecked(true);
        } else {
            mModeItemsList.get(3).modeChk.setChecked(false);
        }

    }

    /**
     * Replaces the context used by later getResources calls for label colours. The views
     * themselves stay attached to the context they were inflated with.
     */
    private void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    private void setMode(int modeWash) {
        this.modeWash = modeWash;
    }

    /**
     * Returns 1 until setMode is first called, because of the field's initial value.
     */
    private int getMode() {
        return modeWash;
    }

    /**
     * 获取MORE_UI下的更多功能内容
     */
    public String getStrMoreFuc() {
        return strMoreFuc;
    }

    /**
     * 设置MORE_UI下的更多功能内容
     * 
     * @param strMoreFuc
     */
    private void setStrMoreFuc(String strMoreFuc) {
        this.strMoreFuc = strMoreFuc;
    }

    /**
     * 获取选中的除污渍选项名称
     */
    public String getStrMoreFucStain() {
        // Holds the name from the last setCheckedStain call that found a match. It is empty until
        // then and is not cleared by freshMoreFucChkStatus.
        return strMoreFucStain;
    }

    /**
     * 设置选中的除污渍选项名称
     * 
     * @param strMoreFucStain
     */
    private void setStrMoreFucStain(String strMoreFucStain) {
        this.strMoreFucStain = strMoreFucStain;
    }

    /**
     * 设置上下拉控件传进来的Handler
     * 
     * @param parentHandler
     */
    private void setParentHandler(Handler parentHandler) {
        // This handler receives every message the row listeners send. While it is null, taps still
        // change the boxes but nothing is reported.
        this.moreFucHandler = parentHandler;
    }

    /** 存储Item内部属性的类 */
    private class ModeItem {
        /**
         * modeLayout carries the click listener and the enabled state, modeChk holds the check
         * state and the background, and modeTx shows modeName in a colour that marks the row as
         * enabled or greyed out.
         */
        RelativeLayout modeLayout;
        TextView modeTx;
        CheckBox modeChk;
        String modeName;
        int idx;
    }

    public DeviceStatus getStatusObj() {
        return statusObj;
    }

    /**
     * Stores the snapshot that the stain listeners and the next freshMoreFucChkStatus call read.
     * Setting it does not update the visible rows.
     */
    public void setStatusObj(DeviceStatus statusObj) {
        this.statusObj = statusObj;
    }

}

/*
 * Holds the last reported state of an air conditioner, a fridge and a washing machine in one
 * object, which most callers reach through the instance returned by getInstance(). Most members
 * are plain accessors. The fridge part derives a mode number: each of the five flag setters takes
 * a model index and writes that model's mode when its flag is 1, then setModeFridge(String)
 * matches a barcode to a model and chooses custom, keeps the written mode, or goes offline. The
 * washer part joins high/low byte pairs into totals, turns hour/minute pairs into decimal hours,
 * and classifies a program value as online or offline. Set the halves and flags before calling the
 * methods that combine them.
 */
package com.zalmevik.client.utils.xx;

import com.zalmevik.client.utils.cc.DefContants;

/**
 * Air-conditioner ints start at Java's default 0, while fridge and washer fields start at explicit
 * defaults or the unknown marker, so a 0 in the AC section cannot be told apart from a value that
 * was never reported.
 */
public class DeviceStatus implements Cloneable {
    /**
     * These three defaults also act as a marker. In its no-barcode branch, setModeFridge(String)
     * treats temperatures equal to all three as never changed.
     */
    private static final int defaultFreezingTemp = -18;
    private static final int defaultRefrigerateTemp = 5;
    private static final int defaultRetainfreshnessTemp = -12;

    /**
     * Created by the first getInstance() call. The constructor is public, so other instances can
     * still exist, and this field does not track them.
     */
    private static DeviceStatus deviceStatusObj = null;

    public static DeviceStatus getInstance() {
        // The first call creates the object and every later call returns that same one, so readers
        // and writers share one state.
        if (null == deviceStatusObj) {
            deviceStatusObj = new DeviceStatus();
        }
        return deviceStatusObj;
    }

    //==================AC===========================
    public int      windspeed;
    public int      winddironoff;   //扫风开关
    public int      mode;           //运行模式
    public int      sleep;            //插入式区分N96 和其他 ！！！
    public int      poweronoff;     //开关机

    private int     degreeset;        //设置温度温度*10
    private int     degreeact;        //室内温度*10
    private int     degreepipe;        //室内管温*10
    private int     humidityset;    //设置湿度
    private int     humidityact;    //实时湿度
    private int     indegreefeel; //室内感觉温度*10
    private int     intempcompensate; //室内温度补偿*10
    private int     modecompensate; //模式补偿温度*10
    private int     tempdisplay;      // 负显示3  温区和湿区？
    private int     preset;           //弱风入眠/舒睡模式
    private int     dehumidity;
    private int     winddoorud;       //上下扫风角度，0关闭，1,2,3,4分别调节一次角度
    private int     updown;           // 0不扫风，1低风动态，2中风动态，3高风动态，4低风固定，5中风固定，6高风固定，7自动上下扫风，8中风动态，9高风动态,10 停留在最近一次扫风模式
    private int     leftright;        // 0关闭左右摆风1向左摆风2向右摆风，3中间,左右扫风7自动上下扫风  (HL3N-H/T201)0表示摆风关,1:左,2:右,3:中, 9表示自适应保持

    private int     natural;          //新风，排风换气
    private int     electricheat;
    private int     energysaving;
    private int     powersaving;
    private int     efficient;        //高效

    private int     dualband;
    private int     freshness;           //保鲜
    private int     airfresh;            //新风保鲜
    private int     inclean;
    private int     outclean;
    private int     smarteye;
    private int     silence;        //静音
    private int     voice;
    private int     smokeabatement; //-射频排烟

    private int     backlight;
    private int     screenlight;
    private int     led;
    private int     tempswitchdisplay;      // 0 摄氏度    1 华氏度

    private int     netrestorate;    //网络停用         0 恢复网络   1停用网络

    private int     leftswing;       //左确认只有6321才有
    private int     rightswing;      //右确认只有6321才有
    private int     electricsign;    //低电量标志
    private int     everinfrared;     //有无红外
    private int     everwifi;      //有无WIFI

    //下面是升级部分
    private int     type;             //设备类型
    private int     update;           // 0不升级               1升级

    //==========THIS IS AC=================================

    private int     pmrank;           // 1 优   2 良   3 中  4差 5 重
    private int     pmpercent;
    private int     outdegree;

    private int     ontimerhour;      //定时模式：预设开机多久
    private int     ontimermins;      //定时模式：预设开机多久,分秒
    private int     offtimerhour;     //定时模式：预设关机多久
    private int     offtimermins;     //定时模式：预设关机多久,分秒
    private int     ontimecontrol;    //是否定时
    private int     screenlumi;       //显示屏幕亮度

    private String  mDevID;
    private String  mBarCodeStr;

    /**
     * Weight of the high byte when two byte-sized halves are joined as hi*256+lo, e.g. hi 2 and lo
     * 10 give 522. setmTotalLeftTime() and setmLefttime() use it; the preset-time methods weight
     * by 60 instead.
     */
    private final int HI_LO_UNIT = 256;

    //==========BELOW THIS IS FRIDGE=================================
    private int       mRefrigerateTemp     = defaultRefrigerateTemp;//冷藏温度
    private int       mFreezingTemp        = defaultFreezingTemp;//冷冻温度
    private int       mRetainfreshnessTemp = defaultRetainfreshnessTemp;//变温保鲜温度

    /**
     * -1 means the flag has not been reported yet. setModeFridge(String) counts a flag only when
     * it is exactly 0 or 1, so a leftover -1 with no flag at 1 leads to MODE_OFFLINE.
     */
    private int       mQuickFreezeState = -1;//当前速冻状态
    private int       mRapidCoolState = -1;//当前速冷状态
    private int       mIntelligenceState = -1;//当前智强状态
    private int       mSaveEnergyState = -1;//当前节能状态
    private int       mHolidyState = -1;//当前假期状态
    /**
     * Set to 1 when setModeFridge(String) derives custom mode; getmCustomState() recomputes it
     * from the five flags.
     */
    private int       mCustomState = 0;//当前定制状态

    /**
     * The mode number means different things for each fridge model index. It is written by the
     * five flag setters and by both setModeFridge overloads. In the no-barcode branch,
     * UNKNOWN_VALUE here tells setModeFridge(String) that no mode was ever set.
     */
    private int       modeFridge = CommanVariable.UNKNOWN_VALUE;//当前工作模式
    /**
     * Mode given when the barcode matches none of the three models, either because a temperature
     * changed or because a mode had been set earlier.
     */
    private int       DEFAULT_FRIDGE_MODE_PRESCAN = 5;//预扫描属于那一种模式
    /**
     * Only stored and returned; no logic in this class reads it.
     */
    private int       mDefRefrigeTempEx;

    //==========BELOW THIS IS WASHING=================================
    private int       mWashOnOffLine = DefContants.MODE_OFFLINE;//判断洗衣机是否在线

    /**
     * Must stay declared above the washer fields that copy it, because Java rejects a simple-name
     * forward reference in an instance field initializer.
     */
    private int       unknownValue = CommanVariable.UNKNOWN_VALUE;//洗衣机各项状态的初始值
    private int       mPowerWasher = unknownValue;
    private int       mStartWasher = unknownValue;
    private int       mPresetWasher = unknownValue;
    private int       mPrgmWasher = unknownValue;
    private int       mSpeed = unknownValue;
    private int       mDegree = unknownValue;
    private int       mKidlock = unknownValue;
    private int       mImmersion = unknownValue;
    private int       mAiring = unknownValue;
    private int       mHilevel = unknownValue;
    private int       mPrewash = unknownValue;
    private int       mStrong = unknownValue;
    private int       mDisinfect = unknownValue;
    private int       mTubelight = unknownValue;
    private int       mEconomic = unknownValue;
    private int       mMute = unknownValue;
    private int       mStain = unknownValue;
    private int       mPresethrs = unknownValue;
    private int       mPresetmins = unknownValue;
    private int       mWashtime = unknownValue;
    private int       mStainparams = unknownValue;
    private int       mYearHi = unknownValue;
    private int       mYearLo = unknownValue;
    private int       mMonth = unknownValue;
    private int       mDay = unknownValue;
    private int       mHour = unknownValue;
    private int       mMinute = unknownValue;
    private int       mWeekday = unknownValue;
    private int       mCurrentsta = unknownValue;
    private int       mCurrdegree = unknownValue;
    private int       mLefttime = unknownValue;
    private int       mLefttimehi = unknownValue;
    private int       mLefttimelo = unknownValue;
    private int       mSoftening = unknownValue;
    private int       mAbluentSwith = unknownValue;
    private int       mSoftener = unknownValue;
    private int       mAbluent = unknownValue;
    private int       mAbluentleft = unknownValue;
    private int       mSofteningleft = unknownValue;
    private int       mTotalLeftTime = unknownValue;
    private int       mWashsetTime = unknownValue;
    private int       mTotalRinsings = unknownValue;
    private int       mTotalLeftTimeHi = unknownValue;
    private int       mTotalLeftTimeLo = unknownValue;
    /**
     * Decimal hours rounded to two places. setmPresetTime() and setmPresetTimeQuery() both write
     * it from different source fields, so the one called last decides the value.
     */
    private double    mPresetTime = unknownValue;
    private int       mPresetTimeHi = unknownValue;
    private int       mPresetTimeLo = unknownValue;
    //==========BELOW THIS IS WASHING=================================

    public DeviceStatus(){
        // The field initializers have already run when this line executes: the fridge temperatures
        // are at their defaults, the five flags are -1 and the washer fields hold unknownValue.
        modeFridge = CommanVariable.UNKNOWN_VALUE;

    }

    @Override
    public DeviceStatus clone() throws CloneNotSupportedException {
        // Object.clone() makes a shallow field copy. Every field here is a primitive or a String,
        // so the copy shares only immutable String references with the original.
        return (DeviceStatus) super.clone();
    }

    /**
     * The AC accessors from here down to the barcode accessors store and return values with no
     * range check. Writing the public fields directly has the same effect as their setters.
     */
    public int getWindspeed() {
        return windspeed;
    }

    public void setWindspeed(int windspeed) {
        this.windspeed = windspeed;
    }

    public int getSleep() {
        return sleep;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getPoweronoff() {
        return poweronoff;
    }

    public void setPoweronoff(int poweronoff) {
        this.poweronoff = poweronoff;
    }

    public int getWinddironoff() {
        return winddironoff;
    }

    public void setWinddironoff(int winddironoff) {
        this.winddironoff = winddironoff;
    }

    public int getDegreeset() {
        return degreeset;
    }

    public void setDegreeset(int degreeset) {
        this.degreeset = degreeset;
    }

    public int getDegreeact() {
        return degreeact;
    }

    public void setDegreeact(int degreeact) {
        this.degreeact = degreeact;
    }

    public int getDegreepipe() {
        return degreepipe;
    }

    public void setDegreepipe(int degreepipe) {
        this.degreepipe = degreepipe;
    }

    public int getHumidityset() {
        return humidityset;
    }

    public void setHumidityset(int humidityset) {
        this.humidityset = humidityset;
    }

    public int getHumidityact() {
        return humidityact;
    }

    public void setHumidityact(int humidityact) {
        this.humidityact = humidityact;
    }

    public int getIndegreefeel() {
        return indegreefeel;
    }

    public void setIndegreefeel(int indegreefeel) {
        this.indegreefeel = indegreefeel;
    }

    public int getIntempcompensate() {
        return intempcompensate;
    }

    public void setIntempcompensate(int intempcompensate) {
        this.intempcompensate = intempcompensate;
    }

    public int getModecompensate() {
        return modecompensate;
    }

    public void setModecompensate(int modecompensate) {
        this.modecompensate = modecompensate;
    }

    public int getTempdisplay() {
        return tempdisplay;
    }

    public void setTempdisplay(int tempdisplay) {
        this.tempdisplay = tempdisplay;
    }

    public int getPreset() {
        return preset;
    }

    public void setPreset(int preset) {
        this.preset = preset;
    }

    public int getDehumidity() {
        return dehumidity;
    }

    public void setDehumidity(int dehumidity) {
        this.dehumidity = dehumidity;
    }

    public int getWinddoorud() {
        return winddoorud;
    }

    public void setWinddoorud(int winddoorud) {
        this.winddoorud = winddoorud;
    }

    public int getUpdown() {
        return updown;
    }

    public void setUpdown(int updown) {
        this.updown = updown;
    }

    public int getLeftright() {
        return leftright;
    }

    public void setLeftright(int leftright) {
        this.leftright = leftright;
    }

    public int getNatural() {
        return natural;
    }

    public void setNatural(int natural) {
        this.natural = natural;
    }

    public int getElectricheat() {
        return electricheat;
    }

    public void setElectricheat(int electricheat) {
        this.electricheat = electricheat;
    }

    public int getEnergysaving() {
        return energysaving;
    }

    public void setEnergysaving(int energysaving) {
        this.energysaving = energysaving;
    }

    public int getPowersaving() {
        return powersaving;
    }

    public void setPowersaving(int powersaving) {
        this.powersaving = powersaving;
    }

    public int getEfficient() {
        return efficient;
    }

    public void setEfficient(int efficient) {
        this.efficient = efficient;
    }

    public int getDualband() {
        return dualband;
    }

    public void setDualband(int dualband) {
        this.dualband = dualband;
    }

    public int getFreshness() {
        return freshness;
    }

    public void setFreshness(int freshness) {
        this.freshness = freshness;
    }

    public int getAirfresh() {
        return airfresh;
    }

    public void setAirfresh(int airfresh) {
        this.airfresh = airfresh;
    }

    public int getInclean() {
        return inclean;
    }

    public void setInclean(int inclean) {
        this.inclean = inclean;
    }

    public int getOutclean() {
        return outclean;
    }

    public void setOutclean(int outclean) {
        this.outclean = outclean;
    }

    public int getSmarteye() {
        return smarteye;
    }

    public void setSmarteye(int smarteye) {
        this.smarteye = smarteye;
    }

    public int getSilence() {
        return silence;
    }

    public void setSilence(int silence) {
        this.silence = silence;
    }

    public int getVoice() {
        return voice;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    public int getSmokeabatement() {
        return smokeabatement;
    }

    public void setSmokeabatement(int smokeabatement) {
        this.smokeabatement = smokeabatement;
    }

    public int getBacklight() {
        return backlight;
    }

    public void setBacklight(int backlight) {
        this.backlight = backlight;
    }

    public int getScreenlight() {
        return screenlight;
    }

    public void setScreenlight(int screenlight) {
        this.screenlight = screenlight;
    }

    public int getLed() {
        return led;
    }

    public void setLed(int led) {
        this.led = led;
    }

    public int getTempswitchdisplay() {
        return tempswitchdisplay;
    }

    public void setTempswitchdisplay(int tempswitchdisplay) {
        this.tempswitchdisplay = tempswitchdisplay;
    }

    public int getNetrestorate() {
        return netrestorate;
    }

    public void setNetrestorate(int netrestorate) {
        this.netrestorate = netrestorate;
    }

    public int getLeftswing() {
        return leftswing;
    }

    public void setLeftswing(int leftswing) {
        this.leftswing = leftswing;
    }

    public int getRightswing() {
        return rightswing;
    }

    public void setRightswing(int rightswing) {
        this.rightswing = rightswing;
    }

    public int getElectricsign() {
        return electricsign;
    }

    public void setElectricsign(int electricsign) {
        this.electricsign = electricsign;
    }

    public int getEverinfrared() {
        return everinfrared;
    }

    public void setEverinfrared(int everinfrared) {
        this.everinfrared = everinfrared;
    }

    public int getEverwifi() {
        return everwifi;
    }

    public void setEverwifi(int everwifi) {
        this.everwifi = everwifi;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public int getPmrank() {
        return pmrank;
    }

    public void setPmrank(int pmrank) {
        this.pmrank = pmrank;
    }

    public int getPmpercent() {
        return pmpercent;
    }

    public void setPmpercent(int pmpercent) {
        this.pmpercent = pmpercent;
    }

    public int getOutdegree() {
        return outdegree;
    }

    public void setOutdegree(int outdegree) {
        this.outdegree = outdegree;
    }

    public int getOntimerhour() {
        return ontimerhour;
    }

    public void setOntimerhour(int ontimerhour) {
        this.ontimerhour = ontimerhour;
    }

    public int getOntimermins() {
        return ontimermins;
    }

    public void setOntimermins(int ontimermins) {
        this.ontimermins = ontimermins;
    }

    public int getOfftimerhour() {
        return offtimerhour;
    }

    public void setOfftimerhour(int offtimerhour) {
        this.offtimerhour = offtimerhour;
    }

    public int getOfftimermins() {
        return offtimermins;
    }

    public void setOfftimermins(int offtimermins) {
        this.offtimermins = offtimermins;
    }

    public int getScreenlumi() {
        return screenlumi;
    }

    public void setScreenlumi(int screenlumi) {
        this.screenlumi = screenlumi;
    }

    /**
     * mDevID and mBarCodeStr stay null until set.
     */
    public String getmDevID() {
        return mDevID;
    }

    public void setmDevID(String mDevID) {
        this.mDevID = mDevID;
    }

    public String getmBarCodeStr() {
        return mBarCodeStr;
    }

    public void setmBarCodeStr(String mBarCodeStr) {
        this.mBarCodeStr = mBarCodeStr;
    }

    public int getmRefrigerateTemp() {
        return mRefrigerateTemp;
    }

    /**
     * Moving any of the three temperatures away from its default makes the no-barcode branch of
     * setModeFridge(String) choose mode 5, whatever the flags say.
     */
    public void setmRefrigerateTemp(int mRefrigerateTemp) {
        this.mRefrigerateTemp = mRefrigerateTemp;
    }

    public int getmFreezingTemp() {
        return mFreezingTemp;
    }

    public void setmFreezingTemp(int mFreezingTemp) {
        this.mFreezingTemp = mFreezingTemp;
    }

    public int getmRetainfreshnessTemp() {
        return mRetainfreshnessTemp;
    }

    public void setmRetainfreshnessTemp(int mRetainfreshnessTemp) {
        this.mRetainfreshnessTemp = mRetainfreshnessTemp;
    }

    public int getmQuickFreezeState() {
        return mQuickFreezeState;
    }

    public void setmQuickFreezeState(int mQuickFreezeState,int modelIndex) {
        this.mQuickFreezeState = mQuickFreezeState;
        // modelIndex is not read here, because quick freeze is mode 0 on every model. Setting the
        // flag to 0 or -1 leaves modeFridge unchanged, so a mode stays until another flag turns on
        // or setModeFridge(String) derives one.
        if(mQuickFreezeState == 1){//速冻
            this.modeFridge = 0;
        }

    }

    public int getmRapidCoolState() {
        return mRapidCoolState;
    }

    public void setmRapidCoolState(int mRapidCoolState,int modelIndex) {
        this.mRapidCoolState = mRapidCoolState;
        // Rapid cool has a mode number only on model 0, where it is mode 1. On other indexes the
        // flag is stored but the mode is kept, and setModeFridge(String) leaves this flag out of
        // its checks for models 1 and 2.
        if(mRapidCoolState == 1){
            if(modelIndex == 0)
                this.modeFridge = 1;
        }
    }

    public int getmIntelligenceState() {
        return mIntelligenceState;
    }

    public void setmIntelligenceState(int mIntelligenceState,int modelIndex) {
        this.mIntelligenceState = mIntelligenceState;
        if(mIntelligenceState == 1) {
            // Model 0 gives mode 2, and models 1 and 2 give mode 1. Any other index stores the
            // flag without touching modeFridge.
            switch (modelIndex) {
                case 0://法式
                    modeFridge = 2;
                    break;
                case 1://3节
                case 2://2节
                    modeFridge = 1;
                    break;
            }
        }
    }

    public int getmSaveEnergyState() {
        return mSaveEnergyState;
    }

    public void setmSaveEnergyState(int mSaveEnergyState,int modelIndex) {
        this.mSaveEnergyState = mSaveEnergyState;
        if(this.mSaveEnergyState == 1){
            // Model 0 gives mode 3 and model 1 gives mode 2. Model 2 and other indexes store the
            // flag only, and setModeFridge(String) also leaves this flag out of its model-2
            // checks.
            switch (modelIndex){
                case 0://法式 节能模式
                    modeFridge = 3;
                    break;
                case 1://3节
                    modeFridge = 2;
                    break;
            }

        }
    }

    public int getmHolidyState() {
        return mHolidyState;
    }

    public void setmHolidyState(int mHolidyState,int modelIndex) {
        this.mHolidyState = mHolidyState;
        if(this.mHolidyState == 1){
            // Holiday is each model's highest fixed mode, one below the custom number chosen by
            // setModeFridge(String): 4 vs 5, 3 vs 4, 2 vs 3.
            switch (modelIndex){
                case 0://法式
                    modeFridge = 4;
                    break;
                case 1: //3节
                    modeFridge = 3;
                    break;
                case 2://2节
                    modeFridge = 2;
                    break;
            }
        }
    }

    /**
     * @return int  （1：自定义；0：非自定义）
     */
    public int getmCustomState() {
        // Custom while all five flags are reported as 0; the custom mode's number is the model's
        // own, which setModeFridge(String) sets.
        if(mRapidCoolState         == 0 &&
           mHolidyState            == 0 &&
           mIntelligenceState      == 0 &&
           mQuickFreezeState       == 0 &&
           mSaveEnergyState        == 0){
            // This checks all five flags whatever the model, so a flag still at -1 (never
            // reported) gives 0 here, just as a flag at 1 does.
            this.mCustomState = 1;//自定义
        } else {
            this.mCustomState = 0;
        }

        return mCustomState;
    }

    public int getModeFridge() {
        // Logs every read before returning.
        LogUtil.i(" get modeFridge ---->"+modeFridge);
        return modeFridge;

    }


    /**
     * 根据冰箱条码匹配到的型号，由各模式状态推算当前工作模式
     */
    public void setModeFridge(String fridgeBarCode) {
        // matchFMBarcode is called once for this log and again, with the same barcode, for the
        // switch below. Call the flag setters first, because the "normal" branches keep whatever
        // mode those setters wrote.
        LogUtil.i( "set mode fg modelIndex:"+DealDevBarcode.getInstance().matchFMBarcode(fridgeBarCode));

        // Indexes 0, 1 and 2 pick the model, and each custom number is one past that model's
        // holiday mode. Example for model 1: holiday, intelligence, quick freeze and energy saving
        // all at 0 gives custom mode 4, whatever rapid cool holds.
        switch (DealDevBarcode.getInstance().matchFMBarcode(fridgeBarCode)){
            case 0: /****************************法式****************************************/
                // Custom needs every flag to be exactly 0. If no flag is 1 and at least one is
                // still -1, e.g. quick freeze -1 and the rest 0, the final else sets MODE_OFFLINE.
                if(mRapidCoolState         == 0 &&
                   mHolidyState            == 0 &&
                   mIntelligenceState      == 0 &&
                   mQuickFreezeState       == 0 &&
                   mSaveEnergyState        == 0) {
                    //普通自定义
                    LogUtil.d("into get fri mode 5555555555555 :\u81ea\u5b9a\u4e49-->");
                    // Only this method raises mCustomState to 1, and it never lowers it;
                    // getmCustomState() is what sets it back to 0.
                    this.mCustomState = 1;//自定义
                    this.modeFridge = 5;
                }else if( mRapidCoolState       == 1 ||
                          mHolidyState          == 1 ||
                          mIntelligenceState    == 1 ||
                          mQuickFreezeState     == 1 ||
                          mSaveEnergyState      == 1){
                    //normal mode, already set by the flag setters
                    LogUtil.d("normal fridge mode ");
                }else modeFridge = DefContants.MODE_OFFLINE;
                break;

            case 1: /****************************三节****************************************/
                // Rapid cool is not checked for this model, in line with its setter, which writes
                // a mode only for index 0.
                if(mHolidyState            == 0 &&
                   mIntelligenceState      == 0 &&
                   mQuickFreezeState       == 0 &&
                   mSaveEnergyState        == 0) {
                    //普通自定义
                    LogUtil.d("into get fri mode 4444444444444444 :\u81ea\u5b9a\u4e49-->");
                    this.mCustomState = 1;//自定义
                    this.modeFridge = 4;
                }else if( mHolidyState            == 1 ||
                          mIntelligenceState      == 1 ||
                          mQuickFreezeState       == 1 ||
                          mSaveEnergyState        == 1){
                    //normal mode, already set by the flag setters
                    LogUtil.d("normal fridge mode 4");
                }else modeFridge = DefContants.MODE_OFFLINE;

                break;

            case 2: /****************************二节****************************************/
                // Only three flags count for this model. Rapid cool and energy saving are skipped,
                // in line with setters that give them no mode for index 2.
                if(mHolidyState            == 0 &&
                   mIntelligenceState      == 0 &&
                   mQuickFreezeState       == 0) {
                    //普通自定义
                    LogUtil.d("into get fri mode 33333333333333333 :\u81ea\u5b9a\u4e49-->");
                    this.mCustomState = 1;//自定义
                    this.modeFridge = 3;
                }else if(   mHolidyState            == 1 ||
                            mIntelligenceState      == 1 ||
                            mQuickFreezeState       == 1){
                    //normal mode, already set by the flag setters
                    LogUtil.d("normal fridge mode 3");
                }else modeFridge = DefContants.MODE_OFFLINE;

                break;
            // Any index other than 0 to 2, i.e. the barcode matched no known model.
            default:
                LogUtil.i("no scan barcode !");
                //根据实时温度判断 模式
                if( mRefrigerateTemp == defaultRefrigerateTemp &&
                    mFreezingTemp == defaultFreezingTemp &&
                    mRetainfreshnessTemp == defaultRetainfreshnessTemp) {

                    LogUtil.i("------------------- mode Fridge :"+modeFridge);

                    // With all three temperatures at their defaults, a mode set earlier (anything
                    // but UNKNOWN_VALUE) becomes prescan mode 5, and a mode never set means
                    // offline. If any temperature differs from its default, the outer else chooses
                    // mode 5 directly.
                    if (modeFridge != CommanVariable.UNKNOWN_VALUE) {
                        modeFridge = DEFAULT_FRIDGE_MODE_PRESCAN;
                    } else {
                        modeFridge = DefContants.MODE_OFFLINE;
                    }
                }else modeFridge = DEFAULT_FRIDGE_MODE_PRESCAN;//非标准温度

        }

    }

    public void setModeFridge(int modeValue) {
        // Writes the mode with no check against the model or the flags. A later flag set to 1 or a
        // setModeFridge(String) call can overwrite it.
        this.modeFridge = modeValue;
    }

    public int getmDefRefrigeTempEx() {
        return mDefRefrigeTempEx;
    }

    public void setmDefRefrigeTempEx(int mDefRefrigeTempEx) {
        this.mDefRefrigeTempEx = mDefRefrigeTempEx;
    }

    //==========BELOW THIS IS WASHING=================================

    private int getmPresetTimeHi() {
        // The halves stay private to reading: only the combining methods read them.
        return mPresetTimeHi;
    }

    public void setmPresetTimeHi(int mPresetTimeHi) {
        this.mPresetTimeHi = mPresetTimeHi;
    }

    private int getmPresetTimeLo() {
        return mPresetTimeLo;
    }

    public void setmPresetTimeLo(int mPresetTimeLo) {
        this.mPresetTimeLo = mPresetTimeLo;
    }

    //由高低位（时、分）换算成小时数
    public void setmPresetTimeQuery() {
        // Computes (hi*60+lo)/60 and rounds it. hi 2, lo 30 gives 150/60 = 2.5, and lo 20 gives
        // 2.333… which becomes 2.33. The 60.0 and 1.0 literals keep the arithmetic in floating
        // point.
        mPresetTime = convert((getmPresetTimeHi() * 60.0 + getmPresetTimeLo() * 1.0) / 60.0);
    }

    public int getmTotalLeftTime() {
        return mTotalLeftTime;
    }

    //由高低字节合成总剩余时间
    public void setmTotalLeftTime() {
        // Computes hi*256+lo, e.g. hi 1, lo 44 gives 300. Call it after both setmTotalLeftTimeHi
        // and setmTotalLeftTimeLo for the same report; until then the getter returns the previous
        // total.
        mTotalLeftTime = getmTotalLeftTimeHi() * HI_LO_UNIT + getmTotalLeftTimeLo();
    }

    public int getmWashsetTime() {
        return mWashsetTime;
    }

    public void setmWashsetTime(int mWashsetTime) {
        this.mWashsetTime = mWashsetTime;
    }

    public int getmTotalRinsings() {
        return mTotalRinsings;
    }

    public void setmTotalRinsings(int mTotalRinsings) {
        this.mTotalRinsings = mTotalRinsings;
    }

    private int getmTotalLeftTimeHi() {
        return mTotalLeftTimeHi;
    }

    public void setmTotalLeftTimeHi(int mTotalLeftTimeHi) {
        this.mTotalLeftTimeHi = mTotalLeftTimeHi;
    }

    private int getmTotalLeftTimeLo() {
        return mTotalLeftTimeLo;
    }

    public void setmTotalLeftTimeLo(int mTotalLeftTimeLo) {
        this.mTotalLeftTimeLo = mTotalLeftTimeLo;
    }

    /**
     * Washer getters return the unknownValue marker until the matching setter runs.
     */
    public int getmPowerWasher() {
        return mPowerWasher;
    }

    public void setmPowerWasher(int mPowerWasher) {
        this.mPowerWasher = mPowerWasher;
    }

    public int getmStartWasher() {
        return mStartWasher;
    }

    public void setmStartWasher(int mStartWasher) {
        this.mStartWasher = mStartWasher;
    }

    public int getmPresetWasher() {
        return mPresetWasher;
    }

    public void setmPresetWasher(int mPresetWasher) {
        this.mPresetWasher = mPresetWasher;
    }

    public int getmPrgmWasher() {
        return mPrgmWasher;
    }

    public void setmPrgmWasher(int mPrgmWasher) {
        this.mPrgmWasher = mPrgmWasher;
    }

    public int getmSpeed() {
        return mSpeed;
    }

    public void setmSpeed(int mSpeed) {
        this.mSpeed = mSpeed;
    }

    public int getmDegree() {
        return mDegree;
    }

    public void setmDegree(int mDegree) {
        this.mDegree = mDegree;
    }

    public int getmKidlock() {
        return mKidlock;
    }

    public void setmKidlock(int mKidlock) {
        this.mKidlock = mKidlock;
    }

    public int getmImmersion() {
        return mImmersion;
    }

    public void setmImmersion(int mImmersion) {
        this.mImmersion = mImmersion;
    }

    public int getmAiring() {
        return mAiring;
    }

    public void setmAiring(int mAiring) {
        this.mAiring = mAiring;
    }

    public int getmHilevel() {
        return mHilevel;
    }

    public void setmHilevel(int mHilevel) {
        this.mHilevel = mHilevel;
    }

    public int getmPrewash() {
        return mPrewash;
    }

    public void setmPrewash(int mPrewash) {
        this.mPrewash = mPrewash;
    }

    public int getmStrong() {
        return mStrong;
    }

    public void setmStrong(int mStrong) {
        this.mStrong = mStrong;
    }

    public int getmDisinfect() {
        return mDisinfect;
    }

    public void setmDisinfect(int mDisinfect) {
        this.mDisinfect = mDisinfect;
    }

    public int getmTubelight() {
        return mTubelight;
    }

    public void setmTubelight(int mTubelight) {
        this.mTubelight = mTubelight;
    }

    public int getmEconomic() {
        return mEconomic;
    }

    public void setmEconomic(int mEconomic) {
        this.mEconomic = mEconomic;
    }

    public int getmMute() {
        return mMute;
    }

    public void setmMute(int mMute) {
        this.mMute = mMute;
    }

    public int getmStain() {
        return mStain;
    }

    public void setmStain(int mStain) {
        this.mStain = mStain;
    }

    private int getmPresethrs() {
        return mPresethrs;
    }

    public void setmPresethrs(int mPresethrs) {
        this.mPresethrs = mPresethrs;
    }

    private int getmPresetmins() {
        return mPresetmins;
    }

    public void setmPresetmins(int mPresetmins) {
        this.mPresetmins = mPresetmins;
    }

    public double getmPresetTime() {
        return mPresetTime;
    }

    //由预约时、分换算成小时数
    public void setmPresetTime() {
        // Logs only the minute share, e.g. 45 minutes gives 0.75.
        LogUtil.i("MINI TIME:   " + getmPresetmins() * 1.0 / 60.0);
        // getmPresethrs()*60 is an int product, and adding the double minutes moves the rest into
        // floating point: hrs 1, mins 45 gives 105/60 = 1.75.
        mPresetTime = convert((getmPresethrs() * 60 + getmPresetmins() * 1.0) / 60.0);
        LogUtil.d("whle TIME:   " + mPresetTime);
    }

    //四舍五入保留两位小数
    private double convert(double value) {
        // Math.round rounds halves upward, so 0.125 → 12.5 → 13 → 0.13, while -0.125 → -12.5 → -12
        // → -0.12.
        long l1 = Math.round(value * 100.0);
        return l1 / 100.0;
    }

    public int getmWashtime() {
        return mWashtime;
    }

    public void setmWashtime(int mWashtime) {
        this.mWashtime = mWashtime;
    }

    public int getmStainparams() {
        return mStainparams;
    }

    public void setmStainparams(int mStainparams) {
        this.mStainparams = mStainparams;
    }

    public int getmYearHi() {
        return mYearHi;
    }

    public void setmYearHi(int mYearHi) {
        this.mYearHi = mYearHi;
    }

    public int getmYearLo() {
        return mYearLo;
    }

    public void setmYearLo(int mYearLo) {
        this.mYearLo = mYearLo;
    }

    public int getmMonth() {
        return mMonth;
    }

    public void setmMonth(int mMonth) {
        this.mMonth = mMonth;
    }

    public int getmDay() {
        return mDay;
    }

    public void setmDay(int mDay) {
        this.mDay = mDay;
    }

    public int getmHour() {
        return mHour;
    }

    public void setmHour(int mHour) {
        this.mHour = mHour;
    }

    public int getmMinute() {
        return mMinute;
    }

    public void setmMinute(int mMinute) {
        this.mMinute = mMinute;
    }

    public int getmWeekday() {
        return mWeekday;
    }

    public void setmWeekday(int mWeekday) {
        this.mWeekday = mWeekday;
    }

    public int getmCurrentsta() {
        return mCurrentsta;
    }

    public void setmCurrentsta(int mCurrentsta) {
        this.mCurrentsta = mCurrentsta;
    }

    public int getmCurrdegree() {
        return mCurrdegree;
    }

    public void setmCurrdegree(int mCurrdegree) {
        this.mCurrdegree = mCurrdegree;
    }

    public int getmLefttime() {
        return mLefttime;
    }

    //由高低字节合成剩余时间
    public void setmLefttime() {
        // Same joining as setmTotalLeftTime(): hi 0, lo 90 gives 90, and hi 2, lo 0 gives 512. Set
        // both halves first.
        mLefttime = getmLefttimehi() * HI_LO_UNIT + getmLefttimelo();
        LogUtil.d(" mLefttime  :" + mLefttime);
    }

    private int getmLefttimehi() {
        return mLefttimehi;
    }

    public void setmLefttimehi(int mLefttimehi) {
        this.mLefttimehi = mLefttimehi;
    }

    private int getmLefttimelo() {
        return mLefttimelo;
    }

    public void setmLefttimelo(int mLefttimelo) {
        this.mLefttimelo = mLefttimelo;
    }

    public int getmSoftening() {
        return mSoftening;
    }

    public void setmSoftening(int mSoftening) {
        this.mSoftening = mSoftening;
    }

    public int getmAbluentSwith() {
        return mAbluentSwith;
    }

    public void setmAbluentSwith(int mAbluentSwith) {
        this.mAbluentSwith = mAbluentSwith;
    }

    public int getmSoftener() {
        return mSoftener;
    }

    public void setmSoftener(int mSoftener) {
        this.mSoftener = mSoftener;
    }

    public int getmAbluent() {
        return mAbluent;
    }

    public void setmAbluent(int mAbluent) {
        this.mAbluent = mAbluent;
    }

    public int getmAbluentleft() {
        return mAbluentleft;
    }

    public void setmAbluentleft(int mAbluentleft) {
        this.mAbluentleft = mAbluentleft;
    }

    public int getmSofteningleft() {
        return mSofteningleft;
    }

    public void setmSofteningleft(int mSofteningleft) {
        this.mSofteningleft = mSofteningleft;
    }

    //程序值在有效范围内（1~16）或为 -1 时视为在线，否则离线
    public void setWashOnOffLineFlag(int mWashPrgmValue) {
        // && binds tighter than ||, so the test reads (1 to 16) or exactly -1: 16 is kept, while 0
        // and 17 become MODE_OFFLINE. The program value itself is stored, so any result other than
        // MODE_OFFLINE is a program number or -1.
        if (mWashPrgmValue > 0 && mWashPrgmValue < 17 || mWashPrgmValue == -1) {
            mWashOnOffLine = mWashPrgmValue;
        } else {
            mWashOnOffLine = DefContants.MODE_OFFLINE;
        }
    }

    public int getWashOnOffLine() {
        // Holds MODE_OFFLINE from construction until setWashOnOffLineFlag is first called.
        return mWashOnOffLine;
    }
}

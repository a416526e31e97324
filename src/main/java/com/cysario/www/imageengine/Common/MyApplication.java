/*
 * Keeps process-wide app state in static fields: the current probe name and exam, the patient
 * record and selected item, measurement and note selections, and the database session. onCreate
 * stores the application context and instance first. It then starts an accelerometer listener and
 * sets up language, the toast context, settings, logging flags and live-scan support. Exam and
 * probe-name lookups read probeRegistry, which has to be assigned before they run. The orientation
 * listener turns gravity readings into an angle, maps the angle to a rotation code and publishes
 * the code only when recent readings agree. The database session is opened lazily, and if opening
 * fails the database is deleted and opened once more.
 */
package com.cysario.www.imageengine.Common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.view.Display;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.bean.CatheterInfo;
import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.bean.Measure.OB.MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean;
import com.cysario.www.bean.Measure.OB.SpecialMeasureInof;
import com.cysario.www.bean.Measure.OB.animalOBbean.OBSelectedMeasureItemBean;
import com.cysario.www.bean.Note.NoteBodyMark;
import com.cysario.www.bean.Note.NoteTextMarkInof;
import com.cysario.www.bean.PunctureGuidance;
import com.cysario.www.bean.UserInfo;
import com.cysario.www.db.Dao.AppDaoMaster;
import com.cysario.www.db.Dao.AppDaoSession;
import com.cysario.www.db.Dao.DaoOpenHelper;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.util.ExamLabels;
import com.cysario.www.util.FileUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ToastUtils;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.ImageEngineController;
import com.cysario.www.imageengine.ProbeConfigInfo;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import jni.Message_JNI;
import jni.bean.HardWareInfo;
import jni.config.Config;

public class MyApplication extends Application {

    /**
     * Read by the probe-name and exam lookups below; only getExamNameByType checks it for null.
     */
    public static ProbeParamStorage probeRegistry;    //保存当前的探头信息

    private static Context appContext;     //应用程序全局上下文

    private static MyApplication instance;     //应用程序实例


    /*全局变量 start */
    // 病历信息
    private static UserInfo userInfo;  //用户信息
    public static PatientInfo checkInfo;  //当前病例信息
    public static int checkType = -1;
    public static String tag = "";
    /**
     * Holds -1 until set; getCurrentCheckItem matches it against each item's itemNum.
     */
    public static int currentItemNum = -1; //当前使用的采集点id

    // 笔记
    private static NoteTextMarkInof noteTextMark;
    private static NoteBodyMark noteBodyMark;  //体表标记信息

    // 经皮穿刺
    private static PunctureGuidance punctureGuidance;  //经皮穿刺 信息

    //深静脉导管置入术
    private static CatheterInfo catheterInfo;

    //动静脉内瘘
    private static AVFBean avfBean;

    private static SpecialMeasureInof specialMeasureInfo;

    //动态查看测量项列表
    private static LinkedHashMap<String, MeasureTableItemBean> measureItemMap;
    //动态查看测量项信息
    private static MeasureTableItemBean measureTableItem;
    //ob测量，选择的测量项
    private static OBSelectedMeasureItemBean obSelectedItem = new OBSelectedMeasureItemBean();
    private static OBSelectedMeasureItemBean obSecondarySelectedItem = new OBSelectedMeasureItemBean();
    private static int childNumber;
    /*全局变量*/

    /**
     * 屏幕方向
     */
    public static int screenOrientation = -2;

    private static int presetCount = 3;

    /***************************探头和检查部位信息****** start******/

    //当前探头名　配置的名称
    private static String currentProber = ""; //默认空
    public static String probeName;
    public static String pendingName;

    //当前的检测部位
    private static BodyPartsInfo currentExam = new BodyPartsInfo();

    /***************************探头和检查部位信息****** end******/


    public static Point displaySize = new Point();

    public static Display display;

    public static int mode;

    public static boolean ready = false;

    public static HashSet<BaseActivity> activities;


    /**
     * Reloaded from preferences by initOrientationSensor; the orientation listener does nothing
     * unless it is 66.
     */
    public static int deviceType;

    private SensorManager sensorManager;

    private Sensor accelerometer;

    private SensorEventListener orientationListener;

    /**
     * Sliding window of at most five rotation codes from the orientation listener, oldest first.
     */
    public static ArrayList<Integer> recentOrientations = new ArrayList<>();

    /**
     * Overwritten with the configuration's orientation on each toRotationCode call.
     */
    public int configOrientation = -1;
    private static Message_JNI messageJni;

    private static String appVersion;

    public static void setMessageJni(Message_JNI messageJni) {
        MyApplication.messageJni = messageJni;
    }

    /**
     * The Message_JNI the splash screen created, or null before it has run.
     */
    public static Message_JNI getMessageJni() {
        return messageJni;
    }

    public static void setDeviceType(int type) {
        deviceType = type;
    }

    public static com.cysario.www.db.Dao.AppDaoSession daoSession;

    /**
     * Opens a session on the first call, and again after closeDaoSession has cleared the field.
     */
    public static com.cysario.www.db.Dao.AppDaoSession getDaoSession() {
        if (MyApplication.daoSession==null){
            daoSession=createDaoSession();
        }
        return MyApplication.daoSession;
    }


    /**
     * Closes the underlying database and clears the field, so the next getDaoSession opens a new
     * session.
     */
    public synchronized static void closeDaoSession() {
        if (daoSession != null) {
            daoSession.getDatabase().close();
            daoSession = null;
        }
    }

    /**
     * Null until onCreate fills it from LanguageUtils.detectLanguage.
     */
    public static String getAppVersion() {
        return appVersion;
    }

    /**
     * 获得当前连接的探头名
     * @param type
     * @return 配置的探头名
     */
    public static String getCurrentProberName(int type) {
        // The type argument is not read; every type returns the same stored name.
        return currentProber;
    }

    /**
     * 获得当前连接的探头显示名
     * @return 获得当前连接的探头显示名
     */
    public static String getCurrentProberShowName() {
        return toProberShowName(currentProber);
    }

    /**
     * 根据配置的探头名 获得显示给用户看的 探头显示名
     * @param proberName 配置的探头名
     * @return  探头显示名
     */
    public static String toProberShowName(String proberName) {
        // A null or empty name skips the registry and is returned as it is.
        if (!TextUtils.isEmpty(proberName)) {
            for (ProbeConfigInfo bean : probeRegistry.getProbers()) {
                if (bean.getProberName().equals(proberName)) {
                    return bean.getProberShowName();
                }
            }
        }
        // A name with no registry entry is shown as it is.
        return proberName;//找不到 显示配置的探头名
    }

    /**
     * 设置当前探头  这个是 配置文件中的 探头名
     * @param prober
     */
    public static void setCurrentProber(String prober) {
        currentProber = prober;
    }

    /**
     * 获得当前检测部位信息
     * @return
     */
    public static BodyPartsInfo getCurrentExam() {
        // Never returns null; a cleared exam is replaced by an empty BodyPartsInfo.
        if (currentExam == null) {
            currentExam = new BodyPartsInfo();
        }
        return currentExam;
    }



    /**
     * Returns the first exam of the probe whose English or Chinese name equals examName, or null
     * when none does.
     */
    public static BodyPartsInfo findExam(String proberName, String examName) {
        ArrayList<BodyPartsInfo> bodyPartsInfos = probeRegistry.getExams(proberName);
        BodyPartsInfo result = null;
        for (BodyPartsInfo item : bodyPartsInfos) {
            if (item != null && (TextUtils.equals(item.getExamName_EN(), examName) || TextUtils.equals(item.getExamName_ZH(), examName))) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Resolves the current exam against the current probe's exam list. Type 1 gives the matched
     * entry's English name. Type 0 gives its show name when the entry is custom, and otherwise
     * ExamLabels' display name. With no registry, no match or any other type, the current exam's
     * English name is returned.
     */
    public static String getExamNameByType(int type) {
        if (probeRegistry == null)
            return currentExam.getExamName_EN();
        ArrayList<BodyPartsInfo> bodyPartsInfos = probeRegistry.getExams(currentProber);
        BodyPartsInfo be = null;
        BodyPartsInfo[] bps = null;
        if (bodyPartsInfos != null) {
            bps = new BodyPartsInfo[bodyPartsInfos.size()];
            bodyPartsInfos.toArray(bps);
            for (BodyPartsInfo bpi : bps) {
                // The English name of currentExam is compared with both names of each entry, and
                // the loop does not stop early, so the last match wins.
                if (bpi.getExamName_EN().equals(currentExam.getExamName_EN()) || bpi.getExamName_ZH().equals(currentExam.getExamName_EN())) {
                    be = bpi;
                }
            }
        }

        if (be == null)
            return currentExam.getExamName_EN();

        if (type == 1) {
            return be.getExamName_EN();
        }

        if (type == 0) {
            return be.isCustom()?be.getShowName():ExamLabels.getDisplayName(be);
        }

        return currentExam.getExamName_EN();
    }

    /**
     * 设置探头检测的部位 ，入参是探头检测部位 （英文 或者 中文）
     * @param string
     */
    public static void setCurrentConnectBodyPart(String string) {
        //人体位置对象列表
        ArrayList<BodyPartsInfo> bodyPartsInfos = probeRegistry.getExams(currentProber);
        // As in getExamNameByType, the scan keeps the last entry whose English or Chinese name
        // equals the argument.
        BodyPartsInfo be = null;
        BodyPartsInfo[] bps = null;
        if (bodyPartsInfos != null) {
            bps = new BodyPartsInfo[bodyPartsInfos.size()];
            bodyPartsInfos.toArray(bps);
            for (BodyPartsInfo bpi : bps) {
                if (bpi.getExamName_EN().equals(string) || bpi.getExamName_ZH().equals(string)) {
                    be = bpi;
                }
            }
        }
        if (be == null) {
            LogUtils.logError("Application", "setCurrentConnectBodyPart  未匹配到相应的检查模式 " + string);
            // An unknown name still becomes the current exam, as a placeholder built from that
            // name with all its boolean flags false.
            be = new BodyPartsInfo(string, string, false, false, string, string, null, false);
        }
        setCurrentExam(be);
    }

    /**
     * 赋值 当前检测模式
     * @param currentExam
     */
    public static void setCurrentExam(BodyPartsInfo currentExam) {
        MyApplication.currentExam = currentExam;
    }

    public static NoteTextMarkInof getNoteTextMark() {
        return noteTextMark;
    }

    public static void setNoteTextMark(NoteTextMarkInof noteTextMark) {
        MyApplication.noteTextMark = noteTextMark;
    }


    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo selectedUserInfo) {
        MyApplication.userInfo = selectedUserInfo;
    }

    public static PatientInfo getCheckInfo(){
        return checkInfo;
    }

    public static void setCheckInfo(PatientInfo checkInfo){
        MyApplication.checkInfo = checkInfo;
    }


    public static int getCurrentItemNum(){
        return currentItemNum;
    }

    public static void setCurrentItemNum(int itemNum){
        MyApplication.currentItemNum = itemNum;
    }

    /**
     * 获得当前检测点对象
     * @return
     */
    public static CheckInfoItem getCurrentCheckItem(){
        //当前选择的检查点对象
        CheckInfoItem selectedItem = null;
        // Returns the first item of the current check info whose itemNum equals currentItemNum, or
        // null when there is no check info, no item list or no match.
        PatientInfo cinfo = MyApplication.getCheckInfo();
        if (cinfo != null) {
            /* 实例化检查点对象列表 */
            List<CheckInfoItem> items = cinfo.getCheckInfoItem();
            if (items != null) {
                for (int a = 0; a < items.size(); a++) {
                    CheckInfoItem item = items.get(a);
                    if (item.itemNum == getCurrentItemNum()) {
                        selectedItem = item;
                        break;
                    }
                }
            }
        }
        return selectedItem;
    }


    public static NoteBodyMark getNoteBodyMark() {
        return noteBodyMark;
    }


    public static void setNoteBodyMark(NoteBodyMark noteBodyMark) {
        MyApplication.noteBodyMark = noteBodyMark;
    }

    public static PunctureGuidance getPunctureGuidance() {
        return punctureGuidance;
    }

    public static void setPunctureGuidance(PunctureGuidance punctureGuidance) {
        MyApplication.punctureGuidance = punctureGuidance;
    }

    public static CatheterInfo getCatheterInfo() {
        return catheterInfo;
    }

    public static void setCatheterInfo(CatheterInfo catheterInfo) {
        MyApplication.catheterInfo = catheterInfo;
    }

    public static AVFBean getAvfBean() {
        return avfBean;
    }

    public static void setAvfBean(AVFBean avfBean) {
        MyApplication.avfBean = avfBean;
    }

    public static SpecialMeasureInof getSpecialMeasureInfo() {
        return specialMeasureInfo;
    }

    public static void setSpecialMeasureInfo(SpecialMeasureInof sp) {
        // Logs the new value, or "null", before storing it.
        LogUtils.logInfo("MyApplication   ", " setMeasureInof" + (sp==null?"null": sp.toString()));
        MyApplication.specialMeasureInfo = sp;
    }

    public static LinkedHashMap<String, MeasureTableItemBean> getMeasureItemMap() {
        return measureItemMap;
    }

    public static void setMeasureItemMap(LinkedHashMap<String, MeasureTableItemBean> measureItemMap) {
        MyApplication.measureItemMap = measureItemMap;
    }

    public static OBSelectedMeasureItemBean getObSelectedItem() {
        return obSelectedItem;
    }

    public static void setObSelectedItem(OBSelectedMeasureItemBean obSelectedItem) {
        MyApplication.obSelectedItem = obSelectedItem;
    }

    public static OBSelectedMeasureItemBean getObSecondarySelectedItem() {
        return obSecondarySelectedItem;
    }

    public static void setObSecondarySelectedItem(OBSelectedMeasureItemBean obSecondarySelectedItem) {
        MyApplication.obSecondarySelectedItem = obSecondarySelectedItem;
    }

    public static int getChildNumber() {
        return childNumber;
    }

    public static void setChildNumber(int childNumber) {
        LogUtils.logInfo("MyApplication   ", " setChildNumber"+childNumber);
        MyApplication.childNumber = childNumber;
    }

    public static MeasureTableItemBean getMeasureTableItem() {
        return measureTableItem;
    }

    public static void setMeasureTableItem(MeasureTableItemBean measureTableItem) {
        MyApplication.measureTableItem = measureTableItem;
    }

    @Override
    public void onCreate() {
        // Context and instance are stored first because the later steps, including the ToastUtils
        // setup, read them through getAppContext.
        appContext = getApplicationContext();
        instance = this;
        super.onCreate();


        // Registers the accelerometer listener once for the life of the process.
        initOrientationSensor();

        appVersion = LanguageUtils.detectLanguage();

        ToastUtils.appContext= MyApplication.getAppContext();

        com.cysario.www.util.AppSettings.getInstance().init(getApplicationContext());

        LogUtils.refreshDebugFlag(getAppContext());
        // Debug logging in the imaging engine follows the build type that LogUtils reports.
        ImageEngineController.debugLogEnabled = LogUtils.isDebugBuild();

        // Live scan is enabled only when the menu_top dimension resolved for this configuration is
        // non-zero.
        ImagingStateManager.setLiveScanEnabled(appContext.getResources().getDimension(R.dimen.menu_top)!=0);
    }

    /**
     * 获取应用程序实例，onCreate之前为null
     */
    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Applies the saved language to the context on every call, so callers get resources in
        // that language.
        LanguageUtils.applyLanguage(appContext);
        return appContext;
    }


    /**
     * 获取当前application的信息
     */
    public static ApplicationInfo getAppInfo() {
        // Null before onCreate has stored the context.
        if (appContext!=null) {
            return appContext.getApplicationInfo();
        }
        return null;
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }


     public static String getHardWareVersion(){
        HardWareInfo hardWareInfo = Config.getProbeInfo().getHardWareInfo();
        if(null==hardWareInfo){
            return "";
        }
        // Builds "major.minor_compile"; for example, 2, 5 and 103 give "2.5_103". Without hardware
        // info the result is an empty string.
        return hardWareInfo.nLogicVersion_Major+"."+hardWareInfo.nLogicVersion_Minor+"_"+hardWareInfo.unLogicCompileVersion;
    }


    public static  void setScreenOrientation(int screenOrientation){
        MyApplication.screenOrientation=screenOrientation;
    }

    public void initOrientationSensor() {
        deviceType = PreferenceUtils.getScreenOrientation();

        // The null check keeps repeated calls from registering a second listener, while deviceType
        // is still refreshed on each call.
        if (orientationListener == null) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            orientationListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    int orientation = -1;

                    if (deviceType != 66) {
                        return;
                    }

                    // The readings are negated, so the gravity components point the other way
                    // before the angle is taken.
                    float x = -event.values[0];
                    float y = -event.values[1];
                    float z = -event.values[2];
                    float magnitude = x * x + y * y;

                    // Don't trust the angle if the magnitude is small compared to the z value
                    if (magnitude * 4 >= z * z) {
                        float oneEightyOverPi = 57.29577957855f;
                        // Upright in portrait, raw y is 9.8 and raw x is 0, so y becomes -9.8, the
                        // angle is 90 degrees and direction is 90 - 90 = 0. With raw x at 9.8
                        // instead, the angle is 180 and direction is -90, which becomes 270 after
                        // normalising.
                        float angle = (float) Math.atan2(-y, x);
                        int direction = 90 - Math.round(angle * oneEightyOverPi);
                        // normalize to 0 - 359 range
                        while (direction >= 360) {
                            direction -= 360;
                        }
                        while (direction < 0) {
                            direction += 360;
                        }
                        orientation = direction;
                    }

                    // Nothing is published before the main activity exists, or when the device lay
                    // too flat for the reading to give an angle.
                    if (cysaRioImageShowMainActivity.instance != null
                            && orientation != -1) {
                        int screenOrientation = toRotationCode(orientation);

                        // Dropping the oldest entry before adding the new one keeps the window at
                        // five entries.
                        if (recentOrientations.size() > 4) {
                            recentOrientations.remove(0);
                        }

                        recentOrientations.add(screenOrientation);

                        // 最近几次方向一致时才更新
                        int i = 0;
                        for (int j = 0; j < recentOrientations.size(); j++) {
                            Integer integer = recentOrientations.get(j);
                            if (integer != null && integer == screenOrientation) {
                                i++;
                            }
                        }
                        // The code is published only when every stored entry equals it; the very
                        // first reading, alone in the window, is published at once.
                        if (i == recentOrientations.size()) {
                            MyApplication.screenOrientation = screenOrientation;
                            cysaRioImageShowMainActivity.instance.sendNavStatus(MyApplication.screenOrientation);
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
            sensorManager.registerListener(orientationListener, accelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }


    public int toRotationCode(int orientation) {
        // The stored configuration orientation does not affect the returned code.
        configOrientation = getResources().getConfiguration().orientation;

        // Angles of 0–44 and 316–359 map to 1, 226–314 to 0, 46–134 to 8 and 136–224 to 9. The
        // exact boundaries 45, 135, 225 and 315 fall through to -2.
        if ((orientation >= 0 && orientation < 45) || orientation > 315)
            return 1;
        else if (orientation > 225 && orientation < 315)
            return 0;
        else if (orientation > 45 && orientation < 135)
            return 8;
        else if (orientation > 135 && orientation < 225)
            return 9;
        else
            return -2;
    }


    /**
     * Opens "lenve.db" for writing. If that throws, the database is deleted and opened once more,
     * and a second failure propagates to the caller.
     */
    public static AppDaoSession createDaoSession() {
        AppDaoMaster daoMaster;
        try {
            DaoOpenHelper helper1 = new DaoOpenHelper(MyApplication.getAppContext(), "lenve.db", null);
            daoMaster = new AppDaoMaster(helper1.getWritableDb());
        } catch (Exception e) {
            // 打开数据库出错时先清理，再重新创建
            e.printStackTrace();

            FileUtils.deleteAppDatabase();

            DaoOpenHelper helper2 = new DaoOpenHelper(MyApplication.getAppContext(), "lenve.db", null);
            daoMaster = new AppDaoMaster(helper2.getWritableDb());
        }
        AppDaoSession daoSession = daoMaster.newSession();
        // FileUtils writes the schema version to a file, and the version is logged together with
        // the result of that call.
        int version=daoMaster.getSchemaVersion();//数据库版本号获取
        LogUtils.logInfo("Application", "initPatientInfoDaoSession  数据库版本 :" + version+"保存 版本"+ FileUtils.writeDbVersionFile(version));
        if (daoSession == null) {
            LogUtils.logInfo("Application", "initPatientInfoDaoSession  创建新的daoSession失败  :" + daoSession);
        }

        return daoSession;
    }
}

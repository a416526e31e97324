/*
 * Models a patient record that greenDAO persists and that extends UploadableItem with UUID,
 * creator and upload-time fields. Demographics are kept as raw strings and turned into localized
 * text by the getShow methods. The patient's check items are loaded lazily from CheckInfoItemDao
 * by the value of getUUID_Non_Null() and cached in checkInfoItem, which the size, image-count, add
 * and save-preparation methods all work from; resetCheckInfoItem drops the cache so the next read
 * reloads it. refresh, update and delete work only after __setDaoSession has supplied a DAO, while
 * the item loading falls back to the application's session.
 */
package com.cysario.www.db.measure;

import android.content.Context;
import android.text.TextUtils;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.cloudserver.base.UploadableItem;
import com.cysario.www.customercontrol.ExamItem;
import com.cysario.www.db.Dao.AppDaoSession;
import com.cysario.www.db.Dao.CheckInfoItemDao;
import com.cysario.www.db.Dao.PatientInfoDao;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.util.HashUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;

public class PatientInfo extends UploadableItem implements Serializable  {

    private Long id;
    private String CreatorUUID;
    private String UUID;
    private double UL_P;
    private long CH_Time;
    private long UL_Time_cysaRio;
    private long UL_Time_OSS;

    private String PatientID="";
    private String PatientName="";
    private String Gender="";
    private String Age="";
    private String Birthday="";
    /**
     * Both constructors overwrite this default; the no-argument constructor leaves it as the empty
     * string.
     */
    private String ExamTime="0";
    public String Remark="";
    public String OtherInof="";
 private String DataFrom = DataFrom_NONE;

    private String PatientFrom = PatientFrom_NONE;

    /**
     * A static null constant, so a patient whose source was never set has a null PatientFrom
     * rather than an empty string, unlike DataFrom_NONE, which is empty.
     */
    public static final String PatientFrom_NONE =null;
    public static final String PatientFrom_WorkList ="WorkList" ;
    public static final String PatientFrom_local ="LocalInput" ;
    public static final String DataFrom_NONE ="";
    public ExamItem item = new ExamItem(false);
    public List<CheckInfoItem> checkInfoItem;
   public int progress,maxProgress;
    /**
     * Transient, so a deserialized copy has neither; getDaoSession fetches a session again, but
     * patientInfoDao stays null until __setDaoSession runs again.
     */
    private transient AppDaoSession daoSession;
    private transient PatientInfoDao patientInfoDao;


    /**
     * Copies the persisted fields only; the copy gets a null check-item list, a new
     * ExamItem(false), zero progress, lastNum -1 and no DAO, so its items are loaded again on
     * first access.
     */
    public PatientInfo copy(){
        return new PatientInfo(this.id,this.PatientID,this.PatientName,this.Gender,this.Age,this.Birthday,
                this.ExamTime,this.Remark,this.OtherInof,this.DataFrom,this.PatientFrom,this.CreatorUUID,
                this.UUID,this.UL_P,this.CH_Time,this.UL_Time_cysaRio,this.UL_Time_OSS);
    }
    /**
     * Starts with a random UUID, the placeholder name "Unknow" (which getShowPatientName shows as
     * the no-name text), an empty exam time and an empty creator UUID.
     */
    public PatientInfo() {
        this(HashUtils.randomUuid(),"","Unknow","","","","","");
    }

    /**
     * Assigns every persisted field from its argument, so a null argument replaces the field
     * defaults above; the superclass is built through its no-argument constructor.
     */
    public PatientInfo(Long id, String patientID, String patientName, String gender, String age, String birthday, String examTime, String remark, String otherInof, String dataFrom, String patientFrom, String CreatorUUID, String UUID, double UL_P, long CH_Time, long UL_Time_cysaRio, long UL_Time_OSS) {
        this.id = id;
        PatientID = patientID;
        PatientName = patientName;
        Gender = gender;
        Age = age;
        Birthday = birthday;
        ExamTime = examTime;
        Remark = remark;
        OtherInof = otherInof;
        DataFrom = dataFrom;
        PatientFrom = patientFrom;
        this.CreatorUUID = CreatorUUID;
        this.UUID = UUID;
        this.UL_P =UL_P;
        this.CH_Time = CH_Time;
        this.UL_Time_cysaRio = UL_Time_cysaRio;
        this.UL_Time_OSS = UL_Time_OSS;
    }
    public PatientInfo(String UUID,String patientID, String patientName, String gender,
                       String age, String birthday, String examTime, String creatorUserUUID) {
        super(UUID);
        PatientID = patientID;
        PatientName = patientName;
        Gender = gender;
        Age = age;
        Birthday = birthday;
        ExamTime = examTime;
         this.setCreatorUUID(creatorUserUUID) ;
    }
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getPatientID() {
        return PatientID;
    }
    /**
     * Keeps only the last 200 characters of a longer ID: a 250-character ID yields characters 50
     * to 249, while null or shorter IDs come back unchanged.
     */
    public String getPatientIDPath() {
        String path=getPatientID();
        if (path!=null&&path.length() > 200) {
            return path.substring(path.length() - 200);
        }else{
            return path;
        }
    }
    public void setPatientID(String patientID) {
        PatientID = patientID;
    }
    public String getPatientName() { return PatientName;    }
    public String getShowPatientName() { return getShowPatientName(cysaRioImageShowMainActivity.instance); }
    public String getShowPatientName(Context context) {
        // Matches are case-sensitive: "Unknow" and "unknown" map to the no-name text, but
        // "Unknown" is shown as typed.
        if (TextUtils.isEmpty(PatientName)||PatientName.equals("Unknow")||PatientName.equals("unknown"))
        {return context.getString(R.string.patient_NoName);}
        else if (PatientName.equals("NAME_TEMP_PATIENT"))
        {return context.getString(R.string.temporary_patient);
        }
        return PatientName;
    }

    public String getShowGender() { return getShowGender(MyApplication.getAppContext()); }

    public String getShowGender(Context context) {
        // Null, empty, "U", "O" and "unknown" map to the unknown text, "F" and "female" to female,
        // "M" and "male" to male; any other value, such as lowercase "f", is returned as stored.
        if (TextUtils.isEmpty(Gender)||Gender.equals("U")||"O".equals(Gender) ||"unknown".equals(Gender))
        { return  context.getString(R.string.GenderUnknown); }
        else if ("female".equals(Gender) ||"F".equals(Gender)) { return context.getString(R.string.female);
        }
        else if ("male".equals(Gender) ||"M".equals(Gender)) { return context.getString(R.string.male);}
        return Gender;
    }
    public void setPatientName(String patientName) {
        PatientName = patientName;
    }
    public String getGender() {
        return Gender;
    }
    public void setGender(String gender) {
        Gender = gender;
    }
    public String getAge() {
        return Age;
    }
    public void setAge(String age) {
        Age = age;
    }
    public String getBirthday() {
        return Birthday;
    }
    public void setBirthday(String birthday) {
        Birthday = birthday;
    }
    public String getExamTime() {
        return ExamTime;
    }
    public void setExamTime(String examTime) {
        ExamTime = examTime;
    }
    public void setCheckInfoItem( List<CheckInfoItem> checkInfoItem) {
        this.checkInfoItem = checkInfoItem;
    }
    /**
     * Adds to the lazily loaded list, which may query the database and throw DaoException without
     * a session, stamps the change time through setCH_Time_Constraint, and returns the same live
     * list.
     */
    public     List<CheckInfoItem> addCheckInfoItem( CheckInfoItem checkInfoItem)
    {List<CheckInfoItem> ret= getCheckInfoItem();
       if (ret==null) {ret=new ArrayList<CheckInfoItem>(); setCheckInfoItem(ret);}
        ret.add(checkInfoItem);
       this.setCH_Time_Constraint(System.currentTimeMillis());
       return ret;}
    /**
     * Replaces the element at num and returns the one replaced; num must lie in 0..size-1 or
     * List.set throws. Unlike addCheckInfoItem it leaves the change time alone.
     */
    public  CheckInfoItem setCheckInfoItem(int num,CheckInfoItem checkInfoItem)
    {List<CheckInfoItem> ret= getCheckInfoItem();
        if (ret==null) {setCheckInfoItem(new ArrayList<CheckInfoItem>());}
        return ret.set(num,checkInfoItem);
    }
    /**
     * Holds -1 until getImgSize first runs, then the last total it computed.
     */
    public int lastNum=-1;
    /**
     * When the list isn't cached, counts matching rows in the database instead of loading them;
     * that count includes rows with a creator user UUID, which getCheckInfoItem filters out, so it
     * can exceed the loaded size. Returns 0 without a session, and the long count is cast to int.
     */
    public int getCheckInfoItemSize() {
        if(checkInfoItem!=null){return checkInfoItem.size();
        }else if (checkInfoItem==null) {
            AppDaoSession daoSession = this.getDaoSession();
            if (daoSession != null) {
                QueryBuilder<CheckInfoItem> queryBuilder = daoSession.getCheckInfoItemDao().queryBuilder().where(CheckInfoItemDao.Properties.CreatorUuid.eq(this.getUUID_Non_Null()));
                synchronized (this) {
                    if (queryBuilder != null) {
                                 return (int) queryBuilder.count();
                         }
                }
            }
        }
        return 0;
    }
    /**
     * Sums getImgSize over a snapshot copy of the items, skipping nulls, so the loop doesn't
     * iterate the shared cached list; items with 3, null and 2 give 5, which is also stored in
     * lastNum.
     */
    public int getImgSize(){
        int ret=0;
        List<CheckInfoItem> checkInfoItems= new ArrayList<>();
        checkInfoItems.addAll(getCheckInfoItem());
        for(CheckInfoItem checkInfoItem: checkInfoItems) {
           if(checkInfoItem!=null){ ret+=checkInfoItem.getImgSize();}
        }
        lastNum=ret;
        return ret;
    }
    /**
     * Queries outside the lock, then installs the result only if no other thread filled the cache
     * meanwhile; a losing thread's list is discarded and the winner's is returned. The returned
     * list is the shared cache, so changes callers make to it show up in later reads.
     */
    public List<CheckInfoItem> getCheckInfoItem(){
        if (checkInfoItem == null) {
            AppDaoSession daoSession = this.getDaoSession();
            if (daoSession == null) {throw new DaoException("Entity is detached from DAO context");}
            List<CheckInfoItem> queryBuilder = daoSession.getCheckInfoItemDao().findByCreatorUuid(this.getUUID_Non_Null());
            Iterator it = queryBuilder.iterator();
            // keep only the items that have no creator user
            while (it.hasNext()) {
                CheckInfoItem obj = (CheckInfoItem)it.next();
                if (obj != null) { if(!TextUtils.isEmpty(obj.getCreatorUserUUID())){it.remove();} }
            }
            synchronized (this) { if (checkInfoItem == null) { checkInfoItem = queryBuilder; } }
        }
        return checkInfoItem;
    }
    /**
     * Reads the field directly, so it does nothing when the items were never loaded instead of
     * triggering a query.
     */
    public void readySaveDatabase() {
        List<CheckInfoItem> items= checkInfoItem;
        if(items!=null){
            for(int i=0;i<items.size();i++) { CheckInfoItem checkInfoItem=items.get(i);
                if(checkInfoItem!=null)  checkInfoItem.readySaveDatabase(); }
        }
    }

    public String getRemark() {
        return Remark;
    }
    public void setRemark(String remark) { Remark = remark; }
    public String getOtherInof() {
        return OtherInof;
    }
    public void setOtherInof(String otherInof) { OtherInof = otherInof; }
    public int getProgress() {
        return progress;
    }
    public void setProgress(int progress) { this.progress = progress; }
    public int getMaxProgress() {
        return maxProgress;
    }
    public void setMaxProgress(int maxProgress) { this.maxProgress = maxProgress; }

    @Override
    public String toString() {
        // Prints the cached list as it is, null when not loaded, without querying.
        return "PatientInfo{" +
                "id=" + id +
                ", PatientID='" + PatientID + '\'' +
                ", PatientName='" + PatientName + '\'' +
                ", Gender='" + Gender + '\'' +
                ", Age='" + Age + '\'' +
                ", Birthday='" + Birthday + '\'' +
                ", ExamTime='" + ExamTime + '\'' +
                ", checkInfoItem=" + checkInfoItem +
                ", item=" + item +
                '}';
    }
    /**
     * Needs the DAO from __setDaoSession; the fallback in getDaoSession doesn't set it, so this
     * and update and delete throw DaoException even when getDaoSession would succeed.
     */
    public void refresh() {
        if (patientInfoDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        patientInfoDao.refresh(this);
    }

    public void update() {
        if (patientInfoDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        patientInfoDao.update(this);
    }

    public void delete() {
        if (patientInfoDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        patientInfoDao.delete(this);
    }

    /**
     * Synchronized with the install step in getCheckInfoItem; items added in memory but not saved
     * are no longer seen by this object after the reset.
     */
    public synchronized void resetCheckInfoItem() {
        checkInfoItem = null;
    }


    @Override
    public void setCH_Time(long CH_Time) {
        this.CH_Time = CH_Time;
    }


    @Override
    public String getUUID() {
        return this.UUID;
    }
    public AppDaoSession getDaoSession() {
        // Fetches MyApplication's session once and keeps it; a null result is fetched again on the
        // next call.
        if(daoSession==null){ daoSession= MyApplication.getDaoSession();};
        return daoSession;
    }
    @Override
    public long getUL_Time_OSS() {    return UL_Time_OSS;   }

    @Override
    public void setUL_Time_OSS(long ul_Time_OSS) {    UL_Time_OSS = ul_Time_OSS;  }

    @Override
    public long getUL_Time_cysaRio() {    return UL_Time_cysaRio;  }

    @Override
    public void setUL_Time_cysaRio(long ul_Time_cysaRio) {    this.UL_Time_cysaRio = ul_Time_cysaRio;  }

    @Override
    public long getCH_Time() {  return CH_Time;  }

    @Override
    public void setCH_Time_Constraint(long CH_Time) {
        super.setCH_Time_Constraint(CH_Time);
    }

    @Override
    public double getUL_P() {
        return UL_P;
    }

    @Override
    public void setUL_P(double UL_P) { this.UL_P = UL_P; }

    @Override
    public void setUUID(String UUID) { this.UUID = UUID;   }

    @Override
    public String getCreatorUUID() { return CreatorUUID;  }

    @Override
    public void setCreatorUUID(String creatorUserUUID) {    CreatorUUID = creatorUserUUID;}
    /**
     * Builds a comma-separated list: from null, "a" gives "a", then "b" gives "a,b"; a null
     * argument changes nothing, repeats aren't filtered, and an empty current value followed by
     * "b" gives ",b".
     */
    public void addCreatorUUID(String creatorUUID) {
        if(CreatorUUID==null){CreatorUUID=creatorUUID;}
        else if(creatorUUID!=null) {CreatorUUID+=","+creatorUUID;}
    }

    /**
     * A null session clears both the session and the DAO, after which refresh, update and delete
     * throw.
     */
    public void __setDaoSession(AppDaoSession daoSession) {
        this.daoSession = daoSession;
        patientInfoDao = daoSession != null ? daoSession.getPatientInfoDao() : null;
    }
    public String getDataFrom() {
        return DataFrom;
    }
    public void setDataFrom(String dataFrom) { DataFrom = dataFrom; }
    public static boolean isFromWorkList(PatientInfo patientInfo) {
        return false;
    }
    /**
     * A null patient or a null PatientFrom gives false; the match against "WorkList" is
     * case-sensitive.
     */
    public static boolean isFromWorkList2(PatientInfo patientInfo) {
        return PatientFrom_WorkList.equals(patientInfo==null?null:patientInfo.getPatientFrom());
    }
    public String getPatientFrom() {
        return PatientFrom;
    }
    public void setPatientFrom(String patientFrom) { PatientFrom = patientFrom; }
    public UploadableItem getOtherInfo() {
return this;    }
}

/*
 * Builds one DAO per table for a single session, each with its own copy of the master's
 * configuration and a new identity scope of the requested type. Each DAO is also registered under
 * an entity class, which lets the base session route entity-typed calls such as insert or load to
 * a DAO; typed getters return the DAOs directly.
 */
package com.cysario.www.db.Dao;

import com.cysario.www.bean.UserInfo;
import com.cysario.www.db.OldDB.PatientInfoTable;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.ImageRecord;
import com.cysario.www.db.measure.ImageRegion;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.db.measure.WorkListItem;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class AppDaoSession extends AbstractDaoSession {

    /**
     * Session-private clones of the master's configurations, each carrying this session's identity
     * scope.
     */
    private final DaoConfig userInfoConfig;
    private final DaoConfig checkInfoItemConfig;
    private final DaoConfig ecgInfoConfig;
    private final DaoConfig imageInfoItemConfig;
    private final DaoConfig imageInofConfig;
    private final DaoConfig patientInfoConfig;
    private final DaoConfig workListItemConfig;
    private final DaoConfig oldPatientInfoTableConfig;

    private final UserInfoDao userInfoDao;
    private final CheckInfoItemDao checkInfoItemDao;
    private final ECGInfoDao ecgInfoDao;
    private final ImageInfoItemDao imageInfoItemDao;
    private final ImageInofDao imageInofDao;
    private final PatientInfoDao patientInfoDao;
    private final WorkListItemDao workListItemDao;
    private final OldPatientInfoTableDao oldPatientInfoTableDao;

    /**
     * daoConfigMap must hold an entry for each of the eight DAO classes, as AppDaoMaster's
     * constructor registers them; a missing entry makes get return null and the clone call throw.
     */
    public AppDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope off the configuration shared in the master, so each
        // session gets its own entity cache; with IdentityScopeType.None no cache is made.
        userInfoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoConfig.initIdentityScope(type);

        checkInfoItemConfig = daoConfigMap.get(CheckInfoItemDao.class).clone();
        checkInfoItemConfig.initIdentityScope(type);

        ecgInfoConfig = daoConfigMap.get(ECGInfoDao.class).clone();
        ecgInfoConfig.initIdentityScope(type);

        imageInfoItemConfig = daoConfigMap.get(ImageInfoItemDao.class).clone();
        imageInfoItemConfig.initIdentityScope(type);

        imageInofConfig = daoConfigMap.get(ImageInofDao.class).clone();
        imageInofConfig.initIdentityScope(type);

        patientInfoConfig = daoConfigMap.get(PatientInfoDao.class).clone();
        patientInfoConfig.initIdentityScope(type);

        workListItemConfig = daoConfigMap.get(WorkListItemDao.class).clone();
        workListItemConfig.initIdentityScope(type);

        oldPatientInfoTableConfig = daoConfigMap.get(OldPatientInfoTableDao.class).clone();
        oldPatientInfoTableConfig.initIdentityScope(type);

        // DAOs are built only after every configuration has its scope, because each DAO takes its
        // identity scope from the configuration it receives.
        userInfoDao = new UserInfoDao(userInfoConfig, this);
        checkInfoItemDao = new CheckInfoItemDao(checkInfoItemConfig, this);
        ecgInfoDao = new ECGInfoDao(ecgInfoConfig, this);
        imageInfoItemDao = new ImageInfoItemDao(imageInfoItemConfig, this);
        imageInofDao = new ImageInofDao(imageInofConfig, this);
        patientInfoDao = new PatientInfoDao(patientInfoConfig, this);
        workListItemDao = new WorkListItemDao(workListItemConfig, this);
        oldPatientInfoTableDao = new OldPatientInfoTableDao(oldPatientInfoTableConfig, this);

        // Session calls that take an entity object choose the DAO by the object's class through
        // these pairs, so an entity is stored in the table of the DAO it is paired with here; for
        // example an ImageRecord passed to insert goes to ECGInfoDao.
        registerDao(UserInfo.class, userInfoDao);
        registerDao(CheckInfoItem.class, checkInfoItemDao);
        registerDao(ImageRecord .class, ecgInfoDao);
        registerDao(ImageRegion.class, imageInfoItemDao);
        registerDao(DicomImage.class, imageInofDao);
        registerDao(PatientInfo.class, patientInfoDao);
        registerDao(WorkListItem.class, workListItemDao);
        registerDao(PatientInfoTable.class, oldPatientInfoTableDao);
    }
    
    /**
     * Getters exist for six of the eight DAOs; the user and old patient table DAOs are reached
     * through the entity-class registration above.
     */
    public CheckInfoItemDao getCheckInfoItemDao() {
        return checkInfoItemDao;
    }

    public ECGInfoDao getECGInfoDao() {
        return ecgInfoDao;
    }

    public ImageInfoItemDao getImageInfoItemDao() {
        return imageInfoItemDao;
    }

    public ImageInofDao getImageInofDao() {
        return imageInofDao;
    }

    public PatientInfoDao getPatientInfoDao() {
        return patientInfoDao;
    }

    public WorkListItemDao getWorkListItemDao() {
        return workListItemDao;
    }

}

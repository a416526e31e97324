/*
 * Builds one DAO per entity from the configs DaoMaster registered, each with its own identity
 * scope. It then registers them, so the session's generic calls find the right DAO from the entity
 * class.
 */
package com.cysario.www.cloudserver.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the cloud upload database, with the FileOfOSS and PipeInfo DAOs registered.
 */
public class DaoSession extends AbstractDaoSession {
    private final FileOfOSSDao fileOfOSSDao;
    private final PipeInfoDao pipeInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so this session's identity scope is not shared with other sessions
        // built from the same map. If the class was never registered, get returns null and this
        // line throws.
        DaoConfig fileOfOSSDaoConfig = daoConfigMap.get(FileOfOSSDao.class).clone();
        fileOfOSSDaoConfig.initIdentityScope(type);
        DaoConfig pipeInfoDaoConfig = daoConfigMap.get(PipeInfoDao.class).clone();
        pipeInfoDaoConfig.initIdentityScope(type);
        fileOfOSSDao = new FileOfOSSDao(fileOfOSSDaoConfig, this);
        pipeInfoDao = new PipeInfoDao(pipeInfoDaoConfig, this);
        registerDao(FileOfOSS.class, fileOfOSSDao);
        registerDao(PipeInfo.class, pipeInfoDao);
    }
}

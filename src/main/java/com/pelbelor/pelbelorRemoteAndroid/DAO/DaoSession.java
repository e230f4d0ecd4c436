/*
 * Holds one DAO per entity for a single session. Each DAO gets its own clone of the master's
 * config with an identity scope of the requested type, and registerDao ties each entity class to
 * its DAO for the session's generic entity methods.
 */
package com.pelbelor.pelbelorRemoteAndroid.DAO;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig checkListDaoConfig;

    private final UserDao userDao;
    private final CheckListDao checkListDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for an unregistered DAO class, and calling clone() on that null throws
        // here.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
                // Initialising the scope on the clone keeps this session's identity cache apart
                // from other sessions made from the same map.
                userDaoConfig.initIdentityScope(type);

        checkListDaoConfig = daoConfigMap.get(CheckListDao.class).clone();
                checkListDaoConfig.initIdentityScope(type);

        userDao = new UserDao(userDaoConfig, this);
        checkListDao = new CheckListDao(checkListDaoConfig, this);

        registerDao(User.class, userDao);
        registerDao(CheckList.class, checkListDao);
    }
    
    public UserDao getUserDao() {
        return userDao;
    }

    public CheckListDao getCheckListDao() {
        return checkListDao;
    }

}

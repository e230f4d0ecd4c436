package com.pelbelor.pelbelorRemoteAndroid.DAO;

import java.util.Map;

import org.a.a.a_2;
import org.a.a.c_2;

public class DaoSession extends c_2 {

    private final org.a.a.c.a userDaoConfig;
    private final org.a.a.c.a checkListDaoConfig;

    private final UserDao userDao;
    private final CheckListDao checkListDao;

    public DaoSession(org.a.a.a.a db, org.a.a.b.d type, Map<Class<? extends a_2<?, ?>>, org.a.a.c.a>
            daoConfigMap) {
        super(db);

        // get returns null for an unregistered DAO class, and calling a() on that null throws
        // here.
        userDaoConfig = daoConfigMap.get(UserDao.class).a();
                userDaoConfig.a(type);

        checkListDaoConfig = daoConfigMap.get(CheckListDao.class).a();
                checkListDaoConfig.a(type);

        userDao = new UserDao(userDaoConfig, this);
        checkListDao = new CheckListDao(checkListDaoConfig, this);

        // Registers each DAO under its entity class, in addition to exposing it through the
        // getters below.
        a(User.class, userDao);
        a(CheckList.class, checkListDao);
    }
    
    public UserDao getUserDao() {
        return userDao;
    }

    public CheckListDao getCheckListDao() {
        return checkListDao;
    }

}

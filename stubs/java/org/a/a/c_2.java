// Stand-in for greenDAO's AbstractDaoSession (obfuscated as org.a.a.c_2): greenDAO's own session,
// plus a(entityClass, dao), which registers the DAO of an entity class.
package org.a.a;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;

public class c_2 extends AbstractDaoSession {
    public c_2(org.a.a.a.a db) {
        super(db);
    }

    /** Registers dao as the DAO for entityClass. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void a(Class<?> entityClass, a_2<?, ?> dao) {
        registerDao((Class) entityClass, (AbstractDao) dao);
    }
}

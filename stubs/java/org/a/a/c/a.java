// Stand-in for greenDAO's DaoConfig (obfuscated as org.a.a.c.a). greenDAO's DaoConfig is final, so
// this wraps one: it reads TABLENAME and the $Properties fields (org.a.a.g) of a DAO class.
package org.a.a.c;

import org.a.a.b.d;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class a {
    private final DaoConfig config;

    @SuppressWarnings("unchecked")
    public a(org.a.a.a.a db, Class<?> daoClass) {
        this(new DaoConfig(db, (Class<? extends AbstractDao<?, ?>>) daoClass));
    }

    private a(DaoConfig config) {
        this.config = config;
    }

    /** A copy of this config, to give one session its own identity scope. */
    public a a() {
        return new a(new DaoConfig(config));
    }

    /** Sets up the identity scope of the given type. */
    public void a(d type) {
        config.initIdentityScope(IdentityScopeType.valueOf(type.name()));
    }

    /** The greenDAO config this wraps. */
    public DaoConfig b() {
        return config;
    }
}

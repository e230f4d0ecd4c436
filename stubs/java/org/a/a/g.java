// Stand-in for greenDAO's Property (obfuscated as org.a.a.g): greenDAO's own Property, so that
// DaoConfig finds the DAOs' Properties fields, plus a(value), the equals condition.
package org.a.a;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

public class g extends Property {
    public g(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        super(ordinal, type, name, primaryKey, columnName);
    }

    /** Condition: this column equals value. */
    public WhereCondition a(Object value) {
        return eq(value);
    }
}

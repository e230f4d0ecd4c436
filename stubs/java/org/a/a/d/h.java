// Stand-in for greenDAO's QueryBuilder (obfuscated under org.a.a.d): wraps greenDAO's QueryBuilder
// with where, ascending order, build, delete query and list.
package org.a.a.d;

import java.util.List;

import org.a.a.g;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class h<T> {
    private final QueryBuilder<T> builder;

    public h(QueryBuilder<T> builder) {
        this.builder = builder;
    }

    /** Adds a where condition. */
    public h<T> a(WhereCondition condition) {
        builder.where(condition);
        return this;
    }

    /** Orders ascending by the given properties. */
    public h<T> a(g... properties) {
        builder.orderAsc(properties);
        return this;
    }

    /** Builds the select query. */
    public f<T> a() {
        return new f<>(builder.build());
    }

    /** Builds the delete query for the rows matched so far. */
    public e<T> b() {
        return new e<>(builder.buildDelete());
    }

    /** Runs the select and lists the entities. */
    public List<T> c() {
        return builder.list();
    }
}

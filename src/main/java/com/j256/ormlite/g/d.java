/*
 * Five overloads of a that take SQL text: two return int, one of which also fills a g, one returns
 * long, one builds a b, and one maps rows generically.
 */
package com.j256.ormlite.g;

import com.j256.ormlite.a.k;
import com.j256.ormlite.f.l;

import java.sql.SQLException;

public interface d {
    /**
     * Interface fields are implicitly static and final, so every implementer shares this one
     * instance.
     */
    Object a = new Object();

    public int a(String query, Object[] args, com.j256.ormlite.c.f[] argFieldTypes) throws SQLException;

    public int a(String query, Object[] args, com.j256.ormlite.c.f[] argFieldTypes,
                 g keyHolder) throws SQLException;

    public long a(String queryString) throws SQLException;

    public b a(String statement, l.a_2 type,
               com.j256.ormlite.c.f[] argFieldTypes, int resultFlags);

    public <T> Object a(String queryString, Object[] args, com.j256.ormlite.c.f[] argFieldTypes,
                        com.j256.ormlite.f.d<T> rowMapper, k preparedQuery) throws SQLException;
}

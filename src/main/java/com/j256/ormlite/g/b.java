/*
 * Four SQLException-throwing overloads of a: k to f, no argument, an int, and a position with a
 * value and a type.
 */
package com.j256.ormlite.g;

import com.j256.ormlite.a.k;

import java.sql.SQLException;

public interface b {

    public abstract f a(k preparedQuery) throws SQLException;

    public abstract void a() throws SQLException;

    public abstract void a(int i) throws SQLException;

    public abstract void a(int position, Object value, com.j256.ormlite.c.g type) throws SQLException;
}

/*
 * Maps CoinsAll objects to and from the COINS_ALL table for greenDAO, with the coin id as a text
 * primary key. A property's ordinal in Properties, its statement index (ordinal + 1) and its
 * cursor offset (offset + ordinal) must agree. Adding a column therefore means changing
 * createTable, bindValues and readEntity together.
 */
package com.base.nd.wallet.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Table COINS_ALL of the price service's coin catalogue, keyed by coin id.
 */
public class CoinsAllDao extends AbstractDao<CoinsAll, String> {
    public static final String TABLENAME = "COINS_ALL";

    public static class Properties {
        /**
         * The true flag makes id the primary key; the other three are plain columns that may be
         * null.
         */
        public static final Property Id = new Property(0, String.class, "id", true, "ID");
        public static final Property Symbol = new Property(1, String.class, "symbol", false, "SYMBOL");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property Platforms = new Property(3, String.class, "platforms", false, "PLATFORMS");
    }

    public CoinsAllDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"COINS_ALL\" (\"ID\" TEXT PRIMARY KEY NOT NULL,"
                + "\"SYMBOL\" TEXT,\"NAME\" TEXT,\"PLATFORMS\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COINS_ALL\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, CoinsAll c) {
        // Null fields are skipped below, so clearing first matters. Without it, a reused statement
        // would keep the previous coin's value in that column.
        stmt.clearBindings();
        // The id is bound even when null; the key column is declared NOT NULL.
        stmt.bindString(1, c.id);
        if (c.symbol != null) stmt.bindString(2, c.symbol);
        if (c.name != null) stmt.bindString(3, c.name);
        if (c.platforms != null) stmt.bindString(4, c.platforms);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CoinsAll entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset);
    }

    @Override
    protected CoinsAll readEntity(Cursor c, int offset) {
        // Offsets run from the given start: offset is ID, and offsets + 1 to + 3 are SYMBOL, NAME
        // and PLATFORMS. A null column stays null instead of being read.
        return new CoinsAll(c.getString(offset), c.isNull(offset + 1) ? null : c.getString(offset + 1),
                c.isNull(offset + 2) ? null : c.getString(offset + 2), c.isNull(offset + 3) ? null : c.getString(offset + 3));
    }

    @Override
    protected void readEntity(Cursor c, CoinsAll entity, int offset) {
        // Builds a fresh entity and copies its four stored fields in. The address field is not a
        // column, so it is left as it was.
        CoinsAll read = readEntity(c, offset);
        entity.id = read.id;
        entity.symbol = read.symbol;
        entity.name = read.name;
        entity.platforms = read.platforms;
    }

    @Override
    protected String updateKeyAfterInsert(CoinsAll entity, long rowId) {
        // The rowId SQLite assigns is ignored, because rows are keyed by the text id.
        return entity.id;
    }

    @Override
    protected String getKey(CoinsAll entity) {
        return entity == null ? null : entity.id;
    }

    @Override
    protected boolean hasKey(CoinsAll entity) {
        // An entity with a null id counts as having no key.
        return entity.id != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

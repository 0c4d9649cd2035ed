/*
 * Maps ETHWallet objects to rows of the ETHWALLET SQLite table for greenDAO. createTable and
 * dropTable manage the schema, bindValues writes an entity's fields into a prepared statement, and
 * readEntity rebuilds an entity from a cursor. Column order is shared by Properties, the CREATE
 * statement, the bind indexes and the cursor offsets, so all four must change together. The
 * autoincrement _id is the key, and after an insert it is copied back into the entity.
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
 * Table ETHWALLET of ETHWallet rows.
 */
public class ETHWalletDao extends AbstractDao<ETHWallet, Long> {
    public static final String TABLENAME = "ETHWALLET";

    /**
     * Each Property's first argument is its column ordinal. readEntity reads that column at offset
     * plus the ordinal, and bindValues binds it at the ordinal plus one, because statement
     * parameters are numbered from 1.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Address = new Property(1, String.class, "address", false, "ADDRESS");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property KeystorePath = new Property(3, String.class, "keystorePath", false, "KEYSTORE_PATH");
        public static final Property Icon = new Property(4, int.class, "icon", false, "ICON");
        public static final Property Balance = new Property(5, String.class, "balance", false, "BALANCE");
        public static final Property IsBackup = new Property(6, boolean.class, "isBackup", false, "IS_BACKUP");
        public static final Property IsCurrent = new Property(7, boolean.class, "isCurrent", false, "IS_CURRENT");
    }

    public ETHWalletDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // ICON, IS_BACKUP and IS_CURRENT hold primitives and so are NOT NULL; the text columns may
        // hold NULL.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"ETHWALLET\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"ADDRESS\" TEXT,\"NAME\" TEXT,\"KEYSTORE_PATH\" TEXT,\"ICON\" INTEGER NOT NULL,\"BALANCE\" TEXT,"
                + "\"IS_BACKUP\" INTEGER NOT NULL,\"IS_CURRENT\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ETHWALLET\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ETHWallet w) {
        // The statement is reused between rows, and a null field is skipped rather than bound.
        // Without clearing, a skipped field would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next autoincrement value.
        if (w.getId() != null) stmt.bindLong(1, w.getId());
        if (w.getAddress() != null) stmt.bindString(2, w.getAddress());
        if (w.getName() != null) stmt.bindString(3, w.getName());
        if (w.getKeystorePath() != null) stmt.bindString(4, w.getKeystorePath());
        stmt.bindLong(5, w.getIcon());
        if (w.getBalance() != null) stmt.bindString(6, w.getBalance());
        // Booleans are stored as 1 or 0, and readEntity turns any non-zero value back into true.
        stmt.bindLong(7, w.getIsBackup() ? 1 : 0);
        stmt.bindLong(8, w.getIsCurrent() ? 1 : 0);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ETHWallet entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected ETHWallet readEntity(Cursor cursor, int offset) {
        ETHWallet w = new ETHWallet();
        readEntity(cursor, w, offset);
        return w;
    }

    @Override
    protected void readEntity(Cursor c, ETHWallet w, int offset) {
        // Only the columns that may be NULL are checked with isNull; the NOT NULL ones are read
        // directly.
        w.setId(c.isNull(offset) ? null : c.getLong(offset));
        w.setAddress(c.isNull(offset + 1) ? null : c.getString(offset + 1));
        w.setName(c.isNull(offset + 2) ? null : c.getString(offset + 2));
        w.setKeystorePath(c.isNull(offset + 3) ? null : c.getString(offset + 3));
        w.setIcon(c.getInt(offset + 4));
        w.setBalance(c.isNull(offset + 5) ? null : c.getString(offset + 5));
        w.setIsBackup(c.getShort(offset + 6) != 0);
        w.setIsCurrent(c.getShort(offset + 7) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(ETHWallet entity, long rowId) {
        // rowId is the autoincrement _id that SQLite gave the new row. Writing it into the entity
        // lets a caller use getId() right after insert, as insertNewWallet does.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(ETHWallet entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(ETHWallet entity) {
        // A null id marks an entity that has not been inserted yet. Unlike getKey, this does not
        // accept a null entity.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

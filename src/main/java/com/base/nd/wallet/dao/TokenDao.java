/*
 * Maps Token objects to rows of the TOKEN table for greenDAO, following the same layout rules as
 * the wallet table. Properties, the CREATE statement, the bind indexes and the cursor offsets all
 * list the ten columns in one order. Two helpers, bindString and text, handle nulls for the text
 * columns on write and on read. The token's coin field has no column, so a token read back has
 * coin null until it is set again.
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
 * Table TOKEN of Token rows.
 */
public class TokenDao extends AbstractDao<Token, Long> {
    public static final String TABLENAME = "TOKEN";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The entity field named "_id" is the token's own id text and is stored in COIN_ID. The
         * table's "_id" column is the numeric key from Id, so queries must not confuse the two.
         */
        public static final Property CoinId = new Property(1, String.class, "_id", false, "COIN_ID");
        public static final Property Address = new Property(2, String.class, "address", false, "ADDRESS");
        public static final Property Decimals = new Property(3, int.class, "decimals", false, "DECIMALS");
        public static final Property Name = new Property(4, String.class, "name", false, "NAME");
        public static final Property Symbol = new Property(5, String.class, "symbol", false, "SYMBOL");
        /**
         * NetType holds the network a token belongs to, and TokenDaoUtils.loadAll filters on it.
         */
        public static final Property NetType = new Property(6, String.class, "net_type", false, "NET_TYPE");
        public static final Property Selected = new Property(7, boolean.class, "selected", false, "SELECTED");
        public static final Property Image = new Property(8, String.class, "image", false, "IMAGE");
        public static final Property Price = new Property(9, String.class, "price", false, "PRICE");
    }

    public TokenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // DECIMALS and SELECTED hold primitives and so are NOT NULL.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"TOKEN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"COIN_ID\" TEXT,\"ADDRESS\" TEXT,\"DECIMALS\" INTEGER NOT NULL,\"NAME\" TEXT,\"SYMBOL\" TEXT,\"NET_TYPE\" TEXT,"
                + "\"SELECTED\" INTEGER NOT NULL,\"IMAGE\" TEXT,\"PRICE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOKEN\"");
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        // A null value is left unbound, and after clearBindings in bindValues that stores NULL.
        if (value != null) stmt.bindString(index, value);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Token t) {
        // The statement is reused between rows. Clearing makes a skipped null parameter NULL
        // instead of carrying the last row's value.
        stmt.clearBindings();
        if (t.getId() != null) stmt.bindLong(1, t.getId());
        bindString(stmt, 2, t.get_id());
        bindString(stmt, 3, t.getAddress());
        stmt.bindLong(4, t.getDecimals());
        bindString(stmt, 5, t.getName());
        bindString(stmt, 6, t.getSymbol());
        bindString(stmt, 7, t.getNet_type());
        // selected is stored as 1 or 0 and is read back as true for any non-zero value.
        stmt.bindLong(8, t.getSelected() ? 1 : 0);
        bindString(stmt, 9, t.getImage());
        bindString(stmt, 10, t.getPrice());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Token entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Token readEntity(Cursor cursor, int offset) {
        Token t = new Token();
        readEntity(cursor, t, offset);
        return t;
    }

    private static String text(Cursor c, int i) {
        // Mirrors bindString: a NULL column gives a null field.
        return c.isNull(i) ? null : c.getString(i);
    }

    @Override
    protected void readEntity(Cursor c, Token t, int offset) {
        // Offsets follow the Properties ordinals. offset is where this entity's columns start in
        // the cursor row.
        t.setId(c.isNull(offset) ? null : c.getLong(offset));
        t.set_id(text(c, offset + 1));
        t.setAddress(text(c, offset + 2));
        t.setDecimals(c.getInt(offset + 3));
        t.setName(text(c, offset + 4));
        t.setSymbol(text(c, offset + 5));
        t.setNet_type(text(c, offset + 6));
        t.setSelected(c.getShort(offset + 7) != 0);
        t.setImage(text(c, offset + 8));
        t.setPrice(text(c, offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(Token entity, long rowId) {
        // Copies the autoincrement rowid into the entity so the entity has its key after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Token entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(Token entity) {
        // A null id means the token has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

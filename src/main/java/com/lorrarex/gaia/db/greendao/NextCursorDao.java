package com.lorrarex.gaia.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The table has no primary key, so the key type is Void. Operations keyed by entity key do not
 * apply, and rows can only be reached through queries on TYPE.
 */
public class NextCursorDao extends AbstractDao<NextCursor, Void>
{
	public static final String TABLENAME = "NEXT_CURSOR";

	public static class Properties
	{
		public final static Property Type = new Property(0, Integer.class, "type", false, "TYPE");
		public final static Property NextCursor = new Property(1, String.class, "nextCursor", false, "NEXT_CURSOR");
	}

	public NextCursorDao(DaoConfig config, DaoSession daoSession)
	{
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists)
	{
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// TYPE is UNIQUE, so a plain insert of a second row with the same type fails. INSERT OR
		// REPLACE swaps out the old row. SQLite treats NULLs as distinct, so several rows with a
		// null TYPE can coexist.
		db.execSQL("CREATE TABLE " + constraint + "'NEXT_CURSOR' (" +
				"'TYPE' INTEGER UNIQUE ," + // 0: type
				"'NEXT_CURSOR' TEXT);"); // 1: nextCursor
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists)
	{
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEXT_CURSOR'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, NextCursor entity)
	{
		stmt.clearBindings();

		Integer type = entity.getType();
		if (type != null) stmt.bindLong(1, type);

		String nextCursor = entity.getNextCursor();
		if (nextCursor != null) stmt.bindString(2, nextCursor);
	}

	/** @inheritdoc */
	@Override
	public Void readKey(Cursor cursor, int offset)
	{
		// There is no key column to read, so this is always null.
		return null;
	}

	/** @inheritdoc */
	@Override
	public NextCursor readEntity(Cursor cursor, int offset)
	{
		NextCursor entity = new NextCursor(
				cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // type
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // nextCursor
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, NextCursor entity, int offset)
	{
		// NextCursor has no setters, and refresh() (the only caller) refuses an entity without a
		// key before reading, so there is nothing to copy into an existing entity.
	}

	/** @inheritdoc */
	@Override
	protected Void updateKeyAfterInsert(NextCursor entity, long rowId)
	{
		// The SQLite rowid is discarded because the entity has no field to hold it.
		return null;
	}

	/** @inheritdoc */
	@Override
	public Void getKey(NextCursor entity)
	{
		// Always null, whatever the entity holds, since there is no key.
		return null;
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable()
	{
		return true;
	}
}

/*
 * Maps Contact objects to rows of the CONTACT table for greenDAO. DaoMaster calls the static
 * createTable and dropTable, and AbstractDao calls the overridden hooks during inserts, updates
 * and loads. Columns are addressed by position, so these must change together: the Properties
 * ordinals, the column order in the CREATE statement, the bind indexes (ordinal plus one) and the
 * cursor offsets. The id is null before insert and is filled from the SQLite rowid afterwards.
 */
package com.lorrarex.gaia.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CONTACT". The key is the SQLite rowid, generated on insert.
 */
public class ContactDao extends AbstractDao<Contact, Long>
{
	public static final String TABLENAME = "CONTACT";

	public static class Properties
	{
		/**
		 * Ordinal 0 maps to column _id; as an INTEGER PRIMARY KEY it is SQLite's alias for the
		 * rowid.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
	}

	public ContactDao(DaoConfig config, DaoSession daoSession)
	{
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists)
	{
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// AUTOINCREMENT keeps SQLite from handing out again the ids of deleted rows.
		db.execSQL("CREATE TABLE " + constraint + "'CONTACT' (" +
				"'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"'NAME' TEXT," + // 1: name
				"'PHONE' TEXT);"); // 2: phone
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists)
	{
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Contact entity)
	{
		// Null fields are skipped below rather than bound, so clearing first makes them SQL NULL
		// instead of a value left from an earlier entity.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id binds nothing, so the column gets NULL and SQLite assigns the next rowid on
		// insert.
		if (id != null) stmt.bindLong(1, id);

		String name = entity.getName();
		if (name != null) stmt.bindString(2, name);

		String phone = entity.getPhone();
		if (phone != null) stmt.bindString(3, phone);
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset)
	{
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Contact readEntity(Cursor cursor, int offset)
	{
		// offset is where this entity's columns begin in the cursor, so a query that puts other
		// columns first still reads the right ones; e.g. offset 3 reads id from column 3 and phone
		// from column 5.
		Contact entity = new Contact(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // phone
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Contact entity, int offset)
	{
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Contact entity, long rowId)
	{
		// Writes the generated rowid back, so the inserted object now carries its key; e.g. an
		// insert returning rowId 7 leaves getId() at 7.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Contact entity)
	{
		if (entity != null) return entity.getId();
		else return null;
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable()
	{
		return true;
	}
}

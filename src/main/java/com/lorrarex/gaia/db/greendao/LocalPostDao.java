/*
 * Maps LocalPost objects to rows of LOCAL_POST for greenDAO. DaoMaster calls the static create and
 * drop methods. AbstractDao calls the overridden hooks to bind an entity into an insert or update
 * statement and to rebuild one from a cursor. The column order in the CREATE statement, the
 * Properties ordinals, the bind indexes (ordinal plus one) and the cursor offsets must stay in
 * step. Booleans are stored as INTEGER 1 or 0, and a null field becomes SQL NULL.
 */
package com.lorrarex.gaia.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_POST". The key is the post's own string id.
 */
public class LocalPostDao extends AbstractDao<LocalPost, String>
{
	public static final String TABLENAME = "LOCAL_POST";

	public static class Properties
	{
		/**
		 * The key is TEXT and nothing generates it, so the entity must carry its id before insert.
		 */
		public final static Property Id = new Property(0, String.class, "id", true, "ID");
		public final static Property Json = new Property(1, String.class, "json", false, "JSON");
		public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
		public final static Property CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
		public final static Property IsFaved = new Property(4, Boolean.class, "isFaved", false, "IS_FAVED");
		public final static Property LikeCount = new Property(5, Integer.class, "likeCount", false, "LIKE_COUNT");
	}

	public LocalPostDao(DaoConfig config, DaoSession daoSession)
	{
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists)
	{
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// A TEXT primary key is not a rowid alias. NOT NULL UNIQUE rejects a row without a post id
		// and a second row with the same one.
		db.execSQL("CREATE TABLE " + constraint + "'LOCAL_POST' (" +
				"'ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
				"'JSON' TEXT," + // 1: json
				"'USER_ID' TEXT," + // 2: userId
				"'CREATE_TIME' INTEGER," + // 3: createTime
				"'IS_FAVED' INTEGER," + // 4: isFaved
				"'LIKE_COUNT' INTEGER);"); // 5: likeCount
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists)
	{
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOCAL_POST'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, LocalPost entity)
	{
		// Each null field below is skipped rather than bound, so the previous entity's bindings
		// are cleared first.
		stmt.clearBindings();

		String id = entity.getId();
		if (id != null) stmt.bindString(1, id);

		String json = entity.getJson();
		if (json != null) stmt.bindString(2, json);

		String userId = entity.getUserId();
		if (userId != null) stmt.bindString(3, userId);

		Long createTime = entity.getCreateTime();
		if (createTime != null) stmt.bindLong(4, createTime);

		Boolean isFaved = entity.getIsFaved();
		// true binds 1 and false binds 0; null binds nothing and leaves SQL NULL, so all three
		// states survive the round trip.
		if (isFaved != null) stmt.bindLong(5, isFaved ? 1L : 0L);

		Integer likeCount = entity.getLikeCount();
		// likeCount is widened to long for binding and read back with getInt.
		if (likeCount != null) stmt.bindLong(6, likeCount);
	}

	/** @inheritdoc */
	@Override
	public String readKey(Cursor cursor, int offset)
	{
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public LocalPost readEntity(Cursor cursor, int offset)
	{
		// offset is the first column of this entity in the cursor. IS_FAVED is read as a short and
		// any non-zero value becomes true, e.g. 1 gives true and 0 gives false, while NULL stays
		// null.
		LocalPost entity = new LocalPost(
				cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // json
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
				cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // createTime
				cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isFaved
				cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // likeCount
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, LocalPost entity, int offset)
	{
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.setJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
		entity.setIsFaved(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
		entity.setLikeCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
	}

	/** @inheritdoc */
	@Override
	protected String updateKeyAfterInsert(LocalPost entity, long rowId)
	{
		// The rowId SQLite returns is ignored, since the key is the id already set on the entity.
		return entity.getId();
	}

	/** @inheritdoc */
	@Override
	public String getKey(LocalPost entity)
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

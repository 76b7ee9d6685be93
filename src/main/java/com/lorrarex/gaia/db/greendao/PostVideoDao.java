/*
 * Maps PostVideo objects to the POST_VIDEO SQLite table for greenDAO's AbstractDao, keyed by the
 * _id row id that SQLite assigns. Each field's ordinal in Properties is also its column position
 * in createTable, its bind index minus one in bindValues and its cursor offset in both readEntity
 * forms, so a new column has to be added in all four places. An entity with a null id is inserted
 * with NULL in _id, SQLite picks the row id, and updateKeyAfterInsert writes it back into the
 * entity so that later updates and deletes can find the row. actionLocationTaskPosition is the
 * only primitive field and the only column read without a null check.
 */
package com.lorrarex.gaia.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "POST_VIDEO".
 */
public class PostVideoDao extends AbstractDao<PostVideo, Long>
{
	public static final String TABLENAME = "POST_VIDEO";

	public static class Properties
	{
		/**
		 * Maps to the _id column, the table's INTEGER PRIMARY KEY and so an alias of the SQLite
		 * row id.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Key = new Property(1, String.class, "key", false, "KEY");
		public final static Property OriginVideoPath = new Property(2, String.class, "originVideoPath", false, "ORIGIN_VIDEO_PATH");
		public final static Property CropVideoPath = new Property(3, String.class, "cropVideoPath", false, "CROP_VIDEO_PATH");
		public final static Property VideoMetaData = new Property(4, String.class, "videoMetaData", false, "VIDEO_META_DATA");
		/**
		 * Declared as int.class rather than a boxed type, matching the NOT NULL column and the
		 * primitive entity field.
		 */
		public final static Property ActionLocationTaskPosition = new Property(5, int.class, "actionLocationTaskPosition", false, "ACTION_LOCATION_TASK_POSITION");
		public final static Property VideoRatioWH = new Property(6, Float.class, "videoRatioWH", false, "VIDEO_RATIO_WH");
		public final static Property SampleSize = new Property(7, Integer.class, "sampleSize", false, "SAMPLE_SIZE");
		public final static Property Timestamp = new Property(8, Long.class, "timestamp", false, "TIMESTAMP");
		public final static Property RecordActionLocationTasks = new Property(9, String.class, "recordActionLocationTasks", false, "RECORD_ACTION_LOCATION_TASKS");
		public final static Property State = new Property(10, Integer.class, "state", false, "STATE");
	}

	public PostVideoDao(DaoConfig config, DaoSession daoSession)
	{
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists)
	{
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// AUTOINCREMENT makes SQLite assign ids larger than any used before, so the ids of deleted
		// rows are not handed out again.
		db.execSQL("CREATE TABLE " + constraint + "'POST_VIDEO' (" +
				"'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"'KEY' TEXT," + // 1: key
				"'ORIGIN_VIDEO_PATH' TEXT," + // 2: originVideoPath
				"'CROP_VIDEO_PATH' TEXT," + // 3: cropVideoPath
				"'VIDEO_META_DATA' TEXT," + // 4: videoMetaData
				"'ACTION_LOCATION_TASK_POSITION' INTEGER NOT NULL ," + // 5: actionLocationTaskPosition
				"'VIDEO_RATIO_WH' REAL," + // 6: videoRatioWH
				"'SAMPLE_SIZE' INTEGER," + // 7: sampleSize
				"'TIMESTAMP' INTEGER," + // 8: timestamp
				"'RECORD_ACTION_LOCATION_TASKS' TEXT," + // 9: recordActionLocationTasks
				"'STATE' INTEGER);"); // 10: state
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists)
	{
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POST_VIDEO'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, PostVideo entity)
	{
		// The statement is reused across entities, so bindings are cleared first; otherwise a null
		// field would keep the previous entity's value instead of being written as NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id leaves parameter 1 NULL, which makes SQLite assign the next row id on insert.
		if (id != null) stmt.bindLong(1, id);

		String key = entity.getKey();
		if (key != null) stmt.bindString(2, key);

		String originVideoPath = entity.getOriginVideoPath();
		if (originVideoPath != null) stmt.bindString(3, originVideoPath);

		String cropVideoPath = entity.getCropVideoPath();
		if (cropVideoPath != null) stmt.bindString(4, cropVideoPath);

		String videoMetaData = entity.getVideoMetaData();
		if (videoMetaData != null) stmt.bindString(5, videoMetaData);
		// Bound without a null check because the getter returns a primitive int; a value that was
		// never set is written as 0.
		stmt.bindLong(6, entity.getActionLocationTaskPosition());

		Float videoRatioWH = entity.getVideoRatioWH();
		// The Float widens to double for REAL storage, and getFloat narrows it back exactly; for
		// example 1.7777778f is still 1.7777778f after the round trip.
		if (videoRatioWH != null) stmt.bindDouble(7, videoRatioWH);

		Integer sampleSize = entity.getSampleSize();
		if (sampleSize != null) stmt.bindLong(8, sampleSize);

		Long timestamp = entity.getTimestamp();
		if (timestamp != null) stmt.bindLong(9, timestamp);

		String recordActionLocationTasks = entity.getRecordActionLocationTasks();
		if (recordActionLocationTasks != null) stmt.bindString(10, recordActionLocationTasks);

		Integer state = entity.getState();
		if (state != null) stmt.bindLong(11, state);
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset)
	{
		// The key is the first column, at offset + 0; NULL gives a null key.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public PostVideo readEntity(Cursor cursor, int offset)
	{
		// Column 5 is read with getInt and no isNull check, since the NOT NULL column and the
		// primitive constructor parameter never hold null; every other column is checked so that
		// NULL stays null rather than becoming 0.
		PostVideo entity = new PostVideo(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // originVideoPath
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cropVideoPath
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // videoMetaData
				cursor.getInt(offset + 5), // actionLocationTaskPosition
				cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // videoRatioWH
				cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // sampleSize
				cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // timestamp
				cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // recordActionLocationTasks
				cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // state
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, PostVideo entity, int offset)
	{
		// Overwrites the id and every settable field from the row, and a NULL column sets its
		// field to null instead of keeping the old value.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		// key (offset + 1) has no setter: it is fixed when the entity is built.
		entity.setOriginVideoPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setCropVideoPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setVideoMetaData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setActionLocationTaskPosition(cursor.getInt(offset + 5));
		entity.setVideoRatioWH(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
		entity.setSampleSize(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
		entity.setTimestamp(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
		entity.setRecordActionLocationTasks(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setState(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(PostVideo entity, long rowId)
	{
		// rowId is the SQLite row id of the new row, equal to _id because that column aliases it;
		// for example, the first insert into a new table stores 1, and getKey can then find the
		// row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(PostVideo entity)
	{
		// Returns null for a null entity and for one not yet inserted, whose id is still null.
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

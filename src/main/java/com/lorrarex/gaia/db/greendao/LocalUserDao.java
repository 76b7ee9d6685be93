/*
 * Maps LocalUser objects to rows of the LOCAL_USER SQLite table for greenDAO's AbstractDao, keyed
 * by the user's own string id rather than by a SQLite row id. Each field's ordinal in Properties
 * is also its column position in createTable, its bind index minus one in bindValues and its
 * cursor offset in both readEntity forms, so the four must change together. Writes go through
 * bindValues, reads through readKey and readEntity, and because the key lives in the entity, an
 * insert never changes it. Booleans are stored as INTEGER 1 or 0, and every column except ID may
 * hold NULL.
 */
package com.lorrarex.gaia.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class LocalUserDao extends AbstractDao<LocalUser, String>
{
	public static final String TABLENAME = "LOCAL_USER";

	public static class Properties
	{
		public final static Property AvatarUrl = new Property(0, String.class, "avatarUrl", false, "AVATAR_URL");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		/**
		 * The table's only key and its third column, which is why readKey reads offset + 2 and
		 * bindValues binds it at index 3.
		 */
		public final static Property Id = new Property(2, String.class, "id", true, "ID");
		public final static Property FollowerCount = new Property(3, Integer.class, "followerCount", false, "FOLLOWER_COUNT");
		public final static Property FollowedCount = new Property(4, Integer.class, "followedCount", false, "FOLLOWED_COUNT");
		public final static Property FavCount = new Property(5, Integer.class, "favCount", false, "FAV_COUNT");
		public final static Property IsFollowing = new Property(6, Boolean.class, "isFollowing", false, "IS_FOLLOWING");
		public final static Property IsFollowed = new Property(7, Boolean.class, "isFollowed", false, "IS_FOLLOWED");
		public final static Property PostCount = new Property(8, Integer.class, "postCount", false, "POST_COUNT");
		public final static Property Block = new Property(9, Boolean.class, "block", false, "BLOCK");
		public final static Property PostId = new Property(10, String.class, "postId", false, "POST_ID");
	}

	public LocalUserDao(DaoConfig config, DaoSession daoSession)
	{
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists)
	{
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// ID is TEXT PRIMARY KEY NOT NULL, so an entity whose id is null leaves bind 3 NULL and
		// SQLite rejects the row, and a plain insert of an id already stored fails on the key
		// constraint.
		db.execSQL("CREATE TABLE " + constraint + "'LOCAL_USER' (" +
				"'AVATAR_URL' TEXT," +
				"'NAME' TEXT," +
				"'ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," +
				"'FOLLOWER_COUNT' INTEGER," +
				"'FOLLOWED_COUNT' INTEGER," +
				"'FAV_COUNT' INTEGER," +
				"'IS_FOLLOWING' INTEGER," +
				"'IS_FOLLOWED' INTEGER," +
				"'POST_COUNT' INTEGER," +
				"'BLOCK' INTEGER," +
				"'POST_ID' TEXT);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists)
	{
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOCAL_USER'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, LocalUser entity)
	{
		// greenDAO reuses this statement across entities, so bindings are cleared first; otherwise
		// a null field would keep the previous entity's value instead of being written as NULL.
		stmt.clearBindings();

		String avatarUrl = entity.getAvatarUrl();
		if (avatarUrl != null) stmt.bindString(1, avatarUrl);

		String name = entity.getName();
		if (name != null) stmt.bindString(2, name);

		String id = entity.getId();
		if (id != null) stmt.bindString(3, id);

		Integer followerCount = entity.getFollowerCount();
		if (followerCount != null) stmt.bindLong(4, followerCount);

		Integer followedCount = entity.getFollowedCount();
		if (followedCount != null) stmt.bindLong(5, followedCount);

		Integer favCount = entity.getFavCount();
		if (favCount != null) stmt.bindLong(6, favCount);

		Boolean isFollowing = entity.isFollowing();
		// Booleans become 1 or 0, and null skips the bind so the column stays NULL; for example
		// isFollowing true binds 1, and readEntity turns any nonzero stored value back into true.
		if (isFollowing != null) stmt.bindLong(7, isFollowing ? 1L : 0L);

		Boolean isFollowed = entity.isFollowed();
		if (isFollowed != null) stmt.bindLong(8, isFollowed ? 1L : 0L);

		Integer postCount = entity.getPostCount();
		if (postCount != null) stmt.bindLong(9, postCount);

		Boolean block = entity.getBlock();
		if (block != null) stmt.bindLong(10, block ? 1L : 0L);

		String postId = entity.getPostId();
		if (postId != null) stmt.bindString(11, postId);
	}

	/** @inheritdoc */
	@Override
	public String readKey(Cursor cursor, int offset)
	{
		// The ID column sits at offset + 2, not offset, because it is the third column; the offset
		// lets the same code read a row whose columns start later in the cursor.
		return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
	}

	/** @inheritdoc */
	@Override
	public LocalUser readEntity(Cursor cursor, int offset)
	{
		// Each column is checked with isNull first, because getInt or getShort on a NULL value
		// returns 0 and would turn an unknown count or flag into 0 or false.
		LocalUser entity = new LocalUser(
				cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // avatarUrl
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // id
				cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // followerCount
				cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // followedCount
				cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // favCount
				cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isFollowing
				cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isFollowed
				cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // postCount
				cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // block
				cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // postId
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, LocalUser entity, int offset)
	{
		// Overwrites every field of the existing entity, the id included, so a NULL column sets
		// its field to null instead of keeping the old value.
		entity.setAvatarUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setFollowerCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
		entity.setFollowedCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
		entity.setFavCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
		entity.setIsFollowing(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
		entity.setIsFollowed(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
		entity.setPostCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
		entity.setBlock(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
		entity.setPostId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
	}

	/** @inheritdoc */
	@Override
	protected String updateKeyAfterInsert(LocalUser entity, long rowId)
	{
		// The key is the entity's own id, not the SQLite rowId, so nothing is written back and
		// rowId is ignored.
		return entity.getId();
	}

	/** @inheritdoc */
	@Override
	public String getKey(LocalUser entity)
	{
		// A null entity gives a null key instead of throwing.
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

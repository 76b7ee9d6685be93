/*
 * Builds one instance of each of the five DAOs over the shared database and registers each by
 * entity class, so generic session calls can find the right DAO. Each DAO gets its own copy of the
 * master's config, which makes its identity scope belong to this session alone. clear empties all
 * five scopes at once. Sessions come from DaoMaster.newSession, which supplies the config map and
 * the scope type.
 */
package com.lorrarex.gaia.db.greendao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds one DAO per entity, sharing one database and, per the scope type, one identity scope
 * per DAO.
 */
public class DaoSession extends AbstractDaoSession
{
	private final DaoConfig		localUserDaoConfig;
	private final DaoConfig		nextCursorDaoConfig;
	private final DaoConfig		postVideoDaoConfig;
	private final DaoConfig		contactDaoConfig;
	private final DaoConfig		localPostDaoConfig;

	private final LocalUserDao	localUserDao;
	private final NextCursorDao	nextCursorDao;
	private final PostVideoDao	postVideoDao;
	private final ContactDao	contactDao;
	private final LocalPostDao	localPostDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap)
	{
		super(db);

		// The clone puts this session's identity scope on its own copy, not on the config every
		// session starts from; initIdentityScope then creates a scope of the given type.
		localUserDaoConfig = daoConfigMap.get(LocalUserDao.class).clone();
		localUserDaoConfig.initIdentityScope(type);

		nextCursorDaoConfig = daoConfigMap.get(NextCursorDao.class).clone();
		nextCursorDaoConfig.initIdentityScope(type);

		postVideoDaoConfig = daoConfigMap.get(PostVideoDao.class).clone();
		postVideoDaoConfig.initIdentityScope(type);

		contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
		contactDaoConfig.initIdentityScope(type);

		localPostDaoConfig = daoConfigMap.get(LocalPostDao.class).clone();
		localPostDaoConfig.initIdentityScope(type);

		localUserDao = new LocalUserDao(localUserDaoConfig, this);
		nextCursorDao = new NextCursorDao(nextCursorDaoConfig, this);
		postVideoDao = new PostVideoDao(postVideoDaoConfig, this);
		contactDao = new ContactDao(contactDaoConfig, this);
		localPostDao = new LocalPostDao(localPostDaoConfig, this);

		// Keying by entity class is what lets a session-level call such as insert on a Contact
		// reach ContactDao.
		registerDao(LocalUser.class, localUserDao);
		registerDao(NextCursor.class, nextCursorDao);
		registerDao(PostVideo.class, postVideoDao);
		registerDao(Contact.class, contactDao);
		registerDao(LocalPost.class, localPostDao);
	}

	public void clear()
	{
		// Only cached objects are dropped, not rows; later loads read the database again.
		localUserDaoConfig.getIdentityScope().clear();
		nextCursorDaoConfig.getIdentityScope().clear();
		postVideoDaoConfig.getIdentityScope().clear();
		contactDaoConfig.getIdentityScope().clear();
		localPostDaoConfig.getIdentityScope().clear();
	}

	public LocalUserDao getLocalUserDao()
	{
		return localUserDao;
	}

	public NextCursorDao getNextCursorDao()
	{
		return nextCursorDao;
	}

	public PostVideoDao getPostVideoDao()
	{
		return postVideoDao;
	}

	public ContactDao getContactDao()
	{
		return contactDao;
	}

	public LocalPostDao getLocalPostDao()
	{
		return localPostDao;
	}
}

package com.lorrarex.gaia.db.greendao;

/**
 * Row of LOCAL_POST: a cached post keyed by the post id. json holds the whole post as the server
 * sent it; isFaved and likeCount hold the like state, which changes after the post was cached.
 */
public class LocalPost
{
	private String	id;
	private String	json;
	private String	userId;
	private Long	createTime;
	private Boolean	isFaved;
	private Integer	likeCount;

	public LocalPost()
	{
	}

	public LocalPost(String id)
	{
		this.id = id;
	}

	public LocalPost(String id, String json, String userId, Long createTime, Boolean isFaved, Integer likeCount)
	{
		this.id = id;
		this.json = json;
		this.userId = userId;
		this.createTime = createTime;
		this.isFaved = isFaved;
		this.likeCount = likeCount;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getJson()
	{
		return json;
	}

	public void setJson(String json)
	{
		this.json = json;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public Long getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(Long createTime)
	{
		this.createTime = createTime;
	}

	public Boolean getIsFaved()
	{
		return isFaved;
	}

	public void setIsFaved(Boolean isFaved)
	{
		this.isFaved = isFaved;
	}

	public Integer getLikeCount()
	{
		return likeCount;
	}

	public void setLikeCount(Integer likeCount)
	{
		this.likeCount = likeCount;
	}
}

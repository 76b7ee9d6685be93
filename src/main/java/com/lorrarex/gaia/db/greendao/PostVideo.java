/*
 * Plain data holder for one POST_VIDEO row, built by PostVideoDao through the full constructor,
 * whose parameters follow the table's column order. All fields except key have setters, which
 * readEntity uses to refresh an existing object from a row. Every field is boxed and may be null
 * except actionLocationTaskPosition, which is a primitive int.
 */
package com.lorrarex.gaia.db.greendao;

public class PostVideo
{
	/**
	 * Null until the row is inserted; PostVideoDao.updateKeyAfterInsert then sets it to the new
	 * SQLite row id.
	 */
	private Long	id;
	/**
	 * Has no setter, so it is set only by the full constructor; the empty constructor leaves it
	 * null for good, and a refresh from the database never changes it.
	 */
	private String	key;
	private String	originVideoPath;
	private String	cropVideoPath;
	private String	videoMetaData;
	/**
	 * Primitive, so it is never null and defaults to 0, which matches the NOT NULL column that the
	 * DAO reads without a null check.
	 */
	private int		actionLocationTaskPosition;
	/**
	 * Stored as a REAL column; the round trip through double back to float gives the same value.
	 */
	private Float	videoRatioWH;
	private Integer	sampleSize;
	private Long	timestamp;
	private String	recordActionLocationTasks;
	private Integer	state;

	public PostVideo()
	{
	}

	public PostVideo(Long id, String key, String originVideoPath, String cropVideoPath, String videoMetaData, int actionLocationTaskPosition, Float videoRatioWH, Integer sampleSize, Long timestamp, String recordActionLocationTasks, Integer state)
	{
		this.id = id;
		this.key = key;
		this.originVideoPath = originVideoPath;
		this.cropVideoPath = cropVideoPath;
		this.videoMetaData = videoMetaData;
		this.actionLocationTaskPosition = actionLocationTaskPosition;
		this.videoRatioWH = videoRatioWH;
		this.sampleSize = sampleSize;
		this.timestamp = timestamp;
		this.recordActionLocationTasks = recordActionLocationTasks;
		this.state = state;
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getKey()
	{
		return key;
	}

	public String getOriginVideoPath()
	{
		return originVideoPath;
	}

	public void setOriginVideoPath(String originVideoPath)
	{
		this.originVideoPath = originVideoPath;
	}

	public String getCropVideoPath()
	{
		return cropVideoPath;
	}

	public void setCropVideoPath(String cropVideoPath)
	{
		this.cropVideoPath = cropVideoPath;
	}

	public String getVideoMetaData()
	{
		return videoMetaData;
	}

	public void setVideoMetaData(String videoMetaData)
	{
		this.videoMetaData = videoMetaData;
	}

	public int getActionLocationTaskPosition()
	{
		return actionLocationTaskPosition;
	}

	public void setActionLocationTaskPosition(int actionLocationTaskPosition)
	{
		this.actionLocationTaskPosition = actionLocationTaskPosition;
	}

	public Float getVideoRatioWH()
	{
		return videoRatioWH;
	}

	public void setVideoRatioWH(Float videoRatioWH)
	{
		this.videoRatioWH = videoRatioWH;
	}

	public Integer getSampleSize()
	{
		return sampleSize;
	}

	public void setSampleSize(Integer sampleSize)
	{
		this.sampleSize = sampleSize;
	}

	public Long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(Long timestamp)
	{
		this.timestamp = timestamp;
	}

	public String getRecordActionLocationTasks()
	{
		return recordActionLocationTasks;
	}

	public void setRecordActionLocationTasks(String recordActionLocationTasks)
	{
		this.recordActionLocationTasks = recordActionLocationTasks;
	}

	public Integer getState()
	{
		return state;
	}

	public void setState(Integer state)
	{
		this.state = state;
	}

	public enum State
	{
		FAILED, SAVED
	}
}

/*
 * Holds one captured image's record: file and video paths, geometry, DICOM identifiers,
 * acquisition settings, DICOM send results, upload bookkeeping, and a list of ImageRegion entries.
 * An ImageInfo parameter object is kept as a JSON string. getImageParam parses that string on
 * first use and then clears it, and readySaveDatabase writes the object back into the string, so
 * readySaveDatabase must run before the record is stored. Regions are tied to the image by its
 * UUID: addImageInfoItem stamps it onto each new region, and getImageInfoItem loads regions by it
 * through the DAO session. refresh, update and delete work only after __setDaoSession has been
 * given a non-null session.
 */
package com.cysario.www.db.measure;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cysario.www.cloudserver.base.UploadableItem;
import com.cysario.www.cloudserver.param.ImageInfo;
import com.cysario.www.db.Dao.AppDaoSession;
import com.cysario.www.db.Dao.ImageInofDao;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.util.HashUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dcm4che3.util.UIDUtils;
import org.greenrobot.greendao.DaoException;

public class DicomImage extends UploadableItem implements Serializable {
	/**
	 * Version written by the path-only constructor. The no-argument constructor leaves version at
	 * 0, and the other constructors take it from the caller.
	 */
	public final static int NowVersion = 1;
	private String path;
	private String videoPath;
	private double depth;
	private int width;
	private int height;
	private int version;
	private Integer imgNum;
	private boolean isCheck;
	private String SOPInstanceUID;
	private long ContentTime;
	private String CheckType;
	private String Mode;
	private int ServerId;
	private int waveForm;
	private String imageParamGson;
	private long sendDicomTime;
	private String sendDicomName;
	private String sendDicomIP;
	private int sendDicomPort;
	private String errorInfo;

	/**
	 * Passes a new random id to the superclass and generates a new DICOM SOP Instance UID with
	 * dcm4che. Path, content time and version stay unset (null, 0, 0).
	 */
	public DicomImage() {
		super(HashUtils.randomUuid());
		this.SOPInstanceUID = UIDUtils.createUID();
	}

	/**
	 * For a newly captured file: content time is stamped with the current wall-clock time in
	 * milliseconds, and version is set to NowVersion (1).
	 */
	public DicomImage(String path) {
		super(HashUtils.randomUuid());
		this.SOPInstanceUID = UIDUtils.createUID();
		this.path = path;
		this.ContentTime=System.currentTimeMillis();
		this.version = NowVersion;
	}

	/**
	 * Same as the path constructor, except that the caller supplies content time, video path and
	 * version instead of the current time and NowVersion.
	 */
	public DicomImage(String path, long ContentTime, String videoPath, int version) {
		super(HashUtils.randomUuid());
		this.SOPInstanceUID = UIDUtils.createUID();
		this.path = path;
		this.ContentTime = ContentTime;
		this.videoPath = videoPath;
		this.version = version;
	}

	/**
	 * Database row key. It is set only by setId or by the full constructor, so it is null after
	 * the other constructors.
	 */
	private Long id;

	/**
	 * Copies the given values only. It does not call the UUID-taking superclass constructor and
	 * does not generate a SOP Instance UID, so SOPInstanceUID, id and imageParamGson stay null
	 * unless they are set afterwards.
	 */
	public DicomImage(String path, String videoPath, int version, Integer imgNum, double depth, int width, int height, long contentTime, String checkType, String mode, int serverId, int waveForm, long sendDicomTime, String sendDicomName, String sendDicomIP, int sendDicomPort, String errorInfo) {
		this.path = path;
		this.videoPath = videoPath;
		this.version = version;
		this.imgNum = imgNum;
		this.depth = depth;
		this.width = width;
		this.height = height;
		this.ContentTime = contentTime;
		this.CheckType = checkType;
		Mode = mode;
		ServerId = serverId;
		this.waveForm = waveForm;
		this.sendDicomTime = sendDicomTime;
		this.sendDicomName = sendDicomName;
		this.sendDicomIP = sendDicomIP;
		this.sendDicomPort = sendDicomPort;
		this.errorInfo = errorInfo;
	}

	/**
	 * Restores every field except isCheck, imageParam, the DAO references and the region list.
	 * Nothing is generated, so a null SOPInstanceUID or UUID stays null, and isCheck starts false.
	 */
	public DicomImage(Long id, String path, String videoPath, int version, Integer imgNum, double depth, int width, int height, String SOPInstanceUID, long ContentTime, String CheckType, String Mode, int ServerId, int waveForm, String imageParamGson, long sendDicomTime, String sendDicomName, String sendDicomIP, int sendDicomPort, String errorInfo, String CreatorUUID, String UUID, double UL_P, long CH_Time, long UL_Time_cysaRio, long UL_Time_OSS) {
		this.id = id;
		this.path = path;
		this.videoPath = videoPath;
		this.version = version;
		this.imgNum = imgNum;
		this.depth = depth;
		this.width = width;
		this.height = height;
		this.SOPInstanceUID = SOPInstanceUID;
		this.ContentTime = ContentTime;
		this.CheckType = CheckType;
		this.Mode = Mode;
		this.ServerId = ServerId;
		this.waveForm = waveForm;
		this.imageParamGson = imageParamGson;
		this.sendDicomTime = sendDicomTime;
		this.sendDicomName = sendDicomName;
		this.sendDicomIP = sendDicomIP;
		this.sendDicomPort = sendDicomPort;
		this.errorInfo = errorInfo;
		this.CreatorUUID = CreatorUUID;
		this.UUID = UUID;
		this.UL_P = UL_P;
		this.CH_Time = CH_Time;
		this.UL_Time_cysaRio = UL_Time_cysaRio;
		this.UL_Time_OSS = UL_Time_OSS;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	public double getDepth() {
		return depth;
	}

	public void setDepth(double depth) {
		this.depth = depth;
	}

	public int getServerId() {
		return ServerId;
	}

	public void setServerId(int serverId) {
		ServerId = serverId;
	}


	public void setSendDicomTime(long sendDicomTime) {
		this.sendDicomTime = sendDicomTime;
	}

	public void setSendDicomName(String sendDicomName) {
		this.sendDicomName = sendDicomName;
	}

	public void setSendDicomIP(String sendDicomIP) {
		this.sendDicomIP = sendDicomIP;
	}

	public void setSendDicomPort(int sendDicomPort) {
		this.sendDicomPort = sendDicomPort;
	}

	public long getSendDicomTime() {
		return sendDicomTime;
	}

	public String getSendDicomName() {
		return sendDicomName;
	}

	public String getSendDicomIP() {
		return sendDicomIP;
	}

	public int getSendDicomPort() {
		return sendDicomPort;
	}

	public String getErrorInfo() {
		return this.errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}


	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}

	public Integer getImgNum() {
		return imgNum;
	}

	public void setImgNum(Integer imgNum) {
		this.imgNum = imgNum;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getSOPInstanceUID() {
		return SOPInstanceUID;
	}

	public void setSOPInstanceUID(String SOPInstanceUID) {
		this.SOPInstanceUID = SOPInstanceUID;
	}
	public long getContentTime() {
		return ContentTime;
	}

	public void setContentTime(long ContentTime) {
		this.ContentTime = ContentTime;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWaveForm() {
		return waveForm;
	}

	public void setWaveForm(int waveForm) {
		this.waveForm = waveForm;
	}


	public String getCheckType() {
		return this.CheckType;
	}

	public String getMode() {
		return this.Mode;
	}

	public void setMode(String Mode) {
		this.Mode = Mode;
	}

	public void setCheckType(String checkType) {
		CheckType = checkType;
	}

	/**
	 * 用于ImageParam数据转换
	 *
	 * @param gson ImageParam
	 */
	public void setImageParamGson(String gson) {
		// Setting the string does not replace an imageParam that has already been parsed, because
		// getImageParam reads the string only while imageParam is null.
		this.imageParamGson = gson;
	}

	/**
	 * 用于imageParam数据转换
	 */
	public void setImageParam(ImageInfo imageParam) {
		this.imageParam = imageParam;
	}

	/**
	 * Parsed form of imageParamGson. No constructor fills it; only setImageParam or the lazy parse
	 * in getImageParam does.
	 */
	private ImageInfo imageParam;

	public ImageInfo getImageParam() {
		// Parses only when no object is held and the JSON string is non-empty. On success the
		// string is cleared, so the object becomes the only copy. On a parse error the trace is
		// printed, null is returned and the string is kept, so the next call tries again.
		if (imageParam == null && !TextUtils.isEmpty(imageParamGson)) {
			try {
				setImageParam(new Gson().fromJson(imageParamGson, ImageInfo.class));
				imageParamGson = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imageParam;
	}

	/**
	 * Writes imageParam back into imageParamGson so the string column matches the object. This is
	 * needed because getImageParam nulls the string after parsing. If imageParam is null, the
	 * string is left as it is.
	 */
	public void readySaveDatabase() {
		if (imageParam != null) {
			setImageParamGson(new Gson().toJson(imageParam));
		}

	}


	/** Used to resolve relations */
	private transient AppDaoSession daoSession;

	/** Used for active entity operations. */
	private transient ImageInofDao imageInfoDao;

	/** Used to resolve relations */
	public void __setDaoSession(AppDaoSession daoSession) {
		// imageInfoDao is derived from the session. Passing null clears both, after which refresh,
		// update and delete throw DaoException.
		this.daoSession = daoSession;
		imageInfoDao = daoSession != null ? daoSession.getImageInofDao() : null;
	}

	/**
	 * Replaces the cached region list. A non-null list stops getImageInfoItem from querying the
	 * database.
	 */
	public void setImageInfoItem(List<ImageRegion> imageInfoItem) {
		this.imageInfoItem = imageInfoItem;
	}

	public AppDaoSession getDaoSession() {
		// Falls back to the application-wide session and caches it. This fallback does not set
		// imageInfoDao, so it lets getImageInfoItem work but not refresh, update or delete.
		if (daoSession == null) daoSession = MyApplication.getDaoSession();
		return daoSession;
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void refresh() {
		if (imageInfoDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		imageInfoDao.refresh(this);
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void update() {
		if (imageInfoDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		imageInfoDao.update(this);
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void delete() {
		if (imageInfoDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		imageInfoDao.delete(this);
	}

	/**
	 * Cached regions. Null means not yet loaded or reset, which makes getImageInfoItem query by
	 * this image's UUID.
	 */
	private List<ImageRegion> imageInfoItem;

	/**
	 * Clears the cache so the next getImageInfoItem reloads from the database. It is synchronized
	 * to match the guarded assignment in getImageInfoItem.
	 */
	public synchronized void resetImageInfoItem() {
		imageInfoItem = null;
	}

	/**
	 * Stamps the region with this image's UUID and appends it to the in-memory list only; nothing
	 * is written to the database here. A null item is ignored, and the current list, which may be
	 * null, is returned. If the list was never loaded, a new one is started, so stored regions are
	 * not merged in until resetImageInfoItem is called.
	 */
	public List<ImageRegion> addImageInfoItem(ImageRegion item) {
		if (item != null) {
			item.setCreatorUUID(this.getUUID_Non_Null());
			if (imageInfoItem == null) {
				imageInfoItem = new ArrayList<ImageRegion>();
			}
			imageInfoItem.add(item);
		}
		return imageInfoItem;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the target entity.
	 */
	public List<ImageRegion> getImageInfoItem() {
		if (imageInfoItem == null) {
			final AppDaoSession daoSession = this.getDaoSession();
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			// The query runs outside the lock. The synchronized re-check keeps whichever list was
			// assigned first, so two racing callers share one list, and a list started meanwhile
			// by addImageInfoItem is not overwritten.
			List<ImageRegion> imageInfoItemNew = daoSession.getImageInfoItemDao().findByCreatorUuid(getUUID_Non_Null());
			synchronized (this) {
				if(imageInfoItem == null) {
					imageInfoItem = imageInfoItemNew;
				}
			}
		}
		return imageInfoItem;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Returns this record itself as its upload item.
	 */
	public com.cysario.www.cloudserver.base.UploadableItem getOtherInfo()
	{
		return this;
	}


@Override
	public long getUL_Time_OSS() {
		return UL_Time_OSS;
	}

	@Override
	public void setUL_Time_OSS(long UL_Time_OSS) {
		this.UL_Time_OSS=UL_Time_OSS;
	}

	@Override
	public long getUL_Time_cysaRio() {
		return UL_Time_cysaRio;
	}

	@Override
	public void setUL_Time_cysaRio(long UL_Time_cysaRio) {
		this.UL_Time_cysaRio=UL_Time_cysaRio;
	}

	@Override
	public long getCH_Time() {
		return CH_Time;
	}

	/**
	 * Writes the same CH_Time field as setCH_Time; the two setters behave identically here.
	 */
	@Override
	public void setCH_Time_Constraint(long CH_Time) {
		this.CH_Time=CH_Time;
	}

	@Override
	public double getUL_P() {
		return UL_P;
	}

	@Override
	public void setUL_P(double UL_P) {
		this.UL_P=UL_P;
	}

	@Override
	public void setUUID(String uuid) {
		this.UUID=uuid;
	}

	@Override
	public String getCreatorUUID() {
		return this.CreatorUUID;
	}

	@Override
	public void setCreatorUUID( String creatorUUID) {
		this.CreatorUUID=creatorUUID;
	}
	public String getImageParamGson() {
		return imageParamGson;
	}


	@Override
	public void setCH_Time(long CH_Time) {
		this.CH_Time=CH_Time;

	}

	@Override
	public String getUUID() {
		return this.UUID;
	}

	/**
	 * Upload bookkeeping behind the overrides above. Among this class's constructors, only the
	 * full one assigns these fields directly.
	 */
	private String CreatorUUID;
	private String UUID;
	private double UL_P;
	private long CH_Time;
	private long UL_Time_cysaRio;
	private long UL_Time_OSS;

}

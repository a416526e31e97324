/*
 * Stores one image region: its own UUID, the UUID of the DicomImage it belongs to, a flags string,
 * four long location bounds, physical delta values with unit codes, reference pixel coordinates
 * kept as strings, and data-type and spatial-format codes. DicomImage.addImageInfoItem sets
 * CreatorUUID to the image's UUID, and DicomImage.getImageInfoItem loads regions by that value, so
 * CreatorUUID is the link between the two. copy turns a region into an ImageInfo.RegionInfo, the
 * nested form used by the ImageInfo parameter object.
 */
package com.cysario.www.db.measure;

import com.cysario.www.cloudserver.param.ImageInfo;
import com.cysario.www.util.HashUtils;

import java.io.Serializable;

public class ImageRegion implements Serializable {
	/**
	 * Database row key. The no-argument constructor does not assign it.
	 */
	private Long id;
	/**
	 * This region's own identifier, generated by the no-argument constructor and taken as given by
	 * the full one.
	 */
	private String UUID;

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	public String getCreatorUUID() {
		return CreatorUUID;
	}

	public void setCreatorUUID(String CreatorUUID) {
		this.CreatorUUID = CreatorUUID;
	}

	/**
	 * UUID of the owning DicomImage. DicomImage.addImageInfoItem writes its own UUID here before
	 * adding the region to its list.
	 */
	private String CreatorUUID;
	private String RegionFlags;
	/**
	 * Location bounds are stored as long and passed unchanged to the matching RegionInfo setters
	 * in copy.
	 */
	private long RegionLocationMinX0;
	private long RegionLocationMinY0;
	private long RegionLocationMaxX1;
	private long RegionLocationMaxY1;
	private float PhysicalDeltaX;
	private float PhysicalDeltaY;
	private int PhysicalUnitsXDirection;
	private int PhysicalUnitsYDirection;
	/**
	 * Reference pixel coordinates are kept as strings and copied through without parsing.
	 */
	private String ReferencePixelX0;
	private String ReferencePixelY0;
	private int RegionDataType;
	private int RegionSpatialFormat;
	/**
	 * Only the UUID is set. CreatorUUID stays null until an owning image or the caller assigns it.
	 */
	public ImageRegion() {
		UUID = HashUtils.randomUuid();
	}
	/**
	 * Restores every field as given. Nothing is generated, so a null UUID or CreatorUUID stays
	 * null.
	 */
	public ImageRegion(Long id, String UUID, String CreatorUUID, String RegionFlags, long RegionLocationMinX0, long RegionLocationMinY0, long RegionLocationMaxX1, long RegionLocationMaxY1, float PhysicalDeltaX, float PhysicalDeltaY, int PhysicalUnitsXDirection, int PhysicalUnitsYDirection, String ReferencePixelX0, String ReferencePixelY0, int RegionDataType, int RegionSpatialFormat) {
		this.id = id;
		this.UUID = UUID;
		this.CreatorUUID = CreatorUUID;
		this.RegionFlags = RegionFlags;
		this.RegionLocationMinX0 = RegionLocationMinX0;
		this.RegionLocationMinY0 = RegionLocationMinY0;
		this.RegionLocationMaxX1 = RegionLocationMaxX1;
		this.RegionLocationMaxY1 = RegionLocationMaxY1;
		this.PhysicalDeltaX = PhysicalDeltaX;
		this.PhysicalDeltaY = PhysicalDeltaY;
		this.PhysicalUnitsXDirection = PhysicalUnitsXDirection;
		this.PhysicalUnitsYDirection = PhysicalUnitsYDirection;
		this.ReferencePixelX0 = ReferencePixelX0;
		this.ReferencePixelY0 = ReferencePixelY0;
		this.RegionDataType = RegionDataType;
		this.RegionSpatialFormat = RegionSpatialFormat;
	}
	public String getRegionFlags() {
		return RegionFlags;
	}
	public void setRegionFlags(String RegionFlags) {
		this.RegionFlags = RegionFlags;
	}
	public long getRegionLocationMinX0() {
		return RegionLocationMinX0;
	}
	public void setRegionLocationMinX0(long RegionLocationMinX0) {
		this.RegionLocationMinX0 = RegionLocationMinX0;
	}
	public long getRegionLocationMaxX1() {
		return RegionLocationMaxX1;
	}
	public void setRegionLocationMaxX1(long RegionLocationMaxX1) {
		this.RegionLocationMaxX1 = RegionLocationMaxX1;
	}
	public long getRegionLocationMinY0() {
		return RegionLocationMinY0;
	}
	public void setRegionLocationMinY0(long RegionLocationMinY0) {
		this.RegionLocationMinY0 = RegionLocationMinY0;
	}
	public long getRegionLocationMaxY1() {
		return RegionLocationMaxY1;
	}
	public void setRegionLocationMaxY1(long RegionLocationMaxY1) {
		this.RegionLocationMaxY1 = RegionLocationMaxY1;
	}
	public float getPhysicalDeltaX() {
		return PhysicalDeltaX;
	}
	public void setPhysicalDeltaX(float PhysicalDeltaX) {
		this.PhysicalDeltaX = PhysicalDeltaX;
	}
	public float getPhysicalDeltaY() {
		return PhysicalDeltaY;
	}
	public void setPhysicalDeltaY(float PhysicalDeltaY) {
		this.PhysicalDeltaY = PhysicalDeltaY;
	}
	public int getPhysicalUnitsXDirection() {
		return PhysicalUnitsXDirection;
	}
	public void setPhysicalUnitsXDirection(int PhysicalUnitsXDirection) {
		this.PhysicalUnitsXDirection = PhysicalUnitsXDirection;
	}
	public int getPhysicalUnitsYDirection() {
		return PhysicalUnitsYDirection;
	}
	public void setPhysicalUnitsYDirection(int PhysicalUnitsYDirection) {
		this.PhysicalUnitsYDirection = PhysicalUnitsYDirection;
	}
	public String getReferencePixelX0() {
		return ReferencePixelX0;
	}
	public void setReferencePixelX0(String ReferencePixelX0) {
		this.ReferencePixelX0 = ReferencePixelX0;
	}
	public String getReferencePixelY0() {
		return ReferencePixelY0;
	}
	public void setReferencePixelY0(String ReferencePixelY0) {
		this.ReferencePixelY0 = ReferencePixelY0;
	}
	public int getRegionDataType() {
		return RegionDataType;
	}
	public void setRegionDataType(int RegionDataType) {
		this.RegionDataType = RegionDataType;
	}
	public int getRegionSpatialFormat() {
		return RegionSpatialFormat;
	}
	public void setRegionSpatialFormat(int RegionSpatialFormat) {
		this.RegionSpatialFormat = RegionSpatialFormat;
	}
	/**
	 * Builds a new RegionInfo from thirteen region fields. id, UUID and CreatorUUID are not
	 * carried over, so the result has no link back to this row or its image. Each value is read
	 * through this class's getters, so overriding a getter changes what is copied.
	 */
	public ImageInfo.RegionInfo copy( ) {
		ImageInfo.RegionInfo inf=new ImageInfo.RegionInfo();
		inf.setPhysicalDeltaX(getPhysicalDeltaX());
		inf.setPhysicalDeltaY(getPhysicalDeltaY());
		inf.setPhysicalUnitsXDirection(getPhysicalUnitsXDirection());
		inf.setPhysicalUnitsYDirection(getPhysicalUnitsYDirection());
		inf.setReferencePixelX0(getReferencePixelX0());
		inf.setReferencePixelY0(getReferencePixelY0());
		inf.setRegionDataType(getRegionDataType());
		inf.setRegionFlags(getRegionFlags());
		inf.setRegionLocationMaxX1(getRegionLocationMaxX1());
		inf.setRegionLocationMaxY1(getRegionLocationMaxY1());
		inf.setRegionLocationMinX0(getRegionLocationMinX0());
		inf.setRegionLocationMinY0(getRegionLocationMinY0());
		inf.setRegionSpatialFormat(getRegionSpatialFormat());
		return  inf;
	}
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}

/*
 * Serializable record that bundles descriptive strings (versions, exam and save modes, probe and
 * board identifiers, check type) with six parameter objects and a list of RegionInfo entries. A
 * new instance gets version set to ImageParamVersion. The copy constructor instead takes version
 * and most other fields from another instance and shares its parameter objects rather than cloning
 * them. setInfo fills the descriptive strings only where they are still null, while the plain
 * setters always overwrite. Every getter returns the stored reference, so callers see and can
 * change the same parameter objects and list.
 */
package com.cysario.www.cloudserver.param;

import java.io.Serializable;
import java.util.List;

public class ImageInfo implements Serializable {

    /**
     * Final and static, it is the version each ImageInfo() starts with; the copy constructor does
     * not use it.
     */
    public final static String ImageParamVersion = "1";
    /**
     * Strings below default to null; setInfo fills six of them, swversion, hwversion,
     * LogicVersion, exammode, mode and checkType, and only while they are null.
     */
    String version;
    String swversion;
    String hwversion;
    String LogicVersion;
    String exammode;
    String mode;
    /**
     * Probe and board identifiers are set only through their setters or the copy constructor,
     * never by setInfo.
     */
    String ProbeNum;
    String ProbeName;
    String ProbeID;
    String SystemType;
    String PCBNum;
    String PCBANum;

    String checkType;

    /**
     * Six parameter slots; b_param, b_param_left and b_param_right share the ImageParam type, and
     * any of them may be null until set.
     */
    private BasicParam m_param;
    private ImageParam b_param;
    private ImageParam b_param_left;
    private ImageParam b_param_right;
    private DopplerParam c_param;
    private SpectralParam d_param;

    /**
     * Held as given by setImageInofItem, with no copy; serialization succeeds only if the supplied
     * List implementation is itself serializable.
     */
    private List<RegionInfo> imageInofItem;
    /**
     * Copies through other's public getters, so a subclass override of a getter changes what is
     * copied. A null other leaves every field null, version included, because the no-arg
     * constructor is not chained.
     */
    public ImageInfo(ImageInfo other){
        if (other != null) {
            this.version = other.getVersion();
            this.ProbeNum = other.getProbeNum();
            this.ProbeName = other.getProbeName();
            this.ProbeID = other.getProbeID();
            this.SystemType = other.getSystemType();
            this.PCBNum = other.getPCBNum();
            this.PCBANum = other.getPCBANum();
            this.swversion = other.getSwversion();
            this.hwversion = other.getHwversion();
            this.LogicVersion = other.getLogicVersion();
            this.exammode = other.getExammode();
            this.mode = other.getMode();

            // Reference copies: the new instance and other share the same ImageParam,
            // DopplerParam, SpectralParam and BasicParam objects, so editing one through either
            // instance shows in both.
            this.b_param = other.getB_param();
            this.b_param_left = other.getB_param_left();
            this.b_param_right = other.getB_param_right();
            this.c_param = other.getC_param();
            this.d_param = other.getD_param();
            this.m_param = other. getM_param();

        }

    }
    /**
     * Sets only version; every other field stays null until a setter or setInfo runs.
     */
    public ImageInfo(){
        //构造函数数据初始化
        this.version = ImageParamVersion;
    }

    /**
     * Fill-if-absent initializer: a field that is already set keeps its value, so for each field
     * the first non-null argument wins. Example: after setSwversion("2.0"), setInfo("3.1", ...)
     * leaves swversion at "2.0". Passing null leaves the field open for a later call. hardwareNo
     * goes to hwversion and saveMode goes to mode.
     */
    public void setInfo(String swversion, String hardwareNo, String logicVersion, String examMode, String saveMode, String checkType){
        if(this.swversion == null) this.swversion = swversion;
        if(this.hwversion == null) this.hwversion = hardwareNo;
        if(this.LogicVersion == null) this.LogicVersion = logicVersion;
        if(this.exammode == null) this.exammode = examMode;
        if(this.mode == null) this.mode = saveMode;
        if(this.checkType == null) this.checkType = checkType;
    }

    /**
     * Returns the stored object itself, so changes made to it alter this ImageInfo.
     */
    public ImageParam getB_param() {
        return b_param;
    }

    public void setB_param(ImageParam b_param) {
        this.b_param = b_param;
    }

    public DopplerParam getC_param() {
        return c_param;
    }

    public void setC_param(DopplerParam c_param) {
        this.c_param = c_param;
    }

    public SpectralParam getD_param() {
        return d_param;
    }

    public void setD_param(SpectralParam d_param) {
        this.d_param = d_param;
    }

    public BasicParam getM_param() {
        return m_param;
    }

    public void setM_param(BasicParam m_param) {
        this.m_param = m_param;
    }

    public ImageParam getB_param_left() {
        return b_param_left;
    }

    public void setB_param_left(ImageParam b_param_left) {
        this.b_param_left = b_param_left;
    }

    public ImageParam getB_param_right() {
        return b_param_right;
    }

    public void setB_param_right(ImageParam b_param_right) {
        this.b_param_right = b_param_right;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Overwrites the version assigned by the constructor; unlike setInfo, these setters replace
     * values unconditionally.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public String getSwversion() {
        return swversion;
    }

    public void setSwversion(String swversion) {
        this.swversion = swversion;
    }

    public String getHwversion() {
        return hwversion;
    }

    public void setHwversion(String hwversion) {
        this.hwversion = hwversion;
    }

    public String getLogicVersion() {
        return LogicVersion;
    }

    /**
     * The field is LogicVersion with a capital L, so this assignment needs no this. prefix to
     * avoid the parameter.
     */
    public void setLogicVersion(String logicVersion) {
        LogicVersion = logicVersion;
    }

    public String getExammode() {
        return exammode;
    }

    public void setExammode(String exammode) {
        this.exammode = exammode;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getProbeNum() {
        return ProbeNum;
    }

    public void setProbeNum(String probeNum) {
        ProbeNum = probeNum;
    }

    public String getProbeID() {
        return ProbeID;
    }

    public void setProbeID(String probeID) {
        ProbeID = probeID;
    }

    public String getSystemType() {
        return SystemType;
    }

    public void setSystemType(String systemType) {
        SystemType = systemType;
    }

    public String getPCBNum() {
        return PCBNum;
    }

    public void setPCBNum(String PCBNum) {
        this.PCBNum = PCBNum;
    }

    public String getPCBANum() {
        return PCBANum;
    }

    public void setPCBANum(String PCBANum) {
        this.PCBANum = PCBANum;
    }

    /**
     * checkType can also be set by setInfo, but only while it is null; this setter always replaces
     * it.
     */
    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getProbeName() {
        return ProbeName;
    }

    public void setProbeName(String probeName) {
        ProbeName = probeName;
    }

    /**
     * Returns the list itself, not a copy; it stays null until setImageInofItem is called.
     */
    public List<RegionInfo> getImageInofItem() {
        return this.imageInofItem;
    }

    public void setImageInofItem(List<RegionInfo> imageInofItem) {
        this.imageInofItem = imageInofItem;
    }

    /**
     * Serializable region descriptor stored in the imageInofItem list, with private fields,
     * pass-through accessors and no validation.
     */
    public static class RegionInfo implements Serializable{
        private int RegionDataType;
        private String RegionFlags;
        /**
         * Bounds are longs and start at 0; nothing here checks that a min value is below its max.
         */
        private long RegionLocationMinX0;
        private long RegionLocationMaxX1;
        private long RegionLocationMinY0;
        private long RegionLocationMaxY1;
        private float PhysicalDeltaX;
        private float PhysicalDeltaY;
        private int PhysicalUnitsXDirection;
        private int PhysicalUnitsYDirection;
        /**
         * Reference pixels are held as strings, unlike the numeric bounds and deltas, so any text,
         * or null, is accepted.
         */
        private String ReferencePixelX0;
        private String ReferencePixelY0;
        private int RegionSpatialFormat;

        public String getRegionFlags() {
            return RegionFlags;
        }

        public void setRegionFlags(String regionFlags) {
            RegionFlags = regionFlags;
        }

        public long getRegionLocationMinX0() {
            return RegionLocationMinX0;
        }

        public void setRegionLocationMinX0(long regionLocationMinX0) {
            RegionLocationMinX0 = regionLocationMinX0;
        }

        public long getRegionLocationMaxX1() {
            return RegionLocationMaxX1;
        }

        public void setRegionLocationMaxX1(long regionLocationMaxX1) {
            RegionLocationMaxX1 = regionLocationMaxX1;
        }

        public long getRegionLocationMinY0() {
            return RegionLocationMinY0;
        }

        public void setRegionLocationMinY0(long regionLocationMinY0) {
            RegionLocationMinY0 = regionLocationMinY0;
        }

        public long getRegionLocationMaxY1() {
            return RegionLocationMaxY1;
        }

        public void setRegionLocationMaxY1(long regionLocationMaxY1) {
            RegionLocationMaxY1 = regionLocationMaxY1;
        }

        public float getPhysicalDeltaX() {
            return PhysicalDeltaX;
        }

        public void setPhysicalDeltaX(float physicalDeltaX) {
            PhysicalDeltaX = physicalDeltaX;
        }

        public float getPhysicalDeltaY() {
            return PhysicalDeltaY;
        }

        public void setPhysicalDeltaY(float physicalDeltaY) {
            PhysicalDeltaY = physicalDeltaY;
        }

        public int getPhysicalUnitsXDirection() {
            return PhysicalUnitsXDirection;
        }

        public void setPhysicalUnitsXDirection(int physicalUnitsXDirection) {
            PhysicalUnitsXDirection = physicalUnitsXDirection;
        }

        public int getPhysicalUnitsYDirection() {
            return PhysicalUnitsYDirection;
        }

        public void setPhysicalUnitsYDirection(int physicalUnitsYDirection) {
            PhysicalUnitsYDirection = physicalUnitsYDirection;
        }

        public String getReferencePixelX0() {
            return ReferencePixelX0;
        }

        public void setReferencePixelX0(String referencePixelX0) {
            ReferencePixelX0 = referencePixelX0;
        }

        public String getReferencePixelY0() {
            return ReferencePixelY0;
        }

        public void setReferencePixelY0(String referencePixelY0) {
            ReferencePixelY0 = referencePixelY0;
        }

        public int getRegionDataType() {
            return RegionDataType;
        }

        public void setRegionDataType(int regionDataType) {
            RegionDataType = regionDataType;
        }

        public int getRegionSpatialFormat() {
            return RegionSpatialFormat;
        }

        public void setRegionSpatialFormat(int regionSpatialFormat) {
            RegionSpatialFormat = regionSpatialFormat;
        }
    }

}

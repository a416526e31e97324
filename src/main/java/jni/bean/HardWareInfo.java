/*
 * Holds one hardware status report from the probe in public fields, and unpacks three packed words
 * through their setters: setUnLogicCompileVersion splits the logic compile version,
 * setnSpecialFlag0 the transmit and receive chip codes, and setnSpecialFlag1 the low-power and
 * pluggable bits. isIDFromProbe and getShowLogicCompileVersion read the parts cached by
 * setUnLogicCompileVersion, so that word must be written through the setter and not the public
 * field. The chip and flag getters instead re-extract their bits from the raw words on each call.
 * getUsedProbeID lets a user-chosen ID override the reported one, and isEmpty and isEquals detect
 * a blank report or a change of probe identity.
 */
package jni.bean;

import android.util.Log;

import java.util.Arrays;

public class HardWareInfo {
    public int unMsgHeader;                   //报文头，一个字节
    
    public int nLogicVersion_Major = 0;       //逻辑版本主版本号，一个字节
    public int nLogicVersion_Minor = 0;       //逻辑版本次版本号，一个字节
    @Deprecated
    public int nHWVersion_Major = 0;          //硬件版本主版本号，一个字节
    @Deprecated
    public int nHWVersion_Minor = 0;          //硬件版本次版本号，一个字节
    public int unLogicCompileVersion;         //逻辑编译版本号，2个字节，这个由三部分组成
    //[15:14] 逻辑型号
    //[13: 9] 产品序号(低5位)
    //[ 8: 0] 逻辑编译版本号
    int LogicType;
    /**
     * Together with LogicType and LogicCompileVersion, this is filled only by
     * setUnLogicCompileVersion, so all three stay 0 until that setter runs.
     */
    int ProductSerialNumber;
    int LogicCompileVersion;
    public int unProbeID_B;
    public int colorType;
    public int unProbeID_B_Append;                       //探头标识，2个字节为识别不同接口
    public int unProbeID;                            //真实探头id
    public int unProbeIDBak;                         //探头标识备份，
    public int[] unProbeIDBakInfo;                   //探头标识备份的底层信息，2个字节，二进制的每一位对应一个扫描
    public int unMsgType;
    // unProbeIDBakInfo[ 2]对应B2
    // unProbeIDBakInfo[ 4]对应B support B-C mode
    // unProbeIDBakInfo[ 6]对应B
    // unProbeIDBakInfo[ 7]对应C support C mode
    // unProbeIDBakInfo[ 8]对应M
    // unProbeIDBakInfo[10]对应M
    // unProbeIDBakInfo[11]对应PW3
    // unProbeIDBakInfo[12]对应CW

    public int unMsgValue;
    public int DNA1;
    public int DNA2;
    public int DNA3;
    public int DNA4;
    public float unTotalCurrent;
    public float unUSBSupplyVoltage;
    public float unEmissionVoltage;
    public float unTemperature;
    public int unSerdesStatus;
    public int unReadBackAD;
    public int acc_x_data;
    public int acc_y_data;
    public int acc_z_data;
    public int gyr_x_data;
    public int gyr_y_data;
    public int gyr_z_data;
    public int unProbeConnection;
    public int[] unProbeConnectionInfo;
    public int unMsgPID;
    public int unReserve;
    public int unMsgPTail;                        //报文尾，一个字节

    public int nLowPower; //低功耗位=[2:1],默认 0.

    public int nLaunchChip;  //发射芯片=>[15:8]
    public int nPluggableProbe; //可插拔标志=>nSpecialFlag1[3:4]

    public int nSpecialFlag0;  //nLaunchChip + nReceiveChip 的整型值
    public int nSpecialFlag1;  //nLowPower + isProbeRemovable,可插拔

    public int nReceiveChip;  //接收芯片=>[7:0]

    /**
     * Joins the three cached parts with dots, e.g. 0x5A3F gives "1.13.63"; before
     * setUnLogicCompileVersion runs it gives "0.0.0".
     */
    public String getShowLogicCompileVersion() {
        return LogicType + "." + ProductSerialNumber + "." + LogicCompileVersion;
    }

    public void setUnLogicCompileVersion(int unLogicCompileVersion) {
        this.unLogicCompileVersion = unLogicCompileVersion;
        // Each part is masked, then shifted down; for 0x5A3F, 0xC000 keeps 0x4000 and >>14 gives
        // 1, 0x3E00 keeps 0x1A00 and >>9 gives 13, and 0x01FF keeps 0x03F, which is 63.
        LogicType = ((0xC000 & unLogicCompileVersion) >> 14);
        ProductSerialNumber = ((0x3E00 & unLogicCompileVersion) >> 9);
        LogicCompileVersion = (0x01FF & unLogicCompileVersion);
    }

    public int getLogicType() {
        return LogicType;
    }

    public int getProductSerialNumber() {
        return ProductSerialNumber;
    }

    /**
     * True when the cached serial number part is 14, 15 or 23, or the two-bit pluggable code from
     * nSpecialFlag1 equals 1; with no prior setUnLogicCompileVersion call the serial part is 0, so
     * only the pluggable test can make it true.
     */
    public boolean isIDFromProbe() {
        return getProductSerialNumber() == 14 || getProductSerialNumber() == 15 ||
                getProductSerialNumber() == 23 || getProbeRemovable() == 1;
    }

    public int getLogicCompileVersion() {
        return LogicCompileVersion;
    }

    /**
     * A user choice above zero wins; 0 or a negative value falls back to the reported unProbeID,
     * e.g. user 0 and reported 7 give 7.
     */
    public int getUsedProbeID() {
        if (userSelectsProbeID > 0) {
            return userSelectsProbeID;
        } else {
            return unProbeID;
        }
    }

    public int getUnProbeID() {
        return unProbeID;
    }

    public int getUserSelectsProbeID() {
        return userSelectsProbeID;
    }

    /**
     * Stores the value as given, including 0, which sends getUsedProbeID back to unProbeID; each
     * call is logged.
     */
    public void setUserSelectsProbeID(int userSelectsProbeID) {
        if (userSelectsProbeID == 0) {
            this.userSelectsProbeID = userSelectsProbeID;
        }
        Log.i("HardWareInfo", " setUserSelectsProbeID:" + userSelectsProbeID);
        this.userSelectsProbeID = userSelectsProbeID;
    }

    /**
     * Zero by default, meaning no user override; ProductInfo copies it from the previous report
     * when a new report's ID comes from the probe.
     */
    public int userSelectsProbeID;

    /**
     * Splits the high and low bytes, e.g. 0x0203 gives nLaunchChip 2 and nReceiveChip 3.
     */
    public void setnSpecialFlag0(int nSpecialFlag0) {
        this.nSpecialFlag0 = nSpecialFlag0;
        this.nLaunchChip = (0xFF00 & nSpecialFlag0) >> 8;
        this.nReceiveChip = 0x00FF & nSpecialFlag0;
    }

    /**
     * 0x6 keeps bits 2..1 and 0x18 keeps bits 4..3; for 0x0E, nLowPower is 3 and nPluggableProbe
     * is 1.
     */
    public void setnSpecialFlag1(int nSpecialFlag1) {
        this.nSpecialFlag1 = nSpecialFlag1;
        this.nLowPower = ((0x6 & nSpecialFlag1) >> 1);
        this.nPluggableProbe = ((0x18 & nSpecialFlag1) >> 3);
    }

    public int getnSpecialFlag1() {
        return nSpecialFlag1;
    }

    public int getnSpecialFlag0() {
        return nSpecialFlag0;
    }

    /**
     * 获取发射芯片
     * nSpecialFlag0[15:8]发射芯片，0 -- 默认、1 -- 7332、2 -- 5587、3 -- 5584
     */
    public String getTransmitterChip() {

        // Reads bits 15..8 from the raw word instead of nLaunchChip, so a direct write to the
        // public field is also seen; codes outside 0 to 3 come back as the unknown label followed
        // by the number.
        int nTransmitterChip = (nSpecialFlag0 >> 8) & 0xFF;
        String strType = "";
        switch (nTransmitterChip) {
            case 0:
                strType = "默认";
                break;

            case 1:
                strType = "7332";
                break;

            case 2:
                strType = "5587";
                break;

            case 3:
                strType = "5584";
                break;

            default:
                strType = "未知(" + nTransmitterChip + ")";
                break;
        }

        return strType;
    }

    /**
     * 获取接受芯片
     * nSpecialFlag0[7:0]接收芯片，0 -- 默认、1 -- 5832、2 -- 5832、3 -- 9278
     */
    public String getReceiverChip() {

        // Low byte of the raw word; codes 1 and 2 map to the same label.
        int nReceiverChip = nSpecialFlag0 & 0xFF;
        String strType = "";
        switch (nReceiverChip) {
            case 0:
                strType = "默认";
                break;

            case 1:
                strType = "5832";
                break;

            case 2:
                strType = "5832";
                break;

            case 3:
                strType = "9278";
                break;

            default:
                strType = "未知(" + nReceiverChip + ")";
                break;
        }

        return strType;
    }

    /**
     * 通道信息
     * init_ctrl_value[4:3]可插拔标记 0 -- 默认、1 -- 不可插拔、2 -- 可插拔
     */
    public int getProbeRemovable() {

        // Same bits 4..3 as nPluggableProbe, re-read from the raw word; callers get the numeric
        // code, e.g. 0x0E gives 1.
        int nProbeRemovable = (nSpecialFlag1 >> 3) & 0x3;
        String strType = "";
        switch (nProbeRemovable) {
            case 0:
                strType = "默认";
                break;

            case 1:
                strType = "不可插拔";
                break;

            case 2:
                strType = "可插拔";
                break;

            default:
                strType = "未知(" + nProbeRemovable + ")";
                break;
        }
        return nProbeRemovable;
    }

    /**
     * init_ctrl_value[2:1]低功耗标记 0 -- 默认、1 -- 全高、2 -- 半高、3 -- 全低
     */
    public int getLowPowerFlag() {

        // Bits 2..1 of the raw word, e.g. 0x0E gives 3; the two-bit mask keeps the result in 0 to
        // 3.
        int nPowerFlag = (nSpecialFlag1 >> 1) & 0x3;
        String strType = "";
        switch (nPowerFlag) {
            case 0:
                strType = "默认";
                break;

            case 1:
                strType = "全高";
                break;

            case 2:
                strType = "半高";
                break;

            case 3:
                strType = "全低";
                break;

            default:
                strType = "未知(" + nPowerFlag + ")";
                break;
        }

        return nPowerFlag;
    }

    /**
     * 转换特殊标志位(SpecialFlag0, SpecialFlag1)到字符串
     */
    public String convertSpecialFlagsToString() {

        // Chip codes appear as labels while the removable and low-power codes appear as numbers,
        // e.g. flags 0x0203 and 0x0E give "发射: 5587 接收: 9278 : 1 : 3".
        String strSpecialFlag = "发射: " + getTransmitterChip() +
                " 接收: " + getReceiverChip() + " : " + getProbeRemovable() + " : " + getLowPowerFlag();
        return strSpecialFlag;
    }

    /**
     * True only when both IDs, the four DNA words and all version fields are zero; sensor
     * readings, special flags and unProbeConnection are not checked.
     */
    public boolean isEmpty() {
        if (unProbeID == 0 && unProbeIDBak == 0 && DNA1 == 0 && DNA2 == 0 && DNA3 == 0 && DNA4 == 0 &&
                nLogicVersion_Minor == 0 && nLogicVersion_Major == 0 && unLogicCompileVersion == 0
        ) {
            return true;
        }
        return false;
    }

    /**
     * Compares probe identity only: both IDs, the four DNA words and unProbeConnection; versions
     * and sensor readings may differ and still count as equal, and null gives false.
     */
    public boolean isEquals(HardWareInfo old) {
        if (old == null || old.unProbeID != unProbeID || old.unProbeIDBak != unProbeIDBak || old.DNA1 != DNA1
                || old.DNA2 != DNA2 || old.DNA3 != DNA3 || old.DNA4 != DNA4 || old.unProbeConnection != unProbeConnection) {
            return false;
        }
        return true;
    }

    /**
     * Short form with only the version fields and the backup info array; Arrays.toString prints
     * "null" for an unset array.
     */
    public String getShowString() {

        return "HardWareInfo{" +
                ", nLogicVersion_Major=" + nLogicVersion_Major  +
                ", nLogicVersion_Minor=" + nLogicVersion_Minor +
                ", unLogicCompileVersion=" + getShowLogicCompileVersion() + "(" + unLogicCompileVersion + ")" +
                ", unProbeIDBakInfo=" + Arrays.toString(unProbeIDBakInfo) +
                '}';
    }

    @Override
    public String toString() {
        // Shows the dotted version string rather than the raw number, and leaves out colorType,
        // the special flags, their decoded parts and userSelectsProbeID.
        return "HardWareInfo{" +
                "unMsgHeader=" + unMsgHeader +
                ", nLogicVersion_Major=" + nLogicVersion_Major +
                ", nLogicVersion_Minor=" + nLogicVersion_Minor +
                ", nHWVersion_Major=" + nHWVersion_Major +
                ", nHWVersion_Minor=" + nHWVersion_Minor +
                ", unLogicCompileVersion=" + getShowLogicCompileVersion() +
                ", unProbeID=" + unProbeID +
                ", unProbeIDBak=" + unProbeIDBak +
                ", unProbeIDBakInfo=" + Arrays.toString(unProbeIDBakInfo) +
                ", unMsgType=" + unMsgType +
                ", unMsgValue=" + unMsgValue +
                ", DNA1=" + DNA1 +
                ", DNA2=" + DNA2 +
                ", DNA3=" + DNA3 +
                ", DNA4=" + DNA4 +
                ", unTotalCurrent=" + unTotalCurrent +
                ", unUSBSupplyVoltage=" + unUSBSupplyVoltage +
                ", unEmissionVoltage=" + unEmissionVoltage +
                ", unTemperature=" + unTemperature +
                ", unSerdesStatus=" + unSerdesStatus +
                ", unReadBackAD=" + unReadBackAD +
                ", acc_x_data=" + acc_x_data +
                ", acc_y_data=" + acc_y_data +
                ", acc_z_data=" + acc_z_data +
                ", gyr_x_data=" + gyr_x_data +
                ", gyr_y_data=" + gyr_y_data +
                ", gyr_z_data=" + gyr_z_data +
                ", unProbeID_B=" + unProbeID_B +
                ", unProbeID_B_Append=" + unProbeID_B_Append +
                ", unProbeConnection=" + unProbeConnection +
                ", unProbeConnectionInfo=" + Arrays.toString(unProbeConnectionInfo) +
                ", unMsgPID=" + unMsgPID +
                ", unReserve=" + unReserve +
                ", unMsgPTail=" + unMsgPTail +
                '}';
    }
}

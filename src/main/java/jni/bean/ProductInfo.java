/*
 * Collects what is known about the connected device: board and PCBA version numbers, serial and
 * firmware strings, USB product and vendor IDs, and the latest HardWareInfo report. Two probe IDs
 * are kept: probeID is set directly through setProbeID, while probeID2 is derived from each report
 * in setHardWareInfoNew. A single static listener, shared by every instance, is told when either
 * ID is set. cleanProductInfo, also run by the constructor, resets the IDs and strings and moves
 * the current report into LastHardWareInfo.
 */
package jni.bean;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class ProductInfo {

  private String other_Type;
  private int other_Num;
  private int kind;

  private int PCB_Num_Major = 0;
  private int PCB_Num_Minor = 0;
  private int PCB_Num_Minor1 = 0;

  private int PCBA_Num_Major = 0;
  private int PCBA_Num_Minor = 0;
  private int PCBA_Num_Minor1 = 0;
  private String Serial_Num;
  private String USBFWVersion;
  private String sNNo;

  /**
   * The -3 initial values are replaced with -1 by cleanProductInfo when the constructor runs.
   */
  private int probeID = -3;
  private int probeID2 = -3;
  private int ProductId;
  private int VendorId;
  /**
   * Static, so one listener serves all instances and each set replaces the previous one.
   */
  private static OnProbIDChangeListener onProbIDChangeListener;
  private HardWareInfo LastHardWareInfo;
  private HardWareInfo hardWareInfoNew;
  private int clientID;
  private byte[] otherInfo;
  private String allInfo;
  private int languageKind;

  public int getProductId() {
    return ProductId;
  }

  public int getVendorId() {
    return VendorId;
  }

  public int getPCB_Num_Major() {
    return PCB_Num_Major;
  }

  public void setPCB_Num_Major(int PCB_Num_Major) {
    this.PCB_Num_Major = PCB_Num_Major;
  }

  public int getPCB_Num_Minor() {
    return PCB_Num_Minor;
  }

  public void setPCB_Num_Minor(int PCB_Num_Minor) {
    this.PCB_Num_Minor = PCB_Num_Minor;
  }

  public int getPCB_Num_Minor1() {
    return PCB_Num_Minor1;
  }

  public void setPCB_Num_Minor1(int PCB_Num_Minor1) {
    this.PCB_Num_Minor1 = PCB_Num_Minor1;
  }

  public String getPCB_Num() {
    // Passes PCB_Num_Minor as the first printed minor and PCB_Num_Minor1 as the optional second;
    // see getFormatNum.
    return getFormatNum(getPCB_Num_Major(), PCB_Num_Minor1, PCB_Num_Minor);
  }

  public int getPCBA_Num_Major() {
    return PCBA_Num_Major;
  }

  public void setPCBA_Num_Major(int PCBA_Num_Major) {
    this.PCBA_Num_Major = PCBA_Num_Major;
  }

  public int getPCBA_Num_Minor() {
    return PCBA_Num_Minor;
  }

  public void setPCBA_Num_Minor(int PCBA_Num_Minor) {
    this.PCBA_Num_Minor = PCBA_Num_Minor;
  }

  public int getPCBA_Num_Minor1() {
    return PCBA_Num_Minor1;
  }

  public void setPCBA_Num_Minor1(int PCBA_Num_Minor1) {
    this.PCBA_Num_Minor1 = PCBA_Num_Minor1;
  }

  public String getPCBA_Num() {
    return getFormatNum(getPCBA_Num_Major(), PCBA_Num_Minor1, PCBA_Num_Minor);
  }

  /**
   * Pads each minor to at least two digits, appends Minor1 only when it is neither 0 nor -1, then
   * trims trailing zeros but stops at ".0" or ".00". E.g. (2, 0, 10) gives "2.10" and then "2.1";
   * (2, 0, 0) stays "2.00"; (2, 3, 10) gives "2.1003".
   */
  private String getFormatNum(int Major, int Minor1, int Minor2) {
    DecimalFormat df = new DecimalFormat("#00");
    String strVersion;
    if (Minor1==0||Minor1==-1){
      strVersion = Major + "." + df.format(Minor2);
    } else {
      strVersion = Major + "." + df.format(Minor2) + df.format(Minor1);
    }
    // 去掉末尾多余的0，但保留 ".0" / ".00"
    while (strVersion.length() > 2){
      if(strVersion.endsWith(".0") || strVersion.endsWith(".00")){
        break;
      }
      if (strVersion.endsWith("0")) {
        strVersion = strVersion.substring(0,strVersion.length()-1);
      }else {
        break;
      }
    }
    return strVersion;
  }

  public String getSerial_Num() {
    return Serial_Num;
  }

  public void setSerial_Num(String serial_Num) {
    Serial_Num = serial_Num;
  }

  public String getOther_Type() {
    return other_Type;
  }

  public int getOther_Num() {
    return other_Num;
  }

  public void setOther_Num(int other_Num) {
    this.other_Num = other_Num;
  }

  public void setOther_Type(String other_Type) {
    this.other_Type = other_Type;
  }

  public ProductInfo() {
    cleanProductInfo();
  }

  public boolean isSupportPhysicalButton() {
    //other_Num为1，那么就是支持物理按键。
    if (TextUtils.isEmpty(other_Type)) {
      //旧版本的协议
      if (getHardWareInfo() != null) {
        // An empty or null other_Type means the older format, decided by a serial number part up
        // to 15; with no stored report, getHardWareInfo returns a blank one whose serial part is
        // 0, so the result is true.
        if (getHardWareInfo().getProductSerialNumber() <= 0x0F) {//最好修改协议，把other_Type统一起来，不然后面还要加。
          return true;
        }
      }
    } else {
      // other_Num must be exactly 1; cleanProductInfo sets it to -1.
      if (other_Num == 1) {
        return true;
      }
    }
    return false;
  }

  public String getAllInfo() {
    return allInfo;
  }

  public void setAllInfo(String allInfo) {
    this.allInfo = allInfo;
  }

  public String getShowString() {
    return "ProductInfo{" +
            "kind=" + kind +
            ", PCB_Num_Major=" + PCB_Num_Major +
            ", PCB_Num_Minor=" + PCB_Num_Minor +
            ", PCBA_Num_Major=" + PCBA_Num_Major +
            ", PCBA_Num_Minor=" + PCBA_Num_Minor +
            ", USBFWVersion='" + USBFWVersion + '\'' +
            ", Serial_Num='" + Serial_Num + '\'' +
            ", probeID=" + probeID +
            ", probeID2=" + probeID2 +
            ", sNNo='" + sNNo + '\'' +
            '}';
  }

  @Override
  public String toString() {
    return "ProductInfo{" +
            "kind=" + kind +
            ", hardWareInfoNew=" + hardWareInfoNew +
            ", PCB_Num_Major=" + PCB_Num_Major +
            ", PCB_Num_Minor=" + PCB_Num_Minor +
            ", PCBA_Num_Major=" + PCBA_Num_Major +
            ", PCBA_Num_Minor=" + PCBA_Num_Minor +
            ", USBFWVersion='" + USBFWVersion + '\'' +
            ", Serial_Num='" + Serial_Num + '\'' +
            ", probeID=" + probeID +
            ", probeID2=" + probeID2 +
            ", sNNo='" + sNNo + '\'' +
            '}';
  }

  public HardWareInfo getLastHardWareInfo() {
    return LastHardWareInfo;
  }

  public void setLastHardWareInfo(HardWareInfo lastHardWareInfo) {
    LastHardWareInfo = lastHardWareInfo;
  }

  /**
   * Both IDs are set together; cleanProductInfo resets both to 0.
   */
  public void setProductId(int productId, int vendorId) {
    ProductId = productId;
    VendorId = vendorId;
  }

  public void setClientID(int clientID) {
    this.clientID = clientID;
  }

  public int getClientID() {
    return clientID;
  }

  public void setOtherInfo(byte[] otherInfo) {
    this.otherInfo = otherInfo;
  }

  public int getLanguageKind() {
    return languageKind;
  }

  public void setLanguageKind(int languageKind) {
    this.languageKind = languageKind;
  }

  public static void setOnProbIDChangeListener(OnProbIDChangeListener onProbIDChangeListener) {
    ProductInfo.onProbIDChangeListener = onProbIDChangeListener;
  }
  /**
   * setLastHardWareInfo must read hardWareInfoNew before it is nulled, or the previous report
   * would be lost. PCB and PCBA numbers, Serial_Num, other_Type, clientID, allInfo and
   * languageKind are left as they are, and no listener is called.
   */
  public void cleanProductInfo(){
    kind = -1;
    probeID = -1;
    probeID2 = -1;
    other_Num = -1;
    sNNo = "";
    USBFWVersion = "";
    setLastHardWareInfo(hardWareInfoNew);
    hardWareInfoNew = null;
    setProductId(0,0);
  }

  /**
   * Returns a new blank HardWareInfo on each call when none is stored, so callers never get null,
   * but changes made to that blank object are not kept.
   */
  public HardWareInfo getHardWareInfo() {

    if (hardWareInfoNew == null) {
      return new HardWareInfo();
    } else {
      return hardWareInfoNew;
    }
  }

  /**
   * The report must be non-null, since it is dereferenced. It is stored before the checks, so even
   * on an early return getHardWareInfo sees it, while probeID2 and the listener are left
   * untouched.
   */
  public void setHardWareInfoNew(HardWareInfo hardWareInfoNew, boolean bIsNotifyProbeidChanged) {
    HardWareInfo oldHardWareInfo = this.hardWareInfoNew;
    this.hardWareInfoNew = hardWareInfoNew;
    // Once probeID is positive, a report whose ID does not come from the probe changes neither
    // probeID2 nor the listener.
    if (this.probeID > 0 && !hardWareInfoNew.isIDFromProbe()) {
      return;
    }else if (oldHardWareInfo != null && hardWareInfoNew.isIDFromProbe()) {
      hardWareInfoNew.setUserSelectsProbeID(oldHardWareInfo.getUserSelectsProbeID());
    }
    this.probeID2 = hardWareInfoNew.getUsedProbeID();
    // The listener receives the replaced report, which is null on the first call after
    // cleanProductInfo.
    if (onProbIDChangeListener != null && bIsNotifyProbeidChanged) {
      onProbIDChangeListener.OnProbID2Change(this, oldHardWareInfo);
    }
  }

  public int getKind() {
    return kind;
  }

  public void setKind(int kind) {
    this.kind = kind;
  }

  public String getUSBFWVersion() {
    return USBFWVersion;
  }

  public void setUSBFWVersion(String USBFWVersion) {
    this.USBFWVersion = USBFWVersion;
  }

  public int getProbeID2() {
    return probeID2;
  }

  public int getProbeID() {
    return probeID;
  }


  /**
   * The listener receives the previous value as the old ID and the given value as the new ID.
   */
  public void setProbeID(int probeID) {
    // The field is updated before the listener runs, so getProbeID there already returns the new
    // value; the listener is called even when the value is unchanged.
    int oldProbeID = this.probeID;
    this.probeID = probeID;
    if (onProbIDChangeListener != null) {
      onProbIDChangeListener.OnProbID1Change(oldProbeID,probeID,this);
    }
  }

  public String getsNNo() {
    return sNNo;
  }

  public void setsNNo(String sNNo) {
    this.sNNo = sNNo;
  }

  /**
   * OnProbID1Change is called from setProbeID and OnProbID2Change from setHardWareInfoNew, the
   * latter only when its notify flag is true.
   */
  public interface OnProbIDChangeListener {
    public void OnProbID1Change(int oldProbID1, int newProbID1, ProductInfo productInfo);

    public void OnProbID2Change(ProductInfo productInfo, HardWareInfo lastInfo);
  }
}

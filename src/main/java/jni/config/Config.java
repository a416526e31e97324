/*
 * Static helpers for talking to a USB probe over Android's UsbDeviceConnection: they build fixed
 * 512-byte command frames, issue vendor control transfers, and decode the replies into ProductInfo
 * and HardWareInfo. refreshProbeinof is the main read path. It reads the control byte first, then
 * chooses one of two request sets by product id (0x00F0 versus any other), reads firmware version,
 * product text, serial number and PCB bytes, and finally parses the product text into a probe id.
 * The shared productInfo instance and testProbeID are plain static fields with no locking.
 */
package jni.config;

import android.hardware.usb.UsbDeviceConnection;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import jni.bean.HardWareInfo;
import jni.bean.ProductInfo;

public class Config {
    public static final String TAG = "Config";
    /**
     * USB_PID_2 and USB_PID_4 are compared with the product id given to refreshProbeinof and
     * GetSWProcessLogicVer; a match with 0x00F0 selects the request variants suffixed _16 and _32.
     */
    private static int USB_PID_2 = 0x1003;
    private static int USB_PID_4 = 0x00f0;
    /**
     * Timeout in milliseconds for every controlTransfer in this class; a timed-out transfer
     * returns a negative count, which then fails each method's exact-length check.
     */
    public static final int VENDORCMD_TIMEOUT_MS = 5000;

    /**
     * Starts at Integer.MAX_VALUE and is only read and written through getTestProbeID and
     * setTestProbeID; nothing else in this class consults it.
     */
    public static int testProbeID = Integer.MAX_VALUE;

    /**
     * getProbeInfo hands out this object itself, not a copy; setProductInfo swaps the reference
     * and cleanProbeInof clears whichever instance is current, so callers still holding an old
     * reference keep their own object.
     */
    private static ProductInfo productInfo = new ProductInfo();

    public static ProductInfo getProbeInfo() {
        return productInfo;
    }

    public static void setProductInfo(ProductInfo productInfo) {
        Config.productInfo = productInfo;
    }

    /**
     * 清空探头信息
     */
    public static void cleanProbeInof() {
        productInfo.cleanProductInfo();
    }


    /**
     * Common frame layout: a zero-filled 512-byte buffer in which only bytes 0..31 are set, as
     * eight 4-byte fields, with multi-byte numbers stored least-significant byte first (see
     * getIDByte). Bytes 32..511 remain zero.
     */
    public static byte[] getStartTestUSBDataCmdMsg() {
        byte[] sendBytes = new byte[512];
        sendBytes[0] = (byte) 0xa5;  //帧头  4byte
        sendBytes[1] = (byte) 0xa5;
        sendBytes[2] = (byte) 0x5a;
        sendBytes[3] = (byte) 0x5a;

        sendBytes[4] = (byte) 2;  //帧类型  4byte
        sendBytes[5] = (byte) 0;
        sendBytes[6] = (byte) 0;
        sendBytes[7] = (byte) 0;

        sendBytes[8] = (byte) 0;  //帧序列号  4byte
        sendBytes[9] = (byte) 0;
        sendBytes[10] = (byte) 0;
        sendBytes[11] = (byte) 0;

        sendBytes[12] = (byte) 0; //时间戳  4byte
        sendBytes[13] = (byte) 0;
        sendBytes[14] = (byte) 0;
        sendBytes[15] = (byte) 0;


        sendBytes[16] = (byte) 52;   //消息类型    4byte
        sendBytes[17] = (byte) 0;
        sendBytes[18] = (byte) 7;
        sendBytes[19] = (byte) 0;

        sendBytes[20] = (byte) 1;//消息值  4byte
        sendBytes[21] = (byte) 0;
        sendBytes[22] = (byte) 0;
        sendBytes[23] = (byte) 0;

        sendBytes[24] = (byte) 2; //pid 等 4byte
        sendBytes[25] = (byte) 0;
        sendBytes[26] = (byte) 0;
        sendBytes[27] = (byte) 0;

        // 90 decimal equals 0x5A, so this tail is the same 0x5A 0x5A 0xA5 0xA5 sequence that other
        // builders write in hex.
        sendBytes[28] = (byte) 90;  //帧尾  4byte
        sendBytes[29] = (byte) 90;
        sendBytes[30] = (byte) 0xa5;
        sendBytes[31] = (byte) 0xa5;

        return sendBytes;
    }

    public static byte[] getStopTestUSBDataCmdMsg() {
        byte[] sendBytes = new byte[512];
        return sendBytes;
    }

    public static byte[] getIDCmd() {
        byte[] sendBytes = new byte[512];
        sendBytes[0] = (byte) 0xa5;  //帧头  4byte
        sendBytes[1] = (byte) 0xa5;
        sendBytes[2] = (byte) 0x5a;
        sendBytes[3] = (byte) 0x5a;

        sendBytes[4] = (byte) 2;  //帧类型  4byte
        sendBytes[5] = (byte) 0;
        sendBytes[6] = (byte) 0;
        sendBytes[7] = (byte) 0;

        sendBytes[8] = (byte) 0;  //帧序列号  4byte
        sendBytes[9] = (byte) 0;
        sendBytes[10] = (byte) 0;
        sendBytes[11] = (byte) 0;

        sendBytes[12] = (byte) 0; //时间戳  4byte
        sendBytes[13] = (byte) 0;
        sendBytes[14] = (byte) 0;
        sendBytes[15] = (byte) 0;


        // Same header, sequence, timestamp, pid and tail as getStartTestUSBDataCmdMsg; only the
        // message-type bytes differ, and the message value is all zero.
        sendBytes[16] = (byte) 0x61;   //消息类型 0x0061
        sendBytes[17] = (byte) 0;
        sendBytes[18] = (byte) 0;
        sendBytes[19] = (byte) 0;

        sendBytes[20] = (byte) 0;//消息值  4byte
        sendBytes[21] = (byte) 0;
        sendBytes[22] = (byte) 0;
        sendBytes[23] = (byte) 0;

        sendBytes[24] = (byte) 2; //pid 等 4byte
        sendBytes[25] = (byte) 0;
        sendBytes[26] = (byte) 0;
        sendBytes[27] = (byte) 0;

        sendBytes[28] = (byte) 90;  //帧尾  4byte
        sendBytes[29] = (byte) 90;
        sendBytes[30] = (byte) 0xa5;
        sendBytes[31] = (byte) 0xa5;

        return sendBytes;

    }

    public static byte[] getIDByte(int data) {
        byte[] sendBytes = new byte[512];
        sendBytes[0] = (byte) 0xa5;  //帧头  4byte
        sendBytes[1] = (byte) 0xa5;
        sendBytes[2] = (byte) 0x5a;
        sendBytes[3] = (byte) 0x5a;

        sendBytes[4] = (byte) 2;  //帧类型  4byte
        sendBytes[5] = (byte) 0;
        sendBytes[6] = (byte) 0;
        sendBytes[7] = (byte) 0;

        sendBytes[8] = (byte) 0;  //帧序列号  4byte
        sendBytes[9] = (byte) 0;
        sendBytes[10] = (byte) 0;
        sendBytes[11] = (byte) 0;

        sendBytes[12] = (byte) 0; //时间戳  4byte
        sendBytes[13] = (byte) 0;
        sendBytes[14] = (byte) 0;
        sendBytes[15] = (byte) 0;


        sendBytes[16] = (byte) 0x60;   //消息类型    4byte
        sendBytes[17] = (byte) 0;
        sendBytes[18] = (byte) 0;
        sendBytes[19] = (byte) 0;

        // intToByteArray returns the most significant byte first, so reading its indices in
        // reverse stores data low byte first: 0x01020304 puts 04 03 02 01 into bytes 20..23, and a
        // negative data keeps all four bytes.
        int[] iData = intToByteArray(data);
        sendBytes[20] = (byte) iData[3];//消息值  4byte
        sendBytes[21] = (byte) iData[2];
        sendBytes[22] = (byte) iData[1];
        sendBytes[23] = (byte) iData[0];

        sendBytes[24] = (byte) 2; //pid 等 4byte
        sendBytes[25] = (byte) 0;
        sendBytes[26] = (byte) 0;
        sendBytes[27] = (byte) 0;

        sendBytes[28] = (byte) 90;  //帧尾  4byte
        sendBytes[29] = (byte) 90;
        sendBytes[30] = (byte) 0xa5;
        sendBytes[31] = (byte) 0xa5;

        return sendBytes;

    }


    /**
     * Splits i into four values in 0..255, most significant first; they are ints, so callers cast
     * them. Example: -2 gives {255, 255, 255, 254}.
     */
    public static int[] intToByteArray(int i) {

        int[] result = new int[4];
        result[0] = (i >> 24) & 0xFF;
        result[1] = (i >> 16) & 0xFF;
        result[2] = (i >> 8) & 0xFF;
        result[3] = i & 0xFF;
        return result;

    }

    public static byte[] getHardWareParameterCmd() {
        byte[] sendBytes = new byte[512];
        sendBytes[0] = (byte) 0xa5;  //帧头  4byte
        sendBytes[1] = (byte) 0xa5;
        sendBytes[2] = (byte) 0x5a;
        sendBytes[3] = (byte) 0x5a;

        sendBytes[4] = (byte) 2;  //帧类型  4byte
        sendBytes[5] = (byte) 0;
        // Unlike getIDCmd, this frame and the gyro frames put 0x5A at bytes 6, 7, 26 and 27; the
        // other fields keep the common layout.
        sendBytes[6] = (byte) 0x5a;
        sendBytes[7] = (byte) 0x5a;

        sendBytes[8] = (byte) 0;  //帧序列号  4byte
        sendBytes[9] = (byte) 0;
        sendBytes[10] = (byte) 0;
        sendBytes[11] = (byte) 0;

        sendBytes[12] = (byte) 0; //时间戳  4byte
        sendBytes[13] = (byte) 0;
        sendBytes[14] = (byte) 0;
        sendBytes[15] = (byte) 0;


        sendBytes[16] = (byte) 4;   //消息类型 0x0004   4byte
        sendBytes[17] = (byte) 0;
        sendBytes[18] = (byte) 6;
        sendBytes[19] = (byte) 0;

        sendBytes[20] = (byte) 0;//消息值  4byte
        sendBytes[21] = (byte) 0;
        sendBytes[22] = (byte) 0;
        sendBytes[23] = (byte) 0;

        sendBytes[24] = (byte) 2; //pid 等 4byte
        sendBytes[25] = (byte) 0;
        sendBytes[26] = (byte) 0x5a;
        sendBytes[27] = (byte) 0x5a;

        sendBytes[28] = (byte) 0x5a;  //帧尾  4byte
        sendBytes[29] = (byte) 0x5a;
        sendBytes[30] = (byte) 0xa5;
        sendBytes[31] = (byte) 0xa5;

        return sendBytes;
    }

    public static byte[] getStartWatchdogTimer() {
        byte[] sendBytes = new byte[512];
        return sendBytes;
    }

    public static byte[] getStopWatchdogTimer() {
        byte[] sendBytes = new byte[512];
        return sendBytes;
    }


    /**
     * Shares the 0x5A bytes at 6, 7, 26 and 27 with getHardWareParameterCmd; getStopGyro builds
     * the same frame except that byte 20 is 0 instead of 1.
     */
    public static byte[] getStartGyro() {
        byte[] sendBytes = new byte[512];
        sendBytes[0] = (byte) 0xa5;  //帧头  4byte
        sendBytes[1] = (byte) 0xa5;
        sendBytes[2] = (byte) 0x5a;
        sendBytes[3] = (byte) 0x5a;

        sendBytes[4] = (byte) 2;  //帧类型  4byte
        sendBytes[5] = (byte) 0;
        sendBytes[6] = (byte) 0x5a;
        sendBytes[7] = (byte) 0x5a;

        sendBytes[8] = (byte) 0;  //帧序列号  4byte
        sendBytes[9] = (byte) 0;
        sendBytes[10] = (byte) 0;
        sendBytes[11] = (byte) 0;

        sendBytes[12] = (byte) 0; //时间戳  4byte
        sendBytes[13] = (byte) 0;
        sendBytes[14] = (byte) 0;
        sendBytes[15] = (byte) 0;


        sendBytes[16] = (byte) 0x15;   //消息类型    4byte
        sendBytes[17] = (byte) 0x0;
        sendBytes[18] = (byte) 7;
        sendBytes[19] = (byte) 0;

        sendBytes[20] = (byte) 1;//消息值  4byte   1 开 . 0 关
        sendBytes[21] = (byte) 0;
        sendBytes[22] = (byte) 0;
        sendBytes[23] = (byte) 0;

        sendBytes[24] = (byte) 2; //pid 等 4byte
        sendBytes[25] = (byte) 0;
        sendBytes[26] = (byte) 0x5a;
        sendBytes[27] = (byte) 0x5a;

        sendBytes[28] = (byte) 0x5a;  //帧尾  4byte
        sendBytes[29] = (byte) 0x5a;
        sendBytes[30] = (byte) 0xa5;
        sendBytes[31] = (byte) 0xa5;
        return sendBytes;
    }

    public static byte[] getStopGyro() {
        byte[] sendBytes = new byte[512];

        sendBytes[0] = (byte) 0xa5;  //帧头  4byte
        sendBytes[1] = (byte) 0xa5;
        sendBytes[2] = (byte) 0x5a;
        sendBytes[3] = (byte) 0x5a;

        sendBytes[4] = (byte) 2;  //帧类型  4byte
        sendBytes[5] = (byte) 0;
        sendBytes[6] = (byte) 0x5a;
        sendBytes[7] = (byte) 0x5a;

        sendBytes[8] = (byte) 0;  //帧序列号  4byte
        sendBytes[9] = (byte) 0;
        sendBytes[10] = (byte) 0;
        sendBytes[11] = (byte) 0;

        sendBytes[12] = (byte) 0; //时间戳  4byte
        sendBytes[13] = (byte) 0;
        sendBytes[14] = (byte) 0;
        sendBytes[15] = (byte) 0;


        sendBytes[16] = (byte) 0x15;   //消息类型    4byte
        sendBytes[17] = (byte) 0;
        // 07 and 00 are octal literals equal to 7 and 0, so these bytes match the ones in
        // getStartGyro.
        sendBytes[18] = (byte) 07;
        sendBytes[19] = (byte) 0;

        sendBytes[20] = (byte) 0;//消息值  4byte   1 开 . 0 关
        sendBytes[21] = (byte) 0;
        sendBytes[22] = (byte) 00;
        sendBytes[23] = (byte) 00;

        sendBytes[24] = (byte) 2; //pid 等 4byte
        sendBytes[25] = (byte) 0;
        sendBytes[26] = (byte) 0x5a;
        sendBytes[27] = (byte) 0x5a;

        sendBytes[28] = (byte) 0x5a;  //帧尾  4byte
        sendBytes[29] = (byte) 0x5a;
        sendBytes[30] = (byte) 0xa5;
        sendBytes[31] = (byte) 0xa5;
        return sendBytes;

    }

    public static byte[] skipGoldenVersion(int value, boolean golden) {
        byte[] sendBytes = new byte[512];
        sendBytes[0] = (byte) 0xa5;  //帧头  4byte
        sendBytes[1] = (byte) 0xa5;
        sendBytes[2] = (byte) 0x5a;
        sendBytes[3] = (byte) 0x5a;

        sendBytes[4] = (byte) 2;  //帧类型  4byte
        sendBytes[5] = (byte) 0;
        sendBytes[6] = (byte) 0;
        sendBytes[7] = (byte) 0;

        sendBytes[8] = (byte) 0;  //帧序列号  4byte
        sendBytes[9] = (byte) 0;
        sendBytes[10] = (byte) 0;
        sendBytes[11] = (byte) 0;

        sendBytes[12] = (byte) 0; //时间戳  4byte
        sendBytes[13] = (byte) 0;
        sendBytes[14] = (byte) 0;
        sendBytes[15] = (byte) 0;
        // golden picks 3 instead of 2 for the low message-type byte; bytes 17..19 are the same in
        // both branches.
        if (golden) {
            sendBytes[16] = (byte) 0x3;   //消息类型  4byte
            sendBytes[17] = (byte) 0x0;
            sendBytes[18] = (byte) 6;
            sendBytes[19] = (byte) 0x0;
        } else {
            sendBytes[16] = (byte) 0x2;   //消息类型  4byte
            sendBytes[17] = (byte) 0x0;
            sendBytes[18] = (byte) 6;
            sendBytes[19] = (byte) 0x0;

        }
        // Only the low 8 bits of value are kept: 300 becomes 44 and -1 becomes 0xFF. Bytes 21..23
        // are always zero.
        sendBytes[20] = (byte) value;          //消息值  4byte
        sendBytes[21] = (byte) 0;
        sendBytes[22] = (byte) 0;
        sendBytes[23] = (byte) 0;

        sendBytes[24] = (byte) 2; //pid 等 4byte
        sendBytes[25] = (byte) 0;
        sendBytes[26] = (byte) 0;
        sendBytes[27] = (byte) 0;

        sendBytes[28] = (byte) 90;  //帧尾  4byte
        sendBytes[29] = (byte) 90;
        sendBytes[30] = (byte) 0xa5;
        sendBytes[31] = (byte) 0xa5;

        return sendBytes;
    }

    /**
     * Sends vendor host-to-device request 0x40/0xBC with value (0x07<<16)|(0x02<<4)|0x0f =
     * 0x7002F, index 8 and a zeroed 2-byte buffer. It returns true only when exactly 2 bytes are
     * reported transferred, and false before any transfer for a null connection.
     */
    public static boolean startGyro(UsbDeviceConnection connection) {
        byte[] buffer = new byte[2];
        if (connection == null) return false;
        //control command 8
        int ret = connection.controlTransfer(0x40, 0x00BC, (0x07 << 16) | (0x02 << 4) | 0x0f, 0x00000008, buffer, 0, buffer.length, VENDORCMD_TIMEOUT_MS);
        if (buffer.length != ret) {
            Log.e(TAG, "Error: WatchdogTimer failed");
            return false;
        }
        return true;
    }

    /**
     * Same request and value as startGyro, but the index is 0 (the octal literal 00000000); on
     * failure it logs the same message text.
     */
    public static boolean stopGyro(UsbDeviceConnection connection) {
        byte[] buffer = new byte[2];
        if (connection == null) return false;
        //control command 8
        int ret = connection.controlTransfer(0x40, 0x00BC, (0x07 << 16) | (0x02 << 4) | 0x0f, 00000000, buffer, 0, buffer.length, VENDORCMD_TIMEOUT_MS);
        if (buffer.length != ret) {
            Log.e(TAG, "Error: WatchdogTimer failed");
            return false;
        }
        return true;
    }

    /**
     * Device-to-host vendor read (0xC0) with request 0xB0, allowing up to 8 bytes into buffer, yet
     * success needs exactly 2 returned bytes. There is no null check, so connection must be
     * non-null and buffer must hold at least 8 bytes.
     */
    public static boolean readUSBFWVersion_16(byte[] buffer, UsbDeviceConnection connection) {
        int ret = connection.controlTransfer(0xC0, 0x00B0,
                0, 0, buffer, 0, 8, VENDORCMD_TIMEOUT_MS);

        if (2 != ret) {
            Log.e(TAG, "Error: read usb FW version_16 failed");
            return false;
        }
        return true;
    }

    /**
     * Request 0xBB with value 3 reads 32 bytes with index 0xFF00. readSN_16, readPCB_32 and
     * readOtherCtrl_16 use the same request and value and differ only in the index low byte (0x20,
     * 0x49, 0x40) and the length. There is no null check here.
     */
    public static boolean readProductInfo_16(byte[] buffer, UsbDeviceConnection connection) {
        int ret = connection.controlTransfer(0xC0, 0x00BB,
                0x03, (0xff << 8) | 0x00, buffer, 0, 32, VENDORCMD_TIMEOUT_MS);

        if (32 != ret) {
            Log.e(TAG, "Error: read readProductInfo_16 info failed");
            return false;
        }
        return true;
    }

    public static boolean readSN_16(byte[] buffer, UsbDeviceConnection connection) {
        if (connection == null) return false;

        int ret = connection.controlTransfer(0xC0, 0x00BB,
                0x03, (0xff << 8) | 0x20, buffer, 0, 32, VENDORCMD_TIMEOUT_MS);

        if (32 != ret) {
            Log.e(TAG, "Error: read SN_16 failed");
            return false;
        }
        return true;
    }

    /**
     * Reads 6 bytes; refreshProbeinof maps indices 0, 1 and 4 to the PCB fields and 2, 3 and 5 to
     * the PCBA fields.
     */
    public static boolean readPCB_32(byte[] buffer, UsbDeviceConnection connection) {
        if (connection == null) return false;
        int ret = connection.controlTransfer(0xC0, 0x00BB,
                0x03, (0xff << 8) | 0x49, buffer, 0, 6, VENDORCMD_TIMEOUT_MS);

        if (6 != ret) {
            Log.e(TAG, "Error: readPCB_32 failed " + ret);
            return false;
        }
        return true;
    }


    /**
     * The 0xA9 request family carries its selector in the value ((0x1F<<8) | low byte) with index
     * 0, whereas the 0xBB family carries it in the index; here the value is 0x1F49 for 6 bytes.
     */
    public static boolean readPCB_USB(byte[] buffer, UsbDeviceConnection connection) {
        if (connection == null) return false;
        int ret = connection.controlTransfer(0xC0, 0x00A9,
                (0x1F << 8) | (0x49), 0, buffer, 0, 6, VENDORCMD_TIMEOUT_MS);

        if (6 != ret) {
            Log.e(TAG, "Error: readPCB_USB failed " + ret);
            return false;
        }
        return true;
    }


    /**
     * True only when all 8 bytes arrive; on failure the log dumps the buffer as it stands.
     * connection must be non-null.
     */
    public static boolean readUSBFWVersion(byte[] buffer, UsbDeviceConnection connection) {
        int ret = connection.controlTransfer(0xC0, 0x00A6,
                0, 0, buffer, 0, 8, VENDORCMD_TIMEOUT_MS);

        if (8 != ret) {
            Log.e(TAG, "Error: read usb FW version failed " + ret + "  " + Arrays.toString(buffer));
            return false;
        }
        return true;
    }

    /**
     * Value 0x1F00 with a 32-byte read; like readUSBFWVersion, it dereferences connection without
     * a null check.
     */
    public static boolean readProductInfo(byte[] buffer, UsbDeviceConnection connection) {
        int ret = connection.controlTransfer(0xC0, 0x00A9,
                (0x1F << 8) | (0x00), 0, buffer, 0, 32, VENDORCMD_TIMEOUT_MS);

        if (32 != ret) {
            Log.e(TAG, "Error: read readProductInfo info failed " + ret);
            return false;
        }
        return true;
    }

    public static boolean readSN(byte[] buffer, UsbDeviceConnection connection) {
        if (connection == null) return false;

        int ret = connection.controlTransfer(0xC0, 0x00A9,
                (0x1F << 8) | (0x20), 0, buffer, 0, 32, VENDORCMD_TIMEOUT_MS);

        if (32 != ret) {
            Log.e(TAG, "Error: read SN failed " + ret);
            return false;
        }
        return true;
    }

    /**
     * Value 0x1F40 reads 8 bytes; refreshProbeinof uses only byte 0 of the reply.
     */
    public static boolean readOtherCtrl(byte[] buffer, UsbDeviceConnection connection) {
        if (connection == null) return false;

        int ret = connection.controlTransfer(0xC0, 0x00A9,
                (0x1F << 8) | (0x40), 0, buffer, 0, 8, VENDORCMD_TIMEOUT_MS);

        if (8 != ret) {
            Log.e(TAG, "Error: read readOtherCtrl info failed " + ret);
            return false;
        }
        return true;
    }


    public static boolean readOtherCtrl_16(byte[] buffer, UsbDeviceConnection connection) {
        if (connection == null) return false;

        int ret = connection.controlTransfer(0xC0, 0x00BB,
                0x03, (0xff << 8) | 0x40, buffer, 0, 8, VENDORCMD_TIMEOUT_MS);

        if (8 != ret) {
            Log.e(TAG, "Error: read readOtherCtrl_16 info failed");
            return false;
        }
        return true;
    }

    /**
     * Request 0xBC with value and index both 0 (the shift expression evaluates to 0); success
     * needs exactly 2 bytes reported.
     */
    public static boolean WatchdogTimer(UsbDeviceConnection connection) {
        byte[] buffer = new byte[2];
        if (connection == null) return false;
        //control command 8
        int ret = connection.controlTransfer(0x40, 0x00BC, (0x00 << 16) | (0x00 << 4) | 0, 0, buffer, 0, buffer.length, VENDORCMD_TIMEOUT_MS);
        if (buffer.length != ret) {
            Log.e(TAG, "Error: WatchdogTimer failed");
            return false;
        }
        return true;
    }


    /**
     * Request 0xB4 with zero value and index; the returned count is logged at info level before
     * the check, so a failure produces both an info line and an error line.
     */
    public static boolean PowerOFF(UsbDeviceConnection connection) {
        byte[] buffer = new byte[2];
        if (connection == null) return false;

        //control command 8
        int ret = connection.controlTransfer(0x40, 0x00B4, (0x00 << 16) | (0x00 << 4) | 0, 0, buffer, 0, buffer.length, VENDORCMD_TIMEOUT_MS);
        Log.i(TAG, "Power问题 : PowerOFF :" + ret);
        if (buffer.length != ret) {
            Log.e(TAG, "Error: PowerOFF failed");
            return false;
        }
        return true;
    }

    /**
     * Same shape as PowerOFF but with request 0xB5.
     */
    public static boolean PowerON(UsbDeviceConnection connection) {
        byte[] buffer = new byte[2];
        if (connection == null) return false;
        int ret = connection.controlTransfer(0x40, 0x00B5, (0x00 << 16) | (0x00 << 4) | 0, 0, buffer, 0, buffer.length, VENDORCMD_TIMEOUT_MS);
        Log.i(TAG, "Power问题 : PowerON :" + ret);
        if (buffer.length != ret) {
            Log.e(TAG, "Error: PowerON failed");
            return false;
        }
        return true;
    }

    public static int getTestProbeID() {
        return testProbeID;
    }

    public static void setTestProbeID(int testProbeID) {
        Config.testProbeID = testProbeID;
    }


    /**
     * Decodes a status reply at fixed offsets. A non-null readbuf must be at least 512 bytes or an
     * ArrayIndexOutOfBoundsException is thrown; null returns a default HardWareInfo. Every read
     * passes isBE true, which here means least significant byte first, and the 16-bit fields come
     * back unsigned in 0..65535.
     */
    public static HardWareInfo GetHardWareParameter(byte[] readbuf) {
        HardWareInfo info = new HardWareInfo();

        if (readbuf != null) {
            info.unMsgHeader = intFrom4Bytes(readbuf, 0, true);
            info.nLogicVersion_Minor = 0xff & readbuf[4];
            info.nLogicVersion_Major = 0xff & readbuf[5];
            info.nHWVersion_Minor = 0xff & readbuf[6];
            info.nHWVersion_Major = 0xff & readbuf[7];
            info.setUnLogicCompileVersion(intFrom4Bytes(readbuf, 8, true));
            info.unProbeID = shortFrom2Bytes(readbuf, 12, true);
            info.unProbeIDBak = shortFrom2Bytes(readbuf, 14, true);
            // temp[i] holds bit i of unProbeIDBak, so index 0 is the lowest bit: 0x0005 gives
            // temp[0]=1, temp[1]=0, temp[2]=1 and zeros for the rest.
            int[] temp = new int[16];
            for (int i = 0; i < temp.length; i++) {
                temp[i] = (info.unProbeIDBak >>> i) & 1;
            }
            info.unProbeIDBakInfo = temp;

            info.unMsgType = intFrom4Bytes(readbuf, 16, true);
            info.unMsgValue = intFrom4Bytes(readbuf, 20, true);

            info.DNA1 = shortFrom2Bytes(readbuf, 24, true);
            info.DNA2 = shortFrom2Bytes(readbuf, 26, true);
            info.DNA3 = shortFrom2Bytes(readbuf, 28, true);
            info.DNA4 = shortFrom2Bytes(readbuf, 30, true);

            // Each analog field drops its 4 low bits before scaling. A raw 0x1000 shifts to 256,
            // giving a current of 256*0.80/1000 = 0.2048, a supply value of 256*6/1000 = 1.536, an
            // emission value of 256*102/1000 = 26.112 and a temperature value of 256/8 = 32.0. The
            // next two lines multiply in int before dividing by a float.
            info.unTotalCurrent = (shortFrom2Bytes(readbuf, 32, true) >> 4) * 0.80f / 1000;
            info.unUSBSupplyVoltage = (shortFrom2Bytes(readbuf, 34, true) >> 4) * 6 / 1000f;
            info.unEmissionVoltage = (shortFrom2Bytes(readbuf, 36, true) >> 4) * 102 / 1000f;
            info.unTemperature = (shortFrom2Bytes(readbuf, 38, true) >> 4) / 8.0f;

            info.unSerdesStatus = shortFrom2Bytes(readbuf, 40, true);
            info.unReadBackAD = shortFrom2Bytes(readbuf, 42, true);


            info.acc_x_data = shortFrom2Bytes(readbuf, 52, true);
            info.acc_y_data = shortFrom2Bytes(readbuf, 54, true);
            info.acc_z_data = shortFrom2Bytes(readbuf, 56, true);
            info.gyr_x_data = shortFrom2Bytes(readbuf, 58, true);
            info.gyr_y_data = shortFrom2Bytes(readbuf, 60, true);
            info.gyr_z_data = shortFrom2Bytes(readbuf, 62, true);


            info.unProbeID_B = shortFrom2Bytes(readbuf, 72, true);
            info.unProbeID_B_Append = shortFrom2Bytes(readbuf, 74, true);
            info.unProbeConnection = shortFrom2Bytes(readbuf, 76, true);

            // When both fields are zero, unProbeID is replaced with 0x5555 (alternating bits).
            // unProbeIDBak and its bit array were derived earlier and are not affected.
            if (0 == info.unProbeConnection && 0 == info.unProbeID) {
                info.unProbeID = 0b0101010101010101;
            }

            int[] temp1 = new int[16];
            for (int i = 0; i < temp1.length; i++) {
                temp1[i] = (info.unProbeConnection >>> i) & 1;
            }
            info.unProbeConnectionInfo = temp1;

            // Reads the same bytes 40..43 as unSerdesStatus and unReadBackAD, so its low 16 bits
            // equal unSerdesStatus and its high 16 bits equal unReadBackAD.
            info.unReserve = intFrom4Bytes(readbuf, 40, true);

            // The last 14 bytes (498..511) hold the trailing fields, which is why the buffer must
            // be the full 512 bytes.
            info.setnSpecialFlag0(shortFrom2Bytes(readbuf, 498, true));
            info.setnSpecialFlag1(shortFrom2Bytes(readbuf, 500, true));
            info.colorType = shortFrom2Bytes(readbuf, 502, true);
            info.unMsgPID = intFrom4Bytes(readbuf, 504, true);
            info.unMsgPTail = intFrom4Bytes(readbuf, 508, true);
        }

        return info;
    }

    /**
     * & binds tighter than |, so the update is (v & ~0x3E00) | 0x1C00. That clears bits 9..13 and
     * then sets bits 10..12: v = 0xFFFF becomes 0xC1FF and then 0xDDFF. The getter value is logged
     * before and after.
     */
    private static void adjustLogicCompileVersion(HardWareInfo info) {
        Log.i("HardWareInfo", "  getShowLogicCompileVersion 1:  " + info.getShowLogicCompileVersion());
        // clear bits 9-13, then set 0x1c at bit 8
        info.setUnLogicCompileVersion(info.unLogicCompileVersion & ~(0x1f << 9) | (0x1c << 8));

        Log.i("HardWareInfo", "  getShowLogicCompileVersion 2:  " + info.getShowLogicCompileVersion());
    }

    /**
     * With isBE true, byte i is shifted by 8*i, so the byte at offset is least significant:
     * {0x78,0x56,0x34,0x12} gives 0x12345678, and with false the first byte is most significant.
     * The mask strips sign extension from the widened byte, and |= narrows back to int, so
     * negative patterns such as 0x80 in the top byte survive. offset+3 must be inside the array.
     */
    public static int intFrom4Bytes(byte[] value, int offset, final boolean isBE) {
        int ret = 0;
        for (int i = 0; i < 4; i++) {
            ret |= ((((long) value[offset + i]) << (isBE ? (i << 3) : ((3 - i) << 3))) & (0xFF << (isBE ? (i << 3) : ((3 - i) << 3))));
        }
        return ret;
    }

    /**
     * Same method as intFrom4Bytes over two bytes; only bits 0..15 can be set, so the result is
     * always 0..65535 and {0xFF,0xFF} gives 65535, not -1. offset+1 must be inside the array.
     */
    public static int shortFrom2Bytes(byte[] value, int offset, final boolean isBE) {
        int ret = 0;
        for (int i = 0; i < 2; i++) {
            ret |= (((((long) value[offset + i]) << (isBE ? (i << 3) : ((1 - i) << 3))) & (0xFF << (isBE ? (i << 3) : ((1 - i) << 3)))));
        }
        return ret;
    }

    /**
     * bytes[0] is the low byte and bytes[1] the high byte, and the result is a signed short:
     * {0xFF,0xFF} gives -1, and {0x34,0x12} gives 0x1234.
     */
    public static short getShort(byte[] bytes) {
        return (short) ((0xff & bytes[1]) << 8 | (0xff & bytes[0]));
    }


    /**
     * Returns -1 when the parsed id field is empty, -2 when it is not an integer, and otherwise
     * the parsed number. info is updated only when the id field is non-empty. Each setter has its
     * own try so that one bad field does not block the rest, except setOther_Type and setAllInfo,
     * which share one.
     */
    public static int getProbeID(ProductInfo info, byte[] bytes) {

        String[] rMumber = getProbeInfo(bytes);

        int probeID = -1;
        if (!(TextUtils.isEmpty(rMumber[1]))) {
            try {
                probeID = Integer.parseInt(rMumber[1]);
            } catch (Exception e) {
                Log.e(TAG, "Probe id parsing error, Probe " + Arrays.toString(rMumber));
                probeID = -2;
                e.printStackTrace();
            }
            try {
                info.setSerial_Num(getSerial_Num(bytes));
            } catch (Exception e) {
                Log.e(TAG, "Probe serial_num parsing error");
                e.printStackTrace();
            }
            try {
                // rMumber[3] is the decimal text of the byte after the last '#', or "" when there
                // is none; "" fails parseInt and stores -1.
                info.setOther_Num(Integer.parseInt(rMumber[3]));
            } catch (Exception e) {
                info.setOther_Num(-1);
                Log.e(TAG, "Probe id parsing error, Other_Num ");
                e.printStackTrace();
            }

            try {
                info.setOther_Type(rMumber[2]);
                info.setAllInfo(rMumber[4]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return probeID;
    }


    /**
     * Parses the whole buffer again and returns its first four characters, or "" when fewer than
     * four were read before a 0xFF byte.
     */
    public static String getSerial_Num(byte[] bytes) {
        String[] rMumber = getProbeInfo(bytes);
        char[] serial_Num = rMumber[0].toCharArray();
        return rMumber[0];
    }


    /**
     * Collects bytes as chars up to the first 0xFF; the cast sign-extends, so other negative bytes
     * become chars from 0xFF80 up. index ends at the last '#', because each match overwrites it.
     * Example: "ABCD5678#", then byte 5, then 0xFF gives 10 chars and {"ABCD", "5678", "#", "5",
     * the whole 10-char string}.
     */
    private static String[] getProbeInfo(byte[] bytes) {
        StringBuilder rMumber = new StringBuilder(32);
        String[] result = {"", "", "", "", ""};
        int index = -1;
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == -1) {
                break;
            }

            char temp = (char) bytes[i];
            rMumber.append(temp);
            if ('#' == temp) {
                index = i;
            }
        }
        Log.d(TAG, "getProbeInfo rMumber :" + rMumber);
        if (TextUtils.isEmpty(rMumber)) {
            Log.e(TAG, "Probe id parsing error, Probe " + rMumber);
        } else {
            if (rMumber.length() >= 4) {
                result[0] = rMumber.substring(0, 4);
            }
            // Strictly more than 8 chars are required, so a string of exactly 8 leaves result[1]
            // empty and getProbeID returns -1.
            if (rMumber.length() > 8) {
                result[1] = rMumber.substring(4, 8);
            }
            // A '#' at position 0 is ignored because index must be positive, and result[2] is
            // always the '#' itself. result[3] is read from bytes, not from the string, so a '#'
            // just before the terminating 0xFF yields "-1".
            if (index > 0) {
                if (rMumber.length() > index) {
                    result[2] = rMumber.substring(index, index + 1);
                }
                if (bytes.length > (index + 1)) {
                    result[3] = bytes[index + 1] + "";
                }
            }
            result[4] = rMumber.toString();
            Log.e(TAG, "getProbeInfo " + Arrays.toString(result));
        }
        return result;
    }

    /**
     * Prints bytes[1] and then bytes[0] as signed decimals: {3,2} gives "2.3", and a byte of 0x80
     * would print as -128.
     */
    public static String getUSBFWVersion(byte[] bytes) {
        return new StringBuffer(8).append(bytes[1]).append(".").append(bytes[0]).toString();
    }

    public static String getUSBFWVersion_16(byte[] bytes) {
        StringBuffer version = new StringBuffer(8);
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == -1) {
                break;
            }

            char temp = (char) bytes[i];
            version.append(temp);
        }
        return version.toString();
    }

    public static char[] getPCBInfo(byte[] bytes) {
        char[] PCB = new char[4];
        for (int i = 0; i < bytes.length; i++) {
            char temp = (char) bytes[i];
            PCB[i] = temp;
        }
        return PCB;
    }

    /**
     * Returns "" when the 32-byte read fails or the connection is null; otherwise it returns the
     * characters up to the first 0xFF byte.
     */
    public static String ReadSN_16(UsbDeviceConnection connection) {
        byte[] tempBuffer = new byte[32];
        StringBuffer SNString = new StringBuffer();
        StringBuffer SN = new StringBuffer();
        if (readSN_16(tempBuffer, connection)) {
            for (int i = 0; i < tempBuffer.length; i++) {
                if (tempBuffer[i] == -1) {
                    break;
                }

                char temp = (char) tempBuffer[i];
                SNString.append(temp);
                SN.append(tempBuffer[i] + "");
            }
        } else {
            return "";
        }
        return SNString.toString();
    }

    /**
     * Same handling as ReadSN_16 but over the 0xA9 serial-number read.
     */
    public static String ReadSN(UsbDeviceConnection connection) {
        byte[] tempBuffer = new byte[32];
        StringBuffer SNString = new StringBuffer();
        StringBuffer SN = new StringBuffer();
        if (readSN(tempBuffer, connection)) {
            for (int i = 0; i < tempBuffer.length; i++) {
                if (tempBuffer[i] == -1) {
                    break;
                }

                char temp = (char) tempBuffer[i];
                SNString.append(temp);
                SN.append((int) tempBuffer[i] + "  ");
            }
        } else {
            return "";
        }
        return SNString.toString();
    }

    /**
     * Fills info for one probe and returns the id from getProbeID. readOtherCtrl runs first for
     * both families, and byte 0 is stored as the kind even when the read fails, in which case it
     * stays 0. rU16buf must hold 8 bytes and rOtherBuf 32; both are filled in place, so the caller
     * sees the raw replies.
     */
    public static int refreshProbeinof(ProductInfo info, int product_id, int vendor_id, UsbDeviceConnection UAdeviceConnection, byte[] rU16buf, byte[] rOtherBuf) {
        byte[] readOtherInfoBuf = new byte[8];
        byte[] rU32buf = new byte[6];
        int probeID;
        readOtherCtrl(readOtherInfoBuf, UAdeviceConnection);
        info.setKind(readOtherInfoBuf[0]);
        if (product_id == USB_PID_4) {//产品id:0x00F0

            readUSBFWVersion_16(rU16buf, UAdeviceConnection);
            // A failed product-info read swaps in an empty array, so getProbeInfo finds nothing
            // and the returned id is -1. The swap only rebinds the local parameter; the caller's
            // array is not replaced.
            if (!readProductInfo_16(rOtherBuf, UAdeviceConnection)) {
                rOtherBuf = new byte[0];
            }

            info.setsNNo(ReadSN_16(UAdeviceConnection));
            info.setUSBFWVersion(getUSBFWVersion_16(rU16buf));

            // The PCB read result is not checked: on failure rU32buf keeps its zero-filled state,
            // so all six PCB and PCBA numbers are set to 0.
            readPCB_32(rU32buf, UAdeviceConnection);
            info.setPCB_Num_Major(rU32buf[0]);
            info.setPCB_Num_Minor(rU32buf[1]);
            info.setPCB_Num_Minor1(rU32buf[4]);
            info.setPCBA_Num_Major(rU32buf[2]);
            info.setPCBA_Num_Minor(rU32buf[3]);
            info.setPCBA_Num_Minor1(rU32buf[5]);

        } else {
            // For any product id other than 0x00F0, this branch uses the 0xA6/0xA9 requests and
            // the "major.minor" version text built by getUSBFWVersion.
            readUSBFWVersion(rU16buf, UAdeviceConnection);
            if (!readProductInfo(rOtherBuf, UAdeviceConnection)) {
                rOtherBuf = new byte[0];
            }
            info.setsNNo(ReadSN(UAdeviceConnection));
            info.setUSBFWVersion(getUSBFWVersion(rU16buf));


            readPCB_USB(rU32buf, UAdeviceConnection);
            info.setPCB_Num_Major(rU32buf[0]);
            info.setPCB_Num_Minor(rU32buf[1]);
            info.setPCB_Num_Minor1(rU32buf[4]);
            info.setPCBA_Num_Major(rU32buf[2]);
            info.setPCBA_Num_Minor(rU32buf[3]);
            info.setPCBA_Num_Minor1(rU32buf[5]);
        }

        String product_PCB_Num = info.getPCB_Num();
        String product_PCBA_Num = info.getPCBA_Num();
        probeID = getProbeID(info, rOtherBuf);
        Log.i(TAG, "refreshProbeinof :  pid:" + Integer.toHexString(product_id) + "  PCB:" + product_PCB_Num + "  PCBA:" + product_PCBA_Num +
                "  probeID:" + probeID + "   FWVersion:" + info.getUSBFWVersion() + "   NNo:" + info.getsNNo());

        // The product and vendor ids are recorded last, whether or not any of the reads above
        // succeeded.
        info.setProductId(product_id, vendor_id);

        return probeID;

    }

    /**
     * 功能函数
     */

    public static int GetSWProcessLogicVer(int VerMajor, int VerMinor, int pid) {//根据版本号 获取对应的特征值
        // The default is 1 for both known pids, and any other pid returns 0. For 0x1003 the result
        // is 2 for 7.128 or for major 8 with minor above 6 (8.7 gives 2, 8.6 gives 1). For 0x00F0
        // it is 2 only for major 10 with minor above 2: 10.3 fails the first two tests and passes
        // the third, 9.1 matches the first and gives 1, and 12.5 gives 1.
        int nSWLogicVersion = 1;
        if (pid == USB_PID_2)
        {
            if ((7 == VerMajor && 128 == VerMinor)) {
                nSWLogicVersion = 2;
            } else if (8 == VerMajor && 6 < VerMinor) {
                nSWLogicVersion = 2;
            }
        } else if (pid == USB_PID_4) {    //产品id:0x00F0
            if (11 > VerMajor && 2 > VerMinor) {
                nSWLogicVersion = 1;
            } else if ((10 == VerMajor && 2 == VerMinor)) {
                nSWLogicVersion = 1;
            } else if (10 == VerMajor && 2 < VerMinor) {
                nSWLogicVersion = 2;
            }
        } else {
            return 0;
        }

        return nSWLogicVersion;
    }


    public static int isSupportGyroscope(int VerMajor, int VerMinor, int pid) {

        switch (pid) {
            case 0x1003:
                if (8 == VerMajor) {
                }

                break;
        }
        return 0;

    }


    public static ArrayList<String> getMsgShow(byte[] value) {
        ArrayList<String> list = new ArrayList<>();

        // at most the first 28 bytes, 4 bytes per entry
        int length = value.length;
        // A value shorter than 28 bytes must have a length that is a multiple of 4, because each
        // step reads four bytes. For a getIDCmd frame the first entry reads a5 a5 5a 5a low byte
        // first as "5a5aa5a5" and the second is "2"; the hex text has no leading zeros, and a
        // 512-byte frame yields seven entries.
        if (length > 28) {
            length = 28;
        }

        for (int i = 0; i < length; i += 4) {
            byte[] temp = new byte[4];
            temp[0] = value[i];
            temp[1] = value[i + 1];
            temp[2] = value[i + 2];
            temp[3] = value[i + 3];

            int value1 = intFrom4Bytes(temp, 0, true);

            list.add(Integer.toHexString(value1));
        }
        return list;
    }
}

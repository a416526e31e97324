/*
 * Passes outgoing command bytes to a pluggable onWriteCmdData callback and declares natives for
 * incoming data, messages and probe connect and disconnect; initialization only logs.
 */
package jni;

import android.util.Log;

import java.nio.ByteBuffer;

public class USB_JNI {

    static {
        Log.i("jni loading", "USB_JNI");
    }


    public void setWriteCmdData(onWriteCmdData writeCmdData){
        this.myWriteCmdData=writeCmdData;
    }

    private onWriteCmdData myWriteCmdData;

    public interface onWriteCmdData{
        boolean WriteCmdData(byte[] data);
    }


    /**
     * Returns the callback's result, or false when no callback is set, so a missing writer looks
     * the same as a failed write.
     */
    public  boolean WriteCmdData(byte[] data){
        if(myWriteCmdData!=null){
            return myWriteCmdData.WriteCmdData(data);
        }
        return false;
    }

    public native int setProcessLogicVer(int ddddd);


    public native void handleDataRead(ByteBuffer buffer, int size);

    public native void handleMessageRead(byte[] bytes, int size);

    public native  void registerUsbProbe();

    public native  void probeConnected(byte[] data,byte[] messageData);

    public native  void probeDisconnected();

    public native  void saveFile();
}

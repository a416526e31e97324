/*
 * Relays frame updates, feedback values and hardware messages from private forwarding methods to a
 * single HasMessage listener, which each setMessage call replaces. Its static initializer loads
 * CImageEngineServerNative-lib, the only library load shown.
 */
package jni;

import android.util.Log;

public class Message_JNI {

    public void setMessage(HasMessage message){
        this.message=message;
    }


    public interface HasMessage {
        void FrameDataUpdated(int bufferType, int nShareBufferStartIndex);
        void FeedbackMsg(int type, double[] values, int winWidth);
        void HardWareMsgUpdated(int i,int j);
    }

    private HasMessage message = null;


    /**
     * Drops the event when no listener is set, so frames arriving before setMessage are lost; the
     * two methods below follow the same rule.
     */
    private void FrameDataUpdated(int bufferType, int nShareBufferStartIndex) {
        if(message!=null){
            message.FrameDataUpdated(bufferType,nShareBufferStartIndex);
        }
    }

    private void FeedbackMsg(int type, double[] values, int winWidth) {
        if(message!=null){
            message.FeedbackMsg(type,values,winWidth);
        }
    }

    private void HardWareMsgUpdated(int i, int i2) {
        if(message!=null){
            message.HardWareMsgUpdated(i,i2);
        }
    }

    public native void registerFrameDataListener();

    static {
        Log.i("jni loading", "Message_JNI");
        System.loadLibrary("CImageEngineServerNative-lib");
    }
}

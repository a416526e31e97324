/*
 * Robolectric shadow standing in for jni.Message_JNI's native side: the class's static
 * initialiser, which loads the native library CImageEngineServerNative-lib (it can't be had here),
 * is replaced by one that loads nothing; registerFrameDataListener() hands this instance to the
 * stand-in engine (EngineModel), which then calls the private callbacks FrameDataUpdated and
 * FeedbackMsg on it, as the library does through the global reference it keeps.
 */
package standin.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import jni.Message_JNI;

@Implements(value = Message_JNI.class, isInAndroidSdk = false)
public class ShadowMessage_JNI {

    @RealObject
    private Message_JNI realObject;

    @Implementation
    protected static void __staticInitializer__() {
        // The real initialiser only logs and loads the library.
    }

    @Implementation
    protected void registerFrameDataListener() {
        EngineModel.get().register(realObject);
    }

    @Resetter
    public static void reset() {
        EngineModel.reset();
    }
}

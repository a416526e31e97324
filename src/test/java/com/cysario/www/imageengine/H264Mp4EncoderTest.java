/*
 * Encodes five solid-colour 64 x 48 frames into an MP4 in the app's cache directory, then reads
 * the file with the JCodec MP4 demuxer and checks that its video track holds five frames.
 */
package com.cysario.www.imageengine;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.jcodec.common.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;

/**
 * The native graphics mode below gives the bitmaps real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H264Mp4EncoderTest {

    @Test
    public void cineSavedAsMp4ReadsBackWithItsFrameCount() throws Exception {
        File mp4 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cine.mp4");
        H264Mp4Encoder encoder = new H264Mp4Encoder(mp4);
        for (int i = 0; i < 5; i++) {
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            // For i from 0 to 4, red runs 0 to 160 and blue 200 to 80, so no two frames are alike.
            frame.eraseColor(Color.rgb(i * 40, 100, 200 - i * 30));
            encoder.encodeImage(frame);
        }
        // The file is read only after finish() ends the encoding.
        encoder.finish();

        MP4Demuxer demuxer = new MP4Demuxer(NIOUtils.readableFileChannel(mp4));
        assertEquals(5, demuxer.getVideoTrack().getFrameCount());
    }
}

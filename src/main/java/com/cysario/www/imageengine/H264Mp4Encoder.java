/*
 * Encodes a series of RGB pictures as an H.264 video track in an MP4 file using JCodec. The
 * constructor sets up the file channel, muxer, track, encoder and color conversion. Each
 * encodeNativeFrame call converts one picture, encodes it, moves its parameter sets out, and
 * appends it as a sample. finish then writes the sample entry and the MP4 header and closes the
 * channel. The frame counter, the scratch picture and the SPS/PPS lists carry state between
 * frames, so finish belongs once, after the last frame.
 */
package com.cysario.www.imageengine;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.jcodec.api.android.SequenceEncoder;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.NIOUtils;
import org.jcodec.common.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.Brand;
import org.jcodec.containers.mp4.MP4Packet;
import org.jcodec.containers.mp4.TrackType;
import org.jcodec.containers.mp4.muxer.FramesMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

public class H264Mp4Encoder extends SequenceEncoder {
    private SeekableByteChannel outputChannel;
    private ByteBuffer outBuffer;
    private H264Encoder encoder;
    private FramesMP4MuxerTrack videoTrack;
    private int frameNumber;
    private Picture scratchPicture;
    private Transform colorTransform;
    private ArrayList<ByteBuffer> spsList;
    private ArrayList<ByteBuffer> ppsList;
    private int frameDuration;
    private MP4Muxer muxer;

    /**
     * The superclass opens the file too; this encoder writes it through its own channel and muxer,
     * which start it again from the beginning. 25 frames a second, as the superclass.
     */
    protected H264Mp4Encoder(File out) throws IOException {
        super(out);
        outputChannel = NIOUtils.writableFileChannel(out);
        muxer = new MP4Muxer(outputChannel, Brand.MP4);
        frameDuration = 25;
        videoTrack = muxer.addTrack(TrackType.VIDEO, frameDuration);
        // Output buffer of 1920*1080*6 = 12,441,600 bytes, cleared and reused for every encoded
        // frame rather than reallocated.
        outBuffer = ByteBuffer.allocate(1920 * 1080 * 6);
        encoder = new H264Encoder();
        colorTransform = ColorUtil.getTransform(ColorSpace.RGB, encoder.getSupportedColorSpaces()[0]);
        spsList = new ArrayList<ByteBuffer>();
        ppsList = new ArrayList<ByteBuffer>();
    }

    @Override
    public void encodeNativeFrame(Picture pic) throws IOException {
        // The scratch picture is created lazily with the first frame's width and height, so every
        // later frame is expected to have that same size.
        if (scratchPicture == null) {
            scratchPicture = Picture.create(pic.getWidth(), pic.getHeight(),
                    encoder.getSupportedColorSpaces()[0]);
        }
        colorTransform.transform(pic, scratchPicture);

        outBuffer.clear();

        ByteBuffer result = encoder.encodeFrame(scratchPicture, outBuffer);

        // Cleared on every frame, so after the last frame the lists hold only that frame's SPS and
        // PPS, which finish uses for the sample entry.
        spsList.clear();
        ppsList.clear();
        H264Utils.wipePS(result, spsList, ppsList);
        // Rewrites the start-code framing as length-prefixed NAL units, the form MP4 samples
        // carry.
        H264Utils.encodeMOVPacket(result);
        // The timestamp is frameNumber in a timescale of 25 with a duration of 1, so frame 50
        // starts at 50/25 = 2 s; every sample is flagged as a key frame.
        videoTrack.addFrame(new MP4Packet(result, frameNumber, frameDuration, 1, frameNumber, true, null, frameNumber, 0));
        ++frameNumber;
    }

    @Override
    public void finish() throws IOException {
        // The 4 is the NAL length-prefix size. writeHeader runs after all samples are added
        // because it records the samples added so far, and the channel is closed only after that.
        videoTrack.addSampleEntry(H264Utils.createMOVSampleEntry(spsList, ppsList, 4));
        muxer.writeHeader();
        NIOUtils.closeQuietly(outputChannel);
    }
}

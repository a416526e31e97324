/*
 * Keeps equal-sized bitmap frames on disk in a rolling queue of part files,
 * cachePath/<partIndex>.bin, and reads them back by frame number. configure sets the frame byte
 * size and extraFrames, the number of frames each part holds. pushBitmap appends raw pixels to the
 * open part, opening a new one when none is open and closing it once full. When more than
 * maxFrames + extraFrames frames are cached, the oldest part leaves the queue and its file is
 * deleted on a separate thread. getBitmap closes the open part, then reads from the first part
 * whose range covers the frame, and clearCache deletes everything and zeroes the configuration.
 */
package com.cysario.www.imageengine.cache;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.cysario.www.util.FileUtils;
import com.cysario.www.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Queue;

/**
 * 分段bitmap缓存，片段有序增加到缓存
 */

public class BitmapCache {
    private String TAG = "BitmapCache";

    public String cachePath;
    private String storageDir;
    /**
     * Together with extraFrames this sets the eviction threshold used in pushBitmap.
     */
    private int maxFrames = 0; //主显示帧数
    private int bytesPerFrame = 0;
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private int partCount = 3; //片段数量
    /**
     * The number of frames written to each part before it is closed, which is also the slack added
     * to maxFrames before eviction starts.
     */
    private int extraFrames = 0; //per part extra frames
    /**
     * The sum of saveFrameNumber over the queued parts; each successful push adds one, and each
     * eviction subtracts the evicted part's count.
     */
    private int cachedFrames = 0; //已经缓存的帧数
    private CachePart currentPart = null; //当前用于写入的part
    /**
     * The oldest part sits at the head; evictions remove from the head and new parts join at the
     * tail.
     */
    private Queue<CachePart> parts = new ArrayDeque<>();
    /**
     * The next part file number; only clearCache resets it, so file names do not repeat between
     * clears.
     */
    private int partIndex = 0;//片段id

    public BitmapCache(String path) {
        super();
        cachePath = path;
        maxFrames = 0;
        partCount = 3;
        storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        partIndex = 0;
    }

    public int getBytesPerFrame() {
        return bytesPerFrame;
    }

    public boolean isConfigured() {
        // extraFrames comes from integer division, so small frame counts leave it 0 and make this
        // false; for example, frames 1 gives 1*3/(3*2) = 0.
        return (0 != maxFrames) && (0 != extraFrames) && (0 != bytesPerFrame);
    }

    public void configure(int frames, int bytesPerMap, int width, int height, Bitmap.Config config) {
        maxFrames = frames;
        // With partCount 3 this is half of frames: frames 20 gives 60/6 = 10 frames per part, and
        // pushBitmap evicts once more than 30 frames are cached.
        extraFrames = frames * 3 / (partCount * 2);
        bytesPerFrame = bytesPerMap;
        bitmapWidth = width;
        bitmapHeight = height;
        bitmapConfig = config;
    }

    public int getWidth() {
        return bitmapWidth;
    }

    public int getHeight() {
        return bitmapHeight;
    }

    public Bitmap.Config getConfig() {
        return bitmapConfig;
    }

    public synchronized void clearCache() {
        Iterator<CachePart> iter = parts.iterator();
        while (iter.hasNext()) {
            CachePart part = iter.next();
            part.closeOutput();
            part.closeInput();
            part.deleteFile();
        }
        // After each part's file is deleted, this also removes the cache directory itself.
        FileUtils.deleteRecursively(new File(cachePath));
        parts.clear();
        partIndex = 0;
        cachedFrames = 0;
        currentPart = null;

        // Zeroing these keeps isConfigured false until configure is called again.
        maxFrames = 0; //主显示帧数
        extraFrames = 0;
        bytesPerFrame = 0;
    }

    /**
     * @return 0 write success <0 ex
     */

    public synchronized int pushBitmap(final Bitmap bmp, int frameNumber) {
        if (null == currentPart) {
            // Before a new part opens, the oldest part is dropped if the queue already holds more
            // than partCount parts; its close and delete run on a new thread so the file work
            // happens outside this method.
            if (parts.size() > partCount) {
                Log.d(TAG, "Delete cachePart 1");
                CachePart oldPart = parts.remove();
                cachedFrames -= oldPart.saveFrameNumber;
                //可改为线程池处理
                Thread thread = new Thread("pushBitmap") {
                    @Override
                    public void run() {
                        oldPart.closeOutput();
                        oldPart.deleteFile();
                    }
                };
                thread.start();
            }

            // Each part copies the current frame size, dimensions and config, so a later configure
            // call does not change how its existing records are located.
            CachePart tmpPart = new CachePart();
            tmpPart.bitmapLength = bytesPerFrame;
            tmpPart.frameNumbers = new ArrayList<Integer>();
            tmpPart.bitmapWidth = bitmapWidth;
            tmpPart.bitmapHeight = bitmapHeight;
            tmpPart.bitmapConfig = bitmapConfig;
            tmpPart.fileName = cachePath + "/" + partIndex + ".bin";
            currentPart = tmpPart;
            parts.add(currentPart);
            Log.d(TAG, "pushBitmap mCurrentCachePart1 " + currentPart.toString());
            partIndex++;
            // The part is queued and partIndex advanced before opening; if opening fails, -6 is
            // returned with this part still current, and later pushes to it get -5 from
            // writeBitmap because its stream is null.
            int tmpret = currentPart.openForWrite();
            if (tmpret != 0)
                return tmpret;
        }

        // Every frame must have exactly the byte size the part was created with, because
        // readBitmap locates a frame by multiplying its position by that size.
        if (currentPart.bitmapLength != bmp.getByteCount()) {
            Log.d(TAG, "pushBitmap mCurrentCachePart2 " + currentPart.toString() + "  bmp.getByteCount() " + bmp.getByteCount());
            return -1;
        }

        int iRet = currentPart.writeBitmap(bmp);
        if (iRet == 0) {

            // Counters change only on a successful write; the part's first frame sets
            // startFrameNumber, and frameNumbers keeps write order, which is also the order of
            // records in the file.
            currentPart.saveFrameNumber++;
            currentPart.frameNumbers.add(frameNumber);
            if (currentPart.startFrameNumber == -1) {
                currentPart.startFrameNumber = frameNumber;
            }
            currentPart.currentFrameNumber = frameNumber;
            cachedFrames++;
            // Trace with maxFrames 20 and extraFrames 10: parts 0 to 2 fill with frames 1 to 30,
            // then frame 31 opens part 3 and raises cachedFrames to 31, so part 0 is removed and
            // the count drops to 21.
            if (cachedFrames > maxFrames + extraFrames) {
                CachePart oldPart = parts.remove();
                Log.d(TAG, "Delete cachePart fileName " + oldPart.fileName);
                cachedFrames -= oldPart.saveFrameNumber;
                //可改为线程池处理
                Thread thread = new Thread("pushBitmap") {
                    @Override
                    public void run() {
                        oldPart.closeOutput();
                        oldPart.deleteFile();
                    }
                };
                thread.start();
            }
            // Once currentPart is null, the next push opens a new part file.
            if (currentPart.saveFrameNumber == extraFrames) {
                //关闭该part
                currentPart.closeOutput();
                currentPart = null;
            }

        }
        return iRet;
    }

    /**
     * @return 0 getBitmap success <0 ex
     */

    public int getBitmap(Bitmap bmp, int frameNumber) {

        // Closing the open part flushes its file so the read below sees every written frame; the
        // next pushBitmap then starts a new part rather than appending to this one.
        if (null != currentPart) {
            //现在的方式，进来之时认为数据全部缓存，所以当前part认为是结束的，关闭
            currentPart.closeOutput();
            currentPart = null;
        }

        // Returns -4 when no part covers the frame, -5 when an empty part was seen and no part
        // covered the frame, and otherwise readBitmap's code.
        int iRet = -4;
        Iterator<CachePart> iter = parts.iterator();
        while (iter.hasNext()) {
            CachePart part = iter.next();
            if (part.frameNumbers.size() <= 0) {
                iRet = -5; //We aren't storing anything yet...
                continue;
            }

            LogUtils.logInfo("getBitmap   :", "  frameNumber :" + frameNumber + "   mStartFrameNumber:"
                    + part.startFrameNumber + "   mLastFrameNumber" + part.frameNumbers.get(part.frameNumbers.size() - 1));

            // The range test uses the first and last recorded frame numbers, so a number inside
            // the range that was never stored still selects this part; readBitmap then returns -1
            // and no further part is tried.
            if ((part.startFrameNumber > frameNumber)
                    || (frameNumber > part.frameNumbers.get(part.frameNumbers.size() - 1))) {
                continue; //We haven't got the frame that is requested!
            }

            //可以找到并且成功的转化为bitmap
            iRet = part.readBitmap(bmp, frameNumber);
            break;
        }
        return iRet;
    }

    /**
     * A part file holds back-to-back raw pixel records of bitmapLength bytes each, and
     * frameNumbers tells which record holds which frame. The outer cache opens the write stream
     * once and closes it when the part is full, while every read opens and closes its own stream.
     */
    private class CachePart {
        private FileOutputStream outStream = null;
        private FileInputStream inStream = null;
        public String fileName = "";
        public int startFrameNumber = -1;
        public int saveFrameNumber = 0;
        public ArrayList<Integer> frameNumbers;
        public int bitmapLength = 0;
        public int bitmapWidth ;
        public int bitmapHeight ;
        public Bitmap.Config bitmapConfig;
        public int currentFrameNumber = -1;

        private ByteBuffer outBuffer = null;
        private ByteBuffer inBuffer = null;


        public CachePart() {
            super();
            outBuffer = null;
            inBuffer = null;
        }

        /**
         * Returns 0 whether or not the file existed or was removed.
         */
        public int deleteFile() {
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
            return 0;
        }

        /**
         * new FileOutputStream truncates any existing file of the same name, so a part always
         * starts empty; the buffer is sized once to bitmapLength and reused for every write.
         */
        public int openForWrite() {

            //创建好缓存文件
            File file = FileUtils.ensureFile(fileName);

            try {
                outStream = new FileOutputStream(file);
                outBuffer = ByteBuffer.allocate(bitmapLength);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                outStream = null;
                return -6; //这个part在写前没有创建吧
            }
            return 0;
        }

        public int closeOutput() {
            // Setting the stream to null after closing makes repeated calls, such as from
            // getBitmap and then clearCache, return 0 without touching the file.
            if (null != outStream) {
                try {
                    outStream.flush();
                    outStream.close();
                    outStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return -1;
                }
            }
            return 0;
        }

        public int openForRead() {
            File file = new File(fileName);
            try {
                inStream = new FileInputStream(file);
                inBuffer = ByteBuffer.allocate(bitmapLength);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                inStream = null;
                return -2; //不存在
            }
            return 0;
        }

        public int closeInput() {
            if (null != inStream) {
                try {
                    inStream.close();
                    inStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return -2; //ex文件读错误
                }
            }

            return 0;
        }

        public int writeBitmap(Bitmap bmp) {

            if (null == outStream) {
                return -5;
            }
            try {
                int bitmapLen = bmp.getByteCount();
                if (bitmapLength != bitmapLen) {
                    return -2;
                }

                ((Buffer) outBuffer).clear();
                // The buffer was just rewound, so each frame's pixels land from offset 0 and the
                // full bitmapLength-byte array is written as one record.
                bmp.copyPixelsToBuffer(outBuffer);
                outStream.write(outBuffer.array());

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return -3; //文件错误
            } catch (IOException e) {
                e.printStackTrace();
                return -4; //文件错误
            }

            return 0;
        }

        /**
         * Opens a new input stream on every call and closes it on every return path, so each read
         * starts from the beginning of the file.
         */
        public int readBitmap(Bitmap bmp, int frameNumber) {
            if ((frameNumber < startFrameNumber)
                    || (frameNumber > frameNumbers.get(frameNumbers.size() - 1))) {
                return -1; //We haven't got the frame that is requested!
            }

            if (0 != openForRead())
                return -2;//文件无法打开


            try {

                int bitmapLen = bitmapLength;
                int fp = frameNumbers.indexOf(frameNumber);
                if (fp < 0) {
                    closeInput();
                    return -1; //We haven't got the frame that is requested!
                }
                // Records lie end to end: for a 100x50 ARGB_8888 frame of 20000 bytes stored third
                // in frameNumbers, fp is 2 and the skip is 40000 bytes.
                int index = bitmapLen * fp;

                inStream.skip(index);

                ((Buffer) inBuffer).clear();
                int ret = inStream.read(inBuffer.array(), 0, bitmapLen);
                // A short read, such as when the file ends before a full record, returns -3
                // instead of copying partial pixels.
                if ((-1 == ret) || (ret != bitmapLen)) {
                    closeInput();
                    return -3; //数据读错
                }
                bmp.copyPixelsFromBuffer(inBuffer);


            } catch (FileNotFoundException e) {
                e.printStackTrace();
                closeInput();
                return -3; //数据读错
            } catch (IOException e) {
                e.printStackTrace();
                closeInput();
                return -3; //数据读错
            }
            closeInput();
            return 0;
        }

        @Override
        public String toString() {
            return "CachePart{" +
                    "mOut=" + outStream +
                    ", mIn=" + inStream +
                    ", mFileName='" + fileName + '\'' +
                    ", mStartFrameNumber=" + startFrameNumber +
                    ", mSaveFrameNumber=" + saveFrameNumber +
                    ", mFrameNumbers=" + frameNumbers +
                    ", mBitmapLen=" + bitmapLength +
                    ", mBitmapWidth=" + bitmapWidth +
                    ", mBitmapHeight=" + bitmapHeight +
                    ", mBitmapConfig=" + bitmapConfig +
                    ", mCurrentFrameNumber=" + currentFrameNumber +
                    ", mOutBuf=" + outBuffer +
                    ", mInBuf=" + inBuffer +
                    '}';
        }
    }
}

/*
 * Splits the bytes behind a content URI, opened through the application context's content
 * resolver, into an ordered list of UpgradeHeader blocks of at most 256 bytes each, with no marker
 * blocks around them. load rebuilds the list and returns its size, and getBlockCount and getBlock
 * then read from it.
 */
package com.cysario.www.imageengine.blocks;

import android.content.Context;
import android.net.Uri;

import com.cysario.www.imageengine.Common.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UriChunkReader {
    private static Uri sourceUri;
    private List<UpgradeHeader> blocks = new ArrayList<>();

    public UriChunkReader() {
        super();
    }

    /**
     * Splits the content at the given URI into blocks of up to 256 bytes.
     *
     * @return the number of blocks, or 0 if reading failed
     */
    public int load(Context context, Uri uri) {

        context.getAssets();

        int length = 0;
        sourceUri = uri;
        blocks.clear();

        UpgradeHeader block;

        InputStream is = null;
        try {
            is = MyApplication.getAppContext().getContentResolver().openInputStream(sourceUri);
            int s = is.available(); //size
            if (s >= 256) {
                byte[] buffer = new byte[256];
                int ret = 0;
                // readBlock returns 0 only once the stream is exhausted, so the loop ends there; a
                // 600-byte stream yields blocks of 256, 256 and 88, and load returns 3.
                while ((ret = readBlock(is, buffer)) > 0) {
                    int r = ret;
                    block = new UpgradeHeader();
                    block.setChecksum(9);
                    for (int index = 0; index < r; index++) {
                        block.data[index] = buffer[index];
                    }
                    blocks.add(block);
                }
            } else {
                // When available reports 0, the read buffer falls back to 256 bytes, because
                // reading into a zero-length array returns 0 rather than -1 and the loop below
                // would never end.
                byte[] buffer = new byte[s > 0 ? s : 256];
                byte[] buffer_256 = new byte[256];
                int ret = 0;
                int index256 = 0;
                while ((ret = is.read(buffer)) != -1) {
                    int r = ret;
                    for (int index = 0; index < r; index++) {
                        // Bytes collect in buffer_256, and a full block is emitted every 256 bytes
                        // regardless of how many bytes each read returns.
                        buffer_256[index256++] = buffer[index];
                        if (index256 == 256) {
                            //一个block刷新完毕
                            block = new UpgradeHeader();
                            block.setChecksum(9);
                            for (int index0 = 0; index0 < 256; index0++) {
                                block.data[index0] = buffer_256[index0];
                            }
                            blocks.add(block);
                            index256 = 0;
                        }
                    }
                }
                // remaining partial block
                if (index256 != 0) {
                    block = new UpgradeHeader();
                    block.setChecksum(9);
                    for (int index0 = 0; index0 < index256; index0++) {
                        block.data[index0] = buffer_256[index0];
                    }
                    blocks.add(block);
                }
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // On an IOException load returns 0, but blocks created before the failure stay in the
            // list.
            return length;
        }

        return blocks.size();
    }

    public int getBlockCount() {
        return blocks.size();
    }

    /**
     * Fills the buffer by repeated reads until it is full or the stream ends, and returns the byte
     * count: the buffer length for a full block, less for the final partial one, and 0 at end of
     * stream.
     */
    private static int readBlock(InputStream is, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int n = is.read(buffer, total, buffer.length - total);
            if (n == -1) {
                break;
            }
            total += n;
        }
        return total;
    }

    public UpgradeHeader getBlock(int index) {
        UpgradeHeader block = null;

        // Returns null for an index at or past the end of the list.
        if (blocks.size() > index) {
            block = blocks.get(index);
        }

        return block;
    }

}

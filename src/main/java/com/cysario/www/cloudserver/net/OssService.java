/*
 * Uploads files to one OSS bucket with the injected OSS client and reports each step to an
 * optional ScanListener and to the server through CloudApiClient. uploadFile first stores the
 * record's image parameters as JSON when they are present. It then skips the upload if the object
 * key already exists, and otherwise uploads the file while forwarding whole-percent progress.
 * CloudApiClient receives status 1 with byte counts during the transfer, 2 with -1 sizes after a
 * skip or a completed upload, and 3 with the exception text on failure. OssUploadProxy replaces
 * the listener through setListener.
 */
package com.cysario.www.cloudserver.net;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.google.gson.Gson;
import com.cysario.www.cloudserver.LogUtils;
import com.cysario.www.cloudserver.ScanListener;
import com.cysario.www.cloudserver.base.FileListing.FileRecord;
import com.cysario.www.cloudserver.base.ShareInfo;

public class OssService {

    private static String TAG = OssService.class.getSimpleName();

    public OSS oss;
    private String bucketName;
    private ScanListener listener;

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public OssService(OSS oss, String bucketName, ScanListener listener) {
        this.oss = oss;
        this.bucketName = bucketName;
        this.listener = listener;
    }

    /**
     * A null key returns false without contacting OSS; otherwise the client's exceptions reach the
     * caller, and in uploadFile they land in its catch blocks.
     */
    public boolean objectExists(String objectKey) throws ClientException, ServiceException {
        boolean exist = false;
        if (objectKey != null) {
            exist = oss.doesObjectExist(bucketName, objectKey);
        }
        return exist;
    }

    /**
     * 上传文件 如果文件已经上传过 直接回调提示已经存在
     *
     * @param objectKey objcetkey 一般表示上传的文件
     * @param filePath  上传文件的路径
     */
    public boolean uploadFile(final ShareInfo shareInfo, String objectKey, String filePath, final FileRecord fileRecord, int fileIndex, int fileCount, int totalBytes) {
        try {
            // The parameters go to fileInfoPath as a JSON byte array before the existence check,
            // so they are rewritten even when the file itself is skipped.
            if (fileRecord.getImageParam() != null) {
                PutObjectRequest put = new PutObjectRequest(bucketName, fileRecord.getFileInfoPath(), new Gson().toJson(fileRecord.getImageParam()).getBytes());
                oss.putObject(put);
            }
            // An existing key counts as success: the listener and the server get the same
            // completion notice as after a real upload, and nothing is transferred.
            if (objectExists(objectKey)) {
                if (listener != null) {
                    listener.onInfo(shareInfo, fileRecord, "");
                }
                CloudApiClient.updateFile(fileRecord, shareInfo, 2, -1, -1);
                LogUtils.logDebug("该文件已经上传过", objectKey);
                return true;
            }
            PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
            put.setProgressCallback(new OSSProgressCallback() {

                // Last whole percent reported; it starts at 0, so no event fires until the upload
                // reaches 1%.
                int last;

                @Override
                public void onProgress(Object request, long progress, long total) {
                    reportProgress((PutObjectRequest) request, progress, total);
                }

                public void reportProgress(PutObjectRequest request, long progress, long total) {
                    // Only a change in whole percent fires events. For example, 512000 of 1024000
                    // bytes gives v = 50.0 and now = 50, later callbacks still at 50 are ignored,
                    // and the listener receives the fraction 0.5.
                    double v = progress * 100d / total;
                    int now = (int) v;
                    if (now != last) {
                        last = now;
                        if (listener != null) {
                            listener.onScan(shareInfo, fileRecord, progress, total, v / 100d, fileIndex, fileCount, totalBytes);
                        }
                        // the server is only updated once more than 100 KB have been sent
                        if (progress > 100 * 1024) {
                            CloudApiClient.updateFile(fileRecord, shareInfo, 1, progress, total);
                        }
                    }
                }
            });
            // putObject is the blocking call and returns once the transfer ends, so the completion
            // notices below follow the last progress event.
            oss.putObject(put);
            if (listener != null) {
                listener.onInfo(shareInfo, fileRecord, "");
            }
            CloudApiClient.updateFile(fileRecord, shareInfo, 2, -1, -1);

            return true;
        } catch (ClientException e) {
            // Client-side failures reach onRegion with 1 and service errors with 2; both send
            // status 3 with the exception text and make the method return false.
            e.printStackTrace();
            if (listener != null) {
                listener.onRegion(shareInfo, 1, e.toString(), fileRecord);
            }
            CloudApiClient.updateFileWithMessage(fileRecord, shareInfo, 3, -1, -1, e.toString());
        } catch (ServiceException e) {
            if (listener != null) {
                listener.onRegion(shareInfo, 2, e.toString(), fileRecord);
            }

            CloudApiClient.updateFileWithMessage(fileRecord, shareInfo, 3, -1, -1, e.toString());
        }
        return false;
    }
}

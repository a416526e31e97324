/*
 * Plain serializable holder for an API reply: an integer code, a message string and an
 * UploadFileInfo payload that carries two path strings. There is no validation, so any field may
 * be left null, and Code is 0 until set.
 */
package com.cysario.www.cloudserver.base;

import java.io.Serializable;

public class ApiResult implements ResultCode, Serializable {
    private int Code;
    private String Msg;
    private UploadFileInfo Data;

    public UploadFileInfo getData() {
        return Data;
    }

    public void setData(UploadFileInfo data) {
        Data = data;
    }

    /**
     * Satisfies ResultCode, so callers typed against that interface read the same Code field that
     * setCode writes.
     */
    @Override
    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    /**
     * Nested payload that is serializable on its own, so the whole reply can be serialized
     * together.
     */
    public static class UploadFileInfo implements Serializable {

        private String FilePath;
        private String FileInfoPath;

        public String getFilePath() {
            return FilePath;
        }

        public void setFilePath(String filePath) {
            FilePath = filePath;
        }

        public String getFileInfoPath() {
            return FileInfoPath;
        }

        public void setFileInfoPath(String fileInfoPath) {
            FileInfoPath = fileInfoPath;
        }
    }
}

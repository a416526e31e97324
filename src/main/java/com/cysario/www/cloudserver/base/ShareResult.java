/*
 * Response wrapper for a share request: Code and Msg as in the other results, plus a ShareLinkData
 * holding a password and two URL strings.
 */
package com.cysario.www.cloudserver.base;

import java.io.Serializable;

/**
 * Http返回值
 */

public class ShareResult implements ResultCode, Serializable {

    /**
     * Data stays null until setData is called, so getCode() can be read without it.
     */
    private ShareLinkData Data;
    private int Code;
    private String Msg;

    public ShareLinkData getData() {
        return Data;
    }

    public void setData(ShareLinkData Data) {
        this.Data = Data;
    }

    @Override
    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    /**
     * Pwd, ShowUrl and DownLoadUrl are stored as given and stay null when absent; nothing here
     * builds or validates them.
     */
    public static class ShareLinkData implements Serializable {
        private String Pwd;
        private String ShowUrl;
        private String DownLoadUrl;

        public String getPwd() {
            return Pwd;
        }

        public void setPwd(String Pwd) {
            this.Pwd = Pwd;
        }

        public String getShowUrl() {
            return ShowUrl;
        }

        public void setShowUrl(String ShowUrl) {
            this.ShowUrl = ShowUrl;
        }

        public String getDownLoadUrl() {
            return DownLoadUrl;
        }

        public void setDownLoadUrl(String DownLoadUrl) {
            this.DownLoadUrl = DownLoadUrl;
        }
    }
}

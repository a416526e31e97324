/*
 * Response wrapper that pairs a Code and a Msg with a payload listing file identifiers.
 * Implementing ResultCode lets callers read getCode() without knowing the payload type. Each
 * FileIdItem pairs a numeric Id with a Local_Uid string, and the payload's toString prints the
 * list through each item's own toString.
 */
package com.cysario.www.cloudserver.base;

import java.io.Serializable;
import java.util.List;

/**
 * Http返回值
 */

public class DataResult implements ResultCode, Serializable {

    private FileIdsPayload Data;
    private int Code;
    private String Msg;

    public FileIdsPayload getData() {
        return Data;
    }

    public void setData(FileIdsPayload data) {
        Data = data;
    }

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

    public static class FileIdsPayload implements Serializable{
        private List<FileIdItem> FileIds;

        public List<FileIdItem> getFileIds() {
            return FileIds;
        }

        public void setFileIds(List<FileIdItem> FileIds) {
            this.FileIds = FileIds;
        }

        /**
         * For one item the output reads DataBean{FileIds=[FileIdsBean{Id=7, Local_Uid='a1'}]}, and
         * it reads FileIds=null when no list was set.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "FileIds=" + FileIds +
                    '}';
        }

        public static class FileIdItem implements Serializable{

            private int Id;
            private String Local_Uid;

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public String getLocal_Uid() {
                return Local_Uid;
            }

            public void setLocal_Uid(String Local_Uid) {
                this.Local_Uid = Local_Uid;
            }

            @Override
            public String toString() {
                return "FileIdsBean{" +
                        "Id=" + Id +
                        ", Local_Uid='" + Local_Uid + '\'' +
                        '}';
            }
        }
    }
}

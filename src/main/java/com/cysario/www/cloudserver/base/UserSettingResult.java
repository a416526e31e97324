/*
 * Response wrapper for user settings: Code and Msg plus a UserSettingData that nests a UserAccount
 * and a StorageSetting. The nested classes are inner classes rather than static ones, so each
 * instance is bound to an enclosing instance. A StorageSetting or UserAccount belongs to a
 * UserSettingData, which in turn belongs to a UserSettingResult. All values pass through plain
 * setters and getters without checks.
 */
package com.cysario.www.cloudserver.base;

import java.io.Serializable;

/**
 * Http返回值
 */

public class UserSettingResult implements ResultCode, Serializable {
    /**
     * Data stays null until set; getCode() can be read through ResultCode without touching it.
     */
    private UserSettingData Data;
    private int Code;
    private String Msg;

    public UserSettingData getData() {
        return Data;
    }

    public void setData(UserSettingData Data) {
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
     * Because this is an inner class, outside code must create it as result.new UserSettingData().
     * Serializing it also writes the enclosing UserSettingResult, which therefore has to be
     * Serializable, as it is.
     */
    public class UserSettingData implements Serializable {
        private UserAccount User;
        private StorageSetting Setting;

        /**
         * Only User is printed. UserAccount does not override toString, so this shows the
         * account's default class-name-and-hash text rather than getInfo(). Setting is left out
         * entirely, giving DataBean{User=null} when no account was set.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "User=" + User +
                    '}';
        }

        public UserAccount getUser() {
            return User;
        }

        public void setUser(UserAccount User) {
            this.User = User;
        }

        public StorageSetting getSetting() {
            return Setting;
        }

        public void setSetting(StorageSetting Setting) {
            this.Setting = Setting;
        }

        /**
         * Storage settings; creating one needs a UserSettingData instance, as in data.new
         * StorageSetting().
         */
        public class StorageSetting implements Serializable {
            private int Id;
            private String Phone;
            private String Email;
            /**
             * FreeSpace is an int taken as it comes; nothing here converts units or checks it
             * against usage.
             */
            private int FreeSpace;

            private String InternalEndpoint;
            private String Endpoint;
            /**
             * The key pair and Token are ordinary string fields that their getters return
             * unchanged. StorageSetting has no toString of its own, so printing one shows only its
             * class name and hash.
             */
            private String AccessKeyId;
            private String AccessKeySecret;

            /**
             * BucketName, Url and ServerUrl are stored as strings with no check of their form.
             */
            private String BucketName;
            private String Url;
            private String ServerUrl;
            private String Token;

            /**
             * ShareMax and ShareFileMax are only stored; no code in this file enforces either
             * limit.
             */
            private int ShareMax;
            private int ShareFileMax;


            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }


            public int getShareMax() {
                return ShareMax;
            }

            public void setShareMax(int ShareMax) {
                this.ShareMax = ShareMax;
            }

            public int getShareFileMax() {
                return ShareFileMax;
            }

            public void setShareFileMax(int ShareFileMax) {
                this.ShareFileMax = ShareFileMax;
            }

            public String getPhone() {
                return Phone;
            }

            public void setPhone(String Phone) {
                this.Phone = Phone;
            }

            public String getEmail() {
                return Email;
            }

            public void setEmail(String Email) {
                this.Email = Email;
            }

            public int getFreeSpace() {
                return FreeSpace;
            }

            public void setFreeSpace(int FreeSpace) {
                this.FreeSpace = FreeSpace;
            }

            public String getInternalEndpoint() {
                return InternalEndpoint;
            }

            public void setInternalEndpoint(String InternalEndpoint) {
                this.InternalEndpoint = InternalEndpoint;
            }

            public String getEndpoint() {
                return Endpoint;
            }

            public void setEndpoint(String Endpoint) {
                this.Endpoint = Endpoint;
            }

            public String getAccessKeyId() {
                return AccessKeyId;
            }

            public void setAccessKeyId(String AccessKeyId) {
                this.AccessKeyId = AccessKeyId;
            }

            public String getAccessKeySecret() {
                return AccessKeySecret;
            }

            public void setAccessKeySecret(String AccessKeySecret) {
                this.AccessKeySecret = AccessKeySecret;
            }


            public String getBucketName() {
                return BucketName;
            }

            public void setBucketName(String BucketName) {
                this.BucketName = BucketName;
            }

            public String getUrl() {
                return Url;
            }

            public void setUrl(String Url) {
                this.Url = Url;
            }

            public String getServerUrl() {
                return ServerUrl;
            }

            public void setServerUrl(String ServerUrl) {
                this.ServerUrl = ServerUrl;
            }

            public String getToken() {
                return Token;
            }

            public void setToken(String Token) {
                this.Token = Token;
            }
        }

        /**
         * Account details; like StorageSetting, it needs an enclosing UserSettingData to be
         * created.
         */
        public class UserAccount implements Serializable {
            private int Id;
            private String Guid;
            private String UserName;
            /**
             * UserPwd and NewUserPwd are plain strings held side by side; nothing here compares or
             * transforms them.
             */
            private String UserPwd;
            private String Email;
            private String Phone;
            /**
             * State, UploadSpace and IsDelete are ints kept as received, each 0 by default.
             */
            private int State;
            /**
             * LastLoginTime and RegistTime are unparsed strings.
             */
            private String LastLoginTime;
            private String RegistTime;
            private int UploadSpace;
            private int IsDelete;
            private String NewUserPwd;

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public String getGuid() {
                return Guid;
            }

            public void setGuid(String Guid) {
                this.Guid = Guid;
            }

            public String getUserName() {
                return UserName;
            }

            public void setUserName(String UserName) {
                this.UserName = UserName;
            }

            public String getUserPwd() {
                return UserPwd;
            }

            public void setUserPwd(String UserPwd) {
                this.UserPwd = UserPwd;
            }

            public String getEmail() {
                return Email;
            }

            public void setEmail(String Email) {
                this.Email = Email;
            }

            public String getPhone() {
                return Phone;
            }

            public void setPhone(String Phone) {
                this.Phone = Phone;
            }

            public int getState() {
                return State;
            }

            public void setState(int State) {
                this.State = State;
            }

            public String getLastLoginTime() {
                return LastLoginTime;
            }

            public void setLastLoginTime(String LastLoginTime) {
                this.LastLoginTime = LastLoginTime;
            }

            public String getRegistTime() {
                return RegistTime;
            }

            public void setRegistTime(String RegistTime) {
                this.RegistTime = RegistTime;
            }

            public int getUploadSpace() {
                return UploadSpace;
            }

            public void setUploadSpace(int UploadSpace) {
                this.UploadSpace = UploadSpace;
            }

            public int getIsDelete() {
                return IsDelete;
            }

            public void setIsDelete(int IsDelete) {
                this.IsDelete = IsDelete;
            }

            public String getNewUserPwd() {
                return NewUserPwd;
            }

            public void setNewUserPwd(String NewUserPwd) {
                this.NewUserPwd = NewUserPwd;
            }

            /**
             * Builds a short description holding only UserName. A name of amy gives
             * UserBean{UserName='amy'}, and a null name gives UserBean{UserName='null'}; the
             * password, contact and status fields are never included.
             */
            public String getInfo() {
                StringBuilder info = new StringBuilder();
                info.append("UserBean");
                info.append("{");
                info.append("UserName='").append(UserName).append('\'');
                info.append("}");
                return info.toString();
            }
        }
    }
}

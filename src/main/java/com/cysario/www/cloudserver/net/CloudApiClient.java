/*
 * Wraps a cloud server's HTTP API and an OSS file store, and keeps a local greenDAO table that
 * tracks the upload state of each file. One process-wide instance holds the login result, and
 * loginAsync must succeed before the upload and share methods do any work, because each one reads
 * the user id, guid and token from loginData. Each metadata method builds a JSON body, posts it
 * synchronously with a short-timeout client and parses the reply with Gson. On result code 10 it
 * signs in again with the stored credentials and repeats the request once. uploadFilesToOss
 * creates the OSS clients from the storage settings returned at login and opens the shared
 * database on first use; the static database helpers need getDatabase to have run first.
 */
package com.cysario.www.cloudserver.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.cysario.www.cloudserver.Callback2;
import com.cysario.www.cloudserver.LogUtils;
import com.cysario.www.cloudserver.Md5Utils;
import com.cysario.www.cloudserver.ScanListener;
import com.cysario.www.cloudserver.base.ApiResult;
import com.cysario.www.cloudserver.base.CheckRecordList;
import com.cysario.www.cloudserver.base.DataResult;
import com.cysario.www.cloudserver.base.FileListing;
import com.cysario.www.cloudserver.base.Result;
import com.cysario.www.cloudserver.base.ResultCode;
import com.cysario.www.cloudserver.base.ShareInfo;
import com.cysario.www.cloudserver.base.ShareResult;
import com.cysario.www.cloudserver.base.UserSettingResult;
import com.cysario.www.cloudserver.db.DaoMaster;
import com.cysario.www.cloudserver.db.DaoSession;
import com.cysario.www.cloudserver.db.FileOfOSS;
import com.cysario.www.cloudserver.db.FileOfOSSDao;
import com.cysario.www.cloudserver.db.PipeInfo;
import com.cysario.www.cloudserver.db.PipeInfoDao;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The private constructor forces callers through getInstance, so login state, credentials and OSS
 * clients are shared by every caller.
 */
public class CloudApiClient {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    static CloudApiClient instance = null;
    /**
     * Base address of the cloud server; every endpoint below is built on it.
     */
    public static String baseUrl = "http://203.0.113.10:86";
    /**
     * Shared greenDAO session for the static file-tracking helpers; it stays null until
     * getDatabase runs, and while it is null insertFile, getUnuploadedFiles and
     * updateFileWithMessage return an error value or do nothing.
     */
    private static DaoSession database;
    private static final MediaType PNG_MEDIA_TYPE = MediaType.parse("image/png");
    /**
     * In this class it receives onError codes 1, 2 and 3 from loginAsync (success, failure,
     * queued) and onUpdate totals from uploadFilesToOss; it is also handed to the OSS services
     * when they are created.
     */
    private ScanListener callback;
    /**
     * Base client; newClient derives per-request copies from it, so they all share its connection
     * pool and dispatcher.
     */
    private OkHttpClient httpClient;
    /**
     * Credentials from the last successful loginAsync, reused by reloginIfExpired; the password is
     * kept unhashed because login hashes it itself.
     */
    private String userName, userPassword;
    /**
     * Set true only after a login whose result code is 1; the metadata upload and share methods
     * refuse to send while it is false.
     */
    public boolean loggedIn;
    /**
     * User identity (id, guid) and storage settings (token, OSS endpoint, bucket, key pair) from
     * the latest successful login; replaced when a relogin succeeds.
     */
    private UserSettingResult.UserSettingData loginData;
    private Listener eventListener;
    private OssService ossStorage;
    private OssUploadProxy fileUploader;
    /**
     * True only while uploadFilesToOss is running.
     */
    private boolean uploading;
    /**
     * 3 while an asynchronous login is in flight, 2 after a network failure, 1 once a server reply
     * has been handled; 0 before the first attempt.
     */
    private int loginState;

    public interface Listener{}

    /**
     * Builds the default OkHttp client once; timeouts are applied per call by newClient.
     */
    private CloudApiClient() {
        httpClient = new OkHttpClient.Builder().build();
    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static CloudApiClient getInstance() {
        if(instance == null) {
            instance = new CloudApiClient();
        }
        return instance;
    }

    /**
     * Stores the listener for login and upload events and passes it to OSS objects already built
     * by initOss; objects built later receive it when they are created.
     */
    public void setScanListener(ScanListener callback) {
        this.callback = callback;
        if(ossStorage != null) {
            ossStorage.setListener(callback);
        }
        if(fileUploader != null) {
            fileUploader.upload(callback);
        }
    }

    /**
     * Blocking sign-in, used directly and by reloginIfExpired; because call.execute blocks on
     * network I/O it must not run on the Android main thread. Unlike loginAsync it changes no
     * client state, so the caller decides what to do with the result.
     */
    public UserSettingResult login(String userName, String pwd) {
        UserSettingResult bean = new UserSettingResult();
        // An empty name or password short-circuits with only a message set, leaving the code at
        // its default.
        if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
            bean.setMsg("账号或密码错误");
        } else {
            // The server expects the MD5 hex digest of the password, not the plain text.
            String md5Pwd = Md5Utils.md5Hex(pwd);
            JSONObject paramJson = new JSONObject();
            try {
                paramJson.put("UserName", userName);
                paramJson.put("UserPwd", md5Pwd);
                LogUtils.logDebugMessage("CloudService", "  login  param：" + userName);
            } catch (JSONException e) {
                e.printStackTrace();
                bean.setMsg(e.getMessage());
                return bean;
            }
            OkHttpClient client = newClient();
            // OkHttp sends the body's own JSON media type as Content-Type, which replaces the
            // form-encoded value set on the builder below.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(paramJson));
            // Login sends a fixed token header because no session token exists yet; every later
            // call uses the token from loginData.
            Request request = new Request.Builder().header("Content-Type", "application/x-www-form-urlencoded")
                    .header("token", "YOUR_LOGIN_TOKEN").url(baseUrl + "/Login/Login").post(requestBody).build();
            Call call = client.newCall(request);
            try {
                Response response = call.execute();

                String string = response.body().string();
                String result = passResponse(string);
                LogUtils.logDebugMessage("CloudService", "  loginTest  ：" + requestBody.toString());
                // Gson maps the reply to UserSettingResult; an I/O error or timeout instead leaves
                // the earlier bean carrying the exception message.
                bean = new Gson().fromJson(result, UserSettingResult.class);
            } catch (IOException e) {
                e.printStackTrace();
                bean.setMsg(e.getMessage());
            }
        }

        return bean;
    }

    /**
     * Asynchronous sign-in that returns -1 for empty input, 1 when already signed in as the same
     * user (no request is sent), -3 while another attempt is pending, -2 if the body cannot be
     * built, and 0 once the request is queued. The outcome arrives later through resultCallback
     * and the scan listener, on OkHttp's callback thread.
     */
    public int loginAsync(final String userName, final String pwd, final Callback2 resultCallback) {
        if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
            return -1;
        } else if(loggedIn && loginData != null && loginData.getUser() != null
                && userName.equals(loginData.getUser().getUserName()) ) {
            return 1;
        } else if(loginState == 3) {
            resultCallback.onEvent(-1, "登录中...请不要重复登录");
            return -3;
        } else {
            // Marks the attempt as pending before any other work, so a second call made in the
            // meantime gets -3.
            loginState = 3;
            String md5Pwd = Md5Utils.md5Hex(pwd);
            JSONObject paramJson = new JSONObject();
            try {
                paramJson.put("UserName", userName);
                paramJson.put("UserPwd", md5Pwd);
                LogUtils.logDebugMessage("CloudService", "  login  param：" + userName);
            } catch (JSONException e) {
                e.printStackTrace();
                return -2;
            }
            OkHttpClient client = newClient();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(paramJson));
            Request request = new Request.Builder().header("Content-Type", "application/x-www-form-urlencoded")
                    .header("token", "YOUR_LOGIN_TOKEN").url(baseUrl + "/Login/Login").post(requestBody).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    if(callback != null) {
                        callback.onError(2, e.getMessage());
                    }
                    if(resultCallback != null) {
                        resultCallback.onMessage(-1, e.getMessage());
                    }
                    loginState = 2;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String string = response.body().string();
                    String result = passResponse(string);
                    try {

                        // Data and user are read before the code is checked, so a reply with no
                        // data block throws here and is reported as a failure through the catch
                        // block.
                        UserSettingResult bean = new Gson().fromJson(result, UserSettingResult.class);
                        UserSettingResult.UserSettingData.UserAccount userBean = bean.getData().getUser();
                        UserSettingResult.UserSettingData.StorageSetting settingBean = bean.getData().getSetting();
                        LogUtils.logDebugMessage("CloudService", "  login userBean：" + userBean);
                        LogUtils.logDebugMessage("CloudService", "  login settingBean ：" + settingBean);

                        // Only code 1 stores the credentials for later relogin and marks the
                        // client signed in; the parsed bean itself goes to resultCallback.onEvent.
                        if (bean.getCode() == 1) {
                            CloudApiClient.this.userName = userName;
                            userPassword = pwd;
                            if (callback != null) {
                                callback.onError(1, bean.getMsg());
                            }
                            if(resultCallback != null) {
                                resultCallback.onEvent(-1, bean);
                            }
                            // loginData is replaced only on success, so a rejected attempt keeps
                            // any earlier session intact.
                            loginData = bean.getData();
                            loggedIn = true;
                        } else {
                            if (callback != null) {
                                callback.onError(2, bean.getMsg());
                            }
                            if(resultCallback != null) {
                                resultCallback.onMessage(-1, bean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(2, e.getMessage());
                        }
                        if(resultCallback != null) {
                            resultCallback.onMessage(-1, e.getMessage());
                        }
                        LogUtils.logDebugMessage("CloudService", "  login 失败：" + e.getMessage());
                    }
                    // Set after both success and failure replies, so the pending state ends either
                    // way.
                    loginState = 1;
                }

            });
            // Code 3 tells the listener that a login has been queued; it is sent on the calling
            // thread right after enqueue.
            if (callback != null) {
                callback.onError(3, null);
            }
            return 0;
        }
    }

    /**
     * Sends edited patient records, with one relogin-and-retry if the server reports an expired
     * session.
     */
    public Result uploadPatientInfo(final ShareInfo shareInfo, final ArrayList<CheckRecordList.PatientRecord> patientRecordBeans) {
        return uploadPatientInfoRetry(shareInfo, patientRecordBeans, true);
    }

    /**
     * Posts every patient in the list to /DataManager/UpdPatient as {Id, Guid, PatientInfo:[...]}
     * with the user's token. Returns a message-only result when not signed in, code -10001 when
     * the reply cannot be parsed and -10002 on I/O failure; otherwise it returns the server's own
     * result.
     */
    private Result uploadPatientInfoRetry(final ShareInfo shareInfo,
                                          final ArrayList<CheckRecordList.PatientRecord> patientRecordBeans, boolean shouldRetry) {
        Result resultBean = new Result();
        if (!loggedIn) {// 没有登录，返回数据
            LogUtils.logDebugMessage("CloudService", "uploadPatientInfo 没有登录 hasLogin：" + loggedIn);
            // Without a prior login there is no user to describe; otherwise the stored user's info
            // text goes into the message.
            if (loginData == null) {
                resultBean.setMsg("登录信息为空");
            } else {
                resultBean.setMsg("登录信息错误：" + loginData.getUser().getInfo());
            }
            return resultBean;
        }
        JSONObject paramJson = new JSONObject();
        OkHttpClient client = newClient();
        try {
            JSONArray arr = new JSONArray();
            // Each record becomes one object; nullToEmpty keeps every string key present even when
            // the record has no value for it.
            for (CheckRecordList.PatientRecord patientRecordBean : patientRecordBeans) {
                JSONObject json = new JSONObject();
                json.put("Id", passInt(getPatientId(patientRecordBean)));
                // UserId always comes from the signed-in user, not from the record being sent.
                json.put("UserId", passInt(loginData.getUser().getId()));
                json.put("Local_Id", passInt(patientRecordBean.getLocal_Id()));
                json.put("Local_Uid", nullToEmpty(patientRecordBean.getLocal_Uid()));
                json.put("Local_PatientId", nullToEmpty(patientRecordBean.getLocal_PatientId()));
                json.put("FirstName", nullToEmpty(patientRecordBean.getFirstName()));
                json.put("LastName", nullToEmpty(patientRecordBean.getLastName()));
                json.put("Sex", passInt(patientRecordBean.getSex()));
                json.put("Age", passInt(patientRecordBean.getAge()));
                json.put("FullName", nullToEmpty(patientRecordBean.getFullName()));
                json.put("Birthday", nullToEmpty(patientRecordBean.getBirthday()));
                json.put("CreateTime", nullToEmpty(patientRecordBean.getCreateTime()));
                json.put("UploadTime", nullToEmpty(patientRecordBean.getUploadTime()));
                json.put("IsDelete", passInt(patientRecordBean.getIsDelete()));
                json.put("LastUserName", nullToEmpty(patientRecordBean.getUserName()));
                arr.put(json);
            }
            // The top-level Id and Guid identify the signed-in account for the whole batch.
            paramJson.put("Id", loginData.getUser().getId());
            paramJson.put("Guid", loginData.getUser().getGuid());
            paramJson.accumulate("PatientInfo",arr);

            LogUtils.logDebugMessage("CloudService", "  changePatientInfo ："+paramJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),  String.valueOf(paramJson));
        Request request = new Request.Builder().header("Content-Type", "application/x-www-form-urlencoded")
                .header("token", loginData.getSetting().getToken()).url(baseUrl + "/DataManager/UpdPatient").post(body).build();
        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            String string = response.body().string();
            string =passResponse(string);
            LogUtils.logDebugMessage("CloudService", "  changePatientInfo onResponse："+string);
            try {
                Gson gson = new Gson();
                resultBean = gson.fromJson(string, Result.class);

                // Code 10 triggers a blocking relogin. If it succeeds, the whole request is
                // rebuilt with the new token and sent once more with retry disabled, so at most
                // two requests are made. If the relogin fails, the code-10 result is returned as
                // is.
                if(shouldRetry && reloginIfExpired(resultBean)){
                    return uploadPatientInfoRetry(shareInfo, patientRecordBeans, false);
                }
            } catch (Exception e) {
                resultBean.setMsg(e.getMessage());
                resultBean.setCode(-10001);
                e.printStackTrace();
            }

        } catch (IOException e) {
            resultBean.setMsg(e.getMessage());
            resultBean.setCode(-10002);
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * Returns true only when the reply carries code 10, credentials from a successful loginAsync
     * are stored, and a fresh synchronous login returns code 1. In that case loginData and
     * loggedIn are updated so that the retried request uses the new token. A null result returns
     * false.
     */
    private boolean reloginIfExpired(ResultCode resultBean) {
        if(resultBean != null && resultBean.getCode() == 10 && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPassword)){
            UserSettingResult result = login(userName, userPassword);
            if(result.getCode() == 1) {
                loginData = result.getData();
                loggedIn = true;
                return true;
            }
        }
        return false;
    }

    private int getPatientId(CheckRecordList.PatientRecord patientRecordBean) {
        return patientRecordBean.getId();
    }

    /**
     * Per-request client with 5-second connect, read and write timeouts; newBuilder keeps sharing
     * the base client's pool.
     */
    private OkHttpClient newClient() {
        return httpClient.newBuilder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .writeTimeout(5000, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Same as newClient, but the caller's timeout in milliseconds is applied to all three phases.
     */
    private OkHttpClient newClientWithTimeout(int millis) {
        return httpClient.newBuilder()
                .connectTimeout(millis, TimeUnit.MILLISECONDS)
                .readTimeout(millis, TimeUnit.MILLISECONDS)
                .writeTimeout(millis, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Uploads one patient and its check records in a single request, with one relogin-and-retry.
     */
    public ApiResult uploadPatientRecord(ShareInfo shareInfo, CheckRecordList.PatientRecord patientRecordBean,
                ArrayList<CheckRecordList.CheckRecordInfo> checkRecordBeans, int localCount){
        return uploadPatientRecordRetry(shareInfo, patientRecordBean, checkRecordBeans, localCount, true);
    }

    /**
     * Posts to /Upload/uploadPatientInfo with FileCount and ReportCount in the query and a body of
     * {CheckRecord:[...], Id, Guid, PatientInfo:[one patient]}. Returns -1022 when either argument
     * is null, -1020 on a parse error, -1021 on I/O failure and a message-only result when not
     * signed in; otherwise it returns the server's result.
     */
    public ApiResult uploadPatientRecordRetry(ShareInfo shareInfo, CheckRecordList.PatientRecord patientRecordBean,
                                        ArrayList<CheckRecordList.CheckRecordInfo> checkRecordBeans, int localCount, boolean shouldRetry) {
        ApiResult resultBean_courier = new ApiResult();
        if (!loggedIn) {// 没有登录，返回数据
            LogUtils.logDebugMessage("CloudService", "uploadPatientInfo 没有登录 hasLogin：" + loggedIn);
            if (loginData == null) {
                resultBean_courier.setMsg("登录信息为空");
            } else {
                resultBean_courier.setMsg("登录信息错误：" + loginData.getUser().getInfo());
            }
            return resultBean_courier;
        }

        // This check runs after the login test, so a client that is not signed in reports the
        // login message even for null input.
        if (patientRecordBean == null || checkRecordBeans == null) {
            resultBean_courier.setMsg("patientInfoBean == null || checkRecordBeans == null");
            resultBean_courier.setCode(-1022);
            return resultBean_courier;
        }
        HashMap<String, String> paramMap = new HashMap();
        // For example, localCount 3 gives a URL carrying FileCount=3 and ReportCount=0, in
        // whichever order the HashMap yields the keys.
        paramMap.put("FileCount", String.valueOf(localCount));
        paramMap.put("ReportCount", String.valueOf(0));
        String url = appendQuery(baseUrl + "/Upload/uploadPatientInfo", paramMap);
        JSONObject paramJson = new JSONObject();
        JSONArray checkRecordArray = new JSONArray();
        try {
            for (CheckRecordList.CheckRecordInfo checkRecordBean : checkRecordBeans) {
                JSONObject json = new JSONObject();
                json.put("Id", passInt(checkRecordBean.getId()));
                json.put("UserId", passInt(loginData.getUser().getId()));
                json.put("Local_Id", passInt(checkRecordBean.getLocal_Id()));
                json.put("Local_Uid", nullToEmpty(checkRecordBean.getLocal_Uid()));
                json.put("Local_PatientId", nullToEmpty(checkRecordBean.getLocal_PatientId()));
                json.put("CheckCount", passInt(checkRecordBean.getCheckCount()));
                json.put("CheckTime", nullToEmpty(checkRecordBean.getCheckTime()));
                json.put("IsDelete", passInt(checkRecordBean.getIsDelete()));
                json.put("CheckType",  nullToEmpty(checkRecordBean.getCheckType()));
                json.put("LastUserName", nullToEmpty(checkRecordBean.getUserName()));

                // Device and probe details are sent only with this upload; shareCheckRecords sends
                // the same records without them.
                json.put("ProbeNum", nullToEmpty(checkRecordBean.getProbeNum()));
                json.put("ProbeID", nullToEmpty(checkRecordBean.getProbeID()));
                json.put("SystemType", nullToEmpty(checkRecordBean.getSystemType()));
                json.put("SoftwareVersion", nullToEmpty(checkRecordBean.getSoftwareVersion()));
                json.put("FPGANum", nullToEmpty(checkRecordBean.getFPGANum()));
                json.put("FirmwareNum", nullToEmpty(checkRecordBean.getFirmwareNum()));
                json.put("PCBNum", nullToEmpty(checkRecordBean.getPCBNum()));
                json.put("PCBANum", nullToEmpty(checkRecordBean.getPCBANum()));
                checkRecordArray.put(json);
            }
            paramJson.accumulate("CheckRecord", checkRecordArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient client = newClient();

        try {
            JSONObject json = new JSONObject();
            json.put("Id", passInt(patientRecordBean.getId()));
            json.put("UserId", passInt(loginData.getUser().getId()));
            json.put("Local_Id", passInt(patientRecordBean.getLocal_Id()));
            json.put("Local_Uid", nullToEmpty(patientRecordBean.getLocal_Uid()));
            json.put("Local_PatientId", nullToEmpty(patientRecordBean.getLocal_PatientId()));
            json.put("FirstName", nullToEmpty(patientRecordBean.getFirstName()));
            json.put("LastName", nullToEmpty(patientRecordBean.getLastName()));
            json.put("Sex", passInt(patientRecordBean.getSex()));
            json.put("Age", passInt(patientRecordBean.getAge()));
            json.put("FullName", nullToEmpty(patientRecordBean.getFullName()));
            json.put("Birthday", nullToEmpty(patientRecordBean.getBirthday()));
            json.put("CreateTime", nullToEmpty(patientRecordBean.getCreateTime()));
            json.put("UploadTime", nullToEmpty(patientRecordBean.getUploadTime()));
            json.put("IsDelete", passInt(patientRecordBean.getIsDelete()));
            json.put("LastUserName", nullToEmpty(patientRecordBean.getUserName()));

            JSONArray arr = new JSONArray();
            // The single patient is wrapped in an array so that PatientInfo has the same array
            // shape as in uploadPatientInfo.
            arr.put(json);
            paramJson.put("Id", loginData.getUser().getId());
            paramJson.put("Guid", loginData.getUser().getGuid());
            paramJson.accumulate("PatientInfo",arr);

            LogUtils.logDebugMessage("CloudService", "  uploadPatientInfo ："+paramJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),  String.valueOf(paramJson));
        Request request = new Request.Builder().header("Content-Type", "application/x-www-form-urlencoded")
                .header("token", loginData.getSetting().getToken()).url(url).post(body).build();
        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            String string = response.body().string();
            string =passResponse(string);
            LogUtils.logDebugMessage("CloudService", "  uploadPatientInfo onResponse："+string);
            try {
                Gson gson = new Gson();
                resultBean_courier = gson.fromJson(string, ApiResult.class);
                // Same single relogin-and-retry as in uploadPatientInfoRetry, rebuilding both
                // arrays with the new token.
                if(shouldRetry && reloginIfExpired(resultBean_courier)){
                    return uploadPatientRecordRetry(shareInfo, patientRecordBean, checkRecordBeans, localCount, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultBean_courier.setMsg(e.getMessage());
                resultBean_courier.setCode(-1020);
            }

        } catch (IOException e) {
            e.printStackTrace();
            resultBean_courier.setMsg(e.getMessage());
            resultBean_courier.setCode(-1021);
        }

        return resultBean_courier;
    }

    /**
     * Sends file metadata to the server, with one relogin-and-retry.
     */
    public DataResult uploadFileInfo(final ShareInfo shareInfo, final List<FileListing.FileRecord> fileList) {
        return uploadFileInfoRetry(shareInfo, fileList, true);
    }

    /**
     * Posts {Id, Guid, Files:[...]} to /Upload/UploadFileInfo. Returns -1030 for a reply that
     * cannot be parsed, -1031 for I/O failure and a message-only result when not signed in.
     */
    public DataResult uploadFileInfoRetry(final ShareInfo shareInfo, final List<FileListing.FileRecord> fileList, boolean shouldRetry) {
        DataResult resultBean_userFile = new DataResult();
        if (!loggedIn) {// 没有登录，返回数据
            LogUtils.logDebugMessage("CloudService", "uploadPatientInfo 没有登录 hasLogin：" + loggedIn);
            if (loginData == null) {
                resultBean_userFile.setMsg("登录信息为空");
            } else {
                resultBean_userFile.setMsg("登录信息错误：" + loginData.getUser().getInfo());
            }
            return resultBean_userFile;
        }

        OkHttpClient client = newClient();

        JSONObject paramJson = new JSONObject();
        try {
            JSONArray arr = new JSONArray();
            for (FileListing.FileRecord fileBean : fileList) {
                JSONObject json = new JSONObject();
                json.put("Id", passInt(fileBean.getId()));
                json.put("UserId", passInt(loginData.getUser().getId()));
                json.put("Local_Id", passInt(fileBean.getLocal_Id()));
                json.put("Local_Uid", nullToEmpty(fileBean.getLocal_Uid()));//唯一guid
                // Guid repeats Local_Uid, so each file's guid is its local unique id.
                json.put("Guid", nullToEmpty(fileBean.getLocal_Uid()));
                json.put("LocalCheckedId", nullToEmpty(fileBean.getLocalCheckedId()));
                json.put("CreateTime", nullToEmpty(fileBean.getCreateTime()));
                json.put("FileType", passInt(fileBean.getFileType()));
                json.put("UploadTime", nullToEmpty(fileBean.getUploadTime()));
                json.put("FilePath", nullToEmpty(fileBean.getFilePath()));
                json.put("FileInfoPath", nullToEmpty(fileBean.getFileInfoPath()));
                json.put("CheckType", nullToEmpty(fileBean.getCheckType()));
                json.put("Depth", passInt(fileBean.getDepth()));
                json.put("WaveForm", passInt(fileBean.getWaveForm()));
                arr.put(json);
            }
            paramJson.put("Id", loginData.getUser().getId());
            paramJson.put("Guid", loginData.getUser().getGuid());
            paramJson.accumulate("Files",arr);

            LogUtils.logDebugMessage("CloudService", "  uploadFileInfo ："+paramJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(paramJson));
        Request request = new Request.Builder().header("Content-Type", "application/x-www-form-urlencoded")
                .header("token", loginData.getSetting().getToken()).url(baseUrl + "/Upload/UploadFileInfo").post(body).build();

        LogUtils.logDebugMessage("CloudService", "  uploadFileInfo s"+paramJson.toString());
        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            String string = response.body().string();
            string =passResponse(string);

            try {
                Gson gson = new Gson();
                resultBean_userFile = gson.fromJson(string, DataResult.class);
                if(shouldRetry && reloginIfExpired(resultBean_userFile)){
                    return uploadFileInfoRetry(shareInfo, fileList, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultBean_userFile.setMsg(e.getMessage());
                resultBean_userFile.setCode(-1030);
                // Here the raw reply is logged only when parsing fails, unlike uploadPatientInfo
                // and uploadPatientRecord, which log it on every reply.
                LogUtils.logDebugMessage("CloudService", "  uploadFileInfo onResponse："+string);
            }
        } catch (IOException e) {
            e.printStackTrace();
            resultBean_userFile.setMsg(e.getMessage());
            resultBean_userFile.setCode(-1031);
        }
        return resultBean_userFile;
    }

    /**
     * Pushes the files themselves to OSS and returns true when no upload failed. It needs a prior
     * successful login because it reads the storage settings from loginData, and it blocks until
     * every file has been attempted.
     */
    public boolean uploadFilesToOss(ShareInfo shareInfo, Context context, List<FileListing.FileRecord> fileList) {
        uploading = true;
        UserSettingResult.UserSettingData.StorageSetting settingBean = loginData.getSetting();
        // The OSS clients and the database are created on first use from the login's endpoint,
        // bucket and key pair; later calls reuse them without reading the settings again.
        if(ossStorage == null || fileUploader == null){
            initOss(context, settingBean.getEndpoint(), settingBean.getBucketName(), settingBean.getAccessKeyId(), settingBean.getAccessKeySecret());
            getDatabase(context);
        }

        int success = 0;
        int fail = 0;
        // With a null list or context nothing is uploaded, fail stays 0 and the method still
        // returns true.
        if(fileList != null && context != null){
            int fileCount = fileList.size();
            // Sum of the sizes of files that exist locally, passed with each upload together with
            // the file's index and the batch size; files that are missing or have no path add
            // nothing.
            int patientSize = 0;
            for(int i=0; i<fileCount; i++){
                FileListing.FileRecord fileBean = fileList.get(i);
                if(fileBean != null && !TextUtils.isEmpty(fileBean.getFilePath())) {
                    File file = new File(fileBean.getFilePath());
                    if(file.exists()) {
                        patientSize += file.length();
                    }
                }
            }
            // Files are uploaded in list order. For example, three files where the second fails
            // give onUpdate(shareInfo, 2, 1, 3) and a return value of false.
            for(int i=0; i<fileCount; i++){
                FileListing.FileRecord fileBean = fileList.get(i);
                if (ossStorage.uploadFile(shareInfo, fileBean.getFilePath(), fileBean.getLocal_FilePath(),
                        fileBean, i, fileCount, patientSize)) {
                    success++;
                } else {
                    fail++;
                }
            }

            if (callback != null) {
                callback.onUpdate(shareInfo, success, fail, fileCount);
            }

        } else {
            LogUtils.logError("CloudService", "uploadFileInfo_oss 参数为空：" + "Context:" + context + "  files:" + fileList);
        }
        uploading = false;
        return fail <= 0;
    }

    /**
     * Shares the files for 7 days with share type 1.
     */
    public ShareResult shareFiles(ShareInfo shareInfo, List<FileListing.FileRecord> fileList) {
        return shareFilesWithExpiry(fileList, 7, 1);
    }

    /**
     * Allows a custom expiry and share type, with one relogin-and-retry.
     */
    public ShareResult shareFilesWithExpiry(List<FileListing.FileRecord> fileList, int expireDays, int shareType) {
        return shareFilesRetry(fileList, expireDays, shareType, true);
    }

    /**
     * Posts the file list to /Share/ShareFiles with ExpireDays and ShareType in the query, for
     * example 7 and 1 when called from shareFiles. Returns -1051 for a reply that cannot be
     * parsed, -1052 for I/O failure and a message-only result when not signed in.
     */
    public ShareResult shareFilesRetry(List<FileListing.FileRecord> fileList,
                                                 int expireDays, int shareType, boolean shouldRetry) {
        ShareResult resultBean_shareRecord = new ShareResult();
        if (!loggedIn) {// 没有登录，返回数据
            LogUtils.logDebugMessage("CloudService", "uploadPatientInfo 没有登录 hasLogin：" + loggedIn);
            if (loginData == null) {
                resultBean_shareRecord.setMsg("登录信息为空");
            } else {
                resultBean_shareRecord.setMsg("登录信息错误：" + loginData.getUser().getInfo());
            }
            return resultBean_shareRecord;
        }
        HashMap<String, String> paramMap = new HashMap();
        paramMap.put("ExpireDays", String.valueOf(expireDays));
        paramMap.put("ShareType", String.valueOf(shareType));
        String url = appendQuery(baseUrl + "/Share/ShareFiles", paramMap);
        OkHttpClient client = newClient();
        JSONObject paramJson = new JSONObject();
        try {
            JSONArray arr = new JSONArray();
            // Unlike uploadFileInfo, the file objects here leave out Guid, FilePath and
            // FileInfoPath.
            for (FileListing.FileRecord bean : fileList) {
                JSONObject json = new JSONObject();
                json.put("Id", passInt(bean.getId()));
                json.put("UserId", passInt(loginData.getUser().getId()));
                json.put("Local_Id", passInt(bean.getLocal_Id()));
                json.put("Local_Uid", nullToEmpty(bean.getLocal_Uid()));
                json.put("LocalCheckedId", nullToEmpty(bean.getLocalCheckedId()));
                json.put("CreateTime", nullToEmpty(bean.getCreateTime()));
                json.put("FileType", passInt(bean.getFileType()));
                json.put("UploadTime", nullToEmpty(bean.getUploadTime()));
                json.put("CheckType", nullToEmpty(bean.getCheckType()));
                json.put("Depth", passInt(bean.getDepth()));
                json.put("WaveForm", passInt(bean.getWaveForm()));
                arr.put(json);
            }
            paramJson.put("Id", loginData.getUser().getId());
            paramJson.put("Guid", loginData.getUser().getGuid());
            paramJson.accumulate("Files",arr);
            LogUtils.logDebugMessage("CloudService", "  shareFiles ："+paramJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(paramJson));
        Request request = new Request.Builder().header("Content-Type", "application/x-www-form-urlencoded")
                .header("token", loginData.getSetting().getToken()).url(url).post(body).build();
        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            String string = response.body().string();
            string =passResponse(string);

            LogUtils.logDebugMessage("CloudService", "  shareFiles ："+paramJson.toString());
            LogUtils.logDebugMessage("CloudService", "  shareFiles ："+string);
            try {
                Gson gson = new Gson();
                resultBean_shareRecord = gson.fromJson(string, ShareResult.class);
                if(shouldRetry && reloginIfExpired(resultBean_shareRecord)){
                    return shareFilesRetry(fileList, expireDays, shareType, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultBean_shareRecord.setCode(-1051);
                resultBean_shareRecord.setMsg(e.getMessage());
            }

        } catch (IOException e) {
            resultBean_shareRecord.setCode(-1052);
            resultBean_shareRecord.setMsg(e.getMessage());
            e.printStackTrace();
        }

        return resultBean_shareRecord;
    }

    /**
     * Shares check records for 7 days with share type 1, with one relogin-and-retry.
     */
    public ShareResult shareCheckRecords(ShareInfo shareInfo, List<CheckRecordList.CheckRecordInfo> checkRecordBeans) {
        return shareCheckRecordsRetry(checkRecordBeans, 7, 1, true);
    }

    /**
     * Posts check records to /Share/ShareCheckRecords with ExpireDays and ShareType in the query.
     * Returns -1061 for a reply that cannot be parsed, -1062 for I/O failure and a message-only
     * result when not signed in.
     */
    private ShareResult shareCheckRecordsRetry(List<CheckRecordList.CheckRecordInfo> checkRecordBeans,
                                               int expireDays, int shareType, boolean shouldRetry) {
        ShareResult resultBean_shareRecord = new ShareResult();
        if (!loggedIn) {// 没有登录，返回数据
            LogUtils.logDebugMessage("CloudService", "uploadPatientInfo 没有登录 hasLogin：" + loggedIn);
            if (loginData == null) {
                resultBean_shareRecord.setMsg("登录信息为空");
            } else {
                resultBean_shareRecord.setMsg("登录信息错误：" + loginData.getUser().getInfo());
            }
            return resultBean_shareRecord;
        }

        HashMap<String, String> paramMap = new HashMap();
        paramMap.put("ExpireDays", String.valueOf(expireDays));
        paramMap.put("ShareType", String.valueOf(shareType));
        String url = appendQuery(baseUrl + "/Share/ShareCheckRecords", paramMap);
        OkHttpClient client = newClient();
        JSONObject paramJson = new JSONObject();
        try {
            JSONArray arr = new JSONArray();
            for (CheckRecordList.CheckRecordInfo bean : checkRecordBeans) {
                JSONObject json = new JSONObject();
                json.put("Id", passInt(bean.getId()));
                json.put("UserId", passInt(loginData.getUser().getId()));
                json.put("Local_Id", passInt(bean.getLocal_Id()));
                json.put("Local_Uid", nullToEmpty(bean.getLocal_Uid()));
                json.put("Local_PatientId", nullToEmpty(bean.getLocal_PatientId()));
                json.put("CheckCount", passInt(bean.getCheckCount()));
                json.put("CheckTime", nullToEmpty(bean.getCheckTime()));
                json.put("IsDelete", passInt(bean.getIsDelete()));
                json.put("CheckType", nullToEmpty(bean.getCheckType()));
                json.put("LastUserName", nullToEmpty(bean.getUserName()));
                arr.put(json);
            }
            paramJson.put("Id", loginData.getUser().getId());
            paramJson.put("Guid", loginData.getUser().getGuid());
            paramJson.accumulate("CheckRecord",arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),  String.valueOf(paramJson));
        Request request = new Request.Builder().header("Content-Type", "application/x-www-form-urlencoded")
                .header("token", loginData.getSetting().getToken()).url(url).post(body).build();

        Call call = client.newCall(request);

        try {
            Response response = call.execute();
            String string = response.body().string();
            string =passResponse(string);

            LogUtils.logDebugMessage("CloudService", "  shareCheckRecords ："+paramJson.toString());
            LogUtils.logDebugMessage("CloudService", "  shareCheckRecords ："+string);
            try {
                Gson gson = new Gson();
                resultBean_shareRecord = gson.fromJson(string, ShareResult.class);
                if(shouldRetry && reloginIfExpired(resultBean_shareRecord)){
                    // The retry sends 7 days and type 1, the same values that shareCheckRecords
                    // passes in.
                    return shareCheckRecordsRetry(checkRecordBeans, 7, 1, false);
                }
            } catch (Exception e) {
                resultBean_shareRecord.setMsg(e.getMessage());
                resultBean_shareRecord.setCode(-1061);
                e.printStackTrace();
            }
        } catch (IOException e) {
            resultBean_shareRecord.setCode(-1062);
            resultBean_shareRecord.setMsg(e.getMessage());
            e.printStackTrace();
        }

        return resultBean_shareRecord;
    }

    /**
     * @param listener the listener to set
     */
    public void setEventListener(Listener listener) {
        this.eventListener = listener;
    }

    /**
     * Appends the map as a query string. Each key=value pair gets a trailing '&', and the last
     * character is cut off at the end. For example, {ExpireDays=7, ShareType=1} gives
     * url?ExpireDays=7&ShareType=1, with pair order following HashMap iteration. Values are
     * inserted as given, without URL encoding, and a null or empty map returns the url unchanged.
     */
    private String appendQuery(String url, HashMap<String, String> paramMap) {
        if(paramMap != null && paramMap.size() > 0){
            StringBuffer sb = new StringBuffer(url);
            sb.append("?");
            Set<String> keys = paramMap.keySet();
            for(String key : keys) {
                String val = paramMap.get(key);
                sb.append(key).append("=").append(val).append("&");
            }
            url = sb.substring(0, sb.length() - 1);
        }
        return url;
    }

    /**
     * Builds two independent OSS services from the same settings: one is used directly by
     * uploadFilesToOss and the other is wrapped in OssUploadProxy. Both take the listener that is
     * current at this moment.
     */
    public void initOss(Context context, String endPoint, String bucketName, String accessKeyId, String accessKeySecret) {

        ossStorage = createOssStorage(context, endPoint, bucketName, callback, accessKeyId, accessKeySecret);

        fileUploader = new OssUploadProxy(createOssStorage(context, endPoint, bucketName, callback, accessKeyId, accessKeySecret));

    }

    /**
     * Authenticates with the access key pair as given, using the limits set below, and switches on
     * the OSS SDK's logging each time it runs.
     */
    public OssService createOssStorage(Context context, String endPoint, String bucketName, ScanListener callback, String accessKeyId, String accessKeySecret) {
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSClient oss = new OSSClient(context, endPoint, credentialProvider, conf);
        OSSLog.enableLog();
        return new OssService(oss, bucketName, callback);
    }

    /**
     * 创建二维码
     *
     * @param str
     * @param widthPix
     * @param heightPix
     * @return
     */
    public static Bitmap createQrCode(String str, int widthPix, int heightPix, String charset,
                                      String errorCorrection, String margin, int onColor, int offColor) {
        // Returns null for an empty string, a non-positive size or an encoding failure. Hints are
        // added only for non-empty charset, error-correction and margin strings, so ZXing's
        // defaults apply otherwise.
        try {
            if(TextUtils.isEmpty(str) || widthPix <= 0 || heightPix <= 0) {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            if( !TextUtils.isEmpty(charset)) {
                hints.put(EncodeHintType.CHARACTER_SET, charset);
            }
            if( !TextUtils.isEmpty(errorCorrection)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
            }
            if( !TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[widthPix * heightPix];
            // Row-major fill: pixel (x, y) goes to index y*widthPix + x, so with widthPix 200 the
            // pixel (3, 2) lands at 403. Set modules take onColor and all others offColor; both
            // are written as ARGB values, so they must carry their own alpha.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = onColor;
                    } else {
                        pixels[y * widthPix + x] = offColor;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // The stride equals widthPix because the array has no padding between rows.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Opens the shared session on cloudserver.db once and returns that same session afterwards.
     * When a context is given, each call also refreshes LogUtils' debug flag from it.
     */
    public static DaoSession getDatabase(Context context) {
        if(context != null) {
            LogUtils.setDebug(LogUtils.isDebuggable(context));
        }
        if (database == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "cloudserver.db", null);
            database = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return database;
    }


    /**
     * Adds a tracking row for a file unless a row with the same local uid exists. Returns the new
     * row id, -1 for a duplicate uid, or -2 when the bean is null or the database is not open. The
     * row is built from the bean with zero extra arguments, and its index is set to 1.
     */
    public static long insertFile(FileListing.FileRecord bean, ShareInfo pushBean) {
        if(bean != null && database != null) {
            FileOfOSS fileOfOSS = new FileOfOSS(bean, 0, 0L, 0L);
            fileOfOSS.setIndex(1);
            List<FileOfOSS> data = database.queryBuilder(FileOfOSS.class).where(FileOfOSSDao.Properties.LocalUid.eq(bean.getLocal_Uid()))
                    .build().list();
            if (data.size() == 0) {
                long insert = database.insert(fileOfOSS);
                LogUtils.logDebugMessage("CloudService", " 添加文件到数据库 ："+insert+"  "+fileOfOSS.getLocalUid());
                return insert;
            } else {
                return -1l;
            }
        } else {
            return -2l;
        }
    }

    /**
     * Lists every tracked file whose Status column is not 2, converted back to FileRecord. Returns
     * null when the database is not open or the query throws, and an empty list when nothing
     * matches.
     */
    public static ArrayList<FileListing.FileRecord> getUnuploadedFiles() {
        if(database != null) {
            ArrayList<FileListing.FileRecord> beans = new ArrayList<>();
            try {
                List<FileOfOSS> data = database.queryBuilder(FileOfOSS.class).where(FileOfOSSDao.Properties.Status.notEq(2))
                        .build().list();
                for(int i=0; i<data.size(); i++) {
                    FileOfOSS fileOfOSS = data.get(i);
                    FileListing.FileRecord file = new FileListing.FileRecord(fileOfOSS);
                    beans.add(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return beans;
        } else {
            return null;
        }
    }

    /**
     * Passes an empty message; because it is non-null, it replaces any text stored in the row's
     * extra field.
     */
    public static void updateFile(final FileListing.FileRecord fileBean, ShareInfo pushBean, int status, long startTime, long endTime) {
        updateFileWithMessage(fileBean, pushBean, status, startTime, endTime, "");
    }

    /**
     * Updates every row with the file's local uid: the status goes through setIndex, the start and
     * end times are set only when positive (pass 0 to keep them), and extra is set only when msg
     * is not null. If no row exists, the file is inserted instead, and the status, times and
     * message given here are not applied. Errors are printed and swallowed, and nothing happens
     * while the bean is null or the database is not open.
     */
    public static void updateFileWithMessage(final FileListing.FileRecord fileBean, ShareInfo pushBean, int status, long startTime, long endTime, String msg) {
        if(fileBean != null && database != null) {
            try {
                List<FileOfOSS> updateFilesBean = database.queryBuilder(FileOfOSS.class).where(FileOfOSSDao.Properties.LocalUid.eq(fileBean.getLocal_Uid()))
                        .build().list();
                if (updateFilesBean.size() == 0) {
                    insertFile(fileBean, pushBean);
                } else {
                    for (int i = 0; i < updateFilesBean.size(); i++) {
                        FileOfOSS fileOfOSS = updateFilesBean.get(i);
                        fileOfOSS.setIndex(status);
                        if (startTime > 0) {
                            fileOfOSS.setStartTime(startTime);
                        }
                        if (endTime > 0) {
                            fileOfOSS.setEndTime(endTime);
                        }
                        if(msg != null) {
                            fileOfOSS.setExtra(msg);
                        }
                        LogUtils.logDebugMessage("CloudService", " 更新文件到数据库  updateFilesBean ："+fileBean.getLocal_Uid()+"  message:"+msg);
                        database.update(fileOfOSS);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a row unless one with the same file path already exists, and returns the row id or -2
     * for a duplicate. getDatabase must have run first, because the session is used without a null
     * check.
     */
    public static long insertPipeInfo(PipeInfo bean) {
        List<PipeInfo> filesBean = database.queryBuilder(PipeInfo.class).where(PipeInfoDao.Properties.FilePath.eq(bean.getFilePath()))
                .build().list();
        if (filesBean.size() == 0) {
            long rowId = database.insert(bean);

            LogUtils.logDebugMessage("CloudService", " 添加文件到数据库 insertPineBean："+rowId+"  "+bean.getFilePath());
            return rowId;
        } else {
            return -2l;
        }
    }

    /**
     * Returns the reply unchanged; every request passes its body through here before parsing.
     */
    private String passResponse(String string) {
        return string;
    }

    public static int passInt(int num) {
        return num;
    }

    /**
     * Maps null to an empty string so that the key still appears in the request JSON; org.json
     * removes a key when put is given null.
     */
    public static String nullToEmpty(String val){
        if(val == null){
            return "";
        } else {
            return val;
        }
    }

}

/*
 * Checks a remote JSON upgrade description for this app, reports what it finds through callbacks,
 * and passes download progress broadcasts on to one listener. checkUpgrade sets the
 * upgradeChecking flag, registers the broadcast receiver and then works on a background thread.
 * That thread calls fetchUpgradeInfo, which calls fetchInfoFromUrl; the result comes back in a
 * one-element array together with an int code, and is then sent out as software, FPGA and firmware
 * callbacks. startSoftwareDownload uses the downloadHelper that registerDownloadReceiver creates,
 * so that call must come first; release clears it again.
 */
package com.cysario.www.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.animal.www.PUISColour_32_Animal.R;
import com.google.gson.Gson;
import com.cysario.www.bean.NetworkUpgradeInfo;
import com.cysario.www.config.AppConfig;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class UpgradeManager {
	
	/**
	 * Created on first use by registerDownloadReceiver and set back to null by release.
	 */
	private static DownloadHelper downloadHelper;

	/**
	 * Base address of the upgrade server; the upgrade information files are read under it.
	 */
	public static String upgradeBaseUrl = "https://upgrade.example";

	/**
	 * Called on the checker thread. onCheckError receives -7 when there is no usable network, or
	 * else the code from fetchInfoFromUrl; onUpgradeError receives -1 to -5 or -99.
	 */
	public interface UpgradeCallback {
		public void onUpgradeError(int errorCode);
		public void onSoftwareUpgradeFound(NetworkUpgradeInfo.SoftwareUpgradeInfo upgradeInfo, NetworkUpgradeInfo.SoftwareUpgradeItem matchedItem, int curVerCode);
		public void onCheckError(int errorCode);
	}

	public interface DownloadListener {
		public void onSoftwareDownload(DownloadStatusInfo statusInfo);
		public void onFpgaDownload(DownloadStatusInfo statusInfo);
		public void onFirmwareDownload(DownloadStatusInfo statusInfo);
	}
	
	/**
	 * When null, the receiver shows toasts for software statuses 46 and 47 instead of forwarding
	 * them.
	 */
	private static DownloadListener listener;

	/**
	 * Set under the class lock in checkUpgrade and cleared by the worker thread on each way it
	 * exits.
	 */
	public static volatile boolean upgradeChecking;

	/**
	 * Records the context the receiver was registered on, so it is not registered a second time.
	 */
	private static Context receiverContext;

	//判断网络类型
	public static boolean isNetworkConnected(Context con){
		if(con != null){
			ConnectivityManager cm = (ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if(ni != null&&ni.isConnected()&&ni.isAvailable()){
				LogUtils.logInfo("DownloadUtils","isNetworkConnected connectedOrConnecting:"+ni.isConnectedOrConnecting()+"    failover:"+ni.isFailover());
				// Only Wi-Fi and mobile LTE/NR count, so a connected 3G link returns false and
				// checkUpgrade reports -7.
				switch(ni.getType()){
					case ConnectivityManager.TYPE_WIFI:
						return true;
					case ConnectivityManager.TYPE_MOBILE:
						// 移动网络只接受 4G 和 5G
						switch(ni.getSubtype()){
							case TelephonyManager.NETWORK_TYPE_LTE:
							case 20: // TelephonyManager.NETWORK_TYPE_NR
								return true;
							default:
								return false;
						}
					default:
						return false;
				}
			}
		}
		return false;
	}

	/**
	 * Returns at once. A call made while a check is still running is ignored and gets no callback
	 * at all.
	 */
	public static void checkUpgrade(final int upgradeType, final UpgradeCallback callback) {
		// Testing and setting the flag under the class lock means two callers at the same moment
		// cannot both start a thread.
		synchronized (UpgradeManager.class) {
			if (upgradeChecking) return;
			upgradeChecking = true;
		}
		
		// Runs on the caller's thread. It also makes sure downloadHelper exists before any
		// download starts.
		registerDownloadReceiver();
		// An array so the anonymous thread can write to it. The starting value is always replaced
		// before it is read.
		final int[] errorCode = {-8};

		new Thread() {
			public void run() {
				if (!UpgradeManager.isNetworkConnected(MyApplication.getAppContext())) {
					if (callback != null)
						callback.onCheckError(-7);
					// The flag must be cleared on every early return, or each later check would
					// return straight away.
					UpgradeManager.upgradeChecking = false;
				
					return;
				}

				// Works as an output parameter. It stays null when the response body is empty,
				// even though the code is then 0.
				NetworkUpgradeInfo[] outUpgradeInfo = new NetworkUpgradeInfo[1];

				UpgradeManager.upgradeChecking = true;
				errorCode[0] = fetchUpgradeInfo(outUpgradeInfo, upgradeType);
				NetworkUpgradeInfo upgradeInfo = outUpgradeInfo[0];
				
				if(upgradeInfo != null && errorCode[0] == 0) {
					//Work out the most suitable item using current software version and language.
					NetworkUpgradeInfo.SoftwareUpgradeInfo swUpgInfo = upgradeInfo.softwareUpgradeInfo;
					if(swUpgInfo != null) {
						int priorLevel = swUpgInfo.priorityLevel;
						String[] niosVers = swUpgInfo.fpgaNums;
						String[] fwVers = swUpgInfo.firmwareNums;

						PackageInfo appInfo = getLocalPackageInfo();
						// Only passed on to the callback; no version comparison is done here.
						int curVerCode = appInfo.versionCode;

						LogUtils.logInfo("DownloadUtils"," 软件下载信息 : " + swUpgInfo.toString());

						NetworkUpgradeInfo.SoftwareUpgradeItem[] items = swUpgInfo.upgradeItems;
						if(callback != null) {
							NetworkUpgradeInfo.SoftwareUpgradeItem matchedItem = null;
							
							// onUpgradeError(-99) is sent once, either because there are no items
							// or because none matches the detected language.
							if(items == null || items.length < 1) {
								callback.onUpgradeError(-99);
							} else {
								String lang = LanguageUtils.detectLanguage();
								if (swUpgInfo.upgradeItems != null) {
                                    matchedItem = swUpgInfo.getItem(lang);
                                }
								
								if(matchedItem == null) {
									callback.onUpgradeError(-99);
								}
							}
							
							if(matchedItem != null) {
								callback.onSoftwareUpgradeFound(swUpgInfo, matchedItem, curVerCode);
							}
						}

					} else {
						//Callback with NO upgrade
						if(callback != null) {
							callback.onUpgradeError(-2);
						}
					}

					// Each missing section gives its own onUpgradeError. A response with only the
					// software part gives the software callback, then -3, then -4.
					NetworkUpgradeInfo.FpgaUpgradeInfo fpgaInfo = upgradeInfo.fpgaUpgradeInfo;
					if(fpgaInfo != null) {
						int verCode = fpgaInfo.versionCode;
						String verName = fpgaInfo.versionName;
						String downloadAddr = fpgaInfo.downloadAddress;
						int priorityLevel = fpgaInfo.priorityLevel;
						long createTime = fpgaInfo.time;
						String desc = fpgaInfo.description;
						int[] swVers= fpgaInfo.softwareNums;
						String[] fwVers = fpgaInfo.firmwareNums;
					} else {
						//Callback with NO upgrade
						if(callback != null) {
							callback.onUpgradeError(-3);
						}
					}

					NetworkUpgradeInfo.FirmwareUpgradeInfo fwInfo = upgradeInfo.firmwareUpgradeInfo;
					if(fwInfo != null) {
						int verCode = fwInfo.versionCode;
						String verName = fwInfo.versionName;
						String downloadAddr = fwInfo.downloadAddress;
						int priorityLevel = fwInfo.priorityLevel;
						long createTime = fwInfo.time;
						String desc = fwInfo.description;
						int[] swVers= fwInfo.softwareNums;
						String[] niosvers = fwInfo.fpgaNums;
					} else {
						//Callback with NO upgrade
						if(callback != null) {
							callback.onUpgradeError(-4);
						}
					}

					// When all three sections are null, the callback has already received -2, -3
					// and -4, and -5 follows as a fourth call.
					if(swUpgInfo == null && fpgaInfo == null && fwInfo == null) {
						//Callback no upgrade available.
						if(callback != null) {
							callback.onUpgradeError(-5);
						}
					}
				} else if(errorCode[0] == 0) {
					if(callback != null) {
						//No upgrade information was received.
						callback.onUpgradeError(-1);
					}
				} else {
					//Notify error when checking upgrade.
					if(callback != null) {
						// Either a negative code from fetchInfoFromUrl or an HTTP status of 400 or
						// above.
						callback.onCheckError(errorCode[0]);
					}
				}

				UpgradeManager.upgradeChecking = false;
			};
		}.start();
	}

	public static void registerDownloadReceiver() {
		if(downloadHelper == null) {
			downloadHelper = DownloadHelper.getInstance();
		}
		// Compares by identity with the application context, so repeated checks register the
		// receiver only once.
		if (receiverContext == MyApplication.getAppContext()) return;
		//注册广播(在APP调用检查方法时调用)
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("download_helper_software");
		intentFilter.addAction("download_helper_fpga");
		intentFilter.addAction("download_helper_firmware");
		MyApplication.getAppContext().registerReceiver(downloadReceiver, intentFilter);
		receiverContext = MyApplication.getAppContext();
	}

	/**
	 * Every action carries a DownloadStatusInfo under "download_status_extra". Software statuses
	 * may also be stored or shown as a toast; FPGA and firmware statuses are only forwarded.
	 */
	private static BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				switch (action) {
					case "download_helper_software":
						DownloadStatusInfo swDownInfo =	(DownloadStatusInfo) intent.getSerializableExtra("download_status_extra");
						int status = swDownInfo.getDownloadStatus();
						switch (status) {
							// Statuses 42 to 45 cause no local action here. They still reach the
							// listener below.
							case 42:
							case 43:
							case 44:
							case 45:
								break;
							case 46:
								// The status is stored as Gson JSON in preferences before the
								// listener or a toast sees it.
								PreferenceUtils.setDownloadFileInfo(new Gson().toJson(swDownInfo));
								if(listener == null) {
									ToastUtils.showToast(ResourceUtils.getString(R.string.Upgrade_Download_Message3));
								}
								break;
							case 47:
								if(listener == null) {
									ToastUtils.showToast(ResourceUtils.getString(R.string.Upgrade_Download_Fail2));
								}
								break;
							default:
								break;
						}
						// The listener gets every software status, including 46 and 47, after the
						// local handling above.
						if(listener != null) {
							listener.onSoftwareDownload(swDownInfo);
						}
						break;
					// With no listener set, FPGA and firmware broadcasts are dropped.
					case "download_helper_fpga":
						DownloadStatusInfo fpgaDownInfo = (DownloadStatusInfo) intent.getSerializableExtra("download_status_extra");
						if(listener != null) {
							listener.onFpgaDownload(fpgaDownInfo);
						}
						break;
					case "download_helper_firmware":
						DownloadStatusInfo fwDownInfo =	(DownloadStatusInfo) intent.getSerializableExtra("download_status_extra");
						if(listener != null) {
							listener.onFirmwareDownload(fwDownInfo);
						}
						break;
					default:
						break;
				}
			}

		}
	};

	/**
	 * Replaces any earlier listener. Passing null brings back the toast behaviour for software
	 * downloads.
	 */
	public static void setListener(DownloadListener listenerNew) {
		listener = listenerNew;
	}

	/**
	 * Set by startSoftwareDownload with the info for the download it submits.
	 */
	public static NetworkUpgradeInfo.SoftwareUpgradeInfo pendingSoftwareInfo;//储存该信息

	/**
	 * 获取本地app包信息
	 *
	 */
	public static PackageInfo getLocalPackageInfo() {
		// Returns null when the package manager throws NameNotFoundException.
		PackageManager manager = MyApplication.getAppContext().getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(MyApplication.getAppContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Does nothing when con is null. The receiver stays registered.
	 */
	public static void release(Context con) {
		if(con != null) {
			DownloadHelper.release(con);
			downloadHelper =null;
		}
	}

	/**
	 * 获取区域下载链接信息集合
	 */
	public static int fetchUpgradeInfo(NetworkUpgradeInfo[] outUpgradeInfo, int upgradeType) {
		// When AppConfig.productName equals the app name X, the URL becomes
		// base/Upgrade_32_Animal_X/DownloadInfo_32_Animal_X.txt. upgradeType 1 picks the variant
		// ending in _Test.txt.
		String str = upgradeBaseUrl + "/Upgrade_32_Animal/DownloadInfo_32_Animal";
		String str_test = upgradeBaseUrl + "/Upgrade_32_Animal/DownloadInfo_32_Animal";
		if(AppConfig.productName.equals(AppConfig.getAppName())) {
			String appName = AppConfig.getAppName();
			str = upgradeBaseUrl + "/Upgrade_32_Animal_" + appName + "/DownloadInfo_32_Animal_" + appName;
			str_test = upgradeBaseUrl + "/Upgrade_32_Animal_" + appName + "/DownloadInfo_32_Animal_" + appName;
		}
		String url = str + ".txt";
		String url_test = str_test + "_Test.txt";
		LogUtils.logInfo("getUpgradeInfo",url);
		LogUtils.logInfo("getUpgradeInfo",url_test);
		return upgradeType == 1 ? fetchInfoFromUrl(url_test, outUpgradeInfo) : fetchInfoFromUrl(url,outUpgradeInfo);
	}

	@Nullable
	private static int fetchInfoFromUrl(String stringUrl, NetworkUpgradeInfo[] outUpgradeInfo) {
		HttpURLConnection conn = null;
		BufferedReader buffer = null;
		try {
			URL url = new URL(stringUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Connect and read timeouts are both 2 s, which keeps the checker thread from hanging
			// for long.
			conn.setConnectTimeout(2000);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setReadTimeout(2000);
			conn.setRequestProperty("Range", "bytes=0-");
			conn.connect();
			int responseCode = conn.getResponseCode();
			// Every status below 400, redirects included, is read as the body.
			if (responseCode < 400) {
				InputStream sin = conn.getInputStream();
				StringBuffer temp = new StringBuffer();
				String line = "";
				buffer = new BufferedReader(
						new InputStreamReader(sin, "GB2312"));
				while((line = buffer.readLine()) != null)
					temp.append(line + "\n");

				String result = temp.toString();
				// An empty body leaves outUpgradeInfo[0] unchanged, and the method goes on to
				// return 0.
				if (!TextUtils.isEmpty(result)) {
					Gson gson = new Gson();
					try {
						NetworkUpgradeInfo upgradeInfo = gson.fromJson(result,
								NetworkUpgradeInfo.class);

						if (upgradeInfo != null) {
							outUpgradeInfo[0] = upgradeInfo;
						} else {
							return -6;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return -5;
					}
				}
			} else {
				return responseCode;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return -1;
		} catch (ProtocolException e) {
			e.printStackTrace();
			return -2;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return -3;
		} catch (IOException e) {
			e.printStackTrace();
			return -4;
		} finally {
			// The finally block closes the reader and disconnects on every path, including the
			// early returns.
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return 0;
	}

	/**
	 * Uses downloadHelper, so registerDownloadReceiver must have run since the last release.
	 * Progress comes back as "download_helper_software" broadcasts.
	 */
	public static void startSoftwareDownload(NetworkUpgradeInfo.SoftwareUpgradeInfo info, NetworkUpgradeInfo.SoftwareUpgradeItem item) {
		pendingSoftwareInfo = info;
		String downloadAddr = item.downloadAddress;
		File downloadFileInfo = getApkFile(item);
		LogUtils.logInfo("DownloadUtils"," 软件下载信息 downloadFileInfo: " + downloadFileInfo);
		//下载服务
		downloadHelper.addTask(downloadAddr, downloadFileInfo, "download_helper_software").submit(MyApplication.getAppContext());
	}

	/**
	 * For versionName "2.1/beta" and versionCode 15, the name is "2.1_beta_15.apk". It is appended
	 * to dataDir plus the app name with no separator added.
	 */
	public static File getApkFile(NetworkUpgradeInfo.SoftwareUpgradeItem item){
		// 拼接下载文件完整路径
		String versionName = String.valueOf(item.versionName).replace('/', '_').replace('\\', '_');
		String fileName = versionName+"_"+item.versionCode + ".apk";
		File file = new File(AppConfig.dataDir + AppConfig.getAppName() + fileName);
		// 遍历存放下载文件的文件夹删除之前已经下载过的废弃文件
		File parentFile = file.getParentFile();
		// Deletes .apk files in the same folder whose package matches this app and whose
		// versionCode is lower than the installed one. Any exception is logged, and the path is
		// returned anyway.
		if (parentFile != null) {
			try {
				if (parentFile.exists()) {
                    if (parentFile.isDirectory()) {
                        File[] files = parentFile.listFiles();
                        if (files != null && files.length > 0) {
                            for (int i = 0; i < files.length; i++) {
                                File temp = files[i];
                                if (temp != null && !temp.isDirectory() && temp.getName().endsWith(".apk")) {
                                    PackageManager pm = MyApplication.getAppContext().getPackageManager();
                                    PackageInfo info = pm.getPackageArchiveInfo(temp.getPath(),
                                            PackageManager.GET_ACTIVITIES);
                                    PackageInfo mInfo = pm.getPackageInfo(MyApplication.getAppContext().getPackageName(), 0);
                                    if (mInfo != null && info != null) {
                                        if (info.packageName.equals(mInfo.packageName) && info.versionCode
                                                < mInfo.versionCode) {
                                            temp.delete();
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}

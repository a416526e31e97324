/*
 * Builds file paths and performs file I/O for the app on external storage: appending text lines,
 * creating and deleting files and folders, and telling the media scanner about changes. It builds
 * timestamped save paths for images, videos, DICOM and .bin files under AppConfig.dcimDir, with
 * patient folders taken from MyApplication. It copies the SQLite database between the app's
 * database directory and AppConfig.dataDir, and reports each outcome as an integer code. A
 * companion text file holds the database version: writeDbVersionFile writes one integer line and
 * readDbVersion reads it back. It also formats byte counts for display, sums folder sizes and
 * computes file MD5 hex strings.
 */
package com.cysario.www.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.config.AppConfig;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Calendar;

public class FileUtils {

    /**
     * Suffix shared by the backup database name and the version text file name, so
     * copyDatabaseToSd, copyDatabaseToAppDir, writeDbVersionFile and readDbVersion all resolve the
     * same pair of files.
     */
    public static String dbNameSuffix = "_DB_New";
    private static String TAG = FileUtils.class.getSimpleName();

    private static DecimalFormat threePadFormat = new DecimalFormat("000");

    /**
     * 使用BufferedWriter追加将字符串追加写入到指定文本文件
     */
    public static void appendLine(String filename, String content, boolean append) {
        // Uses the platform default charset; append=false truncates the file first. IOExceptions
        // are printed and never reach the caller, so a failed write looks the same as a successful
        // one.
        FileWriter fileWriter = null;
        BufferedWriter out = null;
        try {
            fileWriter = new FileWriter(filename, append); // 文件输出流
            out = new BufferedWriter(fileWriter);
            // The content is followed by the platform line separator, so readers such as
            // readDbVersion must trim it off.
            out.write(content); // 把字符串写入流中
            out.newLine(); // 换行
            out.flush(); // 刷新
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //关闭字节流，flush()在关闭之前会自动调用，这里显示调用一次
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 按指定编码写入一行
    public static void appendLineWithCharset(String filename, String content, String charset, boolean append) {
        OutputStreamWriter fileWriter = null;
        BufferedWriter out = null;
        try {
            // The charset is a name string; an unsupported name throws
            // UnsupportedEncodingException, an IOException, which is caught below like any other
            // write failure.
            fileWriter = new OutputStreamWriter(new FileOutputStream(new File(filename), append), charset); // 文件输出流
            out = new BufferedWriter(fileWriter);
            out.write(content); // 把字符串写入流中
            out.newLine(); // 换行
            out.flush(); // 刷新
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //关闭字节流，flush()在关闭之前会自动调用，这里显示调用一次
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除文件，并通知媒体库
     *
     * @param filePath 文件路径
     */
    public static boolean deleteFile(String filePath) {
        // An empty or null path throws rather than returning false; a path to a file that does not
        // exist returns false.
        if (TextUtils.isEmpty(filePath)) {
            throw new RuntimeException("路径为空");
        }
        boolean result = false;
        File fileTmp = new File(filePath);
        if (fileTmp.exists()) {
            try {
                result = fileTmp.delete();
                // The media library is notified only when the delete actually succeeded.
                if (result) {
                    notifyMediaScan(MyApplication.getAppContext(), fileTmp);
                }
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 拿到SD卡上面的文件对象（不存在时创建该文件）
     *
     * @param path     目录路径
     * @param fileName 文件名
     * @return file对象
     */
    public static File getExternalFile(String path, String fileName) {
        String state = Environment.getExternalStorageState();
        // Returns null when external storage is not mounted, so callers must null-check.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root, path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        System.out.println("num2num2:" + file.getAbsolutePath());
        // Creation failures are only logged, so the returned File may still not exist on disk.
        if (!file.exists()) {
            try {
                file.createNewFile();
                System.out.println("createNewFile:" + file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("createNewFile: Exception");
            }
        }
        return file;
    }

    /**
     * 确保存在指定的路径文件
     */
    public static File ensureFile(String filePath) {
        // Returns null if storage is unmounted or the parent directory cannot be created; a failed
        // createNewFile is only printed, so the File may still be absent.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File targetFile = new File(filePath);
        if (!targetFile.getParentFile().exists()) {
            System.out.println("目标文件所在目录不存在，准备创建它！");
            if (!targetFile.getParentFile().mkdirs()) { // 创建文件所在的目录
                return null;
            }
        }
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return targetFile;
    }

    /**
     * 递归删除文件夹及其子文件夹下的所有文件
     *
     * @param file 文件或文件夹
     */
    public static void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            // Children are deleted first so the directory is empty by the time its own delete
            // runs; a non-empty directory would not delete.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        deleteRecursively(f);//如果是文件夹，采用递归的方法删除文件
                    }
                }
            }
            // Every entry that is removed, file or folder, gets its own media-scan broadcast.
            if (file.delete()) {//删除目录本身
                notifyMediaScan(MyApplication.getAppContext(), file);
            }
        }
    }

    /**
     * 通知媒体库扫描该文件
     */
    public static void notifyMediaScan(Context context, File file) {
        context.sendBroadcast(new android.content.Intent(
                android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .parse("file://" + file.getAbsolutePath())));
    }

    /**
     * 通过时间戳+病人姓名生成文件名
     */
    public static String generateTimestampName() {
        // Calendar.getInstance uses the default time zone; MONTH is zero-based, hence the +1 on
        // the month.
        Calendar calendar = Calendar.getInstance();
        // No field is zero-padded here, and the current patient name, if there is a current
        // patient, is appended after the milliseconds.
        return new StringBuilder("").append(calendar.get(Calendar.YEAR))
                .append(calendar.get(Calendar.MONTH) + 1)
                .append(calendar.get(Calendar.DAY_OF_MONTH))
                .append(calendar.get(Calendar.HOUR_OF_DAY))
                .append(calendar.get(Calendar.MINUTE))
                .append(calendar.get(Calendar.SECOND))
                .append(calendar.get(Calendar.MILLISECOND)).append(MyApplication.getCheckInfo() == null ? "" : MyApplication.getCheckInfo().getPatientName()).toString();
    }

    @NonNull
    public static String getImageSavePath(String testIndex, String fileName) {
        // Images go under getBaseDir()/<patientID>/. This reads MyApplication.checkInfo directly,
        // so a current check must be set before this is called.
        String base_dir = getBaseDir() + File.separator + MyApplication.checkInfo.getPatientID() + File.separator;
        LogUtils.logInfo(TAG, "图片保存路径" + File.separator + base_dir);
        File dir = new File(base_dir);
        // The parent and the folder are created in two steps. If either creation fails, the result
        // is "" instead of a path.
        if (!dir.getParentFile().exists()) {
            if (!dir.getParentFile().mkdirs()) {
                return "";
            }
        }
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return "";
            }
        }
        // base_dir ends with a separator, so the file name starts with the timestamp, e.g.
        // <timestamp>_<testIndex>_<fileName>.jpg.
        return appendTimestamp(base_dir).append("_").append(testIndex).append("_").append(fileName).append(".jpg").toString();
    }

    @NonNull
    public static String getVideoSavePath(String fileName, String examName) {
        String base_dir = getBaseDir() + File.separator + MyApplication.checkInfo.getPatientID() + File.separator;
        LogUtils.logInfo(TAG, "视频保存路径" + File.separator + base_dir);
        File dir = new File(base_dir);
        // The mkdirs result is not checked here, so the path is returned even if the folder could
        // not be made.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return appendTimestamp(base_dir).append("_").append(fileName).append("_").append(examName).append(".mp4").toString();
    }

    @NonNull
    public static String getBinSavePath(String testIndex, String fileName) {
        // getPipeTempDir ends with a separator, so the timestamp begins the file name directly.
        String base_dir = getPipeTempDir();
        File dir = new File(base_dir);
        if (!dir.getParentFile().exists()) {
            if (!dir.getParentFile().mkdirs()) {
                return "";
            }
        }
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return "";
            }
        }
        // The model name follows the timestamp with no separator, and a second millisecond
        // timestamp from DateUtils comes right after fileName, before .bin.
        return appendTimestamp(base_dir).append(AppConfig.modelName).append("_").append(testIndex).append("_").append(fileName).append(DateUtils.getCurrentTimestampMillis()).append(".bin").toString();

    }

    /**
     * Builds base_dir + yyyyMMddHHmmss + milliseconds as a mutable buffer for callers to keep
     * appending to.
     */
    private static StringBuffer appendTimestamp(String base_dir) {
        StringBuffer dir = new StringBuffer(base_dir);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millis = calendar.get(Calendar.MILLISECOND);
        // Month through second are padded to two digits, so month 3 gives "03", but millis are not
        // padded, so 5 ms gives "5" and 50 ms gives "50".
        dir.append(year)
                .append(padTwoDigits(month))
                .append(padTwoDigits(day))
                .append(padTwoDigits(hour))
                .append(padTwoDigits(minute))
                .append(padTwoDigits(second))
                .append(millis);
        return dir;
    }

    /**
     * 补两位零填充
     */
    private static String padTwoDigits(int value) {
        // Adds a leading zero only below 10: 7 gives "07", 12 stays "12". Values of 100 or more
        // are left as they are.
        return new StringBuilder("").append(value < 10 ? "0" : "").append(value).toString();
    }

    @NonNull
    public static String getBaseDir() {
        String dir = Environment.getExternalStorageDirectory().getPath();
        // The result is AppConfig.dcimDir followed directly by "PUIS"; the external storage path
        // read just above is replaced by this value.
        dir = AppConfig.dcimDir + "PUIS";
        return dir;
    }

    @NonNull
    public static String saveBitmap(Bitmap photo) throws IOException {
        if (photo == null) {
            return "";
        } else {
            // A null bitmap yields "" without touching the file system.
            return saveBitmapTo(photo, null);
        }
    }

    @NonNull
    public static String saveBitmapTo(Bitmap photo, String name) throws IOException {
        String image_path = null;
        // With no explicit name, the path comes from the current probe's display name and the
        // current exam's display name through getImageSavePath, so a current exam must be set.
        if (TextUtils.isEmpty(name)) {
            BodyPartsInfo bodyPartsInfo = MyApplication.getCurrentExam();
            image_path = FileUtils.getImageSavePath(MyApplication.getCurrentProberShowName(), ExamLabels.getDisplayName(bodyPartsInfo.getExamName_EN()));
        } else {
            image_path = name;
        }
        File file = new File(image_path);
        // If the computed path is "", this constructor throws FileNotFoundException, which
        // propagates to the caller as an IOException.
        FileOutputStream out = new FileOutputStream(file);
        // JPEG at quality 100. The stream is closed even when compress or flush throws.
        try {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }

        return image_path;
    }

    @NonNull
    public static String getPipeTempDir() {
        // The trailing separator lets callers append a file name directly, as getBinSavePath does.
        return AppConfig.dcimDir + AppConfig.getAppName() + File.separator + "Temp" + File.separator + "PipeTemp" + File.separator;
    }

    @NonNull
    public static String getTempDir() {
        return AppConfig.dcimDir + AppConfig.getAppName() + File.separator + "Temp";
    }

    @NonNull
    public static String getCameraTempDir() {
        return AppConfig.dcimDir + AppConfig.getAppName() + File.separator + "CameraTemp";
    }

    /**
     * 将应用数据库拷贝到SD卡
     * <p>1：SD卡不存在；2：拷贝抛出异常；0：其余情况
     */
    public static int copyDatabaseToSd() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 1;
        }

        // The source is the app's "lenve" database path with ".db" appended to it.
        File sourceDB = new File(
                MyApplication.getAppContext().getDatabasePath("lenve")
                        + ".db");
        // ensureFile creates an empty target, which is then deleted and recreated so the copy
        // starts from a fresh empty file.
        File targetDB = ensureFile(AppConfig.dataDir + AppConfig.getAppName() + dbNameSuffix + ".db");
        if (targetDB != null) {
            if (targetDB.exists()) {
                if (!targetDB.delete()) {
                    LogUtils.logInfo(TAG, "copyDataBaseToSD delete失败");
                }
            }
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
                // 用通道拷贝
                if (targetDB.createNewFile()) {
                    inChannel = new FileInputStream(sourceDB).getChannel();
                    outChannel = new FileOutputStream(targetDB).getChannel();
                    // transferTo copies the whole source in a single call from offset 0 to its
                    // current size.
                    inChannel.transferTo(0, inChannel.size(), outChannel);// 完成转换
                } else {
                    LogUtils.logInfo(TAG, "copyDataBaseToSD createNewFile()失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The finally block still closes both channels before the 2 is returned.
                return 2;
            } finally {
                try {
                    if (inChannel != null) {
                        inChannel.close();
                    }
                    if (outChannel != null) {
                        outChannel.close();
                    }
                } catch (IOException e) {
                    LogUtils.logInfo(TAG, "file close error.");
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * 将SD卡上的数据库拷贝到应用数据库目录，返回值：
     * 「1」：当前SD卡不存在
     * 「2」：当前设备已存在数据库
     * 「3」：SD 卡上的数据库为空或者不存在
     * 「4」：拷贝结束或拷贝抛出异常
     * 「5」：数据库所在目录不存在，并且创建失败
     */
    public static int copyDatabaseToAppDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 1;
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            File targetDB = new File(MyApplication.getAppContext().getDatabasePath("lenve.db"), "");
            // An existing non-empty app database is never overwritten, and the result is 2.
            if (targetDB.exists() && targetDB.length() > 0) {
                return 2;
            }
            // ensureFile creates the backup file empty when it is missing. That is why the
            // length==0 test, and not just exists(), is what detects a missing backup before
            // falling back to "lenve.db".
            File sourceDB = ensureFile(AppConfig.dataDir + AppConfig.getAppName() + FileUtils.dbNameSuffix + ".db");
            if (!sourceDB.exists() || sourceDB.length() == 0) {
                sourceDB = ensureFile(AppConfig.dataDir + AppConfig.getAppName() + "lenve.db");
            }
            if (!sourceDB.exists() || sourceDB.length() == 0) {
                return 3;
            }
            if (!targetDB.getParentFile().exists()) { // 创建文件所在的目录
                if (!targetDB.getParentFile().mkdirs()) {
                    return 5;
                }
            }
            // A successful copy and a caught exception both end in 4, so callers cannot tell them
            // apart by the return value.
            targetDB.createNewFile();
            inChannel = new FileInputStream(sourceDB).getChannel();
            outChannel = new FileOutputStream(targetDB).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);// 完成转换
        } catch (Exception e) {
            LogUtils.logInfo(TAG, "copy dataBase to AppDirectory error.");
            e.printStackTrace();
            return 4;
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                LogUtils.logInfo(TAG, "file close error.");
                e.printStackTrace();
            }
        }
        return 4;
    }

    /**
     * 删除应用目录下的数据库文件
     */
    public static void deleteAppDatabase() {
        // The app's own database is only deleted when external storage is mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        File targetDB = new File(MyApplication.getAppContext().getDatabasePath("lenve.db"), "");
        if (targetDB != null && targetDB.exists()) {
            targetDB.delete();
        }
    }

    public static boolean writeDbVersionFile(int dbVersion) {
        // The version file is written with append=false, so it always holds a single line: the
        // integer followed by a line separator.
        File targetFie = ensureFile(AppConfig.dataDir + AppConfig.getAppName() + dbNameSuffix + ".txt");
        if (targetFie != null && targetFie.exists()) {
            String content = dbVersion + "";
            appendLine(targetFie.getAbsolutePath(), content, false);
            return true;
        }
        return false;
    }

    /**
     * 读取数据库的版本信息
     * -1 SD卡不存在
     * -2 内容格式错误
     * -3 读取失败
     * -4 文件不存在
     */
    public static int readDbVersion() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        File file = ensureFile(AppConfig.dataDir + AppConfig.getAppName() + dbNameSuffix + ".txt");
        // A version file that is empty, including one just created by ensureFile, falls back to
        // "lenve.txt" in the same folder.
        if (file != null && file.length() == 0) {
            file = ensureFile(AppConfig.dataDir + AppConfig.getAppName() + "lenve.txt");
        }
        if (file == null || !file.exists()) {
            return -4;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = fis.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            // The whole file is decoded with the default charset and trimmed, so "7\n" parses to
            // 7. Any text that StringValidator rejects gives -2.
            String result = new String(baos.toByteArray());
            if (StringValidator.isInteger(result.trim())) {
                return Integer.valueOf(result.trim());
            } else {
                LogUtils.logInfo(TAG, "getSDDataBaseInof  SD卡数据库 版本 格式错误:" + result);
                return -2;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only an IOException reaches this point, and it gives -3.
        return -3;
    }

    /**
     * 拼装DICOM文件的路径
     *
     * @param dicomImage 可以获取图像文件的文件名
     */
    public static String getDicomSavePath(PatientInfo patientInfo, CheckInfoItem examItem, DicomImage dicomImage) {
        // This uses the patient's ID path from PatientInfo, not MyApplication.checkInfo as the
        // image and video paths do.
        String base_dir = getBaseDir() + File.separator + patientInfo.getPatientIDPath() + File.separator;
        LogUtils.logInfo(TAG, "DICOM保存路径" + File.separator + base_dir);
        File dir = new File(base_dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String originalPath = dicomImage.getPath();

        // Keeps the name after the last separator and drops its last four characters, normally the
        // extension, then adds ".dcm": ".../img_1.jpg" becomes "<base_dir>img_1.dcm". The name
        // part must be at least four characters long, or substring throws.
        return base_dir + originalPath.substring(originalPath.lastIndexOf(File.separator) + 1, originalPath.length() - 4).trim() + ".dcm";
    }

    /**
     * 保存视频前预留SD卡空间
     *
     * @param needSpace 单位M
     * @return 返回-1意味着SD卡剩余空间不足，-2意味着无法获取剩余空间
     */
    public static int checkFreeSpace(int needSpace) {
        // getFreeSpace returns 0 when the size cannot be read, and that case maps to -2.
        long sdFreeSpaceSize = Environment.getExternalStorageDirectory().getFreeSpace();
        if (sdFreeSpaceSize > 0) {
            LogUtils.logInfo(TAG, "SD卡剩余空间" + sdFreeSpaceSize / 1024 / 1024 + "M");
            // needSpace is in MB; 100 becomes 104857600 bytes. The 1024L factors keep the
            // multiplication in long.
            long sdWillOverflowSpaceSize = needSpace * 1024L * 1024L;
            if (sdFreeSpaceSize < sdWillOverflowSpaceSize) {
                return -1;
            }
            // If the space is enough but below 1.5 times the need, the save still goes ahead with
            // a toast. For 100 MB the toast shows "150.00 MB", and the result is 0.
            if (sdFreeSpaceSize < sdWillOverflowSpaceSize * 1.5) {
                ToastUtils.showToast(ResourceUtils.getString(R.string.saving_video_sd_will_be_full, formatFileSize((long) (sdWillOverflowSpaceSize * 1.5))));
            }
            return 0;
        } else {
            return -2;
        }
    }


    /**
     * 将文件大小字节（b）变成更加可读性的文件大小，保留两位小数
     *
     * @return 文件大小string
     */
    public static String formatFileSize(long size) {
        return formatFileSizeWithDigits(size, 2);
    }

    /**
     * 将文件大小字节（b）变成更加可读性的文件大小
     *
     * @param decimalDigits 小数位数（0~6）
     * @return 文件大小string
     */
    public static String formatFileSizeWithDigits(long size, int decimalDigits) {
        // 限制小数位数在0~6之间
        if (decimalDigits < 0) {
            // Out-of-range digit counts are clamped instead of rejected, so -3 behaves as 0 and 9
            // as 6.
            decimalDigits = 0;
        } else if (decimalDigits > 6) {
            decimalDigits = 6;
        }

        double r;
        String format = "%." + decimalDigits + "f %s";

        // KB = 1024 B
        long KB_ = 1024L;
        // MB = 1024 KB
        long MB_ = 1024L * KB_;
        // GB = 1024 MB
        long GB_ = 1024L * MB_;
        // TB = 1024 GB
        long TB_ = 1024L * GB_;
        // PB(拍字节) = 1024 TB
        long PB_ = 1024L * TB_;
        // EB(艾字节) = 1024 PB
        long EB_ = 1024L * PB_;

        // Zero and negative sizes both format as zero bytes, e.g. "0.00 B" with two digits.
        if (size <= 0) {
            return String.format(format, 0.0, "B");
        }

        long divisor = 1L;
        String unit = "B";
        // The "B" unit is only used in the zero case above: every size from 1 byte up to just
        // below 1 MB is shown in KB, so 500 bytes gives "0.49 KB".
        if (size >= 1 && size < MB_) {
            divisor = KB_;
            unit = "KB";
        } else if (size < GB_) {
            divisor = MB_;
            unit = "MB";
        } else if (size < TB_) {
            divisor = GB_;
            unit = "GB";
        } else if (size < PB_) {
            divisor = TB_;
            unit = "TB";
        } else if (size < EB_) {
            divisor = PB_;
            unit = "PB";
        } else {
            divisor = EB_;
            unit = "EB";
        }

        // The whole part comes from long division and the fraction is added back from the
        // remainder: 1536 gives 1 + 512/1024 = "1.50 KB".
        r = (size / divisor);
        return String.format(format, r + (size * 1.0 % divisor) / divisor, unit);
    }

    /**
     * 返回文件或者文件夹的大小
     *
     * @return 大小  Byte(字节)
     */
    public static long getFolderSize(java.io.File f) {
        long size = 0;
        // A plain file returns its length. A folder returns the recursive sum of its entries, or 0
        // when listFiles returns null.
        if (f.isFile()) {
            return f.length();
        }
        java.io.File flist[] = f.listFiles();
        if (flist != null) {
            for (int i = 0; i < flist.length; i++) {
                size = size + getFolderSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 获取文件的MD5
     */
    public static String getFileMd5(String path) {
        File file = new File(path);
        // Missing paths, directories and any read or digest failure all return "", never null.
        if (!file.exists() || !file.isFile()) {
            return "";
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is read in 1024-byte chunks, so files of any size are hashed without
            // loading them whole.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            return "";
        }
        return bytesToHex(digest.digest());
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        String tmp = null;
        // Null or empty input returns null, not "".
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // 将每个字节与0xFF进行与运算，然后借助于Integer转化为16进制
                tmp = Integer.toHexString(0xFF & bytes[i]);
                // toHexString drops the leading zero, so the byte 0x0A gives "a"; the pad makes it
                // "0a". Masking with 0xFF turns -1 into "ff" and not a sign-extended value.
                if (tmp.length() < 2) {
                    sb.append(0);
                }
                sb.append(tmp);
            }
            return sb.toString();
        } else {
            return null;
        }
    }
}

/*
 * Shows how much storage patient images, videos and other files take, and lets the user delete
 * older patient records or leftover folders under the app's base directory. Choosing a week,
 * month, year or custom date runs searchPatients on a worker thread, which stores the matching
 * patients in searchResults and shows their file size; cleanPatientInfo later deletes exactly
 * those records and folders. refreshStorageSizes and both clean actions do their disk and database
 * work on named threads and post text and progress back with runOnUiThread. A USB copy, started
 * from onActivityResult, counts and copies the searched patients while CopyHandler turns worker
 * messages into progress-dialog updates.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.customercontrol.MyDatePickerDialog;
import com.cysario.www.db.Dao.PatientInfoDao;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.ImageRecord;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.FileUtils;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.PatientInfoCopier;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SettingStorage extends BaseActivity{
    @BindView(R.id.rb_time_week)
    RadioButton rbTimeWeek;
    @BindView(R.id.rb_time_month)
    RadioButton rbTimeMonth;
    @BindView(R.id.rb_time_year)
    RadioButton rbTimeYear;
    @BindView(R.id.rb_time_choose)
    RadioButton rbTimeChoose;
    @BindView(R.id.rg_time_search)
    RadioGroup rgTimeSearch;
    @BindView(R.id.tv_time_choose)
    TextView tvTimeChoose;
    @BindView(R.id.bt_time_choose)
    Button btTimeChoose;
    @BindView(R.id.tv_clean_prophesy)
    TextView tvCleanProphesy;
    @BindView(R.id.bt_clean_inof)
    Button btToClean;
    @BindView(R.id.bt_clean_other)
    Button btCleanOther;
    /**
     * All patients loaded when the clean-other button is pressed; the cleanOther thread reads it
     * later to decide which folders under the base directory to keep.
     */
    private ArrayList<PatientInfo> imageRecords;
    /**
     * Date last accepted in the picker; the custom search uses its time as the upper bound.
     */
    private Date selectedDate;
    /**
     * 查询结果
     */
    private ArrayList<PatientInfo> searchResults;
    /**
     * Counts and copies patient files for the USB export; created once in onCreate and reused by
     * every startUsbCopy call.
     */
    private PatientInfoCopier copier;
    /**
     * Progress dialog of the clean action currently running; both clean actions check it so a
     * second clean is refused while it is showing.
     */
    private BaseActivity.UsbCopyDialog cleanDialog;
    @BindView(R.id.tv_storage_image)
    TextView tvStorageImage;
    @BindView(R.id.tv_storage_video)
    TextView tvStorageVideo;
    @BindView(R.id.tv_storage_other)
    TextView tvStorageOther;
    @BindView(R.id.tv_storage_available)
    TextView tvStorageAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_storage);
        // Binding has to follow setContentView because the views are looked up in the inflated
        // layout; the annotated fields stay null until then.
        ButterKnife.bind(this);

        showBackButton();
        setActionBarTitle(ResourceUtils.getString(R.string.SetingStorage));

        copier = new PatientInfoCopier();

        // Starts the background size count as soon as the views are bound.
        refreshStorageSizes();

        // The custom date button starts disabled; only the custom radio choice enables it.
        setTimeChooseEnabled(false);
        // The listener is registered before the year button is checked below, so that initial
        // check already fires a one-year search.
        this.rgTimeSearch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_time_week:
                        // 一周
                        long currentTime = System.currentTimeMillis();
                        // Each preset searches from epoch 0 up to the cutoff, so it selects
                        // patients examined before the last 7 days; 7 days is 604,800,000 ms,
                        // which still fits in an int.
                        long lastWeekTime = currentTime - 7 * 24 * 60 * 60 * 1000;
                        searchPatients(0, lastWeekTime);
                        setTimeChooseEnabled(false);
                        break;
                    case R.id.rb_time_month:
                        // 一月
                        currentTime = System.currentTimeMillis();
                        // 30 days is 2,592,000,000 ms, past the int range, so the trailing L makes
                        // the product a long.
                        long lastMouthTime = currentTime - 30 * 24 * 60 * 60 * 1000L;
                        searchPatients(0, lastMouthTime);
                        setTimeChooseEnabled(false);
                        break;
                    case R.id.rb_time_year:
                        // 一年
                        currentTime = System.currentTimeMillis();
                        // 365 days is 31,536,000,000 ms; the L keeps this product a long as well.
                        long lastYearTime = currentTime - 365 * 24 * 60 * 60 * 1000L;
                        searchPatients(0, lastYearTime);
                        setTimeChooseEnabled(false);
                        break;
                    // Custom choice: no search runs now; it runs when a date is accepted in the
                    // picker.
                    default:
                        // 自定义
                        setTimeChooseEnabled(true);
                        break;
                }
            }
        });
        // 初始化默认选中
        this.rbTimeYear.setChecked(true);
        btTimeChoose.setText(R.string.Choose);
    }

    /**
     * 刷新存储空间的统计
     */
    private synchronized void refreshStorageSizes() {
        // 设置默认文字
        tvStorageImage.setText(ResourceUtils.getString(R.string.StorageImageSize, "..."));
        // Placeholder texts are shown until the worker posts the real sizes.
        tvStorageVideo.setText(ResourceUtils.getString(R.string.StorageVideoSize, "..."));
        tvStorageOther.setText(ResourceUtils.getString(R.string.StorageOtherSize, "..."));
        tvStorageAvailable.setText(ResourceUtils.getString(R.string.StorageAvailable, "..."));

        // 后台线程计算文件大小
        new Thread("InitData") {
            @Override
            public void run() {
                // 获取所有患者基本信息
                patientList = DaoUtils.getAllPatientInfos();
                // If the patient list is null the placeholders stay as they are.
                if (patientList != null) {
                    // calculateSizes runs off the UI thread because it checks every image file and
                    // walks the whole base directory.
                    final long[] sizes = calculateSizes(patientList);
                    // Drops the shared list once the sizes are computed; searchPatients writes the
                    // same field.
                    patientList = null;
                    // 显示在UI
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Indexes follow calculateSizes: 0 images, 1 videos, 2 everything else
                            // under the base directory.
                            String image = FileUtils.formatFileSize(sizes[0]);
                            String video = FileUtils.formatFileSize(sizes[1]);
                            String other = FileUtils.formatFileSize(sizes[2]);
                            tvStorageImage.setText(ResourceUtils.getString(R.string.StorageImageSize, image));
                            tvStorageVideo.setText(ResourceUtils.getString(R.string.StorageVideoSize, video));
                            tvStorageOther.setText(ResourceUtils.getString(R.string.StorageOtherSize, other));

                            // Free space is that of the external storage root, not of the base
                            // directory alone.
                            File externalDir = Environment.getExternalStorageDirectory();
                            long freeSpace = externalDir.getFreeSpace();
                            String available = FileUtils.formatFileSize(freeSpace);
                            tvStorageAvailable.setText(ResourceUtils.getString(R.string.StorageAvailable, available));
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Written by both the refresh and the search worker threads.
     */
    ArrayList<PatientInfo> patientList;

    /**
     * 查询患者信息
     */
    public synchronized void searchPatients(final long startTime, final long endTime) {
        // The method's lock only covers this text and the thread start; the search itself runs on
        // the new thread without it.
        tvCleanProphesy.setText(ResourceUtils.getString(R.string.StorageCleanSize, "..."));
        new Thread("SearchForInof") {
            @Override
            public void run() {
                // 获取所有患者基本信息
                patientList = DaoUtils.getAllPatientInfos();

                // 查询时间范围内的患者数据
                QueryBuilder<PatientInfo> builder = MyApplication.getDaoSession().queryBuilder(PatientInfo.class)
                        .where(PatientInfoDao.Properties.examTime.between(startTime, endTime));
                // Patients whose examTime lies between startTime and endTime, both ends included;
                // the result replaces searchResults, which the clean and USB copy actions use.
                searchResults = DaoUtils.queryPatientInfos(builder);

                // Only images and videos count toward the cleanable size shown; sizes[2] is left
                // out, e.g. 40 MB of images plus 60 MB of videos shows 100 MB.
                final long[] sizes = calculateSizes(searchResults);

                // 显示在UI
                final String fileSize = FileUtils.formatFileSize(sizes[0]+sizes[1]);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvCleanProphesy.setText(ResourceUtils.getString(R.string.StorageCleanSize, fileSize));
                            }
                        });
                    }
                });
            }


        }.start();

    }

    /**
     * Enabling gives the button black text; disabling uses a fixed ARGB text color and blocks
     * clicks.
     */
    private void setTimeChooseEnabled(boolean enable) {
        if (enable) {
            btTimeChoose.setTextColor(Color.BLACK);
            btTimeChoose.setEnabled(true);
        } else {
            btTimeChoose.setTextColor(0xffd0efc6);
            btTimeChoose.setEnabled(false);
        }
    }

    /**
     * 计算文件大小
     *
     * @return 1.图片大小，2.视频大小，3.其它文件夹的大小
     */
    private long[] calculateSizes(ArrayList<PatientInfo> patientInfos) {
        // Both totals are in bytes, summed from file lengths.
        long imageSizes = 0;
        long videoSizes = 0;
        for (PatientInfo patientInfo : patientInfos) {
            List<CheckInfoItem> checkInfoItems = patientInfo.getCheckInfoItem();
            // Patients without check items add nothing.
            if (checkInfoItems == null) continue;

            for (CheckInfoItem checkInfoItem : checkInfoItems) {
                List<DicomImage> images = checkInfoItem.getImg();
                for (DicomImage image : images) {
                    String imagePath = image.getPath();
                    String videoPath = image.getVideoPath();
                    // Each DicomImage counts once: as video if it has a video path, otherwise as
                    // its still image; files that no longer exist add nothing.
                    if (!TextUtils.isEmpty(videoPath)) {
                        File file = new File(videoPath);
                        if (file.exists()) {
                            videoSizes += file.length();
                        }
                    } else {
                        File file = new File(imagePath);
                        if (file.exists()) {
                            imageSizes += file.length();
                        }
                    }
                }

                // ECG records count their image file; image type 1 goes to the video total, any
                // other type to the image total.
                List<ImageRecord> imageRecords = checkInfoItem.getEcg();
                for (ImageRecord record : imageRecords) {
                    String imagePath = record.getPathImage();
                    File file = new File(imagePath);
                    if (file.exists()) {
                        if (record.getImageType() == 1) {
                            videoSizes += file.length();
                        } else {
                            imageSizes += file.length();
                        }
                    }
                }
            }
        }

        // Other is the whole base directory minus the images and videos counted above, e.g. a 1000
        // MB folder with 300 MB images and 500 MB videos gives 200 MB; with a subset of patients,
        // files of patients outside it fall into this figure.
        long finalSizes = FileUtils.getFolderSize(new File(FileUtils.getBaseDir())) - imageSizes - videoSizes;
        return new long[]{imageSizes, videoSizes, finalSizes};

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar back arrow closes the screen; other items go to BaseActivity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Receives clicks from the three buttons wired in SettingStorage_ViewBinding.
     */
    @OnClick({R.id.bt_time_choose, R.id.bt_clean_inof, R.id.bt_clean_other})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_clean_other:
                cleanOtherFiles();
                break;
            case R.id.bt_clean_inof:
                cleanPatientInfo();
                break;
            case R.id.bt_time_choose:
                // A new picker each time, limited to today and opened on the date one year back.
                datePicker = new MyDatePickerDialog();
                datePicker.setMaxDate(new Date());
                datePicker.setSelectedDate(new Date(System.currentTimeMillis() - 365 * 24 * 60 * 60 * 1000L));
                datePicker.show(getSupportFragmentManager(), "date");
                datePicker.setListener(new MyDatePickerDialog.DateSelectionListener() {
                    @Override
                    public void onCancel(MyDatePickerDialog dialog) {
                        datePicker.dismiss();
                    }

                    @Override
                    public void onAccept(MyDatePickerDialog dialog, Date selectedDate) {
                        // Year, month and day are split out only for display; Calendar's month is
                        // zero-based, and the stored date keeps the picker's time of day.
                        Calendar instance = Calendar.getInstance();
                        instance.setTime(selectedDate);
                        int year = instance.get(Calendar.YEAR);
                        int month = instance.get(Calendar.MONTH);
                        int day = instance.get(Calendar.DAY_OF_MONTH);
                        SettingStorage.this.selectedDate = instance.getTime();
                        // A Chinese language setting gets the Chinese date format, any other
                        // language the hyphen format.
                        if (LanguageUtils.detectLanguage().equals("zh")) {
                            tvTimeChoose.setText(ResourceUtils.getString(R.string.StorageTimeOtherShow, DateUtils.formatDateChinese(year, month, day)));
                        } else {
                            tvTimeChoose.setText(ResourceUtils.getString(R.string.StorageTimeOtherShow, DateUtils.formatDateHyphen(year, month, day)));
                        }
                        // Same from-epoch search as the presets, with the chosen date as the upper
                        // bound.
                        searchPatients(0, SettingStorage.this.selectedDate.getTime());
                        datePicker.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * 清理患者信息和对应的文件夹
     */
    private void cleanPatientInfo() {
        // Needs a non-empty result from the last search; otherwise only a toast is shown.
        if (searchResults != null && searchResults.size() > 0) {

            showCentralDialog(null, "", ResourceUtils.getString(R.string.StorageMeaasge1),
                    ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.ok), null, new DialogListener() {
                        @Override
                        public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                            // A clean still in progress blocks this one with a toast.
                            if (cleanDialog != null && cleanDialog.dialog.isShowing()) {
                                ToastUtils.showToast(ResourceUtils.getString(R.string.StorageMessage2));
                                return;
                            }
                            cleanDialog = showUsbCopyDialog(ResourceUtils.getString(R.string.StorageToCleaninof));
                            new Thread("cleanInof") {
                                @Override
                                public void run() {
                                    // The loop reads searchResults on each pass; the field is
                                    // cleared only after the loop ends.
                                    for (int i = 0; i < searchResults.size(); i++) {

                                        final String patientId = searchResults.get(i).getPatientID();


                                        // 删除数据库关联
                                        List<PatientInfo> list = MyApplication.getDaoSession().queryBuilder(PatientInfo.class)
                                                .where(PatientInfoDao.Properties.patientId.eq(patientId)).list();
                                        // Deletes every row with this patient ID, including rows
                                        // outside the searched range that share it.
                                        for (PatientInfo patientInfo : list) {
                                            MyApplication.getDaoSession().delete(patientInfo);
                                        }
                                        // 删除患者文件夹
                                        String patientDir = FileUtils.getBaseDir() + File.separator + patientId;
                                        // Then removes the patient's folder under the base
                                        // directory with all its contents.
                                        FileUtils.deleteRecursively(new File(patientDir));

                                        // Copied into finals for the UI runnable.
                                        final int index = i;
                                        final int total = searchResults.size();

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // If the removed patient is the one currently
                                                // loaded, the image engine is reset on the UI
                                                // thread. Without a current patient there is none
                                                // to compare.
                                                if (MyApplication.getCheckInfo() != null
                                                        && patientId.equals(MyApplication.getCheckInfo().getPatientID())) {
                                                    // Runs on the UI thread, and only when a current
                                                    // check is loaded to compare against.
                                                    cysaRioImageShowMainActivity.instance.resetEngine();
                                                }
                                                // Progress is the share done before this patient:
                                                // with 4 patients it shows 0, 25, 50, 75, then the
                                                // dialog closes.
                                                cleanDialog.progressBar.setProgress(index * 100 / total);
                                            }
                                        });
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Once all deletes are posted, storage is recounted
                                            // and the cleanable size reset to zero.
                                            refreshStorageSizes();
                                            String fileSize = FileUtils.formatFileSize(0);
                                            tvCleanProphesy.setText(ResourceUtils.getString(R.string.StorageCleanSize, fileSize));

                                            cleanDialog.dialog.dismiss();
                                        }
                                    });
                                    // Cleared so a second press without a new search shows the
                                    // StorageMessage1 toast.
                                    searchResults = null;
                                }
                            }.start();
                            // The confirm dialog closes at once; progress continues in
                            // cleanDialog.
                            dialog.dismiss();

                        }
                    });
        } else {
            ToastUtils.showToast(ResourceUtils.getString(R.string.StorageMessage1));
        }
    }

    /**
     * Kept in a field so its own listener can dismiss it.
     */
    MyDatePickerDialog datePicker;

    /**
     * 清除除患者信息外的其它文件
     */
    private void cleanOtherFiles() {
        // Loaded on the UI thread before the confirm dialog; if null, nothing is cleaned and a
        // toast is shown.
        imageRecords = DaoUtils.getAllPatientInfos();
        if (imageRecords != null) {
            showCentralDialog(null, "", getString(R.string.StorageMessage_deleteImage),
                    ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.ok), null, new DialogListener() {
                        @Override
                        public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                            // A clean still in progress blocks this one with a toast.
                            if (cleanDialog != null && cleanDialog.dialog.isShowing()) {
                                ToastUtils.showToast(ResourceUtils.getString(R.string.StorageMessage2));
                                return;
                            }
                            cleanDialog = showUsbCopyDialog(ResourceUtils.getString(R.string.StorageToCleanOther));

                            new Thread("cleanOther") {
                                @Override
                                public void run() {
                                    // 删除非患者文件夹
                                    File baseDirFile = new File(FileUtils.getBaseDir());
                                    if (baseDirFile.exists()) {
                                        // Names of every entry directly inside the base directory.
                                        String[] files = baseDirFile.list();
                                        ArrayList<String> list = new ArrayList<>();
                                        Collections.addAll(list, files);
                                        // 保留数据库中患者的文件夹
                                        for (int i = 0; i < imageRecords.size(); i++) {
                                            String patientID = imageRecords.get(i).getPatientID();
                                            if (list.remove(patientID)) {
                                                LogUtils.logError("SettingStorage", "保留文件夹 :" + patientID);
                                            }
                                        }
                                        // 删除其它文件夹
                                        for (int i = 0; i < list.size(); i++) {
                                            String folderName = list.get(i);
                                            String folderPath = FileUtils.getBaseDir() + File.separator + folderName;

                                            File folder = new File(folderPath);
                                            LogUtils.logError("SettingStorage", "删除文件夹 :" + folder.getName());
                                            FileUtils.deleteRecursively(folder);
                                            final int index = i;
                                            final int total = list.size();

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // Progress runs from 0 up to (total-1)*100/total
                                                    // before the dialog closes.
                                                    cleanDialog.progressBar.setProgress(index * 100 / total);
                                                }
                                            });
                                        }
                                    }
                                    // Posted outside the exists check, so the dialog is closed
                                    // even when the base directory is missing.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshStorageSizes();
                                            cleanDialog.dialog.dismiss();
                                        }
                                    });
                                }
                            }.start();
                            dialog.dismiss();

                        }
                    });
        } else {
            ToastUtils.showToast(ResourceUtils.getString(R.string.StorageMessage1));
        }

    }

    /**
     * Progress dialog of the running USB copy; its dismiss listener nulls it, which lets
     * startUsbCopy accept a new copy.
     */
    private BaseActivity.UsbCopyDialog copyDialog;
    /**
     * Number of files to copy, written by the copy thread and read by CopyHandler on the UI thread
     * as progress maximum and end mark.
     */
    public int copyCount;
    private void startUsbCopy(final ArrayList<PatientInfo> patientInfos, final DocumentFile outputDir, final boolean allEcgExport) {
        // Only one copy at a time: an open copy dialog refuses a new one with a toast.
        if (copyDialog != null && copyDialog.dialog.isShowing()) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.DialogCopyMessage));
            return;
        }
        copyDialog = showUsbCopyDialog(ResourceUtils.getString(R.string.DialogUSBCopy));
        copyDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                copyDialog = null;
            }
        });

        new Thread() {
            @Override
            public void run() {
                // Sent before counting, when copyCount still holds its previous value (0 on first
                // use), in which case the handler shows the preparing text.
                Message message = Message.obtain();
                message.what = 64;
                handler.sendMessage(message);
                // Counting runs on this worker thread because it walks the patients' files.
                copyCount = copier.countPatientFiles(patientInfos, allEcgExport);

                // 统计完成后再通知一次，以设置进度条最大值
                Message countMessage = Message.obtain();
                countMessage.what = 64;
                handler.sendMessage(countMessage);
                // The copy runs on this thread too and reports progress through handler.
                copier.copyPatientsInfo(patientInfos, outputDir, allEcgExport, handler);
            }
        }.start();
    }
    /**
     * Receives the 64, 16 and 32 messages from the copy thread on the main thread.
     */
    private Handler handler = new CopyHandler(this);

    /**
     * Static so it reaches the activity only through a weak reference; messages arriving after the
     * activity is collected are dropped.
     */
    private static class CopyHandler extends Handler {
        // 使用弱引用阻止内存泄漏
        private final WeakReference<SettingStorage> activityRef;

        public CopyHandler(SettingStorage activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingStorage activi = activityRef.get();
            if (activi == null) {
                return;
            }
            switch (msg.what) {
                case 64:
                    // 开始拷贝
                    if (activi.copyCount > 0) {
                        activi.copyDialog.progressBar.setMax(activi.copyCount);
                        activi.copyDialog.promptText.setText(ResourceUtils.getString(R.string.DialogUSBCopy));
                    } else {
                        activi.copyDialog.promptText.setText(ResourceUtils.getString(R.string.DialogUSBCopyPre));
                    }
                    break;
                // Message 16 carries the progress as an Integer in obj; reaching copyCount closes
                // the dialog.
                case 16:
                    // 拷贝进度
                    int progress = (Integer) msg.obj;
                    activi.copyDialog.progressBar.setProgress(progress);
                    if (progress == activi.copyCount) {
                        activi.copyDialog.dialog.dismiss();
                    }
                    break;
                // Message 32 closes the dialog if it is still open, covering an end where progress
                // never reached copyCount.
                case 32:
                    // 拷贝结束
                    if (activi.copyDialog != null && activi.copyDialog.dialog.isShowing()) {
                        activi.copyDialog.dialog.dismiss();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent is ignored.
        if (data == null) return;
        // Request code 6 with RESULT_OK is the folder choice for the USB copy.
        if (requestCode == 6 && resultCode == RESULT_OK) {

            Uri treeUri = data.getData();
            // The chosen tree URI is saved under "Path" in the default preferences; commit writes
            // it synchronously.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("Path", treeUri.toString()).commit();

            // Only the read and write grant bits present on the Intent are passed on, so access to
            // the folder persists past restarts.
            int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

            DocumentFile dir = DocumentFile.fromTreeUri(this, treeUri);
            dir.listFiles();
            // Creates the PUIS folder inside the chosen tree as the copy target.
            DocumentFile outputDir = dir.createDirectory("PUIS");

            // Exports the last search result, with all ECG files.
            startUsbCopy(searchResults, outputDir, true);
        }
    }

}

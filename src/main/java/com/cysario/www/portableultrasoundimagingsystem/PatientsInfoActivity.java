/*
 * Shows the stored patients as an expandable list, with each patient's check items as children,
 * and shows the images of the chosen check item in a grid. Two editing states exist. Patient
 * selection mode checks whole patients through `patientAdapter`, and image edit mode checks images
 * through `imageAdapter`. Both share one bottom option bar for delete, DICOM send, share, upload,
 * USB copy, export and report. Child activities return through `onActivityResult` keyed by request
 * code, and most of those results re-run the last stored search. Background copy and DICOM-count
 * threads report back to the UI thread through `CopyHandler` and posted runnables, and the static
 * `instance` lets other screens reach the live activity.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.cloudserver.base.FileListing;
import com.cysario.www.cloudserver.base.ShareInfo;
import com.cysario.www.customercontrol.PatientInfoListView;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.Dao.CheckInfoItemDao;
import com.cysario.www.db.Dao.PatientInfoDao;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.ImageRecord;
import com.cysario.www.db.measure.ImageRegion;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.activity.DicomStatusShowActivity;
import com.cysario.www.portableultrasoundimagingsystem.activity.OBreportActivity;
import com.cysario.www.portableultrasoundimagingsystem.activity.PlayVideoActivity;
import com.cysario.www.portableultrasoundimagingsystem.activity.SelectSDFileActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.ImageGridAdapter;
import com.cysario.www.portableultrasoundimagingsystem.adapter.PatientListAdapter;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.HashUtils;
import com.cysario.www.util.DicomSender;
import com.cysario.www.util.FileUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.PatientInfoCopier;
import com.cysario.www.util.ReportExporter;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ShareUploader;
import com.cysario.www.util.ToastUtils;
import com.cysario.www.util.video.VideoEncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.dcm4che3.util.UIDUtils;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class PatientsInfoActivity extends SelectSDFileActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance of this screen
     * is alive.
     */
    public static PatientsInfoActivity instance;
    static public int pageSize = 50;

    @BindView(R.id.ll_Patient_info_image)
    LinearLayout LlPatientInfoImage;
    @BindView(R.id.Patient_info_total)
    TextView PatientInfoTotal;
    @BindView(R.id.Patient_info_WorkList)
    TextView PatientInfoWorkList;
    @BindView(R.id.Rl_Patient_info)
    RelativeLayout RlPatientInfo;
    @BindView(R.id.bt_patientsea_image_delete)
    Button btPatientseaImageDelete;
    @BindView(R.id.bt_patientsea_image_text)
    Button btPatientseaImageText;
    @BindView(R.id.bt_patientsea_new)
    TextView btPatientseaNew;
    @BindView(R.id.bt_select_dicom)
    Button btSelectDicom;
    @BindView(R.id.bt_select_excel)
    Button btSelectExcel;
    @BindView(R.id.bt_select_share)
    Button btSelectShare;
    @BindView(R.id.bt_select_upload)
    Button btSelectUpload;
    @BindView(R.id.bt_select_usb)
    Button btSelectUsb;
    @BindView(R.id.bt_to_report)
    Button btToReport;
    @BindView(R.id.gridViewTitle)
    TextView gridViewTitle;
    @BindView(R.id.iv_patientsea_image_edit)
    ImageView ivPatientseaImageEdit;
    @BindView(R.id.ll_Patient)
    LinearLayout llPatient;
    @BindView(R.id.ll_Patient_info)
    LinearLayout llPatientInfo;
    @BindView(R.id.patientcreateInfo)
    TextView patientcreateInfo;
    @BindView(R.id.patientinfoGridView)
    GridView patientinfoGridView;
    @BindView(R.id.patientinfoListView)
    PatientInfoListView patientinfoListView;
    @BindView(R.id.patientsearch)
    TextView patientsearch;
    @BindView(R.id.patientsearchmodify)
    TextView patientsearchmodify;
    @BindView(R.id.selectedall)
    Button selectedall;
    @BindView(R.id.selectedback)
    Button selectedback;
    @BindView(R.id.selecteddel)
    Button selecteddel;
    @BindView(R.id.selectedoppo)
    Button selectedoppo;
    @BindView(R.id.selectedoption)
    ViewGroup selectedoption;
    @BindView(R.id.textView2)
    TextView textView2;
    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.tv_patient)
    TextView tvPatient;

    /**
     * Usable area measured in initViewSize. It is the patient layout's own size when that is
     * known, otherwise the real screen size.
     */
    Point windowSize;
    /*监听数据源-所有的检查信息*/
    private ArrayList<PatientInfo> patientList = null;

    private boolean isSelectionReset = false;
    private PatientInfo lastPatient = null;

    /*监听数据源-当前检查信息*/
    private ImageGridAdapter imageAdapter = null;
    /**
     * Drives the expandable list and also holds the selected group and child indexes that most
     * other methods read back.
     */
    private PatientListAdapter patientAdapter = null;
    /**
     * True while whole patients are being checked in the list. It is independent of the grid
     * adapter's own select mode, which getEditKind reports as "image".
     */
    private boolean selectionMode = false;//操作模式-选择模式
    private boolean searchActive = false;//搜索模式
    /**
     * These five search fields are rewritten by every searchPatients call, so refreshes after
     * modify, new item or delete repeat the last search. queryPatients passes empty name and ID,
     * which clears the two text filters.
     */
    private int listPosition = 0;       //搜索参数-时间类型
    private long timeStart = 0;         //搜索参数-开始时间
    private long timeEnd = 0;           //搜索参数-结束时间
    private String patientNameFilter = ""; //搜索参数-姓名
    private String patientIdFilter = "";   //搜索参数-患者ID
    /**
     * Records which button closed the temporary-patient dialog: 0 opens a new patient, 1 opens
     * patient modification. Only the cancel button resets it to 0, so any other dismissal reuses
     * the last value.
     */
    private int dialogChoice = 0;
    /**
     * Entry mode taken from the launching intent's "kind" extra. onPostResume uses it to open a
     * sub-screen automatically, and onActivityResult finishes this screen when that sub-screen is
     * cancelled while it is still set.
     */
    private String entryKind;
    private ExpandableListView.OnGroupClickListener groupClickListener;
    private AdapterView.OnItemClickListener imageItemClickListener;
    /*上拉需要的东西*/
    int pageCount = 1;
    /**
     * Query from the latest search, kept so loadMorePatients can widen the same query without
     * rebuilding its conditions.
     */
    QueryBuilder<PatientInfo> patientQuery;
    private PatientInfoCopier dataManager;

    /**
     * 导出操作 对话框
     */
    private BaseActivity.UsbCopyDialog copyDialog;
    /**
     * Total number of files to copy, written by the copy worker thread. CopyHandler compares
     * progress against it to set the bar maximum and to close the dialog when they are equal.
     */
    public int copyCount;

    /**
     * Runs on the thread that created it, which is the UI thread here because the field is set
     * during construction. Worker threads therefore send messages to it to update the copy dialog
     * safely. Message codes are 16 for progress (obj is the count done), 32 for completion, 48 for
     * failure (obj is the error text) and 64 to refresh the prompt text.
     */
    private static class CopyHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a finished activity alive. Messages that
         * arrive after it is collected are dropped by the null check below.
         */
        private final WeakReference<PatientsInfoActivity> mActivity;

        public CopyHandler(PatientsInfoActivity activity) {
            this.mActivity = new WeakReference<PatientsInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PatientsInfoActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Example: with copyCount 40, progress 12 shows "12/40", and progress 40 closes
                // the dialog. The isShowing check skips updates once the dialog has been dismissed
                // and copyDialog nulled.
                case 16://进度
                    int progress = (int) msg.obj;
                    if (activity.copyDialog != null && activity.copyDialog.dialog.isShowing()) {
                        activity.copyDialog.progressBar.setProgress(progress);
                        if (activity.copyCount != 0) {
                            activity.copyDialog.progressText.setText(progress + "/" + activity.copyCount);
                        }
                        if (progress == activity.copyCount) {
                            activity.copyDialog.dialog.dismiss();
                        }
                    }
                    break;
                case 32://完成
                    if (activity.copyDialog != null && activity.copyDialog.dialog.isShowing()) {
                        activity.copyDialog.dialog.dismiss();
                    }
                    // On completion, hideStatusBar leaves both editing modes and shows the
                    // finished message dialog.
                    activity.hideStatusBar();

                    break;
                case 48://失败
                    if (activity.copyDialog != null && activity.copyDialog.dialog.isShowing()) {
                        activity.copyDialog.dialog.dismiss();
                    }
                    // Failure also leaves image edit mode before the error dialog appears, so the
                    // grid returns to normal viewing.
                    activity.exitImageEditMode();
                    BaseActivity.CentralAlertDialogViewHolder viewHolder = activity.showCentralDialog(activity.getString(R.string.saving_video),
                            activity.getString(R.string.DialogErrorInfo) + (String) msg.obj, "", "", new BaseActivity.DialogListener() {
                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRetrieve(AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    viewHolder.mTvListDialogIDescribe.setTextSize(15.0F);

                    break;
                case 64://进度条文字显示
                    // Before counting finishes, copyCount is 0 and only the preparing prompt is
                    // shown. Once it is positive, it becomes the progress bar maximum.
                    if (activity.copyCount > 0) {
                        activity.copyDialog.progressBar.setMax(activity.copyCount);
                        activity.copyDialog.promptText.setText(ResourceUtils.getString(R.string.DialogUSBCopy));
                    } else {
                        activity.copyDialog.promptText.setText(ResourceUtils.getString(R.string.DialogUSBCopyPre));
                    }
                    break;
            }
        }
    }

    /**
     * Shared by copyPatientsToUsb's worker thread. copyFile instead receives its handler from the
     * caller.
     */
    private Handler handler = new CopyHandler(this);

    public ImageGridAdapter getImageAdapter() {
        return imageAdapter;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * The check item currently bound to the image grid, or null before any child has been opened.
     */
    public CheckInfoItem getCurrentCheckItem() {
        return (imageAdapter != null)
                ? imageAdapter.getStudy()
                : null;
    }


    /**
     * Order matters here: ButterKnife.bind must run before any bound view is touched, and instance
     * is published before the listeners that other screens may trigger.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patients_info);
        ButterKnife.bind(this);
        // Controls the automatic action in onPostResume and the finish-on-cancel behaviour in
        // onActivityResult.
        entryKind = getIntent().getStringExtra("kind");
        dataManager = new PatientInfoCopier();
        instance = this;
        showBackButton();
        setActionBarTitle(ResourceUtils.getString(R.string.patient_info));
        /*隐藏底部选择操作栏*/
        setOptionBarVisibility(View.GONE);
        // The option bar is hidden first, which also schedules initViewSize with a zero toolbar
        // height. The DICOM, share and Excel buttons are then set from ImagingStateManager flags
        // and the current edit kind.
        updateDicomButton();
        setShareVisibility(View.GONE);
        setExcelState(-1);
        // titletv is also bound by ButterKnife; it is looked up again here and hidden until
        // selection mode shows it.
        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setVisibility(View.GONE);
        /* 总共多少人*/
        PatientInfoTotal.setText(R.string.patient_total);
        /* 获取患者列表 */
        patientList = queryPatients(listPosition, 0, 0);
        // The first list is loaded with time type 0, zero start and end times and no name or ID
        // filter, through queryPatients.
        patientAdapter = new PatientListAdapter(patientList, this);
        patientinfoListView.setAdapter(patientAdapter);
        // Pre-selects the group whose patient ID matches the application's current patient, or -1
        // when there is none. The child index comes from the application's current item number.
        patientAdapter.setSelectedGroup(findCurrentPatientIndex(patientList));
        patientAdapter.setSelectedChild(MyApplication.getCurrentItemNum());
        // The adapter calls this when a checkbox changes. Only selection mode needs the delete and
        // USB buttons re-evaluated.
        patientAdapter.setOnItemSelectListener(new PatientListAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int groupPosition, int childPosition) {
                if (selectionMode) {
                    /*选中数据*/
                    updateDeleteButtons();
                }
            }
        });
        // Group taps have two meanings. In selection mode a tap toggles the patient's check and
        // returns true, so the group does not expand. Otherwise the tap selects the patient and
        // returns false, so the list expands or collapses normally.
        groupClickListener = new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                PatientInfo patientInfo = getPatientAt(patientList, groupPosition);
                if (patientInfo == null)
                    return false;

                // A null patient (index out of range) returns false, which leaves the default
                // expand behaviour untouched.
                if (selectionMode) {
                    patientInfo.item.setChecked(!patientInfo.item.isChecked());
                    /*选中操作*/
                    updateDeleteButtons();
                    patientAdapter.notifyDataSetChanged();
                    LogUtils.logInfo("TAG", "onGroupClick end");
                    return true; // Prevent expanding/collapsing
                } else {
                    exitImageEditMode();
                    // Moving to a different patient resets the child index to 0, so a stale index
                    // from the previous patient is not reused.
                    if (patientAdapter.getSelectedGroup() != groupPosition) {
                        patientAdapter.setSelectedChild(0);
                    }
                    patientAdapter.setSelectedGroup(groupPosition);
                    patientsearchmodify.setVisibility(View.VISIBLE);
                    // Worklist patients cannot be modified or given a new check item here, so both
                    // buttons are disabled for them.
                    setModifyEnabled(!PatientInfo.isFromWorkList(patientInfo));

                    LogUtils.logInfo("TAG", "!!!");

                    return false; // Allow expanding/collapsing
                }
            }
        };
        patientinfoListView.setOnGroupClickListener(groupClickListener);
        // Collapses every other group, so at most one patient is expanded at a time.
        patientinfoListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < patientAdapter.getGroupCount(); ++i) {
                    if (groupPosition != i) {
                        patientinfoListView.collapseGroup(i);
                    }
                }
            }
        });
        // Handle long clicks to enter selection mode
        patientinfoListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Each long press toggles selection mode through enterSelectionMode. A second long
            // press therefore leaves it.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                enterSelectionMode();
                return true;
            }
        });
        // Tapping a check item leaves image edit mode, records the group and child as selected,
        // and binds the item's images to the grid. Returning true consumes the click.
        patientinfoListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View child, int groupPosition, int chilePosition, long id) {
                child.setSelected(true);
                exitImageEditMode();
                patientAdapter.setSelectedGroup(groupPosition);
                patientAdapter.setSelectedChild(chilePosition);
                showImagesForChild(groupPosition, chilePosition);
                return true;
            }
        });
        /* 图片点击事件 */
        imageItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In grid select mode the check itself is not changed here; only the delete and
                // USB buttons are refreshed.
                if (imageAdapter.isSelectMode()) {
                    imageAdapter.getStudy();
                    updateDeleteButtons();
                } else {
                    String imagePath = getCurrentCheckItem().getImg().get(position).getPath();
                    String videoPath = getCurrentCheckItem().getImg().get(position).getVideoPath();
                    // The image whose path equals the video encoder's current recording path is
                    // not opened, so a file still being recorded is never shown.
                    if (!imagePath.equals(VideoEncoder.getRecordingPath())) {
                        Intent intent;
                        // An entry with a video path opens the video player, which also receives
                        // the whole check item. Any other entry opens the still-image viewer.
                        if (!TextUtils.isEmpty(videoPath)) {
                            intent = new Intent(PatientsInfoActivity.this, PlayVideoActivity.class);
                            intent.putExtra("checkInof", getCurrentCheckItem());
                        } else {
                            intent = new Intent(PatientsInfoActivity.this, ImageDisplayActivityone.class);
                        }
                        if (patientAdapter != null) {
                            intent.putExtra("selectModeItemPosition", patientAdapter.getSelectedChild());//当前检查项位置
                            intent.putExtra("selectImageItemPosition", position);//当前图片位置
                            intent.putExtra("PatientInfo", getSelectedPatientInfo());
                        }
                        // Request 7. When it returns RESULT_OK with data, onActivityResult deletes
                        // the files the viewer reported as removed and reloads the list.
                        startActivityForResult(intent, 7);
                    }
                }
            }
        };
        // The same listener is also handed to ImageGridAdapter in showImagesForChild when the
        // adapter is first created.
        patientinfoGridView.setOnItemClickListener(imageItemClickListener);
        /* 设置患者按钮 */
        patientsearchmodify.setVisibility(View.VISIBLE);
        /* 设置按钮灰色 */
        setModifyEnabled(false);
        /* 其他事件 */
        initViewSize();
        // Upload stays hidden until a share flow asks for it, and setUploadVisibility keeps it
        // hidden when uploading is disabled.
        setUploadVisibility(View.GONE);
    }

    /**
     * 长按选择一个项目
     */
    private void enterSelectionMode() {
        // Enter selection mode
        showSelectionOptions();
        // Show selection options in the view
        if ("image".equals(getEditKind())) {
            // In image edit mode a long press or the edit button only leaves image edit mode;
            // patient selection is not entered.
            exitImageEditMode();
        } else {
            // Already selecting patients: leave that mode and rebind the grid to the selected
            // child. The early return skips the share and Excel updates at the end.
            if (patientAdapter.isSelectMode()) {
                exitSelectionMode();
                showImagesForChild(patientAdapter.getSelectedGroup(), patientAdapter.getSelectedChild());
                return;
            } else {
                // Entering selection mode unbinds the grid, so no check item's images remain
                // visible while whole patients are being checked.
                patientAdapter.setSelectMode(true);
                if (imageAdapter != null) {
                    imageAdapter.setStudy(null, null);
                    imageAdapter.notifyDataSetChanged();
                }
                // Groups are collapsed unless ImagingStateManager asks for them to stay expanded
                // in select mode.
                if (!ImagingStateManager.isExpandInSelectMode()) {
                    for (int i = 0; i < patientAdapter.getGroupCount(); i++) {
                        patientinfoListView.collapseGroup(i);
                    }
                }
                patientAdapter.setCheckBoxVisible(true);
                titletv.setVisibility(View.VISIBLE);
                titletv.setText(R.string.Choose);
                selectionMode = true;
                patientAdapter.notifyDataSetChanged();
                setCreateEnabled(!selectionMode);
                // selectionMode was set to true just above, so isSelected is true and the modify
                // and new-item buttons end up disabled.
                boolean isSelected = selectionMode || PatientInfo.isFromWorkList(patientAdapter.getSelectedPatient());
                setModifyEnabled(!isSelected);
                updateDeleteButtons();
                // With the grid unbound, this call finds a different item and rebinds it, so the
                // grid shows the selected child again inside selection mode.
                showImagesForChild(patientAdapter.getSelectedGroup(), patientAdapter.getSelectedChild());
            }
        }
        if (ImagingStateManager.isShareHiddenInSelection()) {
            btSelectShare.setVisibility(View.GONE);
        }
        setShareVisibility(View.GONE);
        setExcelState(-1);
    }


    /**
     * 页面的选中操作
     */
    private boolean hasCheckedPatient() {
        // Stops at the first checked patient. An empty list returns false.
        boolean flag = false;
        for (int i = 0; i < patientList.size(); i++) {
            PatientInfo patientSelect = getPatientAt(patientList, i);
            if (patientSelect != null) {
                if (patientSelect.item.isChecked()) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 相片的选中操作
     */
    private boolean hasCheckedImage() {
        // Looks only at the selected patient and iterates the images of the check item that
        // setCheckInfoItem returns for the selected child and the grid's current item. Returns
        // false when no patient is selected.
        PatientInfo patientSelect = getPatientAt(patientList, patientAdapter.getSelectedGroup());
        boolean flag = false;
        if (patientSelect == null)
            return false;

        for (DicomImage image : patientSelect.setCheckInfoItem(patientAdapter.getSelectedChild(),
                getCurrentCheckItem()).getImg()) {
            if (image.isCheck()) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * 修改/新检查项按键的可用状态
     */
    private void setModifyEnabled(boolean enabled) {
        // The modify and new-check-item buttons always change together, because both act on the
        // selected patient.
        patientsearchmodify.setEnabled(enabled);
        btPatientseaNew.setEnabled(enabled);
    }

    /**
     * The create and search entries are disabled together while selection mode is active.
     */
    private void setCreateEnabled(boolean enabled) {
        patientcreateInfo.setEnabled(enabled);
        patientsearch.setEnabled(enabled);
    }

    /**
     * 删除/移动 操作
     */
    private void updateDeleteButtons() {
        // Delete and USB copy are enabled in either of two cases: selection mode with at least one
        // checked patient, or grid select mode with at least one checked image of the selected
        // item.
        boolean flag = hasCheckedPatient();
        boolean isenabled = false;
        if ((selectionMode && flag) || (imageAdapter != null && imageAdapter.isSelectMode() && hasCheckedImage()))
            isenabled = true;
        else
            isenabled = false;
        selecteddel.setEnabled(isenabled);
        btSelectUsb.setEnabled(isenabled);
    }

    /**
     * A negative group or child (nothing selected) leaves the grid unchanged.
     */
    public void showImagesForChild(int groupPosition, int chilePosition) {
        if (groupPosition < 0 || chilePosition < 0) {
            return;
        }

        PatientInfo patientInfo = patientAdapter.getPatient(groupPosition) instanceof PatientInfo
                ? (PatientInfo) patientAdapter.getPatient(groupPosition)
                : null;
        CheckInfoItem item = (CheckInfoItem) patientAdapter.getChild(groupPosition, chilePosition);
        // If the requested item is already bound (same instance), only the count and edit icon are
        // refreshed.
        if (imageAdapter != null && imageAdapter.getStudy() == item) {
            updateImageCount();
        } else {
            // The grid adapter is created lazily on the first bound item. Later calls rebind the
            // same adapter with setStudy.
            if (imageAdapter == null) {
                imageAdapter = new ImageGridAdapter(this, item, patientInfo);
                patientinfoGridView.setAdapter(imageAdapter);
                imageAdapter.setOnItemClickListener(imageItemClickListener);
            } else {
                imageAdapter.setStudy(item, patientInfo);
            }
            imageAdapter.notifyDataSetChanged();
            patientAdapter.notifyDataSetChanged();
            updateImageCount();
            // The send-status overlay is shown only for patients that isFromWorkList2 accepts.
            imageAdapter.setSendStatusVisible(PatientInfo.isFromWorkList2(patientInfo));
        }
    }

    /**
     * 更新图片编辑情况
     */
    private void updateImageCount() {
        // A null image list counts as 0.
        int numImages = 0;
        if (getCurrentCheckItem().getImg() == null) {
            numImages = 0;
        } else {
            numImages = getCurrentCheckItem().getImg().size();
        }

        // The edit icon works only when there are images and patient selection mode is off.
        // Example: 3 images outside selection mode enable it, and the title shows the count 3.
        if (numImages > 0 && !selectionMode) {
            ivPatientseaImageEdit.setEnabled(true);
        } else {
            ivPatientseaImageEdit.setEnabled(false);
        }
        gridViewTitle.setText(getString(R.string.gridViewTitle, numImages));
    }

    /**
     * Matches by patient ID against the application's current patient. It returns the first
     * matching index, so duplicate IDs resolve to the earliest, and -1 when nothing matches or
     * there is no current patient.
     */
    private int findCurrentPatientIndex(ArrayList<PatientInfo> data) {
        for (int i = 0; i < data.size(); i++) {
            PatientInfo info = data.get(i);
            if (info == null)
                continue;
            if (MyApplication.getCheckInfo() == null)
                continue;
            if (info.getPatientID().equals(MyApplication.getCheckInfo().getPatientID()))
                return i;
        }
        return -1;
    }

    /**
     * 转屏操作
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation changes the landscape or portrait choice in initViewSize, so the panes are laid
        // out again.
        super.onConfigurationChanged(newConfig);
        initViewSize();
    }

    /**
     * 打开页面初始化尺寸
     */
    private void initViewSize() {
        // Measure window sizes after the layout is created
        llPatient.post(new Runnable() {
            // Posted so it runs after llPatient has been laid out, when getWidth and getHeight
            // return measured values.
            @Override
            public void run() {

                // Prefers the patient layout's own size. It falls back to the real screen size
                // and, in landscape, to the decor view's longer side when that is over 500 and
                // smaller than the screen width.
                windowSize = getRealScreenSize();
                if (llPatient.getWidth() > 0 && llPatient.getHeight() > 0) {
                    windowSize.x = llPatient.getWidth();
                    windowSize.y = llPatient.getHeight();
                } else if (windowSize.x > windowSize.y) {
                    View dec = getWindow().getDecorView();
                    int bufDiff = Math.max(dec.getWidth(), dec.getHeight());
                    if (bufDiff > 500 && bufDiff < windowSize.x) {
                        LogUtils.logInfo("PatientsInfoActivity", "  initViewSize: " + bufDiff + "  mWindowsSize:" + windowSize);
                        windowSize.x = bufDiff;
                    }
                }
                View llPatientUse = llPatient;
                LogUtils.logInfo("PatientsInfoActivity", "  initViewSize:   mWindowsSize:" + windowSize + "  " + llPatientUse.getWidth() + "  " + llPatientUse.getHeight());

                actionBar.getHeight();

                int rstatusHeight = 0;
                // The status bar height comes from the platform dimension resource. It stays 0
                // when the resource is missing.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    rstatusHeight = getResources().getDimensionPixelSize(resourceId);
                }

                int toolbarH = 0;//默认为零
                // The option bar's height is subtracted only while it is visible. This is why
                // setOptionBarVisibility re-runs this layout pass.
                if (selectedoption.getVisibility() == View.VISIBLE) {
                    toolbarH = selectedoption.getHeight();
                }

                //图片高度
                int proheight = windowSize.y - rstatusHeight - toolbarH;
                // Available width. proheight above is the window height minus the status bar and
                // the option bar.
                int prowidth = windowSize.x;
                // The image pane width is snapped to whole multiples of this 155dp column width.
                int gridViewWidth = ImageUtils.dpToPx(155.0F);
                int space = ImageUtils.dpToPx(2.0F);

                // Nothing is resized when either dimension is not positive.
                if (prowidth > 0 && proheight > 0) {
                    // Wider than tall: side-by-side panes. Otherwise the list and the image pane
                    // are stacked.
                    if (windowSize.x > windowSize.y) {
                        //两列
                        int imageWidth = (int) (prowidth * 0.35);
                        // Integer division rounds down to whole columns. Example: width 1920 gives
                        // 672; with a 310px column (155dp at density 2), 672 / 310 = 2, so the
                        // pane is 620px and the list gets 1920 - 620 - 4 = 1296px.
                        imageWidth = imageWidth / gridViewWidth * gridViewWidth;
                        // Set LinearLayout size/margins
                        RelativeLayout.LayoutParams llLayoutParams = (RelativeLayout.LayoutParams) llPatientInfo.getLayoutParams();
                        // The list takes the rest of the width minus the 2dp gap. Its bottom
                        // margin equals the option bar height, so the bar does not cover it.
                        llLayoutParams.width = prowidth - imageWidth - space;
                        llLayoutParams.height = proheight;
                        llLayoutParams.setMargins(0, 1, 0, toolbarH);
                        llPatientInfo.setLayoutParams(llLayoutParams);
                        // Set LinearLayout size/margins
                        LlPatientInfoImage.setOrientation(LinearLayout.VERTICAL);
                        RelativeLayout.LayoutParams iLlayoutParams = (RelativeLayout.LayoutParams) LlPatientInfoImage.getLayoutParams();
                        iLlayoutParams.width = imageWidth;
                        iLlayoutParams.height = proheight;
                        // The image pane is pinned to the end and the bottom edge. The
                        // stacked-layout rules are removed so they do not conflict with the new
                        // ones.
                        iLlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                        iLlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        iLlayoutParams.removeRule(RelativeLayout.ABOVE);
                        iLlayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        iLlayoutParams.setMargins(0, 1, 0, toolbarH);
                        LlPatientInfoImage.setLayoutParams(iLlayoutParams);
                        // Set RelativeLayout size
                        ViewGroup.LayoutParams rilp = RlPatientInfo.getLayoutParams();
                        rilp.width = imageWidth;
                        rilp.height = proheight;
                        RlPatientInfo.setLayoutParams(rilp);


                    } else { //上下布局，0.45 为上方列表占视图的比例
                        // Example: proheight 1000 gives leftHeight 450. The list gets 450 minus
                        // the gap, and the image pane gets the remaining 550.
                        int leftHeight = (int) (proheight * 0.45);
                        // Set LinearLayout size/margins
                        RelativeLayout.LayoutParams llLayoutParams = (RelativeLayout.LayoutParams) llPatientInfo.getLayoutParams();
                        llLayoutParams.width = prowidth;
                        llLayoutParams.height = leftHeight - space;
                        llLayoutParams.setMargins(0, 1, 0, toolbarH);
                        llPatientInfo.setLayoutParams(llLayoutParams);
                        // Set LinearLayout size/margins
                        LlPatientInfoImage.setOrientation(LinearLayout.HORIZONTAL);
                        RelativeLayout.LayoutParams ilayoutParams = (RelativeLayout.LayoutParams) LlPatientInfoImage.getLayoutParams();
                        ilayoutParams.width = prowidth;
                        ilayoutParams.height = proheight - leftHeight;
                        ilayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        ilayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        // In the stacked layout the image pane is placed above the patient list
                        // and aligned to the start edge. The side-by-side rules are removed first.
                        ilayoutParams.addRule(RelativeLayout.ABOVE, llPatientInfo.getId());
                        ilayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                        ilayoutParams.setMargins(0, 1, 0, 0);
                        LlPatientInfoImage.setLayoutParams(ilayoutParams);
                        // Set RelativeLayout size
                        ViewGroup.LayoutParams rilp = RlPatientInfo.getLayoutParams();
                        rilp.width = prowidth;
                        rilp.height = proheight - leftHeight;
                        RlPatientInfo.setLayoutParams(rilp);
                    }
                }
            }
        });
    }

    /**
     * 状态恢复
     */
    @Override
    protected void onPostResume() {
        // Reload patient list after activity resumed if needed
        if (!searchActive) {
            // Outside search mode, the adapter is re-attached to the current list and the selected
            // group is expanded again after returning from another screen. A search result is left
            // as it is.
            patientAdapter.setPatients(patientList);
            patientAdapter.notifyDataSetChanged();
            // Setting the adapter again resets the list's expanded state, which is why the
            // selected group is expanded again just after.
            patientinfoListView.setAdapter(patientAdapter);
            int selectedIndex = patientAdapter.getSelectedGroup();
            // The range check skips expansion when nothing is selected (-1) or the index is past
            // the current list.
            if (selectedIndex >= 0 && selectedIndex < patientAdapter.getGroupCount()) {
                patientinfoListView.expandGroup(selectedIndex);
                setModifyEnabled(!PatientInfo.isFromWorkList(patientAdapter.getSelectedPatient()));
            }
        }

        // Launch modes open their sub-screen on each resume until onActivityResult clears
        // entryKind or finishes this screen. Modify and new-item fall back to clearing entryKind
        // when their button is disabled, so they are not retried on every resume.
        if ("Info".equals(entryKind)) {
            onViewClicked(patientcreateInfo);
        } else if ("search".equals(entryKind)) {
            onViewClicked(patientsearch);
        } else if ("modify".equals(entryKind)) {
            if (patientsearchmodify.isEnabled())
                onViewClicked(patientsearchmodify);
            else
                entryKind = null;

        } else if ("new_mode".equals(entryKind)) {
            if (btPatientseaNew.isEnabled())
                onViewClicked(btPatientseaNew);
            else
                entryKind = null;
        }
        // super.onPostResume is called last, after the list state and any automatic sub-screen
        // launch.
        super.onPostResume();

    }

    /**
     * 对选中结果的操作
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen. The delete-all item asks for confirmation first.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_DeleteAllInof: {
                // On confirm, every PatientInfo row is deleted one at a time and then the base
                // data directory is removed recursively.
                showCentralDialog(null, "", ResourceUtils.getString(R.string.PatientsInfoDellallInof), ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.ok), null, new BaseActivity.DialogListener() {
                    @Override
                    public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                        List<PatientInfo> patientBundles = MyApplication.getDaoSession().queryBuilder(PatientInfo.class).list();
                        Iterator<PatientInfo> iterator = patientBundles.iterator();
                        while (iterator.hasNext()) {
                            PatientInfo patientInfo = iterator.next();
                            MyApplication.getDaoSession().delete(patientInfo);
                        }
                        File BaseDir = new File(FileUtils.getBaseDir());
                        if (BaseDir != null && BaseDir.exists()) {
                            FileUtils.deleteRecursively(BaseDir);
                        } else {
                            // When the base directory does not exist, this message is shown and
                            // the method returns, leaving the list unchanged and the confirm
                            // dialog open.
                            showCentralDialog(null, "", ResourceUtils.getString(R.string.PatientsInfoNothing), null, "", null, null);
                            return;
                        }
                        patientAdapter.getPatients().clear();
                        patientAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                        dialog.dismiss();
                    }
                });
            }
            return true;
            // Consumed with no further action.
            case R.id.action_DeleteAllPic:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * One handler for every listed view. The show flag decides whether image edit mode survives
     * the click; by default each click ends it, through the check after the switch.
     */
    @OnClick({R.id.patientcreateInfo, 2131296470, R.id.selectedback, R.id.selectedall, R.id.selectedoppo, R.id.selecteddel, R.id.bt_patientsea_new, R.id.bt_patientsea_image_text, R.id.patientsearch, R.id.patientsearchmodify, R.id.iv_patientsea_image_edit, R.id.bt_to_report,
            R.id.bt_select_excel, R.id.bt_select_usb, R.id.bt_select_share, R.id.bt_select_dicom, R.id.bt_select_upload, R.id.iv_Patient_info_patient_edit, 2131296289})
    public void onViewClicked(View view) {
        // true 时点击后不退出图片编辑模式
        boolean show = false;
        // Every click queries by the current patient's ID; with no current patient (the main
        // screen has none until one is created) nothing is found.
        List<PatientInfo> patientBundles = MyApplication.getCheckInfo() == null ? new ArrayList<PatientInfo>()
                : MyApplication.getDaoSession().queryBuilder(PatientInfo.class)
                .where(PatientInfoDao.Properties.patientId.eq(MyApplication.getCheckInfo().getPatientID())).list();
        // Request codes used below: 1 new patient, 2 modify patient, 4 search, 5 new check item, 6
        // folder picker for USB copy.
        switch (view.getId()) {
            case R.id.patientcreateInfo:
                // The prompt appears only when the current patient exists in the database and has
                // the temporary patient name. Otherwise NewPatientActivity opens directly.
                if (patientBundles.size() > 0 && MyApplication.getCheckInfo().getPatientName().equals("NAME_TEMP_PATIENT")) {
                    showCentralDialog(null,
                            ResourceUtils.getString(R.string.MainActivityPoint), // Title
                            ResourceUtils.getString(R.string.MainAcitvitySaveTemporaryPatient), // Message
                            ResourceUtils.getString(R.string.MainActivityNoSave),
                            ResourceUtils.getString(R.string.MainActivityToSave),
                            null,
                            new BaseActivity.DialogListener() {

                                @Override
                                public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                                    // "No save" deletes the temporary patient's records in the
                                    // main screen, clears the grid and reloads the list. Choice 0
                                    // then opens a new patient when the dialog closes.
                                    cysaRioImageShowMainActivity.instance.deletePatientRecords();
                                    setModifyEnabled(false);
                                    if (imageAdapter != null) {
                                        imageAdapter.setStudy(null, null);
                                        imageAdapter.notifyDataSetChanged();
                                    }
                                    gridViewTitle.setText(getString(R.string.gridViewTitle, 0));
                                    refreshPatientList(null);
                                    dialogChoice = 0;
                                    dialog.dismiss();
                                }

                                // "Save" stores a report first when measurements exist and resets
                                // the engine, then resets the patient name. Choice 1 then opens
                                // patient modification when the dialog closes.
                                @Override
                                public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                                    if (MyApplication.getMeasureItemMap() != null && MyApplication.getMeasureItemMap().size() > 0) {
                                        cysaRioImageShowMainActivity.instance.saveReport(0L);
                                        cysaRioImageShowMainActivity.instance.resetEngine();
                                    }
                                    cysaRioImageShowMainActivity.instance.resetPatientName();
                                    dialogChoice = 1;
                                    dialog.dismiss();
                                }
                            }).dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs on every dismissal of the dialog, so the next screen opens
                            // after both button paths have finished.
                            if (dialogChoice == 0) {
                                Intent intent = new Intent(PatientsInfoActivity.this, NewPatientActivity.class);
                                startActivityForResult(intent, 1);
                            } else {
                                Intent intent = new Intent(PatientsInfoActivity.this, ModifyPatientActivity.class);
                                intent.putExtra("SendModify", getPatientAt(patientList, patientAdapter.getSelectedGroup()));
                                startActivityForResult(intent, 2);
                            }
                        }
                    });

                } else {
                    Intent intent = new Intent(this, NewPatientActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            // The search filters come back in the request-4 branch of onActivityResult.
            case R.id.patientsearch:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivityForResult(intent, 4);
                break;
            // Sends the selected patient, or null when none is selected, under the "SendModify"
            // extra.
            case R.id.patientsearchmodify:
                //修改
                PatientInfo patientSearch = getPatientAt(patientList, patientAdapter.getSelectedGroup());
                Intent intent0 = new Intent(this, ModifyPatientActivity.class);
                intent0.putExtra("SendModify", patientSearch);
                startActivityForResult(intent0, 2);
                break;
            // Request 5. A successful result refreshes the list, selects the new item and finishes
            // this screen.
            case R.id.bt_patientsea_new:
                //新的检查项
                PatientInfo patientInfo = getPatientAt(patientList, patientAdapter.getSelectedGroup());
                Intent iintent = new Intent(this, ModifyPatientNewInofActivity.class);
                iintent.putExtra("SendModify", patientInfo);
                startActivityForResult(iintent, 5);
                break;
            // Generates test data from the last stored patient and the first item, image and
            // region of that patient. The template must have at least one of each, or the get(0)
            // calls throw.
            case R.id.bt_patientsea_image_text: {
                // 以最后一个患者为模板批量生成测试数据
                List<PatientInfo> patientinfos = MyApplication.getDaoSession().queryBuilder(PatientInfo.class).list();
                PatientInfo patientInfofz = patientinfos.get(patientinfos.size() - 1);
                //检查项目
                List<CheckInfoItem> checkInfoItems = patientInfofz.getCheckInfoItem();
                CheckInfoItem checkInfoItem = checkInfoItems.get(0);
                //图片
                List<DicomImage> dicomImages = checkInfoItem.getImg();
                DicomImage dicomImage = dicomImages.get(0);
                //标注图片信息
                List<ImageRegion> imageRegions = dicomImage.getImageInfoItem();
                ImageRegion imageRegion = imageRegions.get(0);


                // 19910 - 14199 = 5711 patients, each with 100 check items of 100 images with 4
                // regions per image. Each copy gets new UUIDs and new DICOM UIDs.
                for (int i = 14199; i < 19910; i++) {
                    //患者
                    PatientInfo patientCopy = DaoUtils.copyPatientInfo(null, patientInfofz);
                    patientCopy.setPatientName("测试" + i);
                    patientCopy.setUUID(HashUtils.randomUuid());
                    patientCopy.setPatientID(i + "");
                    patientCopy.setExamTime(System.currentTimeMillis() + "");
                    List<CheckInfoItem> checkInfoItemCopies = new ArrayList<>();
                    patientCopy.setCheckInfoItem(checkInfoItemCopies);
                    // CreatorUUID links each copy to its parent's new UUID: item to patient, image
                    // to item, region to image.
                    for (int j = 0; j < 100; j++) {
                        CheckInfoItem checkInfoItemCopy = DaoUtils.copyCheckInfoItem(null, checkInfoItem);
                        checkInfoItemCopy.setUUID(HashUtils.randomUuid());
                        checkInfoItemCopy.setStudyInstanceUID(UIDUtils.createUID());
                        checkInfoItemCopy.setCreatorUUID(patientCopy.getUUID());
                        checkInfoItemCopies.add(checkInfoItemCopy);
                        for (int k = 0; k < 100; k++) {
                            //图片
                            DicomImage dicomImageCopy = DaoUtils.copyImageInfo((DicomImage) null, dicomImage);
                            dicomImageCopy.setUUID(HashUtils.randomUuid());
                            dicomImageCopy.setSOPInstanceUID(UIDUtils.createUID());
                            dicomImageCopy.setCreatorUUID(checkInfoItemCopy.getUUID());
                            // The first image starts a new list on the item, and later ones are
                            // appended with addImageInof.
                            if (k == 0) {
                                ArrayList<DicomImage> dicomImageCopies = new ArrayList<>();
                                dicomImageCopies.add(dicomImageCopy);
                                checkInfoItemCopy.setImg(dicomImageCopies);
                            } else {
                                checkInfoItemCopy.addImageInof(dicomImageCopy);
                            }
                            //标注图片信息
                            for (int l = 0; l < 4; l++) {
                                ImageRegion reiongCopy = DaoUtils.copyImageInfoItem(null, imageRegion);
                                reiongCopy.setUUID(HashUtils.randomUuid());
                                reiongCopy.setCreatorUUID(dicomImageCopy.getUUID());
                                dicomImageCopy.addImageInfoItem(reiongCopy);
                            }
                        }
                    }
                    LogUtils.logInfo("PatientsInfoActivity", "添加信息进度1_添加  " + patientCopy.getPatientName());
                    // Each patient is inserted together with its copied children once its whole
                    // tree is built.
                    DaoUtils.insertPatientInfo(patientCopy);
                    LogUtils.logInfo("PatientsInfoActivity", "添加信息进度1_完成  " + patientCopy.getPatientName());
                }
                break;
            }
            // show stays true so the check after the switch does not immediately undo the toggle.
            case R.id.iv_patientsea_image_edit:
                toggleImageEditMode();
                show = true;
                break;
            // Cancel leaves whichever mode is active; image edit mode takes priority over patient
            // selection.
            case R.id.selectedback:
                if ("image".equals(getEditKind())) {//如果正在编辑图片
                    exitImageEditMode();
                } else {
                    exitSelectionMode();
                }
                break;
            // In image edit mode all images of the bound item are checked; otherwise every patient
            // in the list is checked.
            case R.id.selectedall:
                if ("image".equals(getEditKind())) {//如果当前处于图片编辑
                    CheckInfoItem item = getCurrentCheckItem();
                    for (DicomImage dicomImage : item.getImg()) {
                        dicomImage.setCheck(true);
                    }
                    imageAdapter.notifyDataSetChanged();
                    show = true;
                } else {
                    // Null entries in the list are skipped.
                    for (int i = 0; i < patientList.size(); i++) {
                        PatientInfo patientSelectedall = getPatientAt(patientList, i);
                        if (patientSelectedall != null) {
                            patientSelectedall.item.setChecked(true);
                        } else {
                            continue;
                        }
                    }
                    patientAdapter.notifyDataSetChanged();
                }
                updateDeleteButtons();
                break;
            // Inverts every check, either for the bound item's images or for the listed patients.
            case R.id.selectedoppo:
                if ("image".equals(getEditKind())) {//如果当前处于图片编辑
                    CheckInfoItem item = getCurrentCheckItem();
                    for (DicomImage dicomImage : item.getImg()) {
                        dicomImage.setCheck(!dicomImage.isCheck());
                    }
                    imageAdapter.notifyDataSetChanged();
                    show = true;
                } else {
                    for (int i = 0; i < patientList.size(); i++) {
                        PatientInfo patientSelectoppo = getPatientAt(patientList, i);
                        if (patientSelectoppo != null) {
                            if (patientSelectoppo.item.isChecked()) {
                                patientSelectoppo.item.setChecked(false);
                            } else {
                                patientSelectoppo.item.setChecked(true);
                            }
                        } else {
                            continue;
                        }
                    }
                    patientAdapter.notifyDataSetChanged();
                }
                updateDeleteButtons();
                break;
            // Deleting is refused while a video is still being recorded.
            case R.id.selecteddel:
                if (VideoEncoder.getRecordingTime() != 0) {
                    Toast.makeText(this, ResourceUtils.getString(R.string.PatientsInfoPromptMessage), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Captured before the dialogs below, because getEditKind depends on the grid
                // adapter's live select mode.
                boolean checkImage = "image".equals(getEditKind());
                //检测此时是否还存在未停止的录制视频

                if (VideoEncoder.getRecordingTime() != 0) {
                    Toast.makeText(this, ResourceUtils.getString(R.string.PatientsInfoPromptMessage), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The patients to delete from: the selected patient in image edit mode, otherwise
                // every checked patient.
                ArrayList<PatientInfo> patientSelectdel = new ArrayList<>();
                if ("image".equals(getEditKind())) {
                    PatientInfo patSelect = getPatientAt(patientList, patientAdapter.getSelectedGroup());
                    if (patSelect != null) {
                        patientSelectdel.add(patSelect);
                    }
                } else {
                    for (int i = 0; i < patientList.size(); i++) {
                        PatientInfo patSelect = patientList.get(i);
                        if (patSelect == null)
                            continue;
                        if (patSelect.item.isChecked()) {
                            patientSelectdel.add(patSelect);
                        }
                    }
                }

                // Deletion is blocked while any of these patients is being sent over DICOM.
                if (DicomSender.isPatientSending(patientSelectdel)) {
                    showCentralDialog(null, "", ResourceUtils.getString(R.string.dicom_send_delete_msg), null, "", null, null);
                    return;
                }

                // Image edit mode is kept after an image delete, so the user stays in the grid.
                show = "image".equals(getEditKind()) || checkImage;
                checkImage = "image".equals(getEditKind());
                if (checkImage) {//删除选中的图片
                    deleteSelectedImages();
                } else {//删除选中的检查项
                    deleteSelectedPatients();
                }
                break;
            // The DICOM count runs on a worker thread and opens the status screen afterwards.
            case R.id.bt_select_dicom:
                boolean[] isMeasureExistRef = {false};
                boolean isLve = sendDicom(isMeasureExistRef);
                if (isLve) {
                    return;
                }
                // sendDicom sets this to true in image edit mode, which keeps that mode after the
                // click.
                show = isMeasureExistRef[0];
                break;
            // Export uses the base class's document-tree flow with openTreeRequestCode. Its data
            // step is copyFile below.
            case R.id.bt_select_excel:
                disableStatusBarFlags(openTreeRequestCode.shortValue());
                break;
            case R.id.bt_select_usb:
                // The picked folder comes back as request 6. The navigation bar is shown again
                // before the picker opens.
                Intent usbIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                switchNavigationBar(true);
                navigationHidden = false;
                startActivityForResult(usbIntent, 6);
                break;
            // Report opening uses the patients checked in selection mode.
            case R.id.bt_to_report:
                openReport();
                break;
            // Sharing uses the current edit kind; upload uses the "UploadFilesOnly" kind. Both
            // keep image edit mode.
            case R.id.bt_select_share:
                shareFiles(getEditKind());
                show = true;
                break;
            case R.id.bt_select_upload:
                shareFiles("UploadFilesOnly");
                show = true;
                break;
            // Entering selection mode needs at least one patient in the list.
            case R.id.iv_Patient_info_patient_edit:
                if (patientAdapter != null && patientAdapter.getGroupCount() > 0) {
                    enterSelectionMode();
                }
                break;
        }

        // The USB button keeps image edit mode because the request-6 branch of onActivityResult
        // reads getEditKind to decide between copying only the current item and copying all
        // checked patients.
        if (!show && view.getId() != R.id.bt_select_usb) {
            exitImageEditMode();
        }
    }

    /**
     * 文件共享操作
     *
     * @param editKind
     */
    public void shareFiles(final String editKind) {
        // ShareUploader reads the patient, the check item and the list through this callback and
        // reports progress, status and failures back to the grid adapter.
        ShareUploader.getInstance().startShare(editKind, this, new ShareUploader.ShareCallback() {

            // The current patient is the application-wide one, not necessarily the row selected in
            // this list.
            @Override
            public PatientInfo getCurrentPatient() {
                return MyApplication.getCheckInfo();
            }

            @Override
            public CheckInfoItem getCurrentCheckItem() {
                return PatientsInfoActivity.this.getCurrentCheckItem();
            }

            @Override
            public ArrayList<PatientInfo> getPatientList() {
                return patientList;
            }

            // Inside this callback, the unqualified getEditKind() resolves to this method and not
            // to the activity's. onFinished below therefore calls the activity's method explicitly.
            public String getEditKind() {
                return "image";
            }

            @Override
            public void onUpdate(ShareInfo shareInfo, int dicomSentCount, int sentScreensCount, double totalSize2Send) {
            }

            // Progress callbacks may come from another thread, so the list refresh is posted to
            // the UI thread. The grid status update is called directly.
            @Override
            public void onInfo(ShareInfo shareInfo, FileListing.FileRecord curFile, PatientInfo info, String status, long nowPos) {
                if (patientList != null && patientAdapter != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (patientAdapter != null)
                                patientAdapter.notifyDataSetChanged();
                        }
                    });
                }
                // The local variable shadows the activity field; it holds the same adapter, read
                // through the getter.
                ImageGridAdapter imageAdapter = getImageAdapter();
                if (imageAdapter != null) {
                    imageAdapter.onSendStatusChanged(curFile, status);
                }
            }

            // progress is scaled by 100 before it is handed to the grid. Example: 0.42 is shown as
            // 42.
            @Override
            public void onScan(ShareInfo shareInfo, FileListing.FileRecord curFile, long nowPos, long fileSize, double progress, int sendTime, double speed, int retryCount) {
                if (getImageAdapter() != null) {
                    getImageAdapter().onUploadProgress(curFile, progress * 100);
                }
            }

            // Returns a list holding only the current patient when studyUID equals its patient ID.
            // Every other case, including an empty UID, returns null.
            @Override
            public ArrayList<PatientInfo> findPatients(String studyUID) {
                ArrayList<PatientInfo> res = null;
                if (!TextUtils.isEmpty(studyUID) && getCurrentPatient() != null) {
                    if (studyUID.equals(getCurrentPatient().getPatientID())) {
                        res = new ArrayList<>();
                        res.add(getCurrentPatient());
                    }
                }
                return res;
            }

            // When sharing finishes, the mode that was active is left, using the activity's own
            // edit kind.
            @Override
            public void onFinished() {
                if ("image".equals(PatientsInfoActivity.this.getEditKind())) {
                    exitImageEditMode();
                } else {
                    exitSelectionMode();
                }
            }


            @Override
            public void onRegion(ShareInfo shareInfo, int errorCode, String errorMsg, FileListing.FileRecord ufile) {
                ImageGridAdapter imageAdapter = getImageAdapter();
                if (imageAdapter != null) {
                    imageAdapter.onUploadFailed(errorCode, errorMsg, ufile);
                }
            }
        });
    }

    /**
     * Copies each checked patient, then deep-copies the list through serialization into the static
     * field the report screen reads.
     */
    private void openReport() {
        ArrayList<PatientInfo> selectFiles = new ArrayList<PatientInfo>();
        for (int i = 0; i < patientList.size(); i++) {
            PatientInfo patientReport = getPatientAt(patientList, i);
            if (patientReport == null)
                continue;
            if (patientReport.item.isChecked()) {
                PatientInfo p2 = patientReport.copy();
                selectFiles.add(p2);
            }
        }
        // If serialization fails, the trace is printed and the report screen still opens with
        // whatever pendingReports already held.
        try {
            OBreportActivity.pendingReports = (ArrayList<PatientInfo>) serializeCopy(selectFiles);
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        Intent reportIntent = new Intent(PatientsInfoActivity.this, OBreportActivity.class);
        reportIntent.putExtra("from", "PatientsInfoActivity");
        startActivity(reportIntent);
    }

    /**
     * Null when there is no list or adapter, or when the selected group is past the end. A
     * selected group of -1 reaches getPatientAt, which returns null for it.
     */
    public PatientInfo getSelectedPatientInfo() {
        if (patientList == null || patientAdapter == null || patientAdapter.getSelectedGroup() >= patientList.size()) {
            return null;
        }
        return getPatientAt(patientList, patientAdapter.getSelectedGroup());
    }

    /**
     * Bounds-checked access. Any index outside 0 to size - 1 gives null instead of throwing.
     */
    private PatientInfo getPatientAt(ArrayList<PatientInfo> data, int index) {
        if (data.size() > index && index >= 0) {
            return data.get(index);
        }
        return null;
    }

    /**
     * Asks for confirmation, then deletes the checked images of the selected patient's current
     * item.
     */
    private void deleteSelectedImages() {
        showCentralDialog(null, "", ResourceUtils.getString(R.string.PatientsInfoIsDell), ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.ok), null, new BaseActivity.DialogListener() {
            @Override
            public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                dialog.dismiss();
            }


            @Override
            public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                PatientInfo patientInfo = getPatientAt(patientList, patientAdapter.getSelectedGroup());
                if (patientInfo == null)
                    return;
                // Resolves the check item through setCheckInfoItem with the selected child index
                // and the grid's current item, the same way hasCheckedImage does.
                CheckInfoItem checkInfoItem = patientInfo.setCheckInfoItem(patientAdapter.getSelectedChild(), getCurrentCheckItem());
                if (deleteCheckedImages(patientInfo, checkInfoItem)) {
                    refreshPatientList(patientInfo);
                    gridViewTitle.setText(getString(R.string.gridViewTitle, checkInfoItem.getImg().size()));

                    imageAdapter.notifyDataSetChanged();
                    // Leaving image edit mode once the grid is empty avoids an edit state with
                    // nothing left to check.
                    if (imageAdapter.getCount() == 0) {
                        exitImageEditMode();
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Removes each checked image from the item's list through the iterator, so removal during
     * iteration is allowed. The image file, its video file if any and its database row are
     * deleted. ECG records follow the same rule. Returns true if anything was removed.
     */
    public static boolean deleteCheckedImages(PatientInfo patientSource, CheckInfoItem item) {
        boolean isDell = false;

        List<DicomImage> dicomImages = item.getImg();
        if (dicomImages != null) {
            // A null image list is skipped, and the ECG list below is still processed.
            for (Iterator<DicomImage> iterator = item.getImg().iterator(); iterator.hasNext(); ) {
                DicomImage dicomImage = iterator.next();
                if (dicomImage.isCheck()) {
                    iterator.remove();
                    FileUtils.deleteFile(dicomImage.getPath());//删除
                    String videoPath = dicomImage.getVideoPath();
                    if (!TextUtils.isEmpty(videoPath)) {
                        FileUtils.deleteFile(videoPath);
                    }
                    DaoUtils.deleteImageInfo(MyApplication.getDaoSession(), dicomImage);
                    isDell = true;
                }
            }
        }
        //删除心电图数据单独处理
        if (item.getEcg() != null) {
            for (Iterator<ImageRecord> iterator = item.getEcg().iterator(); iterator.hasNext(); ) {
                ImageRecord ecgDicomImage = iterator.next();
                if (ecgDicomImage.isCheck()) {
                    iterator.remove();
                    DaoUtils.deleteEcgInfo(MyApplication.getDaoSession(), ecgDicomImage);
                    FileUtils.deleteFile(ecgDicomImage.getPathECG());//删除图片
                    isDell = true;
                }
            }
        }
        // Check flags are cleared only when something was deleted.
        if (isDell) {
            item.clearCheckUltrasound();
            item.clearCheckECG();
            /*更新缓存的当前患者*/
            if (patientSource != null && MyApplication.checkInfo != null && Objects.equals(patientSource.getPatientID(), MyApplication.checkInfo.getPatientID())) {
                // Refreshes the application's cached current patient when the edited patient has
                // the same ID, so the main screen sees the smaller image list.
                MyApplication.setCheckInfo(patientSource);
            }
        }
        return isDell;
    }

    /**
     * After confirmation, deletes each checked patient's rows and its data folder, then reloads
     * with the last search and clears all selection state.
     */
    private void deleteSelectedPatients() {
        //提示你确认删除吗
        showCentralDialog(null, "", ResourceUtils.getString(R.string.PatientsInfoIsDell), ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.ok), null, new BaseActivity.DialogListener() {
            @Override
            public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                dialog.dismiss();
            }


            @Override
            public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                for (int i = 0; i < patientList.size(); i++) {
                    PatientInfo patientInfo = getPatientAt(patientList, i);
                    if (patientInfo != null) {
                        if (patientInfo.item.isChecked()) {
                            // 删除条目
                            DaoUtils.deletePatientInfo(MyApplication.getDaoSession(), patientInfo, null);
                            // Each patient's files live in a folder named by patient ID under the
                            // base directory. The folder is removed recursively.
                            String patientPath = FileUtils.getBaseDir() + File.separator + patientInfo.getPatientID();
                            File userDir = new File(patientPath);
                            FileUtils.deleteRecursively(userDir);
                            //同时删除 个人信息 对应的 实体内存对象
                            if (MyApplication.getCheckInfo() != null && patientInfo.getPatientID().equals(MyApplication.getCheckInfo().getPatientID())) {
                                // Deleting the current patient also resets the main screen's
                                // engine, database handle and patient name.
                                cysaRioImageShowMainActivity.instance.resetEngine();
                                cysaRioImageShowMainActivity.instance.getDatabase();
                                cysaRioImageShowMainActivity.instance.resetPatientName();
                            }
                        }
                    }
                }

                // Re-runs the last search, so the list keeps its filters.
                patientList = searchPatients(listPosition, timeStart, timeEnd, patientNameFilter, patientIdFilter, 1);
                // No patient is selected after a delete, so the modify buttons are disabled until
                // a new group is tapped.
                patientAdapter.setSelectedGroup(-1);
                setModifyEnabled(false);
                patientAdapter.setPatients(patientList);
                patientAdapter.notifyDataSetChanged();
                // Re-attaching the adapter collapses all groups.
                patientinfoListView.setAdapter(patientAdapter);
                //返回
                exitSelectionMode();
                if (imageAdapter != null) {
                    imageAdapter.setStudy(null, null);
                    imageAdapter.notifyDataSetChanged();
                }
                gridViewTitle.setText(getString(R.string.gridViewTitle, 0));
                setModifyEnabled(false);
                setCreateEnabled(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * "image" while the grid adapter is in select mode, otherwise the empty string. Callers
     * compare it only against "image".
     */
    private String getEditKind() {
        if (imageAdapter != null && imageAdapter.isSelectMode()) {
            return "image";
        }
        return "";
    }

    /**
     * Undoes enterSelectionMode: hides the bar, unchecks every patient, hides checkboxes and the
     * title, and re-enables create and search.
     */
    private void exitSelectionMode() {
        setOptionBarVisibility(View.GONE);
        for (int i = 0; i < patientList.size(); i++) {
            PatientInfo patientBack = getPatientAt(patientList, i);
            if (patientBack != null) {
                patientBack.item.setChecked(false);
            }
        }

        selectionMode = false;
        titletv.setVisibility(View.GONE);
        patientAdapter.setSelectMode(false);
        patientAdapter.setCheckBoxVisible(false);
        patientAdapter.notifyDataSetChanged();

        // Rebinds the grid to the selected child, which selection mode had cleared.
        showImagesForChild(patientAdapter.getSelectedGroup(), patientAdapter.getSelectedChild());

        // Modify stays off for worklist patients and when nothing is selected.
        setModifyEnabled(!selectionMode && !PatientInfo.isFromWorkList(patientAdapter.getSelectedPatient()));
        setCreateEnabled(!selectionMode);
        updateDeleteButtons();
    }

    /**
     * Leaves grid select mode through the edit icon's click path. That path sets show, so
     * onViewClicked does not call back here.
     */
    private void exitImageEditMode() {
        // Leave image edit mode and restore the view
        if (imageAdapter != null) {
            if (imageAdapter.isSelectMode()) {
                // Toggles select mode off through toggleImageEditMode. Clearing the ultrasound
                // checks afterwards leaves no image marked.
                onViewClicked(ivPatientseaImageEdit);
                if (imageAdapter.getStudy() != null)
                    imageAdapter.getStudy().clearCheckUltrasound();
            }
        }
    }

    /**
     * toggleSelectMode's result decides the branch: entering with images present unchecks them all
     * and shows the option bar with share and upload hidden.
     */
    private void toggleImageEditMode() {
        if (imageAdapter != null) {
            // Entering select mode with an empty grid takes the else branch, so the option bar
            // stays hidden.
            if (imageAdapter.toggleSelectMode() && imageAdapter.getCount() > 0) {
                CheckInfoItem item = getCurrentCheckItem();
                for (DicomImage dicomImage : item.getImg()) {
                    dicomImage.setCheck(false);
                }
                setUploadVisibility(View.GONE);
                setShareVisibility(View.GONE);
                showSelectionOptions();
            } else {
                // Hiding the bar also clears the checks on the bound item.
                setOptionBarVisibility(View.GONE);
                if (imageAdapter.getStudy() != null)
                    imageAdapter.getStudy().clearCheckUltrasound();
            }
            setExcelState(-1);
            updateDeleteButtons();
        }
    }


    /**
     * The DICOM button is shown only when DICOM is enabled in ImagingStateManager.
     */
    private void updateDicomButton() {
        if (ImagingStateManager.isDicomEnabled()) {
            btSelectDicom.setVisibility(View.VISIBLE);
        } else {
            btSelectDicom.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示分享按钮
     *
     * @param vis
     */
    private void setShareVisibility(int vis) {
        // Share needs support switched on and no restriction. Otherwise it stays hidden whatever
        // vis says.
        if (ImagingStateManager.isShareSupported() && !ImagingStateManager.isShareRestricted()) {
            btSelectShare.setVisibility(vis);
        } else {
            btSelectShare.setVisibility(View.GONE);
        }
    }

    /**
     * @param vis 小于0时只按编辑状态设置可用状态
     */
    private void setExcelState(int vis) {
        // Zero or positive values set visibility. Negative values only switch enablement, so
        // export is disabled during image edit.
        if (vis >= 0) {
            btSelectExcel.setVisibility(vis);
        } else if ("image".equals(getEditKind())) {//对应编辑状态
            btSelectExcel.setEnabled(false);
        } else {
            btSelectExcel.setEnabled(true);
        }
    }

    /**
     * 隐藏联网服务器
     *
     * @param vis
     */
    private void setUploadVisibility(int vis) {
        // Upload is hidden unless ImagingStateManager enables it.
        if (ImagingStateManager.isUploadEnabled()) {
            btSelectUpload.setVisibility(vis);
        } else {
            btSelectUpload.setVisibility(View.GONE);
        }
    }

    /**
     * selectoption 底部主要是操作
     *
     * @param visibility
     */
    private void setOptionBarVisibility(int visibility) {
        // Changing the bar's visibility changes its height in the layout, so the panes are resized
        // again.
        selectedoption.setVisibility(visibility);
        initViewSize();
    }

    /**
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the child's result data on as this screen's own result before any branch runs.
        setResult(RESULT_OK, data);
        // New patient: a non-null result reloads the list, selects the current patient and its
        // item, and finishes this screen. A cancel finishes only when an entry mode launched it.
        if (requestCode == 1) {
            Boolean patientListNeedRefresh = false;
            if (data != null) {
                // Remembers the patient that was current when the new-patient screen returned.
                lastPatient = MyApplication.getCheckInfo();
                patientList = queryPatients(listPosition, timeStart, timeEnd);
                patientAdapter.setPatients(patientList);
                // The last row is selected first. The selection is then moved to the row matching
                // the current patient's ID, or -1.
                patientAdapter.setSelectedGroup(patientList.size() - 1);
                patientAdapter.notifyDataSetChanged();
                patientAdapter.setSelectedGroup(findCurrentPatientIndex(patientList));
                patientAdapter.setSelectedChild(MyApplication.getCurrentItemNum());
                // Finishes after a successful creation so control goes back to the caller.
                finish();
            } else if (!TextUtils.isEmpty(entryKind)) {
                finish();
            }
        } else if (requestCode == 2) {//modify
            if (data != null) {
                // Modify: reloads with the last search so edited names and IDs appear.
                patientList = searchPatients(listPosition, timeStart, timeEnd, patientNameFilter, patientIdFilter, 1);
                patientAdapter.setPatients(patientList);
                patientAdapter.notifyDataSetChanged();
                entryKind = null;//修改成功后需要清空
            } else if (!TextUtils.isEmpty(entryKind)) {
                finish();
            }
        } else if (requestCode == 3) {
            // Request 3 with result code 0 returns here. That skips the grid reset and
            // super.onActivityResult below.
            if (resultCode == 0)
                return;
        } else if (requestCode == 4) {
            Log.e("tag", "onActivityResult = 4");
            if (data != null) {
                String UID = data.getStringExtra("recid");//id
                String introducer = data.getStringExtra("recname");//姓名
                long TimeStart = data.getLongExtra("TimeStart", 0);//开始时间
                long TimeEnd = data.getLongExtra("TimeEnd", 0);//结束时间
                int position = data.getIntExtra("mposition", 0);

                // Only a result flagged searchable switches to the filtered list. The flag is also
                // kept for onPostResume, which leaves search results untouched.
                searchActive = data.getBooleanExtra("IsSearchable", false);
                if (searchActive) {
                    // The returned filters are stored in the search fields, so later refreshes
                    // reuse them.
                    patientList = searchPatients(position, TimeStart, TimeEnd, introducer, UID, 1);
                    patientAdapter.setPatients(patientList);
                    // Re-selects the current patient if it is among the results; otherwise the
                    // selection is -1 and modify stays disabled.
                    int inf = findCurrentPatientIndex(patientList);
                    patientAdapter.setSelectedGroup(inf);
                    // Collapse all groups
                    for (int i1 = 0; i1 < patientAdapter.getGroupCount(); ++i1) {
                        patientinfoListView.collapseGroup(i1);
                    }
                    patientAdapter.notifyDataSetChanged();
                    setModifyEnabled(inf != -1 && !PatientInfo.isFromWorkList(patientAdapter.getSelectedPatient()));
                }
                entryKind = null;//查询需要清空
            } else if (!TextUtils.isEmpty(entryKind)) {
                finish();
            }
        } else if (requestCode == 5) {
            LogUtils.logInfo("PatientsInfoActivity", "新检查项data == null" + (data == null));
            // New check item: reload, select the application's current item number, scroll to the
            // previously selected group, then finish.
            if (data != null) {
                int gropPosition = patientAdapter.getSelectedGroup();
                patientList = searchPatients(listPosition, timeStart, timeEnd, patientNameFilter, patientIdFilter, 1);
                patientAdapter.setPatients(patientList);
                patientAdapter.setSelectedChild(MyApplication.getCurrentItemNum());
                patientAdapter.notifyDataSetChanged();
                patientinfoListView.smoothScrollToPosition(gropPosition);
                finish();
                entryKind = null;//修改成功后需要清空
            } else if (!TextUtils.isEmpty(entryKind)) {
                finish();//完成操作
            }
        } else if (requestCode == 6 && resultCode == RESULT_OK) {
            // Folder picker for USB copy (request 6, RESULT_OK only). The tree URI is saved under
            // "Path" in the default preferences.
            Uri treeUri = data.getData();
            SharedPreferences preferences;
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            //存起来
            preferences.edit().putString("Path", treeUri.toString()).apply();

            // Only the read and write grants that the picker actually gave are kept persistently,
            // so the folder stays writable after restarts.
            final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            DocumentFile df = DocumentFile.fromTreeUri(this, treeUri);
            DocumentFile[] docs = df.listFiles();
            // Copies go into a "PUIS" directory created inside the chosen folder.
            DocumentFile baseDir = df.createDirectory("PUIS");
            // Image edit mode is still active here because the USB click did not leave it. Only
            // the current check item of the selected patient is copied, without filtering.
            if ("image".equals(getEditKind())) {
                PatientInfo patientCurrent = getPatientAt(patientList, patientAdapter.getSelectedGroup());
                if (patientCurrent != null) {
                    PatientInfo p2 = patientCurrent.copy();
                    List<CheckInfoItem> sourceItems = patientCurrent.getCheckInfoItem();
                    // A list of nulls as long as the source list. Inserting the current item at
                    // its index grows it by one. Example: 3 items with the current one at index 1
                    // give [null, item, null, null]. An item not found (-1) is inserted at 0.
                    List<CheckInfoItem> checkInfoItemList = new ArrayList<>(Collections.nCopies(sourceItems.size(), null));
                    if ((p2 != null) && (checkInfoItemList != null) && (checkInfoItemList.size() > 0)) {
                        CheckInfoItem item = getCurrentCheckItem();
                        int idx = sourceItems.indexOf(item);
                        idx = Math.max(idx, 0);
                        checkInfoItemList.add(idx, item);
                        p2.setCheckInfoItem(checkInfoItemList);//复制一下
                        copyPatientsToUsb(Arrays.asList(p2), baseDir, false);
                    }
                }
            } else {
                // Outside image edit mode the whole list is passed with filtering on.
                copyPatientsToUsb(patientList, baseDir, true);
            }
        } else if (requestCode == 7 && resultCode == RESULT_OK) {//ImageDisplayActivityone 返回
            // Deletes the image files the viewer reported as removed for the given check item UID,
            // then reloads the list.
            if (data != null) {
                String[] deletedImagePaths = (String[]) data.getSerializableExtra("removeImagePaths");//检测删除的路径
                String _checkInfoUid = data.getStringExtra("checkInfoUID");
                PatientInfoCopier.deletePatientFiles(deletedImagePaths, _checkInfoUid, getSelectedPatientInfo());
                patientList = queryPatients(listPosition, timeStart, timeEnd);
                patientAdapter.setPatients(patientList);
                patientAdapter.notifyDataSetChanged();
                entryKind = null;//修改成功后需要清空
            }
        } else if (requestCode == 8 && "WorkList".equals(entryKind)) {
                // Request 8 closes this screen when it was opened from the worklist.
                finish();
        }
        // Every result with data except modify clears the grid and its title count, because the
        // bound item may no longer match the reloaded list.
        if (requestCode != 2 && imageAdapter != null && data != null) {
            imageAdapter.setStudy(null, null);
            imageAdapter.notifyDataSetChanged();
            gridViewTitle.setText(getString(R.string.gridViewTitle, 0));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 统计并发送DICOM
     *
     * @param isMeasureExistRef
     * @return
     */
    private boolean sendDicom(boolean[] isMeasureExistRef) {
        // Starts the DICOM status screen with the current edit kind. In image edit mode only the
        // selected patient and child index are sent, and the count thread then counts only checked
        // images.
        final Intent intent = new Intent(this, DicomStatusShowActivity.class);
        intent.putExtra("EditKind", getEditKind());
        final ArrayList<PatientInfo> selectFiles = new ArrayList<PatientInfo>();
        boolean isEdit = "image".equals(getEditKind());
        if (isEdit) {//返回的是true 代表选中的是image修改页面
            // Tells onViewClicked to keep image edit mode after this click.
            isMeasureExistRef[0] = true;
            int selectindex = patientAdapter.getSelectedGroup();
            if (selectindex >= 0 || selectindex < patientList.size()) {
                PatientInfo patientIntent = getPatientAt(patientList, patientAdapter.getSelectedGroup());
                int index = patientAdapter.getSelectedChild();
                selectFiles.add(patientIntent);
                intent.putExtra("itemPosition", index);
                intent.putExtra("EditKind", getEditKind());
            }
        } else {
            // Outside image edit mode every checked patient is sent.
            for (int i = 0; i < patientList.size(); i++) {
                PatientInfo patientIntent = getPatientAt(patientList, i);
                if (patientIntent == null)
                    continue;
                if (patientIntent.item.isChecked()) {
                    selectFiles.add(patientIntent);
                }
            }
            intent.putExtra("EditKind", getEditKind());
        }
        /**发送服务弹出的框，外部加一层进度*/
        BaseActivity.CentralAlertDialogViewHolder holder = showCentralDialog(null, ResourceUtils.getString(R.string.dicom_send_Statistics), ResourceUtils.getString(R.string.dicom_send_errorNum, Integer.valueOf(2000), Integer.valueOf(0)), null, "", null, null);
        // The counting thread updates the dialog text and, if the total allows, opens the status
        // screen.
        DicomSendThread sendThread = new DicomSendThread(holder, selectFiles, intent, isEdit);
        sendThread.start();
        // The thread reports nothing back through this value, which is false on every path.
        return false;
    }

    /**
     * Counts the images to send across every item of each selected patient. Counting stops at
     * 2000, and in that case the dialog is left open and no screen is started.
     */
    public class DicomSendThread extends Thread {
        BaseActivity.CentralAlertDialogViewHolder holder;
        ArrayList<PatientInfo> selectFiles;
        Intent intent;
        boolean isEdit;
        int sentCount = 0;
        long lastUpdateTime = 0;
        /**
         * Posted through the dialog's text view, so the text change runs on the UI thread with the
         * latest sentCount.
         */
        Runnable roll = new Runnable() {
            @Override
            public void run() {
                lastUpdateTime = System.currentTimeMillis();
                String msg = ResourceUtils.getString(R.string.dicom_send_errorNum, Integer.valueOf(2000), Integer.valueOf(sentCount));
                holder.mTvListDialogIDescribe.setText(msg);
            }
        };

        public DicomSendThread(BaseActivity.CentralAlertDialogViewHolder h, ArrayList<PatientInfo> s, Intent it, boolean e) {
            holder = h;
            selectFiles = s;
            intent = it;
            isEdit = e;
        }

        @Override
        public void run() {
            sentCount = 0;
            for (int i = 0; i < selectFiles.size(); i++) {
                PatientInfo info = getPatientAt(selectFiles, i);
                if (info == null || info.getCheckInfoItemSize() <= 0)
                    continue;
                List<CheckInfoItem> items = info.getCheckInfoItem();
                for (int j = 0; j < items.size(); j++) {
                    List<DicomImage> dicomImages = items.get(j).getImg();
                    if (dicomImages == null)
                        continue;
                    for (int k = 0; k < dicomImages.size(); k++) {
                        DicomImage image = dicomImages.get(k);
                        if (image == null)
                            continue;
                        // In image edit mode unchecked images are not counted. Outside it every
                        // non-null image counts.
                        if (isEdit && !image.isCheck())
                            continue;
                        ++sentCount;
                    }
                    // One UI update per check item, not per image.
                    holder.mTvListDialogIDescribe.postDelayed(roll, 0);
                    // Example: 1990 images counted before an item of 15 brings the total to 2005,
                    // so the thread returns without opening the status screen.
                    if (sentCount >= 2000)//高于2000张就不再进行操作
                    {
                        return;
                    }
                }
            }

            // Nothing is opened when no patient was selected or no image was counted.
            if (selectFiles.size() > 0 && sentCount > 0) {
                try {
                    // The status screen reads this serialized deep copy from a static field, not
                    // from the intent.
                    DicomStatusShowActivity.pendingList = (ArrayList<PatientInfo>) serializeCopy(selectFiles);
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // Uses request 1, so a result with data comes back through the new-patient branch
                // of onActivityResult, which reloads the list and finishes this screen.
                startActivityForResult(intent, 1);
                if (holder.dialog.isShowing()) {
                    holder.dialog.dismiss();
                }
            }
        }
    }

    /**
     * Deep copy by Java serialization. Every object reachable from orig must be Serializable, or
     * writeObject throws NotSerializableException, which is an IOException.
     */
    public static <T> T serializeCopy(T orig)
            throws IOException, ClassNotFoundException {
        // Write the object out to a byte array
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bos);
        out.writeObject(orig);
        // Make an input stream from the byte array and read
        // a copy of the object back in.
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream in = new ObjectInputStream(bis);
        @SuppressWarnings("unchecked")
        T obj = (T) in.readObject();
        return obj;
    }

    /**
     * Called by CopyHandler on completion (message 32). It leaves both editing modes and shows the
     * finished message.
     */
    @Override
    public void hideStatusBar() {
        exitImageEditMode();
        exitSelectionMode();
        showCentralDialog("", //Title
                ResourceUtils.getString(R.string.AVF_Report_Message2), // Message
                null,
                "",
                null
        );
    }

    /**
     * 数据导出 核心 操作
     *
     * @param handler   进度
     * @param pickedDir
     */
    @Override
    protected synchronized void copyFile(Handler handler, DocumentFile pickedDir) {
        // Export step of the base class's folder flow. It copies the checked patients and writes
        // them to pickedDir through ReportExporter, reporting through the given handler.
        if (handler == null)
            return;
        // Works on the list currently shown, so only visible, checked patients are exported.
        ArrayList<PatientInfo> data = patientList;
        if (data != null || data.size() == 0) {
            // totalFiles is -1 until the checked patients are counted. Only patients whose item
            // is checked are copied and exported.
            totalFiles = -1;
            // 初始化进度条
            Message msg;
            // Message 64 first shows the preparing prompt; after counting, a second 64 updates the
            // text.
            msg = Message.obtain();
            msg.what = 64;
            handler.sendMessage(msg);

            // Exports copies, so the exporter does not work on the list the adapter is showing.
            ArrayList<PatientInfo> pInfoCopy = new ArrayList<PatientInfo>();
            //复制所有选中的检查数据
            for (int i = 0; i < data.size(); i++) {
                PatientInfo pInfo = getPatientAt(data, i);
                if (pInfo.item.isChecked()) {
                    pInfoCopy.add(pInfo.copy());
                }
            }
            //进行数据的保存操作
            totalFiles = pInfoCopy.size();
            // A count of 0 falls through to the failure message at the end.
            if (totalFiles > 0) {
                msg = Message.obtain();
                msg.what = 64;
                handler.sendMessage(msg);

                try {
                    // Any exception during export becomes message 48, with the export-failed text
                    // followed by the exception message.
                    ReportExporter.exportReport(this, pInfoCopy, pickedDir, handler);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    msg = Message.obtain();
                    msg.what = 48;
                    msg.obj = ResourceUtils.getString(R.string.AVF_Report_Message3) + " " + exception.getMessage();
                    handler.sendMessage(msg);
                }
                // Returns so the no-data failure below is not also sent.
                return;
            }
        }
        // Reached when nothing was checked. A failure message is sent with the no-data text.
        Message msg = Message.obtain();
        msg.what = 48;
        msg.obj = ResourceUtils.getString(R.string.AVF_Report_Message4);
        handler.sendMessage(msg);

    }

    /**
     * 核心函数   即按钮触发之后的处理
     *
     * @param infors
     * @param patientInfor
     * @param hasFilter
     */
    private void copyPatientsToUsb(final List<PatientInfo> infors, final DocumentFile patientInfor, final boolean hasFilter) {
        // Only one copy runs at a time. While the dialog is still showing, a toast is shown
        // instead.
        if (copyDialog != null && copyDialog.dialog.isShowing()) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.DialogCopyMessage));
            return;
        }
        // The dismiss listener nulls copyDialog, so CopyHandler's null checks stop updating a
        // closed dialog and a new copy can start.
        copyDialog = showUsbCopyDialog(ResourceUtils.getString(R.string.DialogUSBCopy));
        copyDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                copyDialog = null;
            }
        });
        // Counting and copying run off the UI thread. copyCount must be set before the copy
        // starts, because CopyHandler compares progress against it.
        new Thread() {
            @Override
            public void run() {
                Message msg;
                msg = Message.obtain();
                msg.what = 64;
                handler.sendMessage(msg);
                // hasFilter is passed through to both counting and copying. Per onActivityResult,
                // it is true for the whole list and false for the single-item copy.
                copyCount = dataManager.countPatientFiles(infors, hasFilter);
                LogUtils.logInfo("PatientsInfoActivity", " copyPatientsInof  allnum: " + copyCount);
                if (copyCount > 0) {
                    //进度
                    msg = Message.obtain();
                    msg.what = 64;
                    handler.sendMessage(msg);
                    // copyPatientsInfo reports through the activity's CopyHandler: progress
                    // messages and then completion or failure.
                    dataManager.copyPatientsInfo(infors, patientInfor, hasFilter, handler);
                } else {
                    // Zero files to copy ends with failure message 48 and the no-files text.
                    msg = Message.obtain();
                    msg.what = 48;
                    msg.obj = ResourceUtils.getString(R.string.AVF_Report_Message5);
                    handler.sendMessage(msg);

                }
            }
        }.start();

        // Imaging in the main screen is stopped while the copy starts, if it is active.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cysaRioImageShowMainActivity.instance.isActive()) {
                    cysaRioImageShowMainActivity.instance.stopImaging();
                }
            }
        });
    }

    /**
     * 刷新数据
     *
     * @param patient
     */
    private void refreshPatientList(PatientInfo patient) {
        // Reloads with the stored time range but empty name and ID filters, which also clears
        // those stored filters.
        patientList = queryPatients(listPosition, timeStart, timeEnd);
        patientAdapter.setPatients(patientList);
        patientAdapter.notifyDataSetChanged();
    }

    /**
     * 显示底部选择操作栏
     */
    public void showSelectionOptions() {
        // Shows the bar, which re-runs initViewSize, and resets every button label for the
        // selection actions.
        setOptionBarVisibility(View.VISIBLE);
        selectedback.setText(R.string.cancel);
        selectedall.setText(R.string.allselect);
        selectedoppo.setText(R.string.oppo);
        selecteddel.setText(R.string.Delete);
        btSelectDicom.setText(R.string.SelecteDicom);
        btSelectShare.setText(R.string.SelecteShare);
        btSelectUsb.setText(R.string.SelecteUSB);
        btToReport.setText(R.string.ToViewRecords);
    }

    /**
     * 重构数据
     */
    public ArrayList<PatientInfo> queryPatients(int position, long TimeStart, long TimeEnd) {
        // Same as searchPatients without name or ID filters, fetching the first page of 100 rows.
        return searchPatients(position, TimeStart, TimeEnd, "", "", 1);
    }

    /**
     * 查找相关的数据
     *
     * @param position  时间类别
     * @param TimeStart 开始时间
     * @param TimeEnd   结束时间
     * @param introduce 姓名
     * @param UID       患者ID
     * @param num       查询条数为 num * 100
     * @return 结果
     */
    public ArrayList<PatientInfo> searchPatients(int position, long TimeStart, long TimeEnd, String introduce, String UID, int num) {
        // Builds the patient query from the time range and the optional name and ID filters, then
        // returns a window of num × 100 rows taken from the end of the result.
        LogUtils.logInfo("PatientsInfoActivity", "  SearchForInof:  position:" + position + "  TimeStart:" + TimeStart + "  TimeEnd:" + TimeEnd + "  name:" + introduce + "  id:" + UID + "  limit:" + num);
        // Every argument is stored, so later reloads and loadMorePatients repeat this search.
        listPosition = position;       //搜索参数-时间类型
        timeStart = TimeStart;        //搜索参数-开始时间
        timeEnd = TimeEnd;         //搜索参数-结束时间
        patientNameFilter = introduce; //搜索参数-姓名
        patientIdFilter = UID;    //搜索参数-患者ID
        // A new search restarts paging at one page and tells the adapter that more data may exist.
        pageCount = 1;
        if (patientAdapter != null) {
            patientAdapter.noMoreData = false;
        }
        //时间区间
        Long[] times = dataManager.getTimeRange(position, TimeStart, TimeEnd);
        // 保存查询条件
        HashMap<String, WhereCondition> idcondition = new HashMap<String, WhereCondition>();
        MyApplication.getDaoSession().getCheckInfoItemDao().queryBuilder().whereOr(
                CheckInfoItemDao.Properties.ExamTime.between(times[0], times[1]),
                CheckInfoItemDao.Properties.ChTime.between(times[0], times[1])
        );

        /*条件*/
        Collection<WhereCondition> idconditionValues = idcondition.values();
        // The query is kept in patientQuery so loadMorePatients can reuse its conditions.
        patientQuery = MyApplication.getDaoSession().queryBuilder(PatientInfo.class);
        if (idconditionValues.size() == 0) {
            // Without extra conditions, a patient matches when its exam time is at or after the
            // range start and its change time is at or before the range end.
            patientQuery = patientQuery.where(PatientInfoDao.Properties.examTime.ge(times[0]), PatientInfoDao.Properties.chTime.le(times[1]));
        } else if (idconditionValues.size() == 1) {
            WhereCondition[] valArr = idconditionValues.toArray(new WhereCondition[idconditionValues.size()]);
            patientQuery = patientQuery.whereOr(PatientInfoDao.Properties.examTime.between(times[0], times[1]), valArr[0]);
        } else if (idconditionValues.size() >= 2) {
            WhereCondition[] valArr = idconditionValues.toArray(new WhereCondition[idconditionValues.size()]);
            WhereCondition[] additionalConditions = Arrays.copyOfRange(valArr, 1, valArr.length);
            patientQuery = patientQuery.whereOr(PatientInfoDao.Properties.examTime.between(times[0], times[1]), valArr[0], additionalConditions);
        }
        // 姓名模糊搜索
        if (!TextUtils.isEmpty(introduce)) {
            // Name and ID are substring matches using LIKE with % on both sides, and they are
            // ANDed with the time condition.
            patientQuery = patientQuery.where(PatientInfoDao.Properties.patientName.like("%" + introduce + "%"));
        }
        //id号码模糊搜索
        if (!TextUtils.isEmpty(UID)) {
            patientQuery = patientQuery.where(PatientInfoDao.Properties.patientId.like("%" + UID + "%"));
        }
        // The offset points num × 100 rows before the end. Example: 250 matches and num 1 give
        // offset 150 and limit 100, so rows 150 to 249 are returned.
        int offset = (int) patientQuery.count();
        patientQuery.offset(offset - num * 100);
        // queryPatientInfos runs the limited query; its list is returned as an ArrayList.
        List<PatientInfo> patientBundles = DaoUtils.queryPatientInfos(patientQuery.limit(num * 100));

        return (ArrayList) patientBundles;
    }

    /**
     * 返回更多的查询内容
     *
     * @return
     */
    @NonNull
    public ArrayList<PatientInfo> loadMorePatients() {
        // Each call adds one page and re-reads a larger window from the end of the stored query.
        // The list replaces patientList instead of being appended to it.
        pageCount++;
        int offset = (int) patientQuery.count();
        // Example: 250 matches at page 2 give offset 50 and limit 200, so rows 50 to 249 are
        // returned.
        patientQuery.offset(offset - pageCount * 100);
        patientList = (ArrayList) DaoUtils.queryPatientInfos(patientQuery.limit(pageCount * 100));
        LogUtils.logInfo("PatientsInfoActivity", "getMoreInof  num :" + pageCount + "  mResultList.size :" + patientList.size() + " size - num * 100 :" + (offset - pageCount * 100));
        return patientList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, so other screens stop reaching this instance through the
        // static field.
        instance = null;
    }


    /**
     * Safe to call from any thread: the refresh is posted to the UI thread, and it does nothing
     * before the grid adapter exists.
     */
    public void refreshImageGrid() {
        if (imageAdapter != null)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageAdapter.notifyDataSetChanged();
                }
            });
    }
}

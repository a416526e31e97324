/*
 * Shows DICOM send progress in a RecyclerView as one flat list built from a tree of patients,
 * their check items and each check item's images. The three show flags pick which levels become
 * rows. getItemCount, getItem, getItemViewType and onSendStatusChange each walk the tree in the
 * same order: a patient, then each of its check items followed by that item's images. They count
 * only rows of shown levels, so they must be changed together. onSendStatusChange finds the
 * affected rows on the calling thread and posts their refresh to the UI thread.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.DicomSender;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class DicomStatusAdapter extends RecyclerView.Adapter {
    /**
     * Shared list that the rows are derived from. It stays null when the constructor receives
     * null, and getItemCount then reports zero rows.
     */
    CopyOnWriteArrayList<PatientInfo> patients;
    BaseActivity activity;
    /**
     * A level contributes rows only while its flag is true, but the levels below a hidden level
     * are still walked. The constructor overwrites these defaults.
     */
    boolean showPatients = true;
    boolean showCheckInfos = true;
    boolean showImages = false;

    public DicomStatusAdapter(BaseActivity act, CopyOnWriteArrayList<PatientInfo> patients, boolean showPatients, boolean showCheckInfos, boolean showImages) {
        if (patients != null) {
            this.patients = patients;
        }
        activity = act;
        this.showPatients = showPatients;
        this.showCheckInfos = showCheckInfos;
        this.showImages = showImages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each view type inflates its own row layout and holder. The numbers match what
        // getItemViewType returns: 0 patient, 1 check item, 2 image.
        switch (viewType){
            case 0:{
                View view = View.inflate(activity, R.layout.item_dicom_status, null);
                return new DicomStatusViewHolder(view);
            }

            case 1:{
                View view = View.inflate(activity, R.layout.item_dicom_status1, null);
                return new DicomStatusViewHolder1(view);
            }

            case 2: {
                View view = View.inflate(activity, R.layout.item_dicom_status2, null);
                return new DicomStatusViewHolder2(view);
            }
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0: {
                // getItem and getItemViewType walk the same order, so for the same position this
                // is normally a PatientInfo. The instanceof check only logs when it is not.
                Object obj = getItem(position);
                if (obj instanceof PatientInfo) {
                    DicomStatusViewHolder viewHolder = (DicomStatusViewHolder) holder;
                    PatientInfo patientInfo = (PatientInfo) obj;
                    String patientID = patientInfo.getPatientID();
                    String patientName = patientInfo.getShowPatientName(activity);
                    // An empty display name falls back to a localized placeholder text.
                    if (TextUtils.isEmpty(patientName)) {
                        patientName = ResourceUtils.getString(R.string.patient_NoName);
                    }

                    viewHolder.tvPatientID.setText(patientID);
                    viewHolder.tvPatientName.setText(patientName);
                    viewHolder.pbProgress.setMax(patientInfo.maxProgress);
                    viewHolder.pbProgress.setProgress(patientInfo.progress);
                    // The text reads like " 3/10" for progress 3 of maxProgress 10, with a leading
                    // space that the check-info row does not use.
                    viewHolder.tvProgress.setText(" " + patientInfo.progress + "/" + patientInfo.maxProgress);
                } else {
                    LogUtils.logError("DicomStatusAdapter", " Dicom数据异常： viewType: " + type + " getItem: " + obj);
                }
            }
                break;

            case 1: {
                Object obj = getItem(position);
                if (obj instanceof CheckInfoItem) {
                    DicomStatusViewHolder1 viewHolder = (DicomStatusViewHolder1) holder;
                    CheckInfoItem inofItem = (CheckInfoItem) obj;
                    String probeName = inofItem.getShowPatientProbe();
                    String bodyName = inofItem.getShowExamMode( );

                    viewHolder.tvProbeName.setText(probeName);
                    viewHolder.tvBodyName.setText(bodyName);
                    viewHolder.pbProgress.setMax(inofItem.getMaxProgress());
                    viewHolder.pbProgress.setProgress(inofItem.getProgress());
                    LogUtils.logInfo("DicomStatusAdapter", " Dicom数据： inofItem.progress: "+inofItem.getProgress()+" inofItem.maxProgress: "+inofItem.getMaxProgress());
                    viewHolder.tvProgress.setText(inofItem.getProgress() + "/" + inofItem.getMaxProgress());
                    // Shows the count of this check item's files that are not supported for
                    // sending.
                    viewHolder.tvNotSupport.setText(String.valueOf(inofItem.getNotSupportFileNum()));

                    // Only when image rows are hidden does this row colour its progress text by
                    // the outcome of its images.
                    if (!showImages) {
                        StringBuilder stringBuilder = new StringBuilder();
                        boolean warn = false;
                        // One image with a negative send time, which the image row shows as
                        // failed, is enough to switch to the warning colour. For example, times 0,
                        // 5000 and -1 give the warning colour, while 0 and 5000 give the normal
                        // one.
                        for (int j = 0; j < inofItem.getImg().size(); j++) {
                            DicomImage imageInof = inofItem.getImg().get(j);
                            long dicomTime = imageInof.getSendDicomTime();
                            if (dicomTime < 0) {
                                warn = true;
                            }
                        }

                        if (warn) {
                            viewHolder.tvProgress.setTextColor(activity.getResources().getColor(R.color.color_warning));
                        }else {
                            viewHolder.tvProgress.setTextColor(activity.getResources().getColor(R.color.color_dicom_ready_send2));
                        }

                        if (!TextUtils.isEmpty(stringBuilder.toString())) {
                            viewHolder.llErrorInfo.setVisibility(View.VISIBLE);
                            viewHolder.tvErrorInfo.setText(stringBuilder.toString());
                        } else {
                            viewHolder.llErrorInfo.setVisibility(View.GONE);
                        }

                    } else {
                        // With image rows shown, the error area of the check-info row is hidden.
                        viewHolder.llErrorInfo.setVisibility(View.GONE);
                    }
                } else {
                    LogUtils.logError("DicomStatusAdapter", " Dicom数据异常： viewType: " + type + " getItem: " + obj);
                }
            }
            break;


            case 2: {
                Object obj = getItem(position);
                if (obj instanceof DicomImage) {
                    DicomStatusViewHolder2 viewHolder = (DicomStatusViewHolder2) holder;
                    DicomImage imageInof = (DicomImage) obj;

                    // A non-empty video path is shown in preference to the image path.
                    String path;
                    if (TextUtils.isEmpty(imageInof.getVideoPath())) {
                        path = imageInof.getPath();
                    } else {
                        path = imageInof.getVideoPath();
                    }
                    // Keeps the part after the last '/'. For example, "/sdcard/exam/img01.dcm"
                    // gives "img01.dcm". For a path without '/', lastIndexOf returns -1, so the
                    // whole path is kept.
                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    viewHolder.tvFileName.setText(fileName);

                    // When isCheck() is true, a still image shows a state from getSendDicomTime: 0
                    // means waiting, a negative value means failed, and a positive value means
                    // sent. A video file is shown as unsupported.
                    if (imageInof.isCheck()) {
                        if (TextUtils.isEmpty(imageInof.getVideoPath())) {
                            if (imageInof.getSendDicomTime() == 0) {
                                viewHolder.tvStatus.setTextColor(activity.getResources().getColor(R.color.color_dicom_ready_send2));
                                viewHolder.tvStatus.setText(R.string.dicom_send_wait);
                            } else if (imageInof.getSendDicomTime() < 0) {
                                viewHolder.tvStatus.setText(R.string.dicom_send_fail);
                                viewHolder.tvStatus.setTextColor(activity.getResources().getColor(R.color.color_dicom_error_send));
                            } else {
                                viewHolder.tvStatus.setText(R.string.dicom_send_success);
                                viewHolder.tvStatus.setTextColor(activity.getResources().getColor(R.color.color_dicom_has_send));
                            }
                        }else{
                            viewHolder.tvStatus.setTextColor(activity.getResources().getColor(R.color.color_warning));
                            viewHolder.tvStatus.setText(R.string.dicom_send_unsupported);
                        }

                    } else {
                        // When isCheck() is false, the row gets the neutral colour and shows "--",
                        // or the unsupported text for a video.
                        viewHolder.tvStatus.setTextColor(activity.getResources().getColor(R.color.color_dicom_ready_send2));
                        if (TextUtils.isEmpty(imageInof.getVideoPath())) {
                            viewHolder.tvStatus.setText("--");
                        }else{
                            viewHolder.tvStatus.setText(R.string.dicom_send_unsupported);
                        }
                    }
                } else {
                    LogUtils.logError("DicomStatusAdapter", " Dicom数据异常： viewType: " + type + " getItem: " + obj);
                }
            }

            break;

            default:

                break;
        }
    }

    // Maps a flat list position to a patient, check-info item or image, depending on which levels are shown
    public Object getItem(int position) {
        // rowIndex is the position the next shown row would take, and it advances only for levels
        // whose flag is set. Example: with flags true/true/false and two patients with two check
        // items each, position 0 is patient A, 1–2 are its check items, 3 is patient B and 4–5 are
        // its check items.
        int rowIndex = 0;
        for (int i = 0; i < patients.size(); i++) {
            if (showPatients) {
                if (rowIndex == position) {
                    return patients.get(i);
                }
                rowIndex++;
            }


            // Check items and images are visited even when patients are hidden, since their rows
            // may still be shown. A null list adds no rows.
            List<CheckInfoItem> checkInfoItems = patients.get(i).getCheckInfoItem();
            if (checkInfoItems != null) {
                for (int j = 0; j < checkInfoItems.size(); j++) {
                    if (showCheckInfos) {
                        if (rowIndex == position) {
                            return checkInfoItems.get(j);
                        }
                        rowIndex++;
                    }

                    // Images are iterated even with showImages false. They then add no rows, but
                    // the walk stays identical to getItemCount.
                    List<DicomImage> imageInofs = checkInfoItems.get(j).getImg();
                    if (imageInofs != null) {
                        for (int k = 0; k < imageInofs.size(); k++) {
                            if (showImages) {
                                if (rowIndex == position) {
                                    return imageInofs.get(k);
                                }
                                rowIndex++;
                            }
                        }
                    }
                }
            }
        }
        return rowIndex;
    }


    /**
     * Returns the level of the row at a position: 0 patient, 1 check item, 2 image. It uses the
     * same walk as getItem. Any change to the order or the flag checks must be mirrored in
     * getItem, getItemCount and onSendStatusChange. Otherwise onBindViewHolder gets an object of
     * an unexpected class and only logs it.
     */
    @Override
    public int getItemViewType(int position) {
        int rowIndex = 0;
        for (int i = 0; i < patients.size(); i++) {
            if (showPatients) {
                if (rowIndex == position) {
                    return 0;
                }
                rowIndex++;
            }

            // A patient with a null check-item list contributes only its own row, if patients are
            // shown.
            List<CheckInfoItem> checkInfoItems = patients.get(i).getCheckInfoItem();
            if (checkInfoItems != null) {
                for (int j = 0; j < checkInfoItems.size(); j++) {
                    if (showCheckInfos) {
                        if (rowIndex == position) {
                            return 1;
                        }
                        rowIndex++;
                    }


                    List<DicomImage> imageInofs = checkInfoItems.get(j).getImg();
                    if (imageInofs != null) {
                        for (int k = 0; k < imageInofs.size(); k++) {
                            if (showImages) {
                                if (rowIndex == position) {
                                    return 2;
                                }
                                rowIndex++;
                            }
                        }
                    }
                }
            }
        }
        return rowIndex;
    }

    /**
     * Sums one row per shown patient, one per shown check item and one per shown image. In the
     * example above (two patients, two check items each, images hidden), this gives 2 + 4 = 6.
     */
    @Override
    public int getItemCount() {
        // patients is null only when the constructor received null.
        if (patients == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < patients.size(); i++) {
            if (showPatients) {
                count++;
            }
            List<CheckInfoItem> checkInfoItems = patients.get(i).getCheckInfoItem();
            if (checkInfoItems != null) {
                for (int j = 0; j < checkInfoItems.size(); j++){
                    if (showCheckInfos) {
                        count++;
                    }
                    List<DicomImage> imageInofs = checkInfoItems.get(j).getImg();
                    if (imageInofs != null) {
                        for (int k = 0; k < imageInofs.size(); k++) {
                            if (showImages) {
                                count++;
                            }
                        }
                    }
                }
            }
        }
        return count;

    }

    /**
     * Holder for view type 1. ButterKnife.bind fills the annotated fields from item_dicom_status1,
     * so every listed id must exist in that layout.
     */
    public class DicomStatusViewHolder1 extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_probe_name)
        TextView tvProbeName;
        @BindView(R.id.tv_body_name)
        TextView tvBodyName;
        @BindView(R.id.pb_Progress)
        ProgressBar pbProgress;
        @BindView(R.id.tv_Progress)
        TextView tvProgress;
        @BindView(R.id.tv_notSupport)
        TextView tvNotSupport;
        @BindView(R.id.tv_error_info)
        TextView tvErrorInfo;
        @BindView(R.id.ll_error_info)
        LinearLayout llErrorInfo;


        public DicomStatusViewHolder1(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Holder for view type 2, filled from item_dicom_status2.
     */
    public class DicomStatusViewHolder2 extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_file_name)
        TextView tvFileName;
        @BindView(R.id.tv_status)
        TextView tvStatus;

        public DicomStatusViewHolder2(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for view type 0, filled from item_dicom_status.
     */
    public class DicomStatusViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_PatientID)
        TextView tvPatientID;
        @BindView(R.id.tv_PatientName)
        TextView tvPatientName;
        @BindView(R.id.pb_Progress)
        ProgressBar pbProgress;
        @BindView(R.id.tv_Progress)
        TextView tvProgress;

        public DicomStatusViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Refreshes the rows for the patient, check item and image named in a finished send result.
     * Matching is by object identity. A row whose ID or UUID is equal but whose object differs is
     * only logged, not refreshed.
     */
    public void onSendStatusChange(DicomSender.DicomSendInfo info, boolean isSuccess, final String msg){
        LogUtils.logInfo("DicomStatusAdapter","  onSendStatusChange ："+"  isSuccess:"+isSuccess+"   msg:"+msg);
        if (info == null) {
            return;
        }
        // An unfinished send triggers no refresh, so rows change only once info reports
        // completion.
        if (!info.isComplete()) {
            return;
        }
        // Positions are collected on the calling thread and read later inside the posted Runnable,
        // which needs a final reference.
        final ArrayList<Integer> positions = new ArrayList();
        // Uses the same walk and counting as getItemCount, so each collected index equals that
        // row's adapter position at the time of the walk.
        int rowIndex = 0;
        for (int i = 0; i < patients.size(); i++) {
            if (showPatients) {
                PatientInfo patientInfo = patients.get(i);
                // Identity comparison: only the object held in info itself marks its row for
                // refresh.
                if (patientInfo == info.getPatientInfo()) {
                    positions.add(rowIndex);
                }else {
                    if (Objects.equals(patientInfo.getPatientID(), info.getPatientInfo().getPatientID())) {
                        LogUtils.logInfo("DicomStatusAdapter"
                                , "  onSendStatusChange ："+"  getPatientID 相同  但对象不同:"+patientInfo.hashCode()+"    "+info.getPatientInfo().hashCode());
                    }
                }
                rowIndex++;
            }

            List<CheckInfoItem> checkInfoItems = patients.get(i).getCheckInfoItem();
            if (checkInfoItems != null) {
                for (int j = 0; j < checkInfoItems.size(); j++) {
                    CheckInfoItem checkInfoItem = checkInfoItems.get(j);
                    if (showCheckInfos) {
                        // Check items are matched by identity as well. An equal UUID on a
                        // different object is only logged below.
                        if (checkInfoItem == info.getStudyInfo()) {
                            positions.add(rowIndex);
                        }else {
                            if (Objects.equals(checkInfoItem.getUUID(), info.getStudyInfo().getUUID())) {
                                LogUtils.logInfo("DicomStatusAdapter"
                                        , "  onSendStatusChange ："+"  CheckInfoItem UUID相同  但对象不同:"+checkInfoItem.hashCode()+"    "+info.getStudyInfo().hashCode());
                            }
                        }
                        rowIndex++;
                    }

                    List<DicomImage> imageInofs = checkInfoItem.getImg();
                    if (imageInofs != null) {
                        for (int k = 0; k < imageInofs.size(); k++) {
                            if (showImages) {
                                DicomImage image = imageInofs.get(k);
                                // Image rows are matched only when images are shown, since hidden
                                // images have no position.
                                if (image == info.getInstanceInfo()) {
                                    positions.add(rowIndex);
                                }else {
                                    if (Objects.equals(image.getUUID(), info.getInstanceInfo().getUUID())) {
                                        LogUtils.logInfo("DicomStatusAdapter"
                                                , "  onSendStatusChange ："+"  ImageInof UUID相同  但对象不同:"+image.hashCode()+"    "+info.getInstanceInfo().hashCode());
                                    }
                                }
                                rowIndex++;
                            }
                        }
                    }
                }
            }
        }
        // notifyItemChanged has to run on the UI thread, so the refresh is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The count is read again when the Runnable runs, because the shared list may have
                // changed since the positions were collected. A position at or past this count is
                // logged instead of notified.
                int itemCount = getItemCount();
                for (int i = 0; i < positions.size(); i++) {
                    Integer position = positions.get(i);
                    if (position != null && position < itemCount) {
                        notifyItemChanged(position);
                        LogUtils.logInfo("DicomStatusAdapter", "  刷新条目 ："+position+"  "+msg);
                    } else {
                        LogUtils.logInfo("DicomStatusAdapter", "  错误的刷新条目 ："+position+"  "+msg);
                    }
                }
            }
        });
    }
}

/*
 * Binds each image of the current study to one grid cell, showing its thumbnail, its number within
 * the study, its selection state and its upload and DICOM send statuses. Upload callbacks
 * (onUploadProgress, onUploadSuccess, onUploadFailed and the public onSendStatusChanged) write a
 * status text per image UUID into uuidStatusText. DicomSender callbacks arrive through
 * sendListener and update DicomInstanceInfo entries in sendInfoMap, which is keyed by SOP Instance
 * UID. Both paths then post notifyDataSetChanged to the UI thread, and getView reads the maps
 * again on redraw. Send statuses only appear for instances whose entries setStudy created when it
 * registered the listener.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cysario.www.cloudserver.base.FileListing;
import com.cysario.www.cloudserver.base.UploadableItem;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.DicomInstanceInfo;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.db.measure.WorkListItem;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.DicomSender;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.video.VideoEncoder;

import java.util.HashMap;
import java.util.List;

// 定义图槽的adapter
public class ImageGridAdapter extends BaseAdapter {

    private BaseActivity activity;
	private CheckInfoItem study;
    private PatientInfo patient;
	/**
	 * When true, getView shows a frame and checkbox on each cell, and the checked flag is stored
	 * on the DicomImage itself. It is flipped only by toggleSelectMode.
	 */
	private boolean selectMode = false;

    // uuid, 上传状态 文本
    HashMap<String, String> uuidStatusText = new HashMap<String, String>();

    /**
     * Replaces the shown study and creates one empty DicomInstanceInfo per image that has a SOP
     * Instance UID. Those are the only keys the send callbacks will update. With no images it
     * returns before creating entries or registering sendListener, so no DICOM send status can
     * reach the grid for that study.
     */
    public void setStudy(CheckInfoItem study, PatientInfo patient) {
        this.study = study;
        this.patient = patient;
        if (getCount() == 0) return;

        List<DicomImage> studyImages = study.getImg();
        for (DicomImage image : studyImages) {
            if (image != null && image.getSOPInstanceUID() != null) {
                this.sendInfoMap.put(image.getSOPInstanceUID(), new DicomInstanceInfo());
            }
        }
        // The sends running now report their images' status to the grid.
        DicomSender.registerListener(sendListener);
    }
    public CheckInfoItem getStudy() {
        return study;
    }

    /**
     * sendInfoMap is initialised before this body runs, because Java runs field initialisers
     * before the constructor body, so the setStudy call can fill it.
     */
    public ImageGridAdapter(BaseActivity activity, CheckInfoItem study, PatientInfo patientInfo) {
		this.activity = activity;
        setStudy(study, patientInfo);
    }

	public boolean isSelectMode() {
		return selectMode;
	}
	/**
	 * Returns 0 when there is no study or no image list, so an empty grid never reaches getItem or
	 * getView.
	 */
	@Override
	public int getCount() {
		if(study != null && study.getImg() != null){
			return study.getImg().size();
		}
		return 0;
	}

	/**
	 * Valid only for 0 <= position < getCount(); the adapter view keeps to that range.
	 */
	@Override
	public Object getItem(int position) {
		return study.getImg().get(position);
	}

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cell views are inflated once and cached in a ViewHolder attached as the view's tag, so
     * recycled views skip findViewById. Every branch below sets both the visible and the hidden
     * state of a view. A recycled cell would otherwise keep the previous image's icons, frame or
     * status.
     */
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
		if (convertView == null) {
            convertView = View.inflate(activity,
            		R.layout.patients_info_gallaysitem,
                    null);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.patientinfoitem);
            holder.videoIcon = (ImageView) convertView.findViewById(R.id.iv_video);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_image);
            holder.frameView = (ImageView) convertView.findViewById(R.id.iv_frame);
            holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.rl_image);
            holder.indexText = (TextView) convertView.findViewById(R.id.patientinfoindex);
            holder.errorText = (TextView) convertView.findViewById(R.id.tv_error);

            // 信息显示模块
            holder.dicomStatus = (TextView) convertView.findViewById(R.id.tv_status_dicom);
            holder.serverStatus = (TextView) convertView.findViewById(R.id.tv_status_cysario);
            holder.ossStatus = (TextView) convertView.findViewById(R.id.tv_status_oss);
            holder.uploadProgress = (ProgressBar) convertView.findViewById(R.id.pb_upload_progress);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DicomImage image = study.getImg().get(position);
        // A final alias lets the click and Glide listeners reach this cell's views after getView
        // returns.
        final ViewHolder holderCopy = holder;

        final String path = image.getPath();

        // INVISIBLE rather than GONE keeps the icon's space, so cell layout does not shift between
        // video and still images.
        if (image.getVideoPath() != null) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.videoIcon.setVisibility(View.INVISIBLE);
        }

        // The server status is hidden in both branches. Only the connected branch shows the
        // progress bar and fills in the upload colours and texts.
        if (!ImagingStateManager.isPhysicalConnected()) {
            holder.serverStatus.setVisibility(View.GONE);
            holder.ossStatus.setVisibility(View.VISIBLE);

        }
        else {
            holder.serverStatus.setVisibility(View.GONE);
            holder.ossStatus.setVisibility(View.VISIBLE);
            holder.uploadProgress.setVisibility(View.VISIBLE);


            // 刷新界面
            if (image.getOtherInfo() != null) {

                // 上传到服务器的状态
                if (image.getOtherInfo().getStatus_Cysario() == UploadableItem.Status_HasUpload) {
                    // 已经上传
                    holder.serverStatus.setBackgroundResource(R.drawable.color_patient_has_upload);
                }
                else if (image.getOtherInfo().getStatus_Cysario() == UploadableItem.Status_HasChange) {
                    // 有修改需要重传
                    holder.serverStatus.setBackgroundResource(R.drawable.color_patient_has_upload_change);
                }
                else if (image.getOtherInfo().getStatus_Cysario() == UploadableItem.Status_NoUpload) {
                    holder.serverStatus.setBackgroundResource(R.drawable.color_patient_has_no_upload);
                }

                // 上传到 OSS 服务器的状态
                if (image.getOtherInfo().getStatus_OSS() == UploadableItem.Status_HasUpload) {
                    // 已经上传
                    holder.ossStatus.setBackgroundResource(R.drawable.color_patient_has_upload);
                } else if (image.getOtherInfo().getStatus_OSS() == UploadableItem.Status_HasChange) {
                    // 有修改需要重传
                    holder.ossStatus.setBackgroundResource(R.drawable.color_patient_has_upload_change);
                } else if (image.getOtherInfo().getStatus_OSS() == UploadableItem.Status_NoUpload) {
                    holder.ossStatus.setBackgroundResource(R.drawable.color_patient_has_no_upload);
                }

                // 更换进度文本
                if (this.uuidStatusText != null) {
                    // The text comes from the upload callbacks, keyed by image UUID: a percentage
                    // such as "42%", or the success or failure string. With no entry the text is
                    // cleared, so a recycled cell does not show another image's progress.
                    String text = this.uuidStatusText.get(image.getUUID_Non_Null());
                    if (!TextUtils.isEmpty(text)) {
                        holder.ossStatus.setText(text);
                    } else {
                        holder.ossStatus.setText("");
                    }
                }
            }
            else {

                // 没有此上传记录错误
                holder.serverStatus.setText(ResourceUtils.getString(R.string.Upgrade_Status_Error));
                // With no upload record on the image, both status views show the error string on
                // the error colour.
                holder.serverStatus.setBackgroundColor(activity.getResources().getColor(R.color.color_patient_has_no_error));

                holder.ossStatus.setText(ResourceUtils.getString(R.string.Upgrade_Status_Error));
                holder.ossStatus.setBackgroundColor(activity.getResources().getColor(R.color.color_patient_has_no_error));

            }
        }


		if(isSelectMode()){
			holder.frameView.setVisibility(View.VISIBLE);
			// A null checked flag counts as unchecked.
			Boolean img = image.isCheck();
			if (img == null){
				img = false;
			}
			holder.checkBox.setChecked(img);
			if (img) {
				holder.imageLayout.setBackgroundResource(R.drawable.shape_frame_blue);
			} else {
				holder.imageLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorTransparent));
			}
			// The click flips the checkbox and writes the new state back to the image, so the
			// choice survives recycling and redraws.
			holder.frameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holderCopy.checkBox.setChecked(!holderCopy.checkBox.isChecked());
					image.setCheck(holderCopy.checkBox.isChecked());

					if (holderCopy.checkBox.isChecked()) {
						holderCopy.checkBox.setChecked (true);
                        holderCopy.imageLayout.setBackgroundResource(R.drawable.shape_frame_blue);
					} else {
						holderCopy.checkBox.setChecked (false);
                        holderCopy.imageLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorTransparent));
                    }
					
					// The forced redraw makes every cell rebind from the images' stored checked
					// flags.
					notifyDataSetChanged();

					if (itemClickListener != null) {
						// The listener gets no parent or view. Its id argument carries the frame
						// view's resource id, not the item id.
						itemClickListener.onItemClick(null, null, position, holderCopy.frameView.getId());
					}
				}
			});
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
            holder.frameView.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
            holder.imageLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorTransparent));
        }

		if(!TextUtils.isEmpty(path)){
			// Only paths ending in "jpg" load a thumbnail. Any other path clears the recycled
			// thumbnail.
			if(path.endsWith("jpg")){

				// A non-zero video generation time shows the wait message in place of a new
				// thumbnail load.
				if (VideoEncoder.getVideoGenerateTime() != 0) {
                    holder.errorText.setVisibility(View.VISIBLE);
					holder.errorText.setText ("正在努力生成视频,请稍后");
				} else {

					// The load-error text is set up front but stays hidden until Glide reports a
					// failure.
					holder.errorText.setText(activity.getString(R.string.LodingImageError));
					holder.errorText.setVisibility(View.INVISIBLE);
					LogUtils.logInfo("MyGridViewAdapter", "getView  path :" + path);

					Glide.with(activity)
							.load(path)
							.diskCacheStrategy(DiskCacheStrategy.RESULT)
							.centerCrop()
							.listener(new RequestListener<String, GlideDrawable>(){

								@Override
								public boolean onException(
										Exception exception, String model,
										Target<GlideDrawable> target,
										boolean isFirstResource) {
									// Returning false from either callback leaves Glide's own
									// handling in place: it still sets the error placeholder or
									// the loaded drawable on the target.
									holderCopy.errorText.setVisibility(View.VISIBLE);
									return false;
								}
			
								@Override
								public boolean onResourceReady(GlideDrawable resource,
										String model,
										Target<GlideDrawable> target,
										boolean isFromMemoryCache,
										boolean isFirstResource) {
									return false;
								}
							})
							.into(holder.thumbnail);					
				}
			} else {
				// Cancels any pending load into this recycled ImageView, so an earlier image's
				// request cannot finish into it later.
				Glide.clear(holder.thumbnail);
				holder.thumbnail.setImageDrawable(null);
			}
		}

		// A null number from the study leaves the index text empty instead of showing "null".
		Integer i = study.getImgNumInfo(path);
		String index = "";
		if(i != null){
			index = i + "";
		}else{
			index = "";
		}
		holder.indexText.setText(index);

        //自动加载上传状态
        TextView dicomStatusView = holder.dicomStatus;

        // Live send status from sendInfoMap wins over the database status. "Sending", "Success"
        // and "Error" are the strings that sendListener stores. Only when none of them applies
        // does the cell fall back to a queued check and then to the database status.
        if (isSendStatusShown()) {
            holder.dicomStatus.setVisibility(View.VISIBLE);

            // Unsynchronised read of the map. Writes happen inside synchronized (sendInfoMap) in
            // the private onSendStatusChanged.
            DicomInstanceInfo instanceInfo = sendInfoMap.get(image.getSOPInstanceUID());

            if (instanceInfo != null) {

                String status = instanceInfo.getSendStatus();

                if ("Sending".equals(status)) {
                    applyStatusStyle(dicomStatusView, R.color.color_setting_title_text_white, R.drawable.color_dicom_sending, R.string.Upgrade_Status_Uploading);

                } else if ("Success".equals(status)) {
                    applyStatusStyle(dicomStatusView, R.color.color_patient_title_text2, R.drawable.color_dicom_send_success, R.string.Upgrade_Status_Uploaded_Success);

                } else if ("Error".equals(status)) {
                    applyStatusStyle(dicomStatusView, R.color.color_patient_title_text2, R.drawable.color_dicom_send_error, R.string.Upgrade_Status_Uploaded_fail);

                } else if (DicomSender.isInstanceSending(image, false)) {
                    // The image is queued in DicomSender but has no callback yet, so it shows
                    // "ready to upload".
                    applyStatusStyle(dicomStatusView, R.color.color_setting_title_text_white, R.drawable.color_dicom_ready_send, R.string.Upgrade_Status_Ready_Upload);

                } else {
                    String dbStatus = instanceInfo.getDatabaseStatus();

                    if ("HasFound".equals(dbStatus)) {
                        applyStatusStyle(dicomStatusView, R.color.color_setting_title_text_white, R.drawable.color_dicom_has_send, R.string.Upgrade_Status_Uploaded);
                    } else if ("ConflictLocal".equals(dbStatus)) {
                        applyStatusStyle(dicomStatusView, R.color.color_setting_title_text_white, R.drawable.color_dicom_send_error, R.string.Upgrade_Status_Conflicting);
                    } else if ("ConflictServer".equals(dbStatus)) {
                        applyStatusStyle(dicomStatusView, R.color.color_setting_title_text_white, R.drawable.color_dicom_send_error, R.string.Upgrade_Status_Error);
                    } else if ("NotFound".equals(dbStatus)) {
                        applyStatusStyle(dicomStatusView, R.color.color_setting_title_text_white, R.drawable.transparent_rect, R.string.Upgrade_Status_NotUpload);

                    } else if (path != null && path.endsWith(".mp4")) {
                        applyStatusStyle(dicomStatusView, R.color.color_setting_title_text_white, R.drawable.transparent_rect, R.string.Upgrade_Status_Nonsupport);

                    } else {
                        applyStatusStyle(dicomStatusView, R.color.color_setting_title_text_white, R.drawable.transparent_rect, R.string.Upgrade_Status_Unknown);
                    }
                }

            } else {
                // No entry means setStudy never registered this SOP Instance UID. Colour 0 makes
                // the background fully transparent.
                dicomStatusView.setBackgroundColor(0);
                dicomStatusView.setText("--");
            }


        } else {
            holder.dicomStatus.setVisibility(View.GONE);
        }

		return convertView;
	}

    /**
     * Sets the text colour, background drawable and text of one status view together, so no view
     * keeps a style left from an earlier state.
     */
    private void applyStatusStyle(TextView statusView, int textColor, int drawable, int textStringId) {
        statusView.setTextColor(this.activity.getResources().getColor(textColor));
        statusView.setBackgroundResource(drawable);
        statusView.setText(ResourceUtils.getString(textStringId));
    }

    /**
     * Flips selection mode, redraws every cell and returns the new mode.
     */
    public boolean toggleSelectMode(){
		this.selectMode = !this.selectMode;
		notifyDataSetChanged();
		return this.selectMode;
	}
    class ViewHolder {
        ImageView thumbnail;
        ImageView videoIcon;
        CheckBox checkBox;
        ImageView frameView;
        RelativeLayout imageLayout;
        TextView indexText;

        TextView errorText;

        TextView dicomStatus;
        TextView serverStatus;
        TextView ossStatus;
        ProgressBar uploadProgress;
    }


    /**
     * Receives frame clicks in selection mode. It stays null until setOnItemClickListener is
     * called.
     */
    AdapterView.OnItemClickListener itemClickListener = null;
    public void setOnItemClickListener (AdapterView.OnItemClickListener itemClick){

        this.itemClickListener = itemClick;
    }

    /**
     * Time in milliseconds of the last redraw posted by onUploadProgress. It is used to throttle
     * progress redraws.
     */
    long lastRefreshTime = 0;

    /**
     * Stores the failure text for the image whose UUID matches the record, but only when the
     * record's checked id equals this study's UUID. The text is stored even when disconnected, so
     * a later redraw shows it. The redraw is posted only while connected. The study's getOtherInfo
     * is used without a null check.
     */
    public void onUploadFailed(int status, String message, FileListing.FileRecord record) {

        if (study == null || record == null) {
            return;
        }

        // 跟当前获取到的patient相对应， 更新界面
        if (!study.getOtherInfo().getUUID_Non_Null().equals(record.getLocalCheckedId())) {
            return;
        }

        // 对应列表里的uuid, 更新上传状态
        List<DicomImage> images = study.getImg();
        if (images == null) {
            return;
        }

        for (DicomImage image : images) {
            if (image == null || !(image.getUUID_Non_Null().equals(record.getLocal_Uid()))) {
                continue;
            }


            // 更新进度
            uuidStatusText.put(image.getUUID_Non_Null(), ResourceUtils.getString(R.string.Upgrade_Status_Uploaded_fail));

            // 仅在连接时刷新界面
            if (ImagingStateManager.isPhysicalConnected()) {

                // 更新进度界面
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // notifyDataSetChanged must run on the UI thread, and upload callbacks may
                        // arrive from other threads.
                        ImageGridAdapter.this.notifyDataSetChanged();
                    }

                });
            }
        }
    }

    /**
     * Same filtering as onUploadFailed: it stores the success text for the matching image and
     * posts a redraw only while connected. Here the study check sits inside the loop, so it runs
     * once per image, but the outcome is the same.
     */
    public void onUploadSuccess(FileListing.FileRecord record, String objectKey) {
        if (study == null || record == null) {
            return;
        }

        List<DicomImage> images = study.getImg();
        if (images == null) {
            return;
        }

        for (DicomImage image : images) {
            if (study.getOtherInfo().getUUID_Non_Null().equals(record.getLocalCheckedId())) {
                if (image == null || !(image.getUUID_Non_Null().equals(record.getLocal_Uid()))) {
                    continue;
                } else {
                    uuidStatusText.put(image.getUUID_Non_Null(),
                            ResourceUtils.getString(R.string.Upgrade_Status_Uploaded_Success));

                    // 仅在连接时刷新界面
                    if (ImagingStateManager.isPhysicalConnected()) {

                        // 更新进度界面
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageGridAdapter.this.notifyDataSetChanged();
                            }

                        });
                    }
                }
            }
        }
    }

    /**
     * Records the progress on the image's upload record and as "N%" text. The cast truncates, so
     * 42.7 shows as "42%". Images without an upload record are skipped.
     */
    public void onUploadProgress(FileListing.FileRecord record, double progress) {
        if (study == null || record == null) {
            return;
        }

        // 跟当前获取到的patient相对应， 更新界面
        if (!study.getOtherInfo().getUUID_Non_Null().equals(record.getLocalCheckedId())) {
            return;
        }

        // 对应列表里的uuid, 更新上传状态
        List<DicomImage> images = study.getImg();
        if (images == null) {
            return;
        }

        for (DicomImage image : images) {
            if (image == null || (image.getOtherInfo() == null) || !(image.getUUID_Non_Null().equals(record.getLocal_Uid()))) {
                continue;
            }

            // 设置进度值
            image.getOtherInfo().setUL_P(progress);

            // 更新进度
            uuidStatusText.put(image.getUUID_Non_Null(), (int) progress + "%");

            // 仅在连接时刷新界面, 且限制刷新频率
            if (ImagingStateManager.isPhysicalConnected() && (System.currentTimeMillis() - lastRefreshTime > 200 || progress == 100)) {
                // Redraws are throttled to at most one per 200 ms, and lastRefreshTime changes
                // only when one is posted. For calls at 0, 100 and 250 ms, the call at 100 is
                // dropped and the one at 250 posts. A progress of exactly 100 always posts, so the
                // final value is drawn.
                lastRefreshTime = System.currentTimeMillis();

                // 更新进度界面
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ImageGridAdapter.this.notifyDataSetChanged();
                    }

                });
            }

        }
    }

    /**
     * A share status for the file of record: its text shows on the image of the record's UUID.
     */
    public void onSendStatusChanged(FileListing.FileRecord record, String status) {
        // Unlike the upload callbacks, this one does not compare the record with the study's UUID.
        // It matches images only by UUID and always posts a redraw, even when nothing matched or
        // the device is disconnected.
        if (study == null || record == null || study.getImg() == null) {
            return;
        }
        for (DicomImage image : study.getImg()) {
            if (image != null && image.getUUID_Non_Null().equals(record.getLocal_Uid())) {
                uuidStatusText.put(image.getUUID_Non_Null(), status);
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageGridAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Set from outside to force the DICOM send status row to show. isSendStatusShown also shows it
     * on debug builds while connected.
     */
    boolean sendStatusVisible = false;
    public void setSendStatusVisible (boolean visible) {
        this.sendStatusVisible = visible;
    }

    public boolean isSendStatusShown () {
        return sendStatusVisible || (LogUtils.isDebugBuild() && ImagingStateManager.isPhysicalConnected());
    }

    /**
     * Turns each DicomSender callback into the status string that getView compares: "Sending",
     * "Success" or "Error". The call resolves to the private overload taking DicomSendInfo.
     * onFinished changes nothing, so the last per-instance status stays shown.
     */
    DicomSender.SendListener sendListener = new DicomSender.SendListener() {
        @Override
        public void onProgress (int now, int count, DicomSender.DicomSendInfo info) {
            onSendStatusChanged(info, "Sending");
        }

        @Override
        public void onSuccess (int now, int count, DicomSender.DicomSendInfo info) {
            onSendStatusChanged(info, "Success");
        }

        @Override
        public void onError (String message, DicomSender.DicomSendInfo info) {
            onSendStatusChanged(info, "Error");
        }

        @Override
        public void onFinished() {

        }

    };

    /**
     * Keyed by SOP Instance UID. Keys are only added by setStudy; send callbacks only update
     * existing entries. Written under its own lock from send callbacks and read from getView.
     */
    private final HashMap<String, DicomInstanceInfo> sendInfoMap = new HashMap<String, DicomInstanceInfo>();

    /**
     * Ignores callbacks without a SOP Instance UID, and callbacks for instances that setStudy
     * never added to the map. The redraw is still posted for any callback that passes the first
     * check.
     */
    private void onSendStatusChanged(DicomSender.DicomSendInfo info, String status) {
        if (info == null || info.getInstanceInfo() == null || TextUtils.isEmpty(info.getInstanceInfo().getSOPInstanceUID())) {
            return;
        }

        synchronized (sendInfoMap) {
            DicomInstanceInfo sendInfo = sendInfoMap.get(info.getInstanceInfo().getSOPInstanceUID());
            if (sendInfo != null) {

                PatientInfo patientInfo = info.getPatientInfo();
                // Patient and worklist fields are copied only while the patient name or ID is
                // still missing. Later callbacks for the same instance then update only the
                // status.
                if (patientInfo != null && (sendInfo.getPatientID() == null || sendInfo.getPatientName() == null)) {
                    sendInfo.setPatientName(patientInfo.getPatientName());
                    sendInfo.setPatientID(patientInfo.getPatientID());

                    // study info
                    if (info.getStudyInfo() != null && info.getStudyInfo().getWorkListItem() != null) {
                        WorkListItem workListItem = info.getStudyInfo().getWorkListItem();
                        sendInfo.setAccessionNumber(workListItem.getAccessionNumber());
                        sendInfo.setModality(workListItem.getModality());
                        sendInfo.setManufacturer(workListItem.getMedicalAlerts());
                        sendInfo.setStudyID(workListItem.getStudyID());
                    }
                }

                // instance ID
                DicomImage instanceImage = info.getInstanceInfo();
                if (instanceImage != null) {
                    // Only fills the UID when it is unset; an existing value is never overwritten.
                    if (sendInfo.getSOPInstanceUID() == null) {
                        sendInfo.setSOPInstanceUID(instanceImage.getSOPInstanceUID());
                    }
                }

                // sending status
                sendInfo.setSendStatus(status);

            }
        }

        // 每次状态变化后更新界面
        this.activity.runOnUiThread(new Runnable() {

            // Posted after the lock is released, so the UI thread's redraw does not wait on the
            // callback thread.
            @Override
            public void run() {
                ImageGridAdapter.this.notifyDataSetChanged();
            }

        });
    }
}

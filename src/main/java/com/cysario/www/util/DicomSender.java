/*
 * Builds DICOM ultrasound files from stored patient, study and image records and sends them to a
 * remote storage node on background threads. createDicomFile maps the records onto dcm4che
 * Attributes and hands them to DicomWriter. A SendThread probes the network and opens an
 * association for each item. It regenerates each file, sends it, and moves the item from its
 * pending list to its sent set, reporting through SendListener callbacks. The static threads list
 * holds the send threads; sendDicom appends a batch to a running thread with the same AE title,
 * host and port or starts a new thread, and a finishing thread removes itself and starts the next
 * unstarted one.
 */
package com.cysario.www.util;

import android.text.TextUtils;
import android.util.Log;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.config.AppConfig;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.ImageRegion;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.DicomStatusShowActivity;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.ElementDictionary;
import org.dcm4che3.data.Sequence;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.VR;
import org.dcm4che3.net.ApplicationEntity;
import org.dcm4che3.net.Association;
import org.dcm4che3.net.AssociationHandler;
import org.dcm4che3.net.Connection;
import org.dcm4che3.net.Device;
import org.dcm4che3.net.IncompatibleConnectionException;
import org.dcm4che3.net.UserIdentityNegotiator;
import org.dcm4che3.net.pdu.UserIdentityAC;
import org.dcm4che3.net.pdu.UserIdentityRQ;

/**
 * Every member is static, so shared state lives only in the threads registry and inside each
 * SendThread.
 */
public class DicomSender {

    /**
     * sendDicom adds a thread here before starting it, and the thread removes itself when run
     * ends. Code that needs a stable view locks on DicomSender.class; copy-on-write iteration
     * walks a snapshot taken when the loop began.
     */
    public static CopyOnWriteArrayList<SendThread> threads = new CopyOnWriteArrayList<SendThread>();

    /**
     * Returns false without writing when any argument is null, and true once writeDicom returns;
     * an IOException from writing propagates to the caller. The pixel description set next (one
     * sample, 16 bits allocated and stored, high bit 15, signed representation, one frame) is
     * fixed whatever the source holds, while rows and columns come from the image record.
     */
    public static boolean createDicomFile(PatientInfo patientInfo, CheckInfoItem inofItem, DicomImage dicomImage, String output) throws IOException {
        if (patientInfo == null || inofItem == null || dicomImage == null || output == null) {
            return false;
        }
        long startTime = System.currentTimeMillis();

        DicomWriter writer = new DicomWriter();
        Attributes metadata = new Attributes();
        //保存字符集
        metadata.setString(Tag.SpecificCharacterSet, VR.CS, "GB18030");
        metadata.setInt(Tag.SamplesPerPixel, VR.US, 1);
        // lookupVr takes the value representation from the standard data dictionary, so tags set
        // this way get the VR the dictionary lists rather than one written into the call.
        metadata.setString(Tag.PhotometricInterpretation, lookupVr(metadata, Tag.PhotometricInterpretation), "YBR_FULL_422");
        metadata.setInt(Tag.Rows, lookupVr(metadata, Tag.Rows), dicomImage.getHeight());
        metadata.setInt(Tag.Columns, lookupVr(metadata, Tag.Columns), dicomImage.getWidth());
        metadata.setInt(Tag.BitsAllocated, VR.US, 16);
        metadata.setInt(Tag.BitsStored, VR.US, 16);
        metadata.setInt(Tag.HighBit, VR.US, 15);
        metadata.setInt(Tag.PixelRepresentation, VR.US, 1);
        metadata.setString(Tag.NumberOfFrames, VR.IS, "1");
        Log.i("DicomUtils", "patientInfo :" + patientInfo);
        //患者名称
        metadata.setString(Tag.PatientName, VR.PN, patientInfo.getShowPatientName());
        //patientID
        metadata.setString(Tag.PatientID, lookupVr(metadata, Tag.PatientID), patientInfo.getPatientID());
        // The birthday is written only when StringValidator accepts it as an integer, which is
        // then read as epoch milliseconds; any other value leaves PatientBirthDate absent.
        if(StringValidator.isInteger(patientInfo.getBirthday())){
            Long birthday = Long.valueOf(patientInfo.getBirthday());
            metadata.setDate(Tag.PatientBirthDate, VR.DA, new Date[]{new Date(birthday)});
        }
        // 性别只允许 F / M，其余写 O
        String gender = patientInfo.getGender();
        // The comparison is case-sensitive: "M" stays "M", while "m", "Male" or null all become
        // "O".
        String patientSex = !"F".equals(gender) && !"M".equals(gender) ? "O" : gender;
        metadata.setString(Tag.PatientSex, VR.CS, patientSex);
        metadata.setString(Tag.PatientAge, VR.AS, patientInfo.getAge());

        // The study UID is reused as the series UID below, so all images of one study share a
        // single series numbered 1.
        metadata.setString(Tag.StudyInstanceUID, lookupVr(metadata, Tag.StudyInstanceUID), inofItem.getStudyInstanceUID());
        metadata.setString(Tag.ImageType, lookupVr(metadata, Tag.ImageType), "ORIGINAL");
        // 检测时间
        metadata.setDate(Tag.StudyDate, VR.DA, new Date[]{new Date(inofItem.getExamTime())});
        metadata.setString(Tag.StudyTime, VR.TM, DateUtils.formatMinuteTime(inofItem.getExamTime()));
        // 建议
        metadata.setString(Tag.StudyDescription, VR.LO, inofItem.getSuggestions());
        metadata.setString(Tag.PatientPosition, VR.CS, "");
        metadata.setString(Tag.ImageOrientationPatient, lookupVr(metadata, Tag.ImageOrientationPatient));
        // Adds a transducer item whose fields are present but empty; see addSourceSequence.
        addSourceSequence(metadata);

        metadata.setString(Tag.SeriesNumber, VR.IS, "1");
        metadata.setString(Tag.SeriesInstanceUID, lookupVr(metadata, Tag.SeriesInstanceUID), inofItem.getStudyInstanceUID());
        metadata.setString(Tag.SeriesDescription, VR.LO);

        // Series date and time come from the image's content time, while the acquisition date-time
        // below comes from the exam time.
        metadata.setDate(Tag.SeriesDate, VR.DA, new Date[]{new Date(dicomImage.getContentTime())});
        metadata.setDate(Tag.SeriesTime, VR.TM, new Date[]{new Date(dicomImage.getContentTime())});
        metadata.setDate(Tag.SeriesTime, VR.TM, new Date[]{new Date(dicomImage.getContentTime())});
        metadata.setDate(Tag.AcquisitionDateTime, VR.DT, new Date[]{new Date(inofItem.getExamTime())});
        metadata.setString(Tag.BodyPartExamined, VR.CS, inofItem.getExamMode());
        metadata.setString(Tag.StudyID, lookupVr(metadata, Tag.StudyID), inofItem.getUUID());

        metadata.setString(Tag.StudyComments, lookupVr(metadata, Tag.StudyComments), inofItem.getFeatures());
        metadata.setString(Tag.AdditionalPatientHistory, lookupVr(metadata, Tag.StudyComments), "");

        metadata.setString(Tag.Impressions, lookupVr(metadata, Tag.Impressions), inofItem.getSuggestions());

        // The image's own SOP instance UID identifies the object on the receiver; containsInstance
        // compares the same UID when checking whether an image is already queued.
        metadata.setString(Tag.SOPInstanceUID, lookupVr(metadata, Tag.SOPInstanceUID), dicomImage.getSOPInstanceUID());
        // Ultrasound Image Storage
        metadata.setString(Tag.SOPClassUID, lookupVr(metadata, Tag.SOPClassUID), "1.2.840.10008.5.1.4.1.1.6.1");

        // The image number is written as a decimal string, so 7 becomes "7".
        metadata.setString(Tag.InstanceNumber, lookupVr(metadata, Tag.InstanceNumber), dicomImage.getImgNum() + "");
        metadata.setDate(Tag.ContentDate, VR.DA, new Date[]{new Date(dicomImage.getContentTime())});
        metadata.setDate(Tag.ContentTime, VR.TM, new Date[]{new Date(dicomImage.getContentTime())});

        metadata.setString(Tag.Modality, VR.CS, "US");
        metadata.setString(Tag.Manufacturer, VR.LO, AppConfig.getAppName());
        metadata.setString(Tag.ContentDescription, VR.LO, AppConfig.getAppName());
        metadata.setString(Tag.ContentCreatorName, VR.LO);
        metadata.setString(Tag.ContentLabel, VR.LO);

        LogUtils.logInfo("DicomUtils", "   getNewDicom   metadata:" + metadata);
        // All regions go into one ultrasound regions sequence. The 2 is only an initial capacity,
        // so more regions still fit, and with no region list the sequence stays empty.
        Sequence seq = metadata.newSequence(Tag.SequenceOfUltrasoundRegions, 2);
        LogUtils.logInfo("DicomUtils", " metadata:" + metadata);

        // Each ImageRegion becomes one sequence item carrying its pixel bounds, physical spacing
        // and unit codes, with the reference pixel fixed at 1,1 for every region.
        if (dicomImage.getImageInfoItem() != null) {
            for (int i = 0; i < dicomImage.getImageInfoItem().size(); i++) {
                ImageRegion imageInfo = dicomImage.getImageInfoItem().get(i);
                Attributes attr = new Attributes();
                attr.setString(Tag.RegionFlags, VR.UL, imageInfo.getRegionFlags());
                attr.setInt(Tag.RegionDataType, VR.US, imageInfo.getRegionDataType());
                attr.setInt(Tag.RegionSpatialFormat, VR.US, imageInfo.getRegionSpatialFormat());
                attr.setString(Tag.RegionLocationMinX0, VR.UL, imageInfo.getRegionLocationMinX0() + "");
                attr.setString(Tag.RegionLocationMaxX1, VR.UL, imageInfo.getRegionLocationMaxX1() + "");
                attr.setString(Tag.RegionLocationMinY0, VR.UL, imageInfo.getRegionLocationMinY0() + "");
                attr.setString(Tag.RegionLocationMaxY1, VR.UL, imageInfo.getRegionLocationMaxY1() + "");
                attr.setFloat(Tag.PhysicalDeltaX, VR.FD, imageInfo.getPhysicalDeltaX());
                attr.setFloat(Tag.PhysicalDeltaY, VR.FD, imageInfo.getPhysicalDeltaY());
                attr.setInt(Tag.PhysicalUnitsXDirection, VR.US, imageInfo.getPhysicalUnitsXDirection());
                attr.setInt(Tag.PhysicalUnitsYDirection, VR.US, imageInfo.getPhysicalUnitsYDirection());

                attr.setString(Tag.ReferencePixelX0, VR.SL, "1");
                attr.setString(Tag.ReferencePixelY0, VR.SL, "1");
                seq.add(attr);
            }
        }

        // Metadata must be set before writeDicom, which receives the source image file from
        // getPath and the destination file from output.
        writer.setMetadata(metadata);

        writer.writeDicom(new File(dicomImage.getPath()), new File(output));

        Log.i("DicomUtils", "生成 dcm文件 共使用 时间 :" + (System.currentTimeMillis() - startTime));
        return true;
    }

    /**
     * Writes a TransducerData sequence holding a single item whose transducer type and frequency
     * are set with no values. The item is added before its fields are set; the sequence keeps the
     * item object, so the later calls still reach the written data.
     */
    private static void addSourceSequence(Attributes metadata) {
        // 创建序列（SQ）
        Sequence sourceSq = metadata.newSequence(Tag.TransducerData, 4);
        // 创建item
        Attributes sourceAttrs = new Attributes();
        sourceSq.add(sourceAttrs);
        sourceAttrs.setString(Tag.TransducerType, lookupVr(metadata, Tag.TransducerType));
        sourceAttrs.setString(Tag.TransducerFrequency, lookupVr(metadata, Tag.TransducerFrequency));
    }

    /**
     * Resolves a tag's VR from dcm4che's element dictionary, passing the private creator recorded
     * in metadata for that tag so that private tags are looked up in the matching dictionary.
     */
    private static VR lookupVr(Attributes metadata, int tag) {
        return ElementDictionary.vrOf(tag, metadata.getPrivateCreator(tag));
    }

    /**
     * Callbacks run on the sending thread. onProgress fires once with -1, -1 and null when the
     * loop starts, then once per item with the loop index and the remaining queue size. onSuccess
     * gets the index and the batch total, onError may get a null item when the failure is not tied
     * to one, and onFinished fires after the association phase but not when the network check or
     * probe fails.
     */
    public interface SendListener {
        public void onProgress(int num, int size, DicomSendInfo inof);

        public void onSuccess(int num, int size, DicomSendInfo inof);

        public void onError(String body, DicomSendInfo inof);

        public void onFinished();
    }

    /**
     * Bundles the records one send needs with the path the DICOM file is written to and read from.
     * It keeps Object identity for equality, so the sent set holds entries by instance, while
     * duplicate checks compare image UUIDs or SOP instance UIDs instead.
     */
    public static class DicomSendInfo {
        PatientInfo patientInfo;
        CheckInfoItem inofItem;
        DicomImage inof;
        String dicomPath;

        public DicomSendInfo(PatientInfo patientInfo, CheckInfoItem inofItem, DicomImage inof, String dicomPath) {
            this.dicomPath = dicomPath;
            this.patientInfo = patientInfo;
            this.inofItem = inofItem;
            this.inof = inof;
        }

        public PatientInfo getPatientInfo() {
            return patientInfo;
        }

        public CheckInfoItem getStudyInfo() {
            return inofItem;
        }

        public DicomImage getInstanceInfo() {
            return inof;
        }

        public String getDicomPath() {
            return dicomPath;
        }

        /**
         * True only when all four parts are non-null.
         */
        public boolean isComplete() {
            return patientInfo != null && inofItem != null && inof != null && dicomPath != null;
        }

        @Override
        public String toString() {
            return "DicomSendInfo{" +
                    "patientInfo=" + patientInfo +
                    ", inofItem=" + inofItem +
                    ", inof=" + inof +
                    ", dicomPath='" + dicomPath + '\'' +
                    '}';
        }
    }

    /**
     * Sends one queue of items to a single target. configure must run before start, because run
     * reads the target and queue it sets. The item at index 0 of pendingItems is the one being
     * worked on; it leaves the queue after a successful send or when no file exists for it, and it
     * stays there when an error or cancel ends the loop.
     */
    public static class SendThread extends Thread {
        private static boolean sending;
        /**
         * Copy-on-write, so listeners can be added or removed from other threads while the loop is
         * notifying them.
         */
        private final CopyOnWriteArrayList<SendListener> listeners = new CopyOnWriteArrayList<>();
        private String remoteAeTitle;
        private String remoteHost;
        private int remotePort;
        /**
         * Holds the caller's list itself, not a copy, so entries added to that list, including by
         * addItems, are seen by the running loop.
         */
        private CopyOnWriteArrayList<DicomSendInfo> pendingItems;
        /**
         * Items move here after a successful send; the sizes of this set and of pendingItems
         * together give the batch total reported to onSuccess and by getTotalCount.
         */
        private CopyOnWriteArraySet<DicomSendInfo> sentItems = new CopyOnWriteArraySet<>();
        /**
         * Set by cancel; the send loop checks it before each item, and appendToRunningThread
         * checks it before routing a batch here.
         */
        private boolean cancelled;
        /**
         * Set when the send loop or run itself finishes; it is volatile so that
         * appendToRunningThread, running on another thread, stops routing new items here.
         */
        private volatile boolean loopEnded;

        /**
         * Stores the target, adopts the given list as the queue and registers the listener. Unlike
         * addItems, it does not remove duplicates.
         */
        public void configure(String aet, String host, int port, CopyOnWriteArrayList<DicomSendInfo> items, SendListener listener) {
            this.remoteAeTitle = aet;
            this.remoteHost = host;
            this.remotePort = port;
            this.pendingItems = items;
            addListener(listener);
            for (DicomSendInfo item : items) {
                if (item.getInstanceInfo() != null) {
                    LogUtils.logInfo("DicomUtils", "  MyThread Set:" + item.getInstanceInfo().getImgNum());
                }
                if (item.getPatientInfo() != null && item.getStudyInfo() != null) {
                    LogUtils.logInfo("DicomUtils", "onSendStatusChange  MyThread Set 添加完成:" + pendingItems.size() + "   " + item.getPatientInfo().hashCode() + "   " + item.getStudyInfo().hashCode() + "   " + item.getInstanceInfo().hashCode());
                    LogUtils.logInfo("DicomUtils", "onSendStatusChange  MyThread Set 添加完成:" + pendingItems.size() + "   " + item.getPatientInfo().getProgress() + "/" + item.getPatientInfo().getMaxProgress() + "    " + item.getStudyInfo().getProgress() + "/" + item.getStudyInfo().getMaxProgress());

                }
            }
        }

        /**
         * The int port is boxed for Objects.equals, which compares values, so 104 matches 104. The
         * AE title and host compare case-sensitively, so "AE1" and "ae1" count as different
         * targets.
         */
        public boolean matchesTarget(String aet, String host, int port) {
            //只有目标服务器完全一致，才允许追加Dicom
            return Objects.equals(remoteAeTitle, aet) && Objects.equals(remoteHost, host) && Objects.equals(remotePort, port);
        }

        /**
         * Appends each item that has an image whose UUID is neither queued nor already sent. An
         * existing entry with an empty UUID never counts as a match, and nothing is appended once
         * the queue is empty. Example: pending holds a and sent holds b, and the new items are a,
         * b, c, c. Only the first c is appended, because the second c finds it already queued, and
         * the call returns true.
         */
        public boolean addItems(CopyOnWriteArrayList<DicomSendInfo> items) {
            boolean appended = false;
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    DicomSendInfo item = items.get(i);
                    if (item != null && item.getInstanceInfo() != null) {
                        DicomImage newliu = item.getInstanceInfo();
                        boolean isExistence = false;
                        for (DicomSendInfo index : pendingItems) {
                            DicomImage liu = index.getInstanceInfo();
                            if (liu != null && !TextUtils.isEmpty(liu.getUUID()) && Objects.equals(liu.getUUID(), newliu.getUUID())) {
                                LogUtils.logInfo("DicomUtils", "onSendStatusChange  MyThread add: 当前上传内容里已经包含该项,不能重复添加" + liu);
                                isExistence = true;
                                break;
                            }
                        }
                        for (DicomSendInfo index : sentItems) {
                            DicomImage liu = index.getInstanceInfo();
                            if (liu != null && !TextUtils.isEmpty(liu.getUUID()) && Objects.equals(liu.getUUID(), newliu.getUUID())) {
                                LogUtils.logInfo("DicomUtils", "onSendStatusChange  MyThread add: 当前上传内容里已经完成上传,不用添加" + liu);
                                isExistence = true;
                                break;
                            }
                        }
                        if (!isExistence && pendingItems.size() > 0) {
                            if (item.getInstanceInfo() != null) {
                                pendingItems.add(item);
                                LogUtils.logInfo("DicomUtils", "onSendStatusChange  MyThread add 添加完成:" + pendingItems.size() + "   " + item.getPatientInfo().hashCode() + "   " + item.getStudyInfo().hashCode() + "   " + item.getInstanceInfo().hashCode());
                                LogUtils.logInfo("DicomUtils", "onSendStatusChange  MyThread add 添加完成:" + pendingItems.size() + "   " + item.getPatientInfo().getProgress() + "/" + item.getPatientInfo().getMaxProgress() + "    " + item.getStudyInfo().getProgress() + "/" + item.getStudyInfo().getMaxProgress());
                            }
                            appended = true;
                        }

                    }
                }
            }
            return appended;
        }

        /**
         * Equality decides duplicates, so adding the same listener twice registers it once.
         */
        public void addListener(SendListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeListener(SendListener listener) {
            listeners.remove(listener);
        }

        /**
         * Runs in order: a network type check, a TCP probe of the host and port, association
         * setup, the send loop, and deregistration. Errors at each stage reach listeners through
         * notifyError. Whatever happens, the outer finally marks the loop ended, removes this
         * thread from threads and starts the next waiting thread.
         */
        @Override
        public void run() {
            try {
                //1.网络检测
                int networkType = NetworkUtils.getNetworkType(MyApplication.getAppContext());

                // Only network types 1, 3, 4 and 5 go on to send. Type 0 reports one error and any
                // other value reports another, both without calling onFinished.
                if (networkType == 1 || networkType == 3 || networkType == 4 || networkType == 5) {
                    // 2.目标地址 ip + port 连接性测试
                    try {
                        // A plain socket connect with a 3000 ms timeout checks that the port
                        // accepts connections before any DICOM setup; the socket is closed at
                        // once.
                        Socket socket = new Socket();
                        socket.connect(new InetSocketAddress(remoteHost, remotePort), 3000);
                        socket.setSoTimeout(2000);
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // 3.连接失败时再 ping 一次目标地址
                        String body;
                        ArrayList<String> re = new ArrayList<>();
                        // On failure the host is pinged and the result picks the message. A result
                        // of 0 gives one text; any other result gives a second text that includes
                        // the ping value. Both append the connect exception and end run without
                        // onFinished.
                        int ping = NetworkUtils.pingHost(remoteHost, re);
                        if (ping == 0) {
                            body = ResourceUtils.getString(R.string.NetworkConnectionTestFailed5) + "\n" + e;
                            notifyError(body, null);
                            return;
                        }
                        body = ResourceUtils.getString(R.string.NetworkConnectionTestFailed3) + "ping:" + ping + "\n" + e;
                        notifyError(body, null);

                        return;
                    }

                    // Builds a local device with one connection and an application entity whose
                    // title is the remote AE title; the identity negotiator answers every user
                    // identity request with null.
                    Device device = new Device("storescu");
                    AssociationHandler assocHandler = new AssociationHandler();
                    assocHandler.setUserIdNegotiator(new UserIdentityNegotiator() {
                        @Override
                        public UserIdentityAC negotiate(Association association, UserIdentityRQ rq) {
                            return null;
                        }
                    });
                    device.setAssociationHandler(assocHandler);
                    Connection conn = new Connection();
                    device.addConnection(conn);

                    ApplicationEntity ae = new ApplicationEntity(remoteAeTitle);
                    device.addApplicationEntity(ae);
                    ae.addConnection(conn);

                    try {
                        // The remote connection gets host and port, PDU lengths of 16378 in both
                        // directions and TCP no-delay, and the TLS protocol and cipher lists are
                        // copied from the local connection.
                        AssociationClient assoc = new AssociationClient(ae);
                        assoc.setUidPrefix("storescu-");
                        assoc.getAAssociateRQ().setCalledAET(remoteAeTitle);
                        assoc.getRemoteConnection().setHostname(remoteHost);
                        assoc.getRemoteConnection().setPort(remotePort);
                        assoc.getRemoteConnection().setReceivePDULength(16378);
                        assoc.getRemoteConnection().setSendPDULength(16378);
                        assoc.getRemoteConnection().setMaxOpsInvoked(0);
                        assoc.getRemoteConnection().setMaxOpsPerformed(0);
                        assoc.getRemoteConnection().setPackPDV(true);
                        assoc.getRemoteConnection().setConnectTimeout(100);
                        assoc.getRemoteConnection().setRequestTimeout(0);
                        assoc.getRemoteConnection().setAcceptTimeout(0);
                        assoc.getRemoteConnection().setReleaseTimeout(0);
                        assoc.getRemoteConnection().setResponseTimeout(0);
                        assoc.getRemoteConnection().setRetrieveTimeout(0);
                        assoc.getRemoteConnection().setIdleTimeout(0);
                        assoc.getRemoteConnection().setSocketCloseDelay(0);
                        assoc.getRemoteConnection().setSendBufferSize(0);
                        assoc.getRemoteConnection().setReceiveBufferSize(0);
                        assoc.getRemoteConnection().setTcpNoDelay(true);
                        assoc.getRemoteConnection().setTlsProtocols(conn.getTlsProtocols());
                        assoc.getRemoteConnection().setTlsCipherSuites(conn.getTlsCipherSuites());

                        assoc.setAttributes(new Attributes());
                        assoc.setPriority(0);

                        // These single-thread executors serve the device for this run only and are
                        // shut down in the finally below.
                        ExecutorService executorService = Executors.newSingleThreadExecutor();
                        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                        device.setExecutor(executorService);
                        device.setScheduledExecutor(scheduledExecutorService);

                        try {
                            // This start marker is what makes notifyProgress turn the uploading
                            // flag on.
                            notifyProgress(-1, -1, null);
                            int i = 0;
                            boolean isFirst = true;
                            // The queue size is read on every pass, so items appended by addItems
                            // while the loop runs are sent in the same run.
                            while (pendingItems.size() > 0) {
                                // The head item is read before the cancel check, and on cancel it
                                // stays in the queue.
                                DicomSendInfo inof = pendingItems.get(0);
                                if (cancelled) {
                                    LogUtils.logInfo("DicomUtils", "  Dicom文件上传被终止 进度：" + i + "  size:" + pendingItems.size());
                                    break;
                                }
                                try {
                                    // The size here is the remaining queue including this item,
                                    // unlike the batch total passed to onSuccess.
                                    notifyProgress(i, pendingItems.size(), inof);

                                    String path = "";
                                    DicomImage dicomInof = inof.getInstanceInfo();
                                    // The file is rebuilt from the records on every attempt. When
                                    // createDicomFile returns false because a part is null, an
                                    // existing file at the same path is used instead.
                                    if (DicomSender.createDicomFile(inof.getPatientInfo(), inof.getStudyInfo(), dicomInof, inof.getDicomPath())) {
                                        path = inof.getDicomPath();
                                    } else {
                                        // 无法重新生成时，使用已存在的dcm文件
                                        String existingPath = inof.getDicomPath();
                                        if (!TextUtils.isEmpty(existingPath) && new File(existingPath).exists() && existingPath.length() > 0) {
                                            path = inof.getDicomPath();
                                        }
                                    }
                                    // With no usable file the item is dropped without any callback
                                    // and without advancing i, so the next item reuses the same
                                    // index.
                                    if (TextUtils.isEmpty(path)) {
                                        LogUtils.logInfo("DicomUtils", "  Dicom文件错误 无法上传：");
                                        pendingItems.remove(0);
                                        continue;
                                    }

                                    // The association client gets a one-file list for each item
                                    // and scans it before the association opens.
                                    List<String> fileList = new ArrayList<>();
                                    fileList.add(path);
                                    assoc.setFiles(fileList);
                                    assoc.scanFiles();
                                    // Each item is sent on an association of its own: the one of
                                    // the previous item was closed after its send.
                                    assoc.open();
                                    // A false result reports an error with no item attached and
                                    // stops the loop, leaving this item at the head of the queue.
                                    if (!assoc.sendFiles()) {
                                        notifyError(ResourceUtils.getString(R.string.NetworkConnectionTestFailed6), null);
                                        break;
                                    }
                                    assoc.close();
                                    // The counters on the patient and study records rise by one
                                    // for each image sent, so a record shared by several items
                                    // counts each of them.
                                    if (inof.getPatientInfo() != null) {
                                        inof.getPatientInfo().progress++;
                                    }
                                    if (inof.getStudyInfo() != null) {
                                        inof.getStudyInfo().progress++;
                                    }
                                    // After cancel no success is reported, but the item still
                                    // moves to sentItems. The total is counted before the move, so
                                    // three queued and none sent gives onSuccess(0, 3), then (1,
                                    // 3) and (2, 3).
                                    if (!cancelled) {
                                        LogUtils.logInfo("DicomUtils", "onSendStatusChange  onSuccess : count:" + i + " size:" + (pendingItems.size() + sentItems.size()));
                                        notifySuccess(i, pendingItems.size() + sentItems.size(), inof);
                                    }
                                    sentItems.add(pendingItems.remove(0));
                                    i++;
                                    if (inof.getInstanceInfo() != null) {
                                        LogUtils.logInfo("DicomUtils", "  MyThread Send:" + inof.getInstanceInfo().getImgNum());
                                    }
                                    LogUtils.logInfo("DicomUtils", "  Dicom文件上传中 ：" + inof);

                                    // Cleared after the first success; the handler below reads it
                                    // to decide whether to stop.
                                    isFirst = false;
                                } catch (IncompatibleConnectionException | GeneralSecurityException | InterruptedException e) {
                                    e.printStackTrace();
                                    notifyError(ResourceUtils.getString(R.string.NetworkConnectionTestFailed4) + e.getMessage(), null);
                                    if (isFirst) {
                                        break;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    notifyError(ResourceUtils.getString(R.string.NetworkConnectionTestFailed4) + e.getMessage(), inof);
                                    break;
                                }
                            }
                        } finally {
                            // Set before the cleanup so that appendToRunningThread stops handing
                            // new items to a thread that has left its loop.
                            loopEnded = true;
                            // 关闭连接
                            assoc.getRemoteConnection().getBacklog();
                            // Also closes the association when a break or exception left the loop
                            // before the per-item close.
                            assoc.close();
                            executorService.shutdown();
                            scheduledExecutorService.shutdown();
                        }
                    } catch (IOException | InterruptedException e) {
                        e.printStackTrace();
                        notifyError(ResourceUtils.getString(R.string.NetworkConnectionTestFailed5) + e.getMessage(), null);
                    } finally {
                        // Runs whether setup succeeded or not, so listeners and the uploading flag
                        // see the end of every run that passed the probe.
                        notifyFinished();
                    }
                } else if (networkType == 0) {
                    notifyError(ResourceUtils.getString(R.string.NetworkConnectionTestFailed1), null);
                } else {
                    notifyError(ResourceUtils.getString(R.string.NetworkConnectionTestFailed2), null);
                }

            } finally {
                // This outer cleanup runs on every exit, including the early returns after a
                // failed probe or network check.
                loopEnded = true;
                // Holding the same lock as sendDicom keeps a new batch from being routed or
                // registered while this thread leaves the list and hands over.
                synchronized (DicomSender.class) {
                    LogUtils.logInfo("DicomUtils", "Dicom文件上传结束");
                    DicomSender.threads.remove(this);

                    //从threads中获取其他线程并启动
                    for (Thread thread : DicomSender.threads) {
                        if (thread != null) {
                            try {
                                if (thread.getState() == Thread.State.NEW) {
                                    // 线程未启动，启动线程
                                    thread.start();
                                    LogUtils.logInfo("DicomUtils", "线程未启动，启动。");
                                } else {
                                    // 线程已经启动，或者处于非法状态，无法启动
                                    LogUtils.logInfo("DicomUtils", "线程已经启动或处于非法状态，无法启动。");
                                }
                                if (thread.getState() != Thread.State.RUNNABLE) {
                                    // 线程状态不合法，无法执行操作
                                    LogUtils.logInfo("DicomUtils", "线程状态不合法，无法执行操作。");
                                }
                            } catch (IllegalThreadStateException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }

            }
        }

        /**
         * Every progress event clears the status screen's retry flag; only the start marker of -1,
         * -1 and null turns the uploading flag on.
         */
        private void notifyProgress(int num, int size, DicomSendInfo inof) {
            DicomStatusShowActivity.retryPending = false;
            if (num == -1 && size == -1 && inof == null) {
                DicomStatusShowActivity.setUploading(true);
            }
            for (int i = 0; i < listeners.size(); i++) {
                SendListener it = listeners.get(i);
                if (it != null) {
                    it.onProgress(num, size, inof);
                }
            }
            sending = true;
        }

        /**
         * Stamps the image with the send time and the target host, AE title and port before
         * telling listeners, so they can read the stamped values; inof must not be null here.
         */
        private void notifySuccess(int num, int size, DicomSendInfo inof) {
            LogUtils.logInfo("DicomUtils", " onSuccess : num:" + num + " size:" + size);
            DicomImage instanceInfo = inof.getInstanceInfo();
            if (instanceInfo != null) {
                instanceInfo.setSendDicomTime(System.currentTimeMillis());
                instanceInfo.setSendDicomIP(remoteHost);
                instanceInfo.setSendDicomName(remoteAeTitle);
                instanceInfo.setSendDicomPort(remotePort);
            }
            for (int i = 0; i < listeners.size(); i++) {
                SendListener it = listeners.get(i);
                if (it != null) {
                    it.onSuccess(num, size, inof);
                }
            }
        }

        /**
         * Sets the status screen's retry flag. When an item is given, it records the error text on
         * the item's image and sets its send time to -1 before listeners are told.
         */
        private void notifyError(String body, DicomSendInfo inof) {
            DicomStatusShowActivity.retryPending = true;
            if (inof != null) {
                DicomImage instanceInfo = inof.getInstanceInfo();
                if (instanceInfo != null) {
                    instanceInfo.setErrorInfo(body);
                    instanceInfo.setSendDicomTime(-1L);
                }
            }
            for (int i = 0; i < listeners.size(); i++) {
                SendListener it = listeners.get(i);
                if (it != null) {
                    it.onError(body, inof);
                }
            }
        }

        /**
         * Listeners are told first, and the uploading flag is cleared after them.
         */
        private void notifyFinished() {
            for (int i = 0; i < listeners.size(); i++) {
                SendListener it = listeners.get(i);
                if (it != null) {
                    it.onFinished();
                }
            }
            DicomStatusShowActivity.setUploading(false);
            sending = false;
        }

        /**
         * The loop stops before its next item, and every listener is dropped, so later callbacks
         * go nowhere. A send already in progress is not interrupted.
         */
        public void cancel() {
            cancelled = true;
            listeners.clear();
        }

        /**
         * Matches by SOP instance UID, always checking queued items and checking sent items only
         * when containsSent is true; a null image or a null UID never matches.
         */
        public boolean containsInstance(DicomImage liu, boolean containsSent) {
            if (pendingItems != null) {
                //上传未开始的存在该项 或者 已完成上传存在该项，则都放弃上传
                if (liu != null && liu.getSOPInstanceUID() != null) {
                    for (DicomSendInfo item : pendingItems) {
                        DicomImage inst = item.getInstanceInfo();
                        if (inst != null && liu.getSOPInstanceUID().equals(inst.getSOPInstanceUID())) {
                            return true;
                        }
                    }
                }
            }
            if (containsSent && sentItems != null) {
                if (liu != null && liu.getSOPInstanceUID() != null) {
                    for (DicomSendInfo item : sentItems) {
                        DicomImage inst = item.getInstanceInfo();
                        if (inst != null && liu.getSOPInstanceUID().equals(inst.getSOPInstanceUID())) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * True when a queued item's patient has the same patient ID as any non-null entry of pp.
         * Sent items are not checked, so a patient whose images have all gone out no longer
         * counts.
         */
        public boolean containsPatient(ArrayList<PatientInfo> pp) {
            if (pendingItems != null && pp != null) {
                for (DicomSendInfo it : pendingItems) {
                    PatientInfo inst = it.getPatientInfo();
                    if (inst != null) {
                        for (int i = 0; i < pp.size(); i++) {
                            PatientInfo patientInfo = pp.get(i);
                            if (patientInfo != null && patientInfo.getPatientID() != null && patientInfo.getPatientID().equals(inst.getPatientID())) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Checks every registered thread under the class lock, so the check never overlaps a thread's
     * handover at the end of run.
     */
    public static boolean isPatientSending(ArrayList<PatientInfo> pp) {
        synchronized (DicomSender.class) {
            CopyOnWriteArrayList<SendThread> curThreads = getThreads();
            if (curThreads != null && curThreads.size() > 0) {
                for (int j = 0; j < curThreads.size(); j++) {
                    SendThread thread = curThreads.get(j);
                    if (thread.containsPatient(pp))
                        return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns the live registry itself, so changes to it affect the senders.
     */
    public static CopyOnWriteArrayList<SendThread> getThreads() {
        return threads;
    }

    /**
     * Works like isPatientSending but for one image, matched by SOP instance UID; pass
     * containsSent as true to also count images already sent.
     */
    public static boolean isInstanceSending(DicomImage liu, boolean containsSent) {
        CopyOnWriteArrayList<SendThread> curThreads = threads;
        synchronized (DicomSender.class) {
            if (curThreads != null && curThreads.size() > 0) {
                for (SendThread thread : curThreads) {
                    //上传未开始的存在该项 或者 已完成上传存在该项，则都放弃上传
                    if (thread.containsInstance(liu, containsSent))
                        return true;
                }
            }
            return false;
        }
    }

    /**
     * Adds the listener to every thread registered now, and addListener skips threads that already
     * hold it; threads registered later do not get it.
     */
    public static void addListenerToAll(SendListener listener) {
        CopyOnWriteArrayList<SendThread> curThreads = threads;
        if (curThreads != null) {
            for (SendThread thread : curThreads) {
                thread.addListener(listener);
            }
        }
    }

    /**
     * Removing the listener from a thread that never had it changes nothing.
     */
    public static void removeListenerFromAll(SendListener listener) {
        for (SendThread thread : threads) {
            thread.removeListener(listener);
        }
    }

    /**
     * Behaves the same as addListenerToAll.
     */
    public static void registerListener(SendListener listener) {
        CopyOnWriteArrayList<SendThread> curThreads = threads;
        if (curThreads != null) {
            for (SendThread thread : curThreads) {
                thread.addListener(listener);
            }
        }
    }

    /**
     * Cancels each registered thread; each one stays listed until its run ends and removes it.
     */
    public static void cancelAll() {
        CopyOnWriteArrayList<SendThread> curThreads = threads;
        synchronized (DicomSender.class) {
            if (curThreads != null && curThreads.size() > 0) {
                for (SendThread thread : curThreads) {
                    thread.cancel();
                }
            }
        }
    }

    /**
     * Synchronized on DicomSender.class, shared with SendThread.run's cleanup. If a live thread
     * with the same AE, host and port is still in its send loop, the whole batch goes to it no
     * matter what addItems returns. Otherwise a new thread is registered and started.
     */
    public static synchronized void sendDicom(String aet, String host, int port, CopyOnWriteArrayList<DicomSendInfo> items, SendListener listener) {
        // 服务器完全相同，就执行追加步骤，不再创建新线程
        if (threads.size() == 0 || !appendToRunningThread(aet, host, port, items)) {
            // The thread joins the registry before it starts, and configure runs before start so
            // that run sees the target and queue.
            SendThread thread = new SendThread();
            threads.add(thread);
            LogUtils.logInfo("DicomUtils", "  sendDicom threads.add(thread):");
            thread.configure(aet, host, port, items, listener);
            thread.start();
        }
    }

    /**
     * Gives the whole batch to the first thread in registry order that is alive, not cancelled,
     * still in its loop and aimed at the same target.
     */
    private static boolean appendToRunningThread(String aet, String host, int port, CopyOnWriteArrayList<DicomSendInfo> items) {
        for (SendThread thread : threads) {
            if (thread != null && thread.isAlive() && !thread.cancelled && !thread.loopEnded && thread.matchesTarget(aet, host, port)) {
                thread.addItems(items);
                return true;
            }
        }
        return false;
    }

    /**
     * Sums queued and sent items over the registered threads; a thread stops counting once it
     * removes itself. Example: one thread with 2 queued and 3 sent plus another with 1 queued
     * gives 6.
     */
    public static int getTotalCount() {
        int count = 0;
        for (SendThread thread : threads) {
            if (thread != null && thread.pendingItems != null) {
                count += thread.pendingItems.size() + thread.sentItems.size();
            }
        }
        return count;
    }
}

/*
 * Shares one exam of two images through ShareUploader against CloudServerStandIn, a server on this
 * machine, and checks what the server stored. setUp resets the client and uploader singletons,
 * starts the server with one account and sets up Wi-Fi. It also loads probe settings, builds and
 * saves a patient with one exam of two random JPEG files, and builds an activity. Each test calls
 * startShare with a Callback that hands out that patient and exam. waitFor polls the server state
 * while running the main looper, and tearDown stops the server.
 */
package com.cysario.www.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.cloudserver.base.FileListing;
import com.cysario.www.cloudserver.base.ShareInfo;
import com.cysario.www.cloudserver.net.CloudApiClient;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import standin.cloud.CloudServerStandIn;
import standin.cloud.ShadowNumericInetAddressUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing an exam's images through the cloud stand-in (REST endpoints + OSS store on this
 * machine), driven as ImageDisplayActivityone drives ShareUploader ("image" = one exam).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNumericInetAddressUtils.class)
public class ShareUploaderTest {

    private CloudServerStandIn server;
    private BaseActivity activity;
    private PatientInfo patient;
    private CheckInfoItem exam;
    /**
     * The JPEG files written in setUp, in the order they were added to the exam.
     */
    private final List<File> images = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The client and the uploader are process singletons: start each test from scratch.
        setStatic(CloudApiClient.class, "instance", null);
        // The database field is cleared as well as instance, so no client state from an earlier
        // test carries over.
        setStatic(CloudApiClient.class, "database", null);
        setStatic(ShareUploader.class, "instance", null);
        // The static uploading flag, which the waits read, starts at false.
        ShareUploader.uploading = false;

        Context context = MyApplication.getAppContext();
        server = new CloudServerStandIn(0, Files.createTempDirectory("cloud").toFile());
        // The server accepts the app's stored account name with password s3cret, and the same
        // password is saved in preferences; wrongPasswordIsRefused overrides it.
        server.addUser(PreferenceUtils.getAccountName(), "s3cret");
        server.start();
        // Points the client at the server's address.
        CloudApiClient.baseUrl = server.baseUrl();
        PreferenceUtils.setAccountPassword("s3cret");

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);

        MyApplication.daoSession = null;
        ProbeParamStorage registry = ProbeParamStorage.getInstance();
        // Probe settings come from the defaults: the first probe becomes current, and its first
        // exam becomes the body part of the check.
        registry.loadFirstSettings();
        MyApplication.probeRegistry = registry;
        MyApplication.setCurrentProber(registry.getProbers().get(0).getProberName());
        BodyPartsInfo part = registry.getExams(MyApplication.getCurrentProberName(0)).get(0);
        patient = new PatientInfo(HashUtils.randomUuid(), "20260101001", "Rex", "M", "3", "",
                String.valueOf(System.currentTimeMillis()), "");
        exam = new CheckInfoItem(part, MyApplication.getCurrentProberName(1), null, 0, patient.getUUID_Non_Null(), "");
        patient.setCheckInfoItem(new ArrayList<>(Arrays.asList(exam)));
        // Seed 7 makes the image bytes the same on every run. The sizes are 153600 and 153601
        // bytes, so the two files also differ in length.
        Random random = new Random(7);
        for (int i = 0; i < 2; i++) {
            byte[] data = new byte[150 * 1024 + i];
            random.nextBytes(data);
            File f = new File(context.getFilesDir(), "image" + i + ".jpg");
            Files.write(f.toPath(), data);
            images.add(f);
            DicomImage image = new DicomImage(f.getAbsolutePath());
            image.setCheck(true);
            exam.addImageInof(image);
        }
        // Stores the patient and makes it the current check info before any share starts.
        DaoUtils.insertPatientInfo(patient);
        MyApplication.setCheckInfo(patient);

        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sharingAnExamUploadsBothImagesAndShowsTheIssuedLink() throws Exception {
        ShareUploader.getInstance().startShare("image", activity, new Callback());

        // Waits until the server holds one share and the upload flag has dropped, meaning both
        // uploads are done.
        waitFor(() -> server.getShares().size() == 1 && ShareUploader.uploading == false);

        for (DicomImage image : exam.getImg()) {
            // Objects are stored under the exam's file path plus the image UUID and .jpg, and
            // their bytes must match the local file exactly.
            File sent = server.objectFile(exam.getFilePath() + image.getUUID_Non_Null() + ".jpg");
            assertArrayEquals(Files.readAllBytes(new File(image.getPath()).toPath()), Files.readAllBytes(sent.toPath()));
            // A positive server id shows that each image was registered with the server.
            assertTrue(image.getServerId() > 0);
        }
        String code = server.getShares().keySet().iterator().next();
        AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(qr.isShowing());
        // The QR bitmap sits in iv_share_ErCode of the latest dialog and must decode to the share
        // link baseUrl/share/code.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_share_ErCode)).getDrawable()).getBitmap();
        assertEquals(server.baseUrl() + "/share/" + code, decodeQr(bitmap));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        PreferenceUtils.setAccountPassword("wrong");

        ShareUploader.getInstance().startShare("image", activity, new Callback());

        // Waits for the uploader to stop, then idles so the error dialog posted to the main thread
        // is shown.
        waitFor(() -> !ShareUploader.getInstance().inProgress);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        String text = String.valueOf(shadowOf(dialog).getMessage());
        assertTrue(text, text.contains("wrong user name or password"));
        // After the refused login, no object was put and no share was made.
        assertTrue(server.getPuts().isEmpty());
        assertTrue(server.getShares().isEmpty());
    }

    @Test
    public void aStoredFileIsNotUploadedTwice() throws Exception {
        ShareUploader.getInstance().startShare("image", activity, new Callback());
        waitFor(() -> server.getShares().size() == 1 && ShareUploader.uploading == false);

        ShareUploader.getInstance().startShare("image", activity, new Callback());
        // The second share waits for a second share record; the same exam's images must not be put
        // again.
        waitFor(() -> server.getShares().size() == 2 && ShareUploader.uploading == false);

        for (DicomImage image : exam.getImg()) {
            String key = exam.getFilePath() + image.getUUID_Non_Null() + ".jpg";
            int count = 0;
            for (String put : server.getPuts()) {
                if (put.equals(key)) count++;
            }
            // Each object key appears exactly once in the put log across both shares.
            assertEquals(key, 1, count);
        }
    }

    private String decodeQr(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Light modules on a dark ground: read the inverted picture.
        RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        // HybridBinarizer turns luminance into black and white, and decode throws if it finds no
        // QR code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source.invert()))).getText();
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls every 20 ms for up to 20 seconds, idling the main looper each round so posted
     * callbacks run. Once the condition holds it idles again, so work posted at the end, such as a
     * dialog, runs before the asserts; it fails on timeout.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Sets a private static field by reflection; the null target works because the field is
     * static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Supplies the test's patient and exam to the uploader and ignores the progress callbacks.
     */
    private class Callback implements ShareUploader.ShareCallback {
        @Override
        public PatientInfo getCurrentPatient() {
            return patient;
        }

        @Override
        public CheckInfoItem getCurrentCheckItem() {
            return exam;
        }

        @Override
        public ArrayList<PatientInfo> getPatientList() {
            // No patient list is given.
            return null;
        }

        @Override
        public void onFinished() {
        }

        @Override
        public ArrayList<PatientInfo> findPatients(String id) {
            // Only the test patient's ID finds a match, returned as a one-element list; any other
            // ID, or null, returns null.
            return id != null && id.equals(patient.getPatientID()) ? new ArrayList<>(Arrays.asList(patient)) : null;
        }

        @Override
        public void onUpdate(ShareInfo arg0, int completedFiles, int totalFiles, double progress) {
        }

        @Override
        public void onRegion(ShareInfo arg0, int type, String errorMsg, FileListing.FileRecord record) {
        }

        @Override
        public void onScan(ShareInfo arg0, FileListing.FileRecord arg1, long length, long PacketOffset, double totalProgress, int state, double warningInfo, int offset) {
        }

        @Override
        public void onInfo(ShareInfo shareInfo, FileListing.FileRecord arg0, PatientInfo patient, String shareUrl, long updateTime) {
        }
    }
}

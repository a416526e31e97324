/*
 * Checks that the image grid marks an image as sent once a real DICOM send to a local dcmtk
 * storescp has finished. The test puts Robolectric's ConnectivityManager on a connected Wi-Fi
 * network, starts storescp on a free port and builds one patient, exam and image. It then starts
 * DicomSender.sendDicom, whose listener holds the send on the shown latch until an
 * ImageGridAdapter for the exam exists. After onFinished releases the finished latch, the test
 * drains the main looper and reads the status text of the first grid cell.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.ImageRegion;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.portableultrasoundimagingsystem.PatientsInfoActivity;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.util.DicomSender;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The patients' image grid shows the DICOM send status of an exam sent to dcmtk storescp on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ImageGridSendStatusTest {
    /**
     * The storescp process; it is kept in a field so tearDown can stop it.
     */
    private Process pacs;

    @After
    public void tearDown() {
        // The field is null when the test failed before storescp was started.
        if (pacs != null) {
            pacs.destroy();
        }
    }

    @Test
    public void theGridShowsAnImageOfARunningSendAsSent() throws Exception {
        // The Wi-Fi info is installed both as the active network and under TYPE_WIFI, so the app
        // sees a connected network whichever of the two it asks for.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        File dir = Files.createTempDirectory("grid").toFile();
        int port;
        // Binding port 0 lets the OS pick a free port; the socket is closed right away so storescp
        // can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // For dcmtk storescp, +xa accepts all transfer syntaxes and -od sets the folder received
        // files are stored in.
        pacs = new ProcessBuilder("storescp", "+xa", "-od", dir.getPath(), String.valueOf(port)).redirectErrorStream(true).start();
        // Waits until storescp accepts connections, trying up to 100 times 50 ms apart (about 5
        // s); after the last try the loop ends without failing.
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        // MyApplication's static fields outlive a single test in the same JVM, so each one is set
        // here before the activity is built.
        MyApplication.daoSession = null;
        ProbeParamStorage registry = ProbeParamStorage.getInstance();
        registry.loadFirstSettings();
        MyApplication.probeRegistry = registry;
        // The first prober the registry loaded becomes current; get(0) throws if loadFirstSettings
        // loaded none.
        MyApplication.setCurrentProber(registry.getProbers().get(0).getProberName());
        // setup() takes the activity through create, start and resume.
        PatientsInfoActivity activity = Robolectric.buildActivity(PatientsInfoActivity.class).setup().get();

        PatientInfo patient = new PatientInfo();
        patient.setPatientName("DOE^JANE");
        patient.setPatientID("P0043");
        CheckInfoItem exam = new CheckInfoItem("creator", "user");
        File jpg = new File(dir, "img1.jpg");
        // A black 32x24 JPEG whose width and height match the values set on the DicomImage below.
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        DicomImage image = new DicomImage(jpg.getPath());
        image.setWidth(32);
        image.setHeight(24);
        image.setImageInfoItem(new ArrayList<>(Collections.singletonList(
                new ImageRegion(null, "r1", image.getUUID(), "0", 0, 0, 31, 23, 0.01f, 0.01f, 3, 3, "0", "0", 1, 1))));
        exam.getImg().add(image);
        CopyOnWriteArrayList<DicomSender.DicomSendInfo> items = new CopyOnWriteArrayList<>();
        // The DICOM file for this image is written into the same temp folder that storescp stores
        // into.
        items.add(new DicomSender.DicomSendInfo(patient, exam, image, new File(dir, "img1.dcm").getPath()));

        // the send waits at its start until the grid shows the exam
        final CountDownLatch shown = new CountDownLatch(1);
        // Counted down only in onFinished; the test waits at most 60 s for it.
        final CountDownLatch finished = new CountDownLatch(1);
        DicomSender.sendDicom("STORESCP", "127.0.0.1", port, items, new DicomSender.SendListener() {
            public void onProgress(int num, int size, DicomSender.DicomSendInfo info) {
                if (info == null) {
                    try {
                        // The result of await is ignored, so after 30 s the send goes on even if
                        // the grid was never built.
                        shown.await(30, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that await cleared.
                        Thread.currentThread().interrupt();
                    }
                }
            }

            public void onSuccess(int num, int size, DicomSender.DicomSendInfo info) {
            }

            public void onError(String body, DicomSender.DicomSendInfo info) {
            }

            public void onFinished() {
                finished.countDown();
            }
        });
        // The adapter is built and its status column turned on before shown is released, so it
        // exists while the send runs.
        ImageGridAdapter grid = new ImageGridAdapter(activity, exam, patient);
        grid.setSendStatusVisible(true);
        shown.countDown();
        assertTrue(finished.await(60, TimeUnit.SECONDS));
        // Runs whatever was posted to the main looper during the send before the cell is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Position 0 is the only image; the FrameLayout serves as the parent the cell view is
        // inflated for.
        TextView status = (TextView) grid.getView(0, null, new FrameLayout(activity)).findViewById(R.id.tv_status_dicom);
        assertEquals(activity.getString(R.string.Upgrade_Status_Uploaded_Success), status.getText().toString());
    }
}

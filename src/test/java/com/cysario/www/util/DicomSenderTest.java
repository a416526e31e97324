/*
 * Runs the DICOM sending code against dcmtk's storescp and checks the received files with dcmdump.
 * storescp runs as a child process on a free local port. setUp makes a temp folder, sets up a
 * connected Wi-Fi network and picks the port; each sending test calls startPacs before it sends,
 * and tearDown kills the process. The image helper builds a small JPEG, adds it to the exam and
 * returns the item to send. Recorder collects SendListener callbacks for the tests that call
 * DicomSender.sendDicom directly, while the other tests drive the status and network settings
 * screens and poll the storescp output folder.
 */
package com.cysario.www.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.cysario.www.config.AppConfig;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.ImageRegion;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.SettingNetWorkActivity;
import com.cysario.www.portableultrasoundimagingsystem.activity.DicomStatusShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sends exams to Debian's dcmtk storescp, started here on 127.0.0.1 as the PACS. */
@RunWith(RobolectricTestRunner.class)
public class DicomSenderTest {
    /**
     * Temp folder holding the test JPEGs, the .dcm files and the storescp output folder.
     */
    private File dir;
    /**
     * storescp process, null until startPacs runs; tearDown destroys it.
     */
    private Process pacs;
    /**
     * Port chosen in setUp; the refused-connection test relies on nothing listening on it, because
     * that test never starts storescp.
     */
    private int port;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("dicom").toFile();
        // A connected Wi-Fi entry is set both as the active network and under TYPE_WIFI, so code
        // that asks for either one sees a connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Binding port 0 lets the system pick a free port; the socket is closed at once so
        // storescp can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
    }

    @After
    public void tearDown() {
        if (pacs != null) {
            pacs.destroy();
        }
    }

    private File startPacs() throws Exception {
        File received = new File(dir, "pacs");
        received.mkdirs();
        // +xa makes storescp accept every transfer syntax it supports, so JPEG-compressed images
        // are taken as sent; -od sets the folder it writes received files to, and the port goes
        // last.
        pacs = new ProcessBuilder("storescp", "+xa", "-od", received.getPath(), String.valueOf(port)).redirectErrorStream(true).start();
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds, until a TCP connect succeeds,
        // which means storescp is listening.
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                return received;
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("storescp did not start");
    }

    private DicomSender.DicomSendInfo image(PatientInfo patient, CheckInfoItem exam, int n) throws IOException {
        // Each picture is 32 x 24 with pixel (n, n) white, so n must be below 24 or setRGB throws;
        // the differing pixel makes each JPEG distinct.
        BufferedImage picture = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(n, n, 0xFFFFFF);
        // Files are named by n in the shared folder, so every call within a test needs its own n;
        // the tests use 1 to 4.
        File jpg = new File(dir, "img" + n + ".jpg");
        ImageIO.write(picture, "jpg", jpg);
        DicomImage image = new DicomImage(jpg.getPath());
        image.setImgNum(n);
        image.setWidth(32);
        image.setHeight(24);
        // A saved image has its ultrasound region, which the status screen requires.
        image.setImageInfoItem(new ArrayList<>(Collections.singletonList(
                new ImageRegion(null, "r" + n, image.getUUID(), "0", 0, 0, 31, 23, 0.01f, 0.01f, 3, 3, "0", "0", 1, 1))));
        // The image joins the exam's list as a side effect, which the status-screen test depends
        // on because it never adds the images itself.
        exam.getImg().add(image);
        // The .dcm path is where the sender writes its output; storescp writes what it receives
        // into the separate pacs folder.
        return new DicomSender.DicomSendInfo(patient, exam, image, new File(dir, "img" + n + ".dcm").getPath());
    }

    private static String dump(File file) throws Exception {
        Process p = new ProcessBuilder("dcmdump", file.getPath()).redirectErrorStream(true).start();
        // Output is read fully before waitFor so dcmdump cannot block on a full pipe; the exit
        // code must be 0, and the output serves as the failure message.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /**
     * Collects SendListener callbacks for the direct sendDicom tests: failed opens at the first
     * error, errors keeps each error body, and successes counts onSuccess calls.
     */
    private static class Recorder implements DicomSender.SendListener {
        final CountDownLatch failed = new CountDownLatch(1);
        /**
         * A copy-on-write list lets the test thread read the errors while callbacks add to them.
         */
        final List<String> errors = new CopyOnWriteArrayList<>();
        int successes;

        public void onProgress(int num, int size, DicomSender.DicomSendInfo info) {
        }

        public void onSuccess(int num, int size, DicomSender.DicomSendInfo info) {
            successes++;
        }

        public void onError(String body, DicomSender.DicomSendInfo info) {
            errors.add(body);
            failed.countDown();
        }

        public void onFinished() {
        }
    }

    @Test
    public void bothImagesOfAnExamSentFromTheStatusScreenArriveAtThePacs() throws Exception {
        File received = startPacs();
        // The preferences hold the destination name, address and port, set here to the local
        // storescp.
        PreferenceUtils.setNetworkName("STORESCP");
        PreferenceUtils.setNetworkAddress("127.0.0.1");
        PreferenceUtils.setNetworkPort(port);
        PatientInfo patient = new PatientInfo();
        patient.setPatientName("DOE^JANE");
        patient.setPatientID("P0042");
        CheckInfoItem exam = new CheckInfoItem("creator", "user");
        image(patient, exam, 1);
        image(patient, exam, 2);
        patient.setCheckInfoItem(new ArrayList<>(Collections.singletonList(exam)));
        // The patients reach the status screen through the static pendingList, set before the
        // activity is built.
        DicomStatusShowActivity.pendingList = new ArrayList<>(Collections.singletonList(patient));

        // The patient list opens the status screen with the chosen exam of the first patient.
        Robolectric.buildActivity(DicomStatusShowActivity.class, new Intent().putExtra("itemPosition", 0)).setup();
        // Up to 300 rounds, about 30 seconds plus idling. Each round advances the main looper
        // clock so posted work runs, then sleeps so the background transfer progresses. The loop
        // stops once two files are in.
        for (int i = 0; i < 300 && received.listFiles().length < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        File[] files = received.listFiles();
        // Exactly two files: one per image of the exam, with none duplicated.
        assertEquals(2, files.length);
        for (File file : files) {
            String dump = dump(file);
            // In the DICOM dictionary (0010,0010) is Patient's Name and (0010,0020) is Patient ID;
            // "JPEG Baseline" in the dump shows the transfer syntax stayed JPEG.
            assertTrue(dump, dump.contains("(0010,0010) PN [DOE^JANE]"));
            assertTrue(dump, dump.contains("(0010,0020) LO [P0042]"));
            assertTrue(dump, dump.contains("JPEG Baseline"));
        }
    }

    @Test
    public void networkSettingsTestSendsTheSampleFileAndRefusesABadPort() throws Exception {
        File received = startPacs();
        // The app's folder, which the splash makes on a real start.
        new File(AppConfig.dcimDir).mkdirs();
        SettingNetWorkActivity settings = Robolectric.buildActivity(SettingNetWorkActivity.class).setup().get();
        ((TextView) settings.findViewById(R.id.atv_network_name)).setText("STORESCP");
        ((TextView) settings.findViewById(R.id.atv_network_address)).setText("127.0.0.1");
        ((TextView) settings.findViewById(R.id.atv_network_port)).setText("65536");
        // Port 65536 is one past the largest TCP port, 65535, so the test button is expected to
        // show the NetworkInofWrong toast.
        settings.findViewById(R.id.bt_network_test).performClick();
        // Runs the work posted to the main looper so the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.NetworkInofWrong), ShadowToast.getTextOfLatestToast());

        ((TextView) settings.findViewById(R.id.atv_network_port)).setText(String.valueOf(port));
        // With the real port the test button sends the app's sample file; the loop waits up to
        // about 30 seconds for it.
        settings.findViewById(R.id.bt_network_test).performClick();
        for (int i = 0; i < 300 && received.listFiles().length < 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(1, received.listFiles().length);
        // The sample file carries patient ID DCMTEST, which tells it apart from the test's own
        // images.
        assertTrue(dump(received.listFiles()[0]).contains("(0010,0020) LO [DCMTEST]"));
    }

    @Test
    public void anExamSentWhileAnotherIsSendingArrivesWhole() throws Exception {
        File received = startPacs();
        PatientInfo patient = new PatientInfo();
        patient.setPatientName("DOE^JOHN");
        patient.setPatientID("P0007");
        CheckInfoItem first = new CheckInfoItem("creator", "user");
        CheckInfoItem second = new CheckInfoItem("creator", "user");
        CopyOnWriteArrayList<DicomSender.DicomSendInfo> firstExam = new CopyOnWriteArrayList<>();
        firstExam.add(image(patient, first, 1));
        firstExam.add(image(patient, first, 2));
        CopyOnWriteArrayList<DicomSender.DicomSendInfo> secondExam = new CopyOnWriteArrayList<>();
        secondExam.add(image(patient, second, 3));
        secondExam.add(image(patient, second, 4));

        // The second exam goes to the same PACS while the first is still queued.
        Recorder recorder = new Recorder();
        // Both calls are made back to back with no wait between them, so all four images from two
        // separate sendDicom calls must reach storescp.
        DicomSender.sendDicom("STORESCP", "127.0.0.1", port, firstExam, recorder);
        DicomSender.sendDicom("STORESCP", "127.0.0.1", port, secondExam, recorder);
        for (int i = 0; i < 300 && received.listFiles().length < 4; i++) {
            Thread.sleep(100);
        }

        // The collected error bodies become the failure message if fewer than four files arrived.
        assertEquals(recorder.errors.toString(), 4, received.listFiles().length);
    }

    @Test
    public void aRefusedConnectionReportsTheError() throws Exception {
        PatientInfo patient = new PatientInfo();
        CheckInfoItem exam = new CheckInfoItem("creator", "user");
        CopyOnWriteArrayList<DicomSender.DicomSendInfo> items = new CopyOnWriteArrayList<>();
        items.add(image(patient, exam, 1));

        Recorder recorder = new Recorder();
        // storescp is not started, so the connection to the free port is refused; the latch waits
        // up to 60 seconds for the single error.
        DicomSender.sendDicom("STORESCP", "127.0.0.1", port, items, recorder);
        assertTrue(recorder.failed.await(60, TimeUnit.SECONDS));

        // One refused image must yield no success and exactly one error, and that error must carry
        // a non-null body.
        assertEquals(0, recorder.successes);
        assertEquals(1, recorder.errors.size());
        assertNotNull(recorder.errors.get(0));
    }

    @Test
    public void dicomWriterMakesAPart10FileOfTheJpeg() throws Exception {
        PatientInfo patient = new PatientInfo();
        patient.setPatientName("ROE^RICHARD");
        CheckInfoItem exam = new CheckInfoItem("creator", "user");
        DicomSender.DicomSendInfo info = image(patient, exam, 3);
        File jpg = new File(info.getInstanceInfo().getPath());

        // createDicomFile writes the file at the info's .dcm path with no network involved, and
        // must return true.
        assertTrue(DicomSender.createDicomFile(patient, exam, info.getInstanceInfo(), info.getDicomPath()));

        String dump = dump(new File(info.getDicomPath()));
        // (0002,0010) in the file meta header is the transfer syntax, (0008,0018) must match the
        // SOP Instance UID of the DicomImage, and (0028,0010) is Rows, the image height of 24.
        assertTrue(dump, dump.contains("(0002,0010) UI =JPEGBaseline"));
        assertTrue(dump, dump.contains("(0008,0018) UI [" + info.getInstanceInfo().getSOPInstanceUID() + "]"));
        assertTrue(dump, dump.contains("(0028,0010) US 24"));
        // The single frame item holds the JPEG's bytes, padded to an even length.
        assertTrue(dump, dump.contains("# " + ((jpg.length() + 1) / 2 * 2) + ", 1 Item"));
    }
}

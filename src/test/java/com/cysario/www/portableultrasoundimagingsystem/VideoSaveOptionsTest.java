/*
 * Opens the main imaging screen with a patient exam selected. It checks that a long press on save
 * neither freezes the image, records, nor stores anything when the save-before option is stopped
 * or the card's free space cannot be read. setUp takes the first probe and that probe's first exam
 * from the loaded registry, then inserts a patient holding one exam item and makes both current
 * before it builds the activity. assertLongPressSavesNoVideo holds the checks both tests share,
 * and tearDown destroys the activity and clears the third setting.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.os.Looper;

import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.Dao.ImageInofDao;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.util.HashUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.video.VideoEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "save video before" options of the maintenance screen and the free space on the card decide
 * whether a long press on save stores the cine as a video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoSaveOptionsTest {

    /**
     * Built in setUp and destroyed in tearDown; the tests reach the activity through get() and
     * cycle it with pause and resume.
     */
    private ActivityController<cysaRioImageShowMainActivity> controller;
    private CheckInfoItem exam;

    @Before
    public void setUp() {
        ImagingStateManager.setCurrentMode(1);
        ProbeParamStorage registry = ProbeParamStorage.getInstance();
        registry.loadFirstSettings();
        // The registry is loaded before it is installed on MyApplication, and the probe is chosen
        // before the exam because the exam list is read for that probe.
        MyApplication.probeRegistry = registry;
        String probe = registry.getProbers().get(0).getProberName();
        MyApplication.setCurrentProber(probe);
        MyApplication.setCurrentExam(registry.getExams(probe).get(0));
        // an exam of a patient takes the video
        MyApplication.daoSession = null;
        BodyPartsInfo part = MyApplication.getCurrentExam();
        PatientInfo patient = new PatientInfo(HashUtils.randomUuid(), "20260101003", "Rex", "M", "3", "",
                String.valueOf(System.currentTimeMillis()), "");
        // The exam item is tied to the patient by the patient's UUID, and it is selected through
        // its itemNum.
        exam = new CheckInfoItem(part, MyApplication.getCurrentProberName(1), null, 0, patient.getUUID_Non_Null(), "");
        List<CheckInfoItem> items = new ArrayList<>();
        items.add(exam);
        patient.setCheckInfoItem(items);
        DaoUtils.insertPatientInfo(patient);
        MyApplication.setCheckInfo(patient);
        MyApplication.setCurrentItemNum(exam.itemNum);
        controller = Robolectric.buildActivity(cysaRioImageShowMainActivity.class).setup();
        // Advances 300 ms of looper time so the work the screen posts while starting has run
        // before the tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // The third setting is static, so it is cleared for the next test.
        ImagingStateManager.setThirdSetting(false);
    }

    private void assertLongPressSavesNoVideo() {
        cysaRioImageShowMainActivity main = controller.get();
        // performLongClick returns true only when a long-click listener consumed the press, so
        // this also checks that the save button handles it.
        assertTrue(main.findViewById(R.id.saveButton).performLongClick());
        // nothing froze the image, nothing is recorded or stored
        assertFalse(main.isActive());
        assertTrue(VideoEncoder.getRecordingPath().isEmpty());
        // Counts image rows whose creator is the exam's UUID; any image record stored for this
        // exam would make the count nonzero.
        assertEquals(0, MyApplication.getDaoSession().getImageInofDao().queryBuilder()
                .where(ImageInofDao.Properties.creatorUuid.eq(exam.getUUID_Non_Null())).count());
    }

    @Test
    public void stoppedSaveBeforeShowsThePlainSaveButtonAndSavesNoVideo() {
        MainMenuFragment menu = (MainMenuFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.fl_image_show_main_menu);
        // The menu starts in state 2; with the third setting on, a pause and resume moves it to
        // state 1, so the state is read again on resume.
        assertEquals(2, menu.currentState);

        // the maintenance screen's "stop save video before", then back to the main screen
        ImagingStateManager.setThirdSetting(true);
        controller.pause().resume();
        assertEquals(1, menu.currentState);
        assertLongPressSavesNoVideo();
    }

    @Test
    public void noVideoIsSavedWhenTheCardsFreeSpaceIsUnknown() {
        // a file system that reports no free space
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/proc"));
        assertLongPressSavesNoVideo();
    }
}

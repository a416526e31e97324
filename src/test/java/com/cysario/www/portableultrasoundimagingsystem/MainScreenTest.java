package com.cysario.www.portableultrasoundimagingsystem;

import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.portableultrasoundimagingsystem.fragment.B_ImageShowFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.jni.EngineModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main imaging screen opened for the first probe and exam of the configuration: it shows the
 * title bar, the image and the bottom menu, starts the engine, shows the engine's frames, and
 * freezes on the menu's freeze command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class MainScreenTest {

    @Test
    public void startsWithItsFragmentsAndFreezes() {
        ProbeParamStorage registry = ProbeParamStorage.getInstance();
        registry.loadFirstSettings();
        MyApplication.probeRegistry = registry;
        String probe = registry.getProbers().get(0).getProberName();
        BodyPartsInfo exam = registry.getExams(probe).get(0);
        MyApplication.setCurrentProber(probe);
        MyApplication.setCurrentExam(exam);

        ActivityController<cysaRioImageShowMainActivity> controller =
                Robolectric.buildActivity(cysaRioImageShowMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cysaRioImageShowMainActivity main = controller.get();

        assertSame(main, cysaRioImageShowMainActivity.instance);
        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(fm.findFragmentById(R.id.fl_image_show_main_titlebar) instanceof MainTitlebarFragment);
        assertTrue(fm.findFragmentById(R.id.fl_image_show_main_image) instanceof B_ImageShowFragment2);
        B_ImageShowFragment2 image = (B_ImageShowFragment2) fm.findFragmentById(R.id.fl_image_show_main_image);
        // The engine's frames reached the image view, and replay runs at the rate they came in.
        assertTrue(image.isImageShowReady());
        assertEquals(1000 / EngineModel.FRAME_PERIOD_MS, main.computePlayFrameRate());
        assertTrue(fm.findFragmentById(R.id.fl_image_show_main_menu) instanceof MainMenuFragment);
        assertTrue(main.isEnabled());
        assertFalse(main.isActive());

        main.onValuesWithFlag(4112, 4129, 1, true);
        assertTrue(main.isActive());
        assertTrue(cysaRioImageShowMainActivity.autoMode);

        controller.pause().stop().destroy();
    }
}

package com.cysario.www.portableultrasoundimagingsystem;

import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeParamStorage;

/** What the main screen tests share: the probe and exam the screen opens for. */
public final class MainScreens {

    private MainScreens() {
    }

    /** Loads the probe configuration and makes its first probe, with that probe's first exam, current. */
    public static void selectFirstProbeAndExam() {
        ProbeParamStorage registry = ProbeParamStorage.getInstance();
        registry.loadFirstSettings();
        MyApplication.probeRegistry = registry;
        String probe = registry.getProbers().get(0).getProberName();
        BodyPartsInfo exam = registry.getExams(probe).get(0);
        MyApplication.setCurrentProber(probe);
        MyApplication.setCurrentExam(exam);
    }
}

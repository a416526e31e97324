/*
 * Receives add, modify and delete callbacks from the exam-preset dialog for a probe. Add and
 * modify work on the map held by MyApplication.probeRegistry and rewrite the whole map to
 * preferences as JSON. They then dismiss the dialog and restore the navigation bar. Delete changes
 * nothing itself: it opens a confirmation whose DeleteExamConfirmListener reuses this object's
 * gson and activity.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.AlertDialog;

import com.google.gson.Gson;
import com.cysario.www.customercontrol.CheckBodyDialog;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Map;

class ExamChangeListener implements CheckBodyDialog.OnCheckBodyChangeListener {
    final SettingProbeParamActivity2 activity;
    /**
     * Shared with DeleteExamConfirmListener, which serializes the map with it after a delete.
     */
    Gson gson;

    ExamChangeListener(SettingProbeParamActivity2 activity) {
        this.activity=activity;
        gson = new Gson();
    }

    @Override
    public void onAdd(String probeType, BodyPartsInfo oldBpi, BodyPartsInfo newBpi, AlertDialog dialog) {
        ProbeParamStorage probeRegistry = MyApplication.probeRegistry;

        Map<String,ArrayList<BodyPartsInfo>> probeRegistryBodyPartsInfoMap = probeRegistry.getExamsByProber();

        // The new preset is appended with no duplicate check. A probe with no list in the map
        // makes this line throw.
        probeRegistryBodyPartsInfoMap.get(probeType).add(newBpi);

        PreferenceUtils.setBodyPartsInfos(gson.toJson(probeRegistryBodyPartsInfoMap));

        // This runs after the map is persisted and is passed both the source preset and the new
        // one.
        probeRegistry.copyExamParams(probeType,oldBpi,newBpi);

        dialog.dismiss();
        activity.showNavBar();
    }

    @Override
    public void onModify(String probeType, BodyPartsInfo bodyPartsInfos, AlertDialog dialog) {
        // The map is not edited here, so the changed preset must already be one of the map's own
        // objects for the edit to reach preferences.
        Map<String,ArrayList<BodyPartsInfo>> probeRegistryBodyPartsInfoMap = MyApplication.probeRegistry.getExamsByProber();
        PreferenceUtils.setBodyPartsInfos(gson.toJson(probeRegistryBodyPartsInfoMap));
        dialog.dismiss();
        activity.showNavBar();

        // modifyBodyPart is flagged only when the edited preset belongs to the current probe and
        // its English exam name matches the current exam.
        if (MyApplication.getCurrentProberName(0).equals(probeType) && MyApplication.getExamNameByType(1).equals(bodyPartsInfos.getExamName_EN())) {
            activity.modifyBodyPart = 1;

        }
    }

    @Override
    public void onDelete(String probeType, BodyPartsInfo removeBpi, AlertDialog dialog) {

        // The exam dialog is handed to the confirmation listener so that confirming can close it
        // as well.
        activity.showCentralDialog(null, "", ResourceUtils.getString(R.string.CheckBodyIsDell), ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.ok), null, new DeleteExamConfirmListener(this, dialog, probeType, removeBpi));

    }
}

/*
 * Handles the confirmation for deleting one exam preset from a probe. Confirming removes the
 * preset from the shared registry map and writes the whole map back to preferences as JSON, using
 * the owning ExamChangeListener's Gson. It then lets the registry save exam defaults and closes
 * both the exam dialog and this confirmation. Cancel closes only the confirmation, so the exam
 * dialog stays open.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.AlertDialog;
import android.widget.CheckBox;

import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Map;

class DeleteExamConfirmListener extends BaseActivity.DialogListener {
    final ExamChangeListener changeListener;
    final AlertDialog examDialog;
    final String probeType;
    final BodyPartsInfo removeBpi;

    DeleteExamConfirmListener(ExamChangeListener changeListener, AlertDialog dialog, String probeType, BodyPartsInfo removeBpi) {
        this.changeListener=changeListener;
        this.examDialog=dialog;
        this.probeType=probeType;
        this.removeBpi=removeBpi;
    }

    @Override
    public void onCancel(AlertDialog dialog, CheckBox checkBox) {
        super.onCancel(dialog, checkBox);
        dialog.dismiss();
    }

    @Override
    public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
        // examDialog is the exam dialog, not the confirmation dialog; both are dismissed at the
        // end.
        super.onRetrieve(examDialog, checkBox);
        ProbeParamStorage probeRegistry = MyApplication.probeRegistry;
        Map<String,ArrayList<BodyPartsInfo>> probeRegistryBodyPartsInfoMap = MyApplication.probeRegistry.getExamsByProber();
        // The probe must already have a list in the map, or get returns null and this line throws.
        // remove relies on BodyPartsInfo equality and does nothing when no entry matches, but the
        // map is still saved below.
        probeRegistryBodyPartsInfoMap.get(probeType).remove(removeBpi);
        PreferenceUtils.setBodyPartsInfos(changeListener.gson.toJson(probeRegistryBodyPartsInfoMap));

        probeRegistry.saveExamDefaults(probeType,removeBpi);

        // nowBodyChange is set only when the deleted preset is the one in use: the current probe
        // name equals probeType and the current exam name equals the deleted preset's English
        // name.
        if (MyApplication.getCurrentProberName(0).equals(probeType) && MyApplication.getExamNameByType(1).equals(removeBpi.getExamName_EN())) {
            changeListener.activity.nowBodyChange = 1;
        }
        examDialog.dismiss();
        dialog.dismiss();
        changeListener.activity.showNavBar();
    }
}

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

/**
 * Confirmation handler for deleting an exam. It holds the outer listener, the exam dialog, the
 * probe type and the exam to remove.
 */
class DeleteExamConfirmListener extends BaseActivity.DialogListener {
    final ExamChangeListener this$1;
    final AlertDialog val$dialog;
    final String val$probeType;
    final BodyPartsInfo val$removeBpi;

    DeleteExamConfirmListener(ExamChangeListener settingProbeParamActivity2$3, AlertDialog dialog, String probeType, BodyPartsInfo removeBpi) {
        this.this$1=settingProbeParamActivity2$3;
        this.val$dialog=dialog;
        this.val$probeType=probeType;
        this.val$removeBpi=removeBpi;
    }

    @Override
    public void onCancel(AlertDialog dialog, CheckBox checkBox) {
        super.onCancel(dialog, checkBox);
        dialog.dismiss();
    }

    @Override
    public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
        // val$dialog is the exam dialog, not the confirmation dialog; both are dismissed at the
        // end.
        super.onRetrieve(val$dialog, checkBox);
        ProbeParamStorage probeRegistry = MyApplication.probeRegistry;
        Map<String,ArrayList<BodyPartsInfo>> probeRegistryBodyPartsInfoMap = MyApplication.probeRegistry.getExamsByProber();
        // The exam is removed from the in-memory map, and the whole map is then saved as JSON so
        // preferences match memory.
        probeRegistryBodyPartsInfoMap.get(val$probeType).remove(val$removeBpi);
        PreferenceUtils.setBodyPartsInfos(this$1.gson.toJson(probeRegistryBodyPartsInfoMap));

        probeRegistry.saveExamDefaults(val$probeType,val$removeBpi);

        // If the deleted exam is the one in use on the current probe, the activity is flagged with
        // nowBodyChange = 1.
        if (MyApplication.getCurrentProberName(0).equals(val$probeType) && MyApplication.getExamNameByType(1).equals(val$removeBpi.getExamName_EN())) {
            this$1.activity.nowBodyChange = 1;
        }
        val$dialog.dismiss();
        dialog.dismiss();
        this$1.activity.showNavBar();
    }
}

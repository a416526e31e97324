/*
 * Settings hub for the imaging app: it shows or hides menu rows from role and feature flags and
 * launches the sub-screens. Rows that depend on the connected probe are enabled or grayed by
 * updateEntryStates, which reruns shortly after each probe broadcast. Extras returned by
 * sub-screens are merged into resultIntent in onActivityResult, keyed by request code (1 measure,
 * 2 probe parameters, 3 patient, 4 auxiliary tool). The back button and the action bar home button
 * then hand the merged intent to the caller with RESULT_OK. Several actions reach the main
 * activity through its static instance field.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.bean.CatheterInfo;
import com.cysario.www.bean.PunctureGuidance;
import com.cysario.www.config.AppConfig;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.UsbProbeManager;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.activity.LoginAcitvity;
import com.cysario.www.portableultrasoundimagingsystem.activity.PDFHelpActivity;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.PunctureGuidanceLoader;

import java.util.Objects;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and stay null before that call.
     */
    @BindView(R.id.settingActivity)
    LinearLayout settingActivity;
    @BindView(R.id.ll_MeasureSeting)
    LinearLayout llMeasureSeting;
    @BindView(R.id.ll_shut_down)
    LinearLayout llShutDown;
    @BindView(R.id.ll_help)
    LinearLayout llHelp;
    @BindView(R.id.ll_log_off)
    LinearLayout llLogOff;
    @BindView(R.id.ll_NoteSeting)
    LinearLayout llNoteSeting;
    @BindView(R.id.ll_SetingSystemInfo)
    LinearLayout llSetingSystemInfo;
    @BindView(R.id.ll_SetingSystemSeting)
    LinearLayout llSetingSystemSeting;
    @BindView(R.id.ll_SoftwareSetting)
    LinearLayout llSoftwareSetting;
    @BindView(R.id.ll_SetingNetworkInfo)
    LinearLayout llSetingNetworkInfo;
    @BindView(R.id.tv_NoteSeting)
    TextView tvNoteSeting;
    @BindView(R.id.tv_Item_ImageView)
    TextView tvItemImageView;
    @BindView(R.id.probeParamB)
    LinearLayout probeParamB;
    @BindView(R.id.ll_auxiliary_tool)
    LinearLayout llAuxiliaryTool;
    @BindView(R.id.tv_auxiliary_tool)
    TextView tvAuxiliaryTool;
    @BindView(R.id.tv_SetingNetworkInfo)
    TextView tvSetingNetworkInfo;
    @BindView(R.id.ll_exit_sw)
    LinearLayout llExitSW;
    @BindView(R.id.ll_help_all)
    LinearLayout llHelpAll;


    /**
     * 返回给上级界面的结果
     */
    private Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        // Binding must follow setContentView because ButterKnife looks the ids up in the inflated
        // layout; this call also attaches the onViewClicked listeners.
        ButterKnife.bind(this);

        showBackButton();
        setActionBarTitle(getResources().getString(R.string.setting));

        // Only admins see the log-off row; for everyone else it is removed from layout with GONE,
        // not just hidden.
        if (ImagingStateManager.isAdmin()) {
            llLogOff.setVisibility(View.VISIBLE);
        } else {
            llLogOff.setVisibility(View.GONE);
        }

        // Clearing the listener here overrides the one ButterKnife attached, so this must run
        // after bind; the row then ignores taps and is grayed.
        if (!ImagingStateManager.isNetworkSettingEnabled()) {
            llSetingNetworkInfo.setOnClickListener(null);
            tvSetingNetworkInfo.setTextColor(Color.GRAY);
        }
        // The first refresh needs the bound views and the cached probe data, so it runs after
        // binding.
        updateEntryStates();
        // Hides the navigation bar, and the sticky immersive flag lets a swipe reveal it
        // temporarily.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);


        // The shutdown row appears only when shutdown is allowed.
        if (ImagingStateManager.isShutDownAllowed()) {
            llShutDown.setVisibility(View.VISIBLE);
        } else {
            llShutDown.setVisibility(View.GONE);
        }

        // && binds tighter than ||, so the exit row shows in debug builds, or when shutdown is not
        // allowed and exit is enabled. Outside debug builds the exit and shutdown rows therefore
        // never show together.
        if (LogUtils.isDebugBuild() || !ImagingStateManager.isShutDownAllowed() && ImagingStateManager.isExitEnabled()) {
            llExitSW.setVisibility(View.VISIBLE);
        } else {
            llExitSW.setVisibility(View.GONE);
        }

        // Mode 0 hides the whole help group and mode 1 shows it all. Mode 2 keeps the group but
        // hides every child except the help row. Any other value hides the group.
        if (Constants.MODE_DEFAULT == 0) {
            llHelpAll.setVisibility(View.GONE);
        } else if (Constants.MODE_DEFAULT == 1) {
            llHelpAll.setVisibility(View.VISIBLE);
        } else if (Constants.MODE_DEFAULT == 2) {
            // 只保留帮助入口，隐藏其余帮助项
            for (int i = 0; i < llHelpAll.getChildCount(); i++) {
                View childView = llHelpAll.getChildAt(i);
                if (childView != null) {
                    // The comparison keeps only the child that is the bound llHelp row; null
                    // children are skipped.
                    if (!Objects.equals(llHelp, childView)) {
                        childView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            llHelpAll.setVisibility(View.GONE);
        }
        // Registration comes from BaseActivity and leads to onProbeBroadcast calls below.
        registerProbeReceiver();
    }

    /**
     * 更新区域状态
     */
    private void updateEntryStates() {
        // Index 0 selects the first probe slot; a null or empty name means no probe, which
        // disables every probe-dependent row.
        String proberName = MyApplication.getCurrentProberName(0);
        PunctureGuidance punctureGuidance = MyApplication.getPunctureGuidance();
        // Guidance is loaded once and cached in MyApplication, so later refreshes reuse it. The
        // loader may still return null, which the checks below handle.
        if (punctureGuidance == null) {
            punctureGuidance = PunctureGuidanceLoader.loadPunctureGuidance();
            MyApplication.setPunctureGuidance(punctureGuidance);
        }
        // 笔记设置是否允许点击的判断
        if (TextUtils.isEmpty(proberName)) {
            // With clickable false, taps on the row no longer trigger its click listener. The gray
            // text is the only visual sign of this.
            probeParamB.setClickable(false);
            // Item图像禁用时的颜色：灰色
            tvItemImageView.setTextColor(Color.GRAY);
            llNoteSeting.setClickable(false);
            tvNoteSeting.setTextColor(Color.GRAY);
        } else {
            // Re-enabling matters because this method reruns after probe broadcasts, and an
            // earlier pass may have disabled the rows.
            probeParamB.setClickable(true);
            tvItemImageView.setTextColor(getResources().getColor(R.color.color_setting_title_text));
            llNoteSeting.setClickable(true);
            tvNoteSeting.setTextColor(getResources().getColor(R.color.color_setting_title_text));
        }
        // 是否有穿刺的引导线
        boolean isDontHaveProbeDefaultPGInfo;
        // Guidance counts as present only when default guidance data exists for this exact probe
        // name, checked step by step to avoid null dereferences.
        if (TextUtils.isEmpty(proberName) || punctureGuidance == null ||
                punctureGuidance.getProbeDefaultPGInfos() == null ||
                punctureGuidance.getProbeDefaultPGInfos().get(proberName) == null) {
            isDontHaveProbeDefaultPGInfo = true;
        } else {
            isDontHaveProbeDefaultPGInfo = false;
        }
        // 是否有导管信息
        CatheterInfo catheterInfo = MyApplication.getCatheterInfo();
        boolean isDontHaveCatheterInfo;
        // Catheter data follows the same per-probe rule as the guidance check above.
        if (TextUtils.isEmpty(proberName) || catheterInfo == null ||
                catheterInfo.catheterMap == null ||
                catheterInfo.catheterMap.get(proberName) == null) {
            isDontHaveCatheterInfo = true;
        } else {
            isDontHaveCatheterInfo = false;
        }
        // The auxiliary tool is disabled only when both are missing. For example, a probe with
        // catheter data but no guidance entry keeps the row enabled.
        if (isDontHaveProbeDefaultPGInfo && isDontHaveCatheterInfo) {
            llAuxiliaryTool.setClickable(false);
            tvAuxiliaryTool.setTextColor(Color.GRAY);
        } else {
            llAuxiliaryTool.setClickable(true);
            tvAuxiliaryTool.setTextColor(getResources().getColor(R.color.color_setting_title_text));
        }
    }

    @Override
    public void onProbeBroadcast(Context context, Intent intent, String probeName) {
        super.onProbeBroadcast(context, intent, probeName);
        // The refresh runs 2000 ms after the broadcast, on the looper of the thread that created
        // this Handler. updateEntryStates therefore sees the probe state as it stands after the
        // delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateEntryStates();
            }
        }, 2000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves like back: it returns whatever resultIntent holds, which is null if no
        // sub-screen returned data.
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(Activity.RESULT_OK, resultIntent);
                hideSoftInput();
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @OnClick({R.id.ll_patient_Info, R.id.ll_patient_search, R.id.ll_patient_modify, R.id.ll_patient_create_Info
            , R.id.ll_patient_new_mode, R.id.ll_MeasureSeting, R.id.ll_shut_down, R.id.ll_log_off
            , R.id.ll_NoteSeting, R.id.ll_SetingSystemInfo, R.id.ll_SetingSystemSeting, R.id.ll_SoftwareSetting
            , R.id.ll_help, R.id.ll_SetingNetworkInfo, R.id.probeParamB, R.id.ll_auxiliary_tool
            , R.id.ll_help_software_interface, R.id.ll_help_Software_operation_instructions
            , R.id.ll_help_Introduction, R.id.ll_exit_sw})
    public void onViewClicked(View view) {
        // Patient screens share request code 3 and differ only by the "kind" extra. Probe
        // parameters use 2, measure uses 1 and auxiliary uses 4. Rows opened with plain
        // startActivity return nothing here.
        switch (view.getId()) {
            case R.id.ll_patient_Info:
                startActivityForResult(new Intent(SettingActivity.this, PatientsInfoActivity.class), 3);
                break;
            case R.id.ll_patient_create_Info:
                Intent intent01 = new Intent(SettingActivity.this, PatientsInfoActivity.class);
                intent01.putExtra("kind", "Info");
                startActivityForResult(intent01, 3);
                break;
            case R.id.ll_patient_modify:
                Intent intent1 = new Intent(SettingActivity.this, PatientsInfoActivity.class);
                intent1.putExtra("kind", "modify");
                startActivityForResult(intent1, 3);
                break;
            case R.id.ll_patient_new_mode:
                Intent intent2 = new Intent(SettingActivity.this, PatientsInfoActivity.class);
                intent2.putExtra("kind", "new_mode");
                startActivityForResult(intent2, 3);
                break;
            case R.id.ll_patient_search:
                Intent intent = new Intent(SettingActivity.this, PatientsInfoActivity.class);
                intent.putExtra("kind", "search");
                startActivityForResult(intent, 3);
                break;
            case R.id.probeParamB:
                startActivityForResult(new Intent(SettingActivity.this, SettingProbeParamActivity2.class), 2);
                break;
            case R.id.ll_MeasureSeting:
                startActivityForResult(new Intent(SettingActivity.this, SetingMeasureActivity.class), 1);
                break;
            case R.id.ll_shut_down:
                // 关机
                showCentralDialog(null, null,
                        getString(R.string.WantShutDown), "", "",
                        null, new DialogListener() {
                            @Override
                            public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                                // The USB probe is released before the device shutdown starts;
                                // both go through the main activity's static instance.
                                cysaRioImageShowMainActivity mainActivity = cysaRioImageShowMainActivity.instance;
                                UsbProbeManager.getInstance().release();
                                mainActivity.shutdownDevice();
                            }
                        });
                break;
            case R.id.ll_log_off:
                //注销
                startActivity(new Intent(SettingActivity.this, LoginAcitvity.class));
                cysaRioImageShowMainActivity.instance.exitApp(null);
                finish();
                break;
            case R.id.ll_auxiliary_tool:
                startActivityForResult(new Intent(this, SettingAuxiliaireActivity.class), 4);
                break;
            case R.id.ll_NoteSeting:
                startActivity(new Intent(SettingActivity.this, SetingNoteActivity.class));
                break;
            case R.id.ll_SetingSystemInfo:
                startActivity(new Intent(SettingActivity.this, SetingSystemInfoActivity.class));
                break;
            case R.id.ll_SetingSystemSeting:
                startActivity(new Intent(SettingActivity.this, SetingSystemActivity.class));
                break;
            case R.id.ll_SoftwareSetting:
                startActivity(new Intent(SettingActivity.this, SettingSystemActivity.class));
                break;
            case R.id.ll_SetingNetworkInfo:
                startActivity(new Intent(SettingActivity.this, SettingNetWorkActivity.class));
                break;
            case R.id.ll_help:
                startActivity(new Intent(SettingActivity.this, PDFHelpActivity.class));
                break;
            case R.id.ll_exit_sw:
                // Exiting closes this screen and passes a back press to the main activity, which
                // handles the actual exit.
                finish();
                cysaRioImageShowMainActivity.instance.onBackPressed();
                break;
            case R.id.ll_help_software_interface:
            case R.id.ll_help_Introduction:
                Intent intentSoftwareInterface = new Intent(SettingActivity.this, PDFHelpActivity.class);
                // 商农版本
                int versionType = AppConfig.getAppName().contains("ShangNong") ? -1 : 0;
                if ("zh".equals(LanguageUtils.detectLanguage())) {
                    intentSoftwareInterface.putExtra("page", 4 + versionType);
                } else {
                    intentSoftwareInterface.putExtra("page", 3 + versionType);
                }
                startActivity(intentSoftwareInterface);

                break;
            case R.id.ll_help_Software_operation_instructions:
                Intent intentInstructions = new Intent(SettingActivity.this, PDFHelpActivity.class);
                // 商农版本
                versionType = AppConfig.getAppName().contains("ShangNong") ? -1 : 0;
                // Same offset as above, with base pages 9 for Chinese and 10 for other languages;
                // Chinese on a ShangNong build opens page 8.
                if ("zh".equals(LanguageUtils.detectLanguage())) {
                    intentInstructions.putExtra("page", 9 + versionType);
                } else {
                    intentInstructions.putExtra("page", 10 + versionType);
                }
                startActivity(intentInstructions);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(Activity.RESULT_OK, resultIntent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data is ignored entirely, so it neither creates nor changes
        // resultIntent.
        if (data == null) {
            return;
        }
        // The intent is created once and reused, so extras accumulate across several sub-screen
        // returns. A later return overwrites only the keys it writes.
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        if (requestCode == 1) {
            if (data != null) {
                // Both values are copied unconditionally, so a missing TagSize is forwarded as -1
                // and a missing VolumeTpye as 0.
                int index = data.getIntExtra("TagSize", -1);
                int volumeIndex = data.getIntExtra("VolumeTpye", 0);
                resultIntent.putExtra("TagSize", index);
                resultIntent.putExtra("VolumeTpye", volumeIndex);
            }
        } else if (requestCode == 2) {
            // -1 marks "no change": only other values are copied, so a missing key keeps whatever
            // an earlier return stored.
            int BParamIndex = data.getIntExtra("BParamHasChange", -1);
            int PWParamIndex = data.getIntExtra("PWParamHasChange", -1);
            int CParamIndex = data.getIntExtra("CParamHasChange", -1);
            int MParamIndex = data.getIntExtra("MParamHasChange", -1);
            int nowBodyIndex = data.getIntExtra("nowBodyChange", -1);
            int modifyBodyPartIndex = data.getIntExtra("modifyBodyPart", -1);
            if (BParamIndex != -1) {
                resultIntent.putExtra("BParamHasChange", BParamIndex);
            }
            if (PWParamIndex != -1) {
                resultIntent.putExtra("PWParamHasChange", PWParamIndex);
            }
            if (CParamIndex != -1) {
                resultIntent.putExtra("CParamHasChange", CParamIndex);
            }
            if (MParamIndex != -1) {
                resultIntent.putExtra("MParamHasChange", MParamIndex);
            }
            if (nowBodyIndex != -1) {
                resultIntent.putExtra("nowBodyChange", nowBodyIndex);
            }
            if (modifyBodyPartIndex != -1) {
                resultIntent.putExtra("modifyBodyPart", modifyBodyPartIndex);
            }
        } else if (requestCode == 3) {
            if (data != null) {
                // Both strings are copied even when absent, which overwrites earlier values with
                // null. A true toFinish closes this screen right away.
                String examModeEn = data.getStringExtra("examModeEn");
                String patientProbe = data.getStringExtra("patientProbe");
                resultIntent.putExtra("examModeEn", examModeEn);
                resultIntent.putExtra("patientProbe", patientProbe);
                if (data.getBooleanExtra("toFinish", false)) {
                    finish();
                }
            }

        } else if (requestCode == 4) {
            // Same -1 rule as request code 2: only changed values reach the caller.
            int Auxiliaire = data.getIntExtra("Auxiliaire", -1);
            int catheterChange = data.getIntExtra("CatheterChange", -1);
            if (Auxiliaire != -1) {
                resultIntent.putExtra("Auxiliaire", Auxiliaire);
            }
            if (catheterChange != -1) {
                resultIntent.putExtra("CatheterChange", catheterChange);
            }
        }
    }
}

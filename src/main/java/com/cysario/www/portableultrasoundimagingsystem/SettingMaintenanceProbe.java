/*
 * Lets the user choose which probes, and which exams under each probe, are shown, then writes the
 * choices back to preferences and to the shared probe registry. initialize parses two JSON strings
 * from preferences into a probe list and a map from probe name to exams. ProbeAdapter lists the
 * probes with a visibility checkbox and decides which probe's exams ModeAdapter shows; both
 * adapters toggle flags on the same objects the activity holds. Retrieve saves at once when at
 * least one probe is visible, while Back and the home icon go through saveSettings(true), which
 * closes straight away when nothing changed and otherwise asks first. A save also moves the stored
 * exam and temp-probe names off hidden entries.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeConfigInfo;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.ExamLabels;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SettingMaintenanceProbe extends BaseActivity {

    private Intent intent;
    @BindView(R.id.rv_list_probe)
    RecyclerView rvListProbe;
    @BindView(R.id.rv_list_mode)
    RecyclerView rvListMode;
    @BindView(R.id.tv_list_retrieve)
    TextView tvListRetrieve;
    @BindView(R.id.tv_list_cancel)
    TextView tvListCancel;
    private SettingMaintenanceProbe.ProbeAdapter probeAdapter;
    private SettingMaintenanceProbe.ModeAdapter modeAdapter;
    /**
     * Name of the probe whose row is highlighted and whose exams the second list shows; it is
     * empty until the first probe row is bound, which then claims it.
     */
    private String selectedProberName;

    /**
     * Both are parsed from preferences in initialize. The adapters hold these same objects, so
     * checkbox changes land here directly.
     */
    private ArrayList<ProbeConfigInfo> probers;
    private LinkedHashMap<String, ArrayList<BodyPartsInfo>> examsByProber;
    /**
     * Stored JSON text as read in initialize. saveSettings(true) compares fresh Gson output with
     * these strings, so a match needs identical text, not just equal data.
     */
    private String probersJson, examsJson;
    /**
     * One Gson instance serves both the parsing in initialize and the serializing in saveSettings.
     */
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_maintenance_probe);
        ButterKnife.bind(this);
        showBackButton();
        setActionBarTitle(ResourceUtils.getString(R.string.ConfigureProbe));

        // refresh only calls the base version, so the lists are built entirely by initialize,
        // which follows.
        refresh();
        initialize();
    }


    @Override
    public void initialize() {

        // Both lists are one-column vertical grids, and each needs its own layout manager because
        // a RecyclerView cannot share one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(SettingMaintenanceProbe.this, 1, GridLayoutManager.VERTICAL, false);
        rvListProbe.setLayoutManager(gridLayoutManager);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(SettingMaintenanceProbe.this, 1, GridLayoutManager.VERTICAL, false);
        rvListMode.setLayoutManager(gridLayoutManager2);
        probersJson = PreferenceUtils.getProbeInfos();
        examsJson = PreferenceUtils.getBodyPartsInfos();

        // A parse failure leaves both collections null and returns before any adapter is set. Both
        // lists then stay blank, and Retrieve or Back just finishes without saving.
        try {
            probers = gson.fromJson(probersJson, new TypeToken<List<ProbeConfigInfo>>() {
            }.getType());
            examsByProber = gson.fromJson(examsJson, new TypeToken<LinkedHashMap<String, ArrayList<BodyPartsInfo>>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            probers = null;
            examsByProber = null;
            return;
        }
        // On the first call the adapter and its divider are created. A repeat call only swaps in
        // the new probe list and keeps the exam map the adapter got at construction, so no second
        // divider is added.
        if (probeAdapter == null) {
            probeAdapter = new ProbeAdapter(probers, examsByProber);
            rvListProbe.setAdapter(probeAdapter);
            DividerItemDecoration divider = new DividerItemDecoration(
                    this, DividerItemDecoration.VERTICAL);
            divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider));
            rvListProbe.addItemDecoration(divider);
        } else {
            probeAdapter.probers = probers;
            probeAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void refresh() {
        super.refresh();

    }


    @OnClick({R.id.tv_list_retrieve, R.id.tv_list_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_list_retrieve:
                // With unparsed settings there is nothing to save, so control drops straight to
                // finish.
                if (probers != null && examsByProber != null) {
                    boolean hasProberShowing = false;
                    for (ProbeConfigInfo prober: probers) {
                        if (prober.isProberCanShow()) {
                            hasProberShowing = true;
                            break;
                        }
                    }
                    if (!hasProberShowing) {
                        // Probe 至少要有一个被选中显示
                        ToastUtils.showToast(ResourceUtils.getString(R.string.PromptMessage1));
                        return;
                    }

                    // Saves without asking. saveSettings(false) does not finish, so the
                    // fall-through below closes the screen.
                    saveSettings(false);
                }
                // fall through: finish after saving
            case R.id.tv_list_cancel:
                finish();
                break;
        }
    }

    /**
     * @param confirm
     *            将弹出提示框
     */
    private void saveSettings(boolean confirm) {
        // Null collections mean parsing failed, so the screen closes without writing anything,
        // whatever confirm is.
        if (probers == null || examsByProber == null) {
            SettingMaintenanceProbe.this.finish();
            return;
        }
        // Serializing first gives the text that both the change check and the save use.
        String probersJsonNew = gson.toJson(probers);
        String examsJsonNew = gson.toJson(examsByProber);

        if (confirm) {
            if (probersJsonNew.equals(probersJson)
                    && examsJsonNew.equals(examsJson)) {
                // 可能用户有改动，但后来又改回了原样；此时直接退出
                SettingMaintenanceProbe.this.finish();
            } else {
                // Cancel closes without saving. OK re-enters with confirm false, which writes the
                // data and fixes the names, and then closes. On this path the screen ends only
                // through the dialog.
                showCentralDialog(null, null, ResourceUtils.getString(R.string.SettingFactoryObReset),
                        ResourceUtils.getString(R.string.cancel),
                        ResourceUtils.getString(R.string.button_OK), null, new DialogListener() {
                            @Override
                            public void onCancel(AlertDialog dlg,
                                                               CheckBox checkBox) {
                                dlg.dismiss();
                                SettingMaintenanceProbe.this.finish();
                            }

                            @Override
                            public void onRetrieve(AlertDialog dlg,
                                                                 CheckBox checkBox) {
                                saveSettings(false);
                                dlg.dismiss();
                                SettingMaintenanceProbe.this.finish();
                            }
                        });
            }
            // The confirm path stops here; the name fix-ups below run only in the saving call.
            return;
        } else {
            // Preferences receive the text, and the application's probe registry receives the same
            // objects the adapters have been editing.
            PreferenceUtils.setProbeInfos(probersJsonNew);
            PreferenceUtils.setBodyPartsInfos(examsJsonNew);
            MyApplication.probeRegistry.setProbers(probers);
            MyApplication.probeRegistry.setExamsByProber(examsByProber);
        }

        // One pass over every probe. anyVisibleProber ends as the last visible probe, and
        // needSwitchProberTmpName is set if the stored temp probe is now hidden. Example: A shown,
        // B hidden, C shown, with temp name B, gives C as the new temp probe.
        ProbeConfigInfo anyVisibleProber = null;
        boolean needSwitchProberTmpName = false;
        String tmpProbeName = PreferenceUtils.getTempProbeName();
        for (ProbeConfigInfo p : probers) {
            String proberName = p.getProberName();
            if (p.isProberCanShow()) {
                anyVisibleProber = p;
            } else {
                if (tmpProbeName.equals(proberName)) {
                    needSwitchProberTmpName = true;
                }
            }

            // 检查：此探头的检查是需要存在，默认；不对，则将其更正为缺省值。
            ArrayList<BodyPartsInfo> exams = examsByProber.get(p.getProberName());
            // A probe with no entry in the exam map has nothing to check.
            if (exams == null)
                continue;

            // defaultCheckNewName ends as the last visible exam. The saved exam counts as invalid
            // only when it matches a hidden exam's English name; a saved name that matches no exam
            // is left as it is.
            String savedExam = PreferenceUtils.getExamMode(p.getProberName());
            boolean isSavedExamInvalid = false;
            BodyPartsInfo defaultCheckNewName = null;
            for (BodyPartsInfo exam : exams) {
                if (exam.isExamNameCanShow()) {
                    defaultCheckNewName = exam;
                } else if (exam.getExamName_EN().equals(savedExam)) {
                    isSavedExamInvalid = true;
                }
            }

            if (isSavedExamInvalid && defaultCheckNewName != null) {
                // 将探头对应的检查，重新设为默认检查。
                PreferenceUtils.setExamModeOf(p.getProberName(), defaultCheckNewName.getExamName_EN());
            }
        }

        // When no probe is visible, the temp name is left unchanged.
        if (needSwitchProberTmpName && anyVisibleProber != null) {
            // 替换缺省探头
            PreferenceUtils.setTempProbeName(anyVisibleProber.getProberName());
        }
    }

    /**
     * Back does not call super; the screen closes only through saveSettings or its dialog.
     */
    @Override
    public void onBackPressed() {
        saveSettings(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //点击图标时触发回调
        if (id == android.R.id.home) {
            setResult(RESULT_OK, intent);
            hideSoftInput();
            saveSettings(true);
            // Same path as Back; returning true keeps the base class from handling the home item
            // as well.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Lists the probes with a visibility checkbox; clicking a name makes it the selected probe and
     * points ModeAdapter at its exams.
     */
    class ProbeAdapter extends RecyclerView.Adapter<MyViewHolder> {

        /**
         * Public so that initialize can replace the list on a repeat call.
         */
        public ArrayList<ProbeConfigInfo> probers;
        private Map<String, ArrayList<BodyPartsInfo>> examsByProber;

        protected ProbeAdapter(ArrayList<ProbeConfigInfo> lists,
                               Map<String, ArrayList<BodyPartsInfo>> examsByProber) {
            super();
            this.probers = lists;
            this.examsByProber = examsByProber;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(SettingMaintenanceProbe.this,
                    R.layout.item_maintenance_recyclerview_item, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The listener is cleared before setChecked below. Otherwise a recycled checkbox would
            // report the new state to the previous row's listener and change a different probe.
            holder.cbRecycleryItem.setOnCheckedChangeListener(null);
            final ProbeConfigInfo prober = probers.get(position);
            final String proberName = prober.getProberName();
            // The first row bound while no probe is selected claims the selection.
            if (TextUtils.isEmpty(SettingMaintenanceProbe.this.selectedProberName)) {
                SettingMaintenanceProbe.this.selectedProberName = proberName;
            }

            if (proberName.equals(SettingMaintenanceProbe.this.selectedProberName)) {
                holder.tvRecycleryItem.setTextColor(Color.BLACK);
                holder.tvRecycleryItem.setBackgroundColor(getResources()
                        .getColor(R.color.color_text));
                // ModeAdapter is created the first time a selected row is bound, so the exam list
                // fills without a click; later binds leave it alone.
                if (modeAdapter == null) {
                    ArrayList<BodyPartsInfo> BDEs = examsByProber.get(proberName);
                    modeAdapter = new ModeAdapter(proberName, BDEs);
                    rvListMode.setAdapter(modeAdapter);
                    DividerItemDecoration divider = new DividerItemDecoration(
                            SettingMaintenanceProbe.this, DividerItemDecoration.VERTICAL);
                    divider.setDrawable(ContextCompat.getDrawable(
                            SettingMaintenanceProbe.this, R.drawable.custom_divider));
                    rvListMode.addItemDecoration(divider);
                }
            } else {
                holder.tvRecycleryItem
                        .setBackgroundResource(R.drawable.selector_button_black);
                holder.tvRecycleryItem.setTextColor(getResources().getColor(
                        R.color.color_text));
            }
            holder.tvRecycleryItem.setText(proberName);
            holder.tvRecycleryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SettingMaintenanceProbe.this.selectedProberName = proberName;
                    ArrayList<BodyPartsInfo> BDEs = examsByProber.get(proberName);
                    if (modeAdapter == null) {
                        modeAdapter = new ModeAdapter(proberName, BDEs);
                        rvListMode.setAdapter(modeAdapter);
                        DividerItemDecoration divider = new DividerItemDecoration(
                                SettingMaintenanceProbe.this,
                                DividerItemDecoration.VERTICAL);
                        divider.setDrawable(ContextCompat.getDrawable(
                                SettingMaintenanceProbe.this,
                                R.drawable.custom_divider));
                        rvListMode.addItemDecoration(divider);
                    } else {
                        modeAdapter.exams = BDEs;
                        modeAdapter.proberName = proberName;
                        // Setting the same adapter again makes the exam list rebind every row with
                        // the swapped probe name and exams.
                        rvListMode.setAdapter(modeAdapter);
                    }
                    // Rebinding all probe rows moves the highlight from the old selection to the
                    // new one.
                    probeAdapter.notifyDataSetChanged();
                }
            });
            holder.cbRecycleryItem.setChecked(prober.isProberCanShow());
            holder.cbRecycleryItem
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // Writes straight into the shared probe object, using the position
                            // captured at bind time.
                            probers.get(position).setProberCanShow(isChecked);

                        }
                    });
        }

        @Override
        public int getItemCount() {
            return probers.size();
        }
    }

    /**
     * Lists the exams of the selected probe. proberName and exams are public so that a probe click
     * can repoint them.
     */
    class ModeAdapter extends RecyclerView.Adapter<MyViewHolder> {

        public ArrayList<BodyPartsInfo> exams;
        public String proberName;

        protected ModeAdapter(String probeName, ArrayList<BodyPartsInfo> lists) {
            super();
            this.exams = lists;
            this.proberName = probeName;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(SettingMaintenanceProbe.this,
                    R.layout.item_maintenance_recyclerview_item, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            holder.cbRecycleryItem.setOnCheckedChangeListener(null);
            final BodyPartsInfo item = exams.get(position);
            String BDE_EN = item.getExamName_EN();
            // The shown label is looked up by the exam's English name in the ExamLabels map.
            String bdeName = ExamLabels.getExamTypeNames().get(BDE_EN);
            holder.tvRecycleryItem.setText(bdeName);
            holder.cbRecycleryItem.setChecked(item.isExamNameCanShow());
            // The checkbox only mirrors the state; taps are handled on the whole row below.
            holder.cbRecycleryItem.setClickable(false);
            holder.llRecycleryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag, then counts the visible exams. If none remain, it puts the
                    // flag back and shows a toast, so the last visible exam cannot be hidden.
                    // Example: X shown and Y hidden; tapping X gives a count of 0, and X returns
                    // to shown.
                    item.setExamNameCanShow(!item.isExamNameCanShow());
                    int tempIndex = 0;
                    for (BodyPartsInfo examItem : exams) {
                        if (examItem.isExamNameCanShow()) {
                            tempIndex++;
                        }
                    }
                    if (tempIndex == 0) {
                        ToastUtils.showToast(ResourceUtils
                                .getString(R.string.PromptMessage2));
                        item.setExamNameCanShow(true);
                    }
                    holder.cbRecycleryItem.setChecked(item.isExamNameCanShow());
                }
            });
        }

        @Override
        public int getItemCount() {
            // A probe missing from the exam map yields null exams and therefore an empty list.
            if (exams != null && exams.size() > 0) {
                return exams.size();
            } else {
                return 0;
            }
        }
    }

    /**
     * One holder type serves both lists; the matching binding class fills its three views from the
     * row layout.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_recyclery_item)
        TextView tvRecycleryItem;
        @BindView(R.id.cb_recyclery_item)
        CheckBox cbRecycleryItem;
        @BindView(R.id.ll_recyclery_item)
        LinearLayout llRecycleryItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

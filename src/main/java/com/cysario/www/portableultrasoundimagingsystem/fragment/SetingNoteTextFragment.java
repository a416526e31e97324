/*
 * Edits the text-mark presets stored per exam, for the exams registered to the current probe, in
 * the language set that matches the device language. The spinner picks an exam, showMarks pulls
 * that exam's list into the adapter, and each add, delete or modify writes the adapter's list back
 * through saveMarks. The configuration lives in one shared object cached in MyApplication and is
 * saved to preferences as JSON. The static import and export methods work on that same cached
 * object through a fixed file in the DCIM folder.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.cysario.www.bean.Note.NoteTextMarkInof;
import com.cysario.www.bean.Note.TextMark;
import com.cysario.www.config.AppConfig;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ImageConfigReader;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.NoteTextMarkAdapter;
import com.cysario.www.util.ExamLabels;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.NoteConfigLoader;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the text-mark presets of each exam of the current probe, in the list of the current
 * language: add, delete, modify, move the focus up and down, import and export as text
 * ("[Name(名称)]" header lines, one mark per line), and restore the defaults. Every change is saved
 * right away as JSON.
 */
public class SetingNoteTextFragment extends BaseFragment {

    @BindView(R.id.sp_select_bodypart)
    Spinner spSelectBodypart;
    @BindView(R.id.rv_text_note)
    MyRecvclerView rvTextNote;
    @BindView(R.id.ll_text_note_up)
    LinearLayout llTextNoteUp;
    @BindView(R.id.ll_text_note_down)
    LinearLayout llTextNoteDown;
    @BindView(R.id.et_text_note)
    EditText etTextNote;
    @BindView(R.id.bt_text_note_add)
    Button btTextNoteAdd;
    @BindView(R.id.bt_text_note_del)
    Button btTextNoteDel;
    @BindView(R.id.bt_text_note_modify)
    Button btTextNoteModify;
    @BindView(R.id.bt_text_note_in)
    Button btTextNoteIn;
    @BindView(R.id.bt_text_note_export)
    Button btTextNoteOut;
    @BindView(R.id.bt_text_note_restore)
    Button btTextNoteRestore;

    /** The file that import reads and export writes. */
    static final String EXCHANGE_FILE = "NoteTextConfig.txt";

    /**
     * Holds the list being edited; its contents are what saveMarks copies back into the
     * configuration.
     */
    private NoteTextMarkAdapter adapter;
    /**
     * Exams of the current probe, in the same order as the spinner rows, so a row position indexes
     * straight into this array.
     */
    private BodyPartsInfo[] exams;
    /**
     * English name of the selected exam, used as the key into the per-language map of mark lists;
     * empty until setupSpinner fills it.
     */
    private String examNameEn = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note_textmark_seting, container, false);
        ButterKnife.bind(this, view);
        // Starts with an empty list; showMarks supplies the real one once the spinner has an exam.
        adapter = new NoteTextMarkAdapter(getBaseActivity(), new ArrayList<TextMark>(), 0);
        adapter.setListener(new NoteTextMarkAdapter.OnMarkActionListener() {
            @Override
            public void onMarkAdd(TextMark mark) {
            }

            @Override
            public void onMarkSelect(TextMark mark) {
            }

            @Override
            public void onMarkFocus(TextMark mark) {
                // The focused mark is put in the edit box, where modify changes it.
                etTextNote.setText(mark.getMark());
            }
        });
        // The activity's shared setup runs first, then the layout manager and adapter set here are
        // applied on top of it.
        getBaseActivity().initRecyclerView(rvTextNote);
        rvTextNote.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        rvTextNote.setAdapter(adapter);
        // The spinner is filled last, because it calls showMarks, which needs the adapter and the
        // edit box bound above.
        setupSpinner();
        return view;
    }

    /**
     * Finds the configuration in three steps: the copy cached in MyApplication, else the saved
     * configuration, else the built-in defaults. Whatever it finds is cached, so later calls and
     * the save methods share one object.
     */
    private static NoteTextMarkInof getTextMarkInfo() {
        NoteTextMarkInof noteTextMark = MyApplication.getNoteTextMark();
        if (noteTextMark == null) {
            noteTextMark = NoteConfigLoader.getNoteTextMarkInfo();
            if (noteTextMark == null) {
                noteTextMark = NoteConfigLoader.loadDefaultNoteTextMarkInfo();
            }
            MyApplication.setNoteTextMark(noteTextMark);
        }
        return noteTextMark;
    }

    /** The mark set of the current language, as NoteView shows it: "zh" Chinese, else English. */
    private static NoteTextMarkInof.NoteTextMarkItem getLanguageItem(NoteTextMarkInof info) {
        boolean zh = "zh".equals(LanguageUtils.detectLanguage());
        NoteTextMarkInof.NoteTextMarkItem item = zh ? info.getTextMarkItem_zh() : info.getTextMarkItem_en();
        if (item == null) {
            // A missing set is created empty and stored in the configuration, so callers can
            // always read and add to its map.
            item = new NoteTextMarkInof.NoteTextMarkItem(new HashMap<String, NoteTextMarkInof.NoteText>());
            if (zh) {
                info.setTextMarkItem_zh(item);
            } else {
                info.setTextMarkItem_en(item);
            }
        }
        return item;
    }

    public void setupSpinner() {
        // Without a current probe the spinner stays empty and no exam is chosen.
        String probeName = MyApplication.getCurrentProberName(0);
        if (TextUtils.isEmpty(probeName)) {
            return;
        }
        // Only the first call takes the application's current exam; later calls keep the exam the
        // user picked.
        if (TextUtils.isEmpty(examNameEn)) {
            examNameEn = MyApplication.getExamNameByType(1);
        }
        ArrayList<BodyPartsInfo> examsList = MyApplication.probeRegistry.getExams(probeName);
        ArrayList<String> items = new ArrayList<String>();
        int selectIndex = 0;
        // Copied into an array so the listener can map a spinner position to an exam.
        exams = new BodyPartsInfo[examsList.size()];
        examsList.toArray(exams);
        for (int i = 0; i < exams.length; i++) {
            String examName = exams[i].getExamName_EN();
            // The row text is the label the ExamLabels map gives for the exam's English name.
            items.add(ExamLabels.getExamTypeNames().get(examName));
            // Preselects the row of the remembered exam; if the probe has no such exam, the first
            // row stays selected (index 0).
            if (examName.equals(examNameEn)) {
                selectIndex = i;
            }
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getBaseActivity(), android.R.layout.simple_spinner_item, items);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spSelectBodypart.setAdapter(spinnerAdapter);
        spSelectBodypart.setSelection(selectIndex);
        spSelectBodypart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position matches the index in exams because both were built in the same
                // loop.
                examNameEn = exams[position].getExamName_EN();
                showMarks();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Loads the list for the preselected exam directly, without waiting for a selection event.
        showMarks();
    }

    private void showMarks() {
        // Reads fresh from the configuration each time, so it reflects imports and restores as
        // well as edits.
        NoteTextMarkInof.NoteText noteText = getLanguageItem(getTextMarkInfo()).getNoteTexts().get(examNameEn);
        // An exam with no entry, or an entry with no list, shows as empty rather than failing.
        adapter.setMarks(noteText != null && noteText.getTextList() != null ? noteText.getTextList() : new ArrayList<TextMark>());
        adapter.notifyDataSetChanged();
        // Clears the edit box so text from the previous exam cannot be added or used as a modify
        // to the new one.
        etTextNote.setText("");
    }

    /** Stores the shown list as the exam's marks and saves the whole configuration. */
    private void saveMarks() {
        NoteTextMarkInof info = getTextMarkInfo();
        Map<String, NoteTextMarkInof.NoteText> noteTexts = getLanguageItem(info).getNoteTexts();
        NoteTextMarkInof.NoteText noteText = noteTexts.get(examNameEn);
        // The first save for an exam that has no entry creates one, with both names set to the
        // English exam name.
        if (noteText == null) {
            noteText = new NoteTextMarkInof.NoteText();
            noteText.setName(examNameEn);
            noteText.setName_en(examNameEn);
            noteTexts.put(examNameEn, noteText);
        }
        // Stores a new list copied from the adapter's, so the saved entry is separate from the
        // list being edited.
        noteText.setTextList(new ArrayList<TextMark>(adapter.getMarks()));
        saveInfo(info);
    }

    private static void saveInfo(NoteTextMarkInof info) {
        MyApplication.setNoteTextMark(info);
        // Serializes the whole configuration, both language sets, not just the exam that changed.
        PreferenceUtils.setNoteTextString(new Gson().toJson(info));
    }

    /** Writes the marks of the current language to the exchange file. */
    static void exportMarks(File file) throws IOException {
        // Written as UTF-8 so Chinese names and marks stay readable; try-with-resources closes the
        // file even when a write fails.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            for (NoteTextMarkInof.NoteText noteText : getLanguageItem(getTextMarkInfo()).getNoteTexts().values()) {
                // One header per exam, "[" English name "(" Chinese name ")]", followed by one
                // line per mark; an exam without a list gets only its header.
                out.write("[" + noteText.getName_en() + "(" + noteText.getName_zh() + ")]\n");
                if (noteText.getTextList() != null) {
                    for (TextMark mark : noteText.getTextList()) {
                        out.write(mark.getMark() + "\n");
                    }
                }
            }
        }
    }

    /** Reads the exchange file; its exams replace those of the current language. */
    static void importMarks(File file) throws IOException {
        NoteTextMarkInof.NoteTextMarkItem imported;
        // The stream is closed as soon as parsing ends, before the configuration is touched.
        try (InputStream in = new FileInputStream(file)) {
            imported = ImageConfigReader.parseNoteTextMarkItemText(in);
        }
        NoteTextMarkInof info = getTextMarkInfo();
        // Exams in the file overwrite entries with the same key; exams missing from the file keep
        // their current marks.
        getLanguageItem(info).getNoteTexts().putAll(imported.getNoteTexts());
        saveInfo(info);
    }

    @OnClick({R.id.ll_text_note_up, R.id.ll_text_note_down, R.id.bt_text_note_add, R.id.bt_text_note_del, R.id.bt_text_note_modify,
            R.id.bt_text_note_in, R.id.bt_text_note_export, R.id.bt_text_note_restore})
    public void onViewClicked(View view) {
        // Trimmed, so text of only spaces counts as empty for add and modify.
        String text = etTextNote.getText().toString().trim();
        // Import and export share this one path under the DCIM folder.
        File exchangeFile = new File(AppConfig.dcimDir, EXCHANGE_FILE);
        switch (view.getId()) {
            case R.id.ll_text_note_up:
            case R.id.ll_text_note_down:
                // Up moves the focus by -1 and down by +1; a negative result skips the scroll.
                int index = adapter.moveSelection(view.getId() == R.id.ll_text_note_up ? -1 : 1);
                if (index >= 0) {
                    rvTextNote.scrollToPosition(index);
                }
                break;
            case R.id.bt_text_note_add:
                // Empty text returns before the list changes or anything is saved.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                adapter.addMark(text);
                saveMarks();
                break;
            case R.id.bt_text_note_del:
                // Deletion saves at once, like every edit here.
                adapter.removeSelected();
                saveMarks();
                break;
            case R.id.bt_text_note_modify:
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Replaces the text of the focused mark, which onMarkFocus put into the edit box.
                adapter.updateSelectedMark(text);
                saveMarks();
                break;
            case R.id.bt_text_note_in:
                try {
                    importMarks(exchangeFile);
                    // Reloads the list because the import may have replaced the shown exam's
                    // marks; the toast shows the file path on success, or the exception message.
                    showMarks();
                    ToastUtils.showToast(exchangeFile.getPath());
                } catch (IOException e) {
                    ToastUtils.showToast(e.getMessage());
                }
                break;
            case R.id.bt_text_note_export:
                try {
                    // Creates the DCIM folder if needed so opening the file for writing does not
                    // fail because it is missing.
                    exchangeFile.getParentFile().mkdirs();
                    exportMarks(exchangeFile);
                    ToastUtils.showToast(exchangeFile.getPath());
                } catch (IOException e) {
                    ToastUtils.showToast(e.getMessage());
                }
                break;
            case R.id.bt_text_note_restore:
                // Asks for confirmation first; only the OK button, handled in onRetrieve, restores
                // anything.
                getBaseActivity().showCentralDialog(null, null, getString(R.string.SettingFactoryReset), getString(R.string.cancel), getString(R.string.button_OK), null, new BaseActivity.DialogListener() {
                    @Override
                    public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                        // The built-in defaults replace the cached configuration, and showMarks
                        // then shows the selected exam's default list.
                        MyApplication.setNoteTextMark(NoteConfigLoader.loadDefaultNoteTextMarkInfo());
                        showMarks();
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Casts the hosting activity, so this fragment must be placed in a BaseActivity.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}

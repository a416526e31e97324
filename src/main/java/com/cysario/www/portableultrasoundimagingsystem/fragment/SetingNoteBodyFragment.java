/*
 * Lets the user pick, for each exam type of the current probe, which body-mark images are
 * preselected, and saves every change at once. onCreateView binds the views, then loadState sizes
 * the grid and fetches the image list and the map from exam name to mark indices, loading that map
 * into MyApplication if it is absent. setupSpinner then fills the exam spinner, and choosing an
 * exam rebuilds the grid through showMarks. Each grid click runs collectSelection and
 * saveMarkInfo, which store the choice in the map and write the whole NoteBodyMark to preferences
 * as JSON. The reset button swaps in defaults and reruns loadState and setupSpinner.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.app.AlertDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.cysario.www.bean.Note.BodyMark;
import com.cysario.www.bean.Note.NoteBodyMark;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.NoteConfigLoader;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ExamLabels;
import com.cysario.www.util.ToastUtils;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.portableultrasoundimagingsystem.BodyMeasureActivity;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.NoteMarkAdapter;
import com.cysario.www.portableultrasoundimagingsystem.adapter.RecyclerViewBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SetingNoteBodyFragment extends BaseFragment {

    @BindView(R.id.sp_select_bodypart)
    Spinner spSelectBodypart;
    @BindView(R.id.rv_bodyMark)
    MyRecvclerView rvBodyMark;
    @BindView(R.id.bt_probe_param_default_seting)
    Button btProbeParamDefaultSeting;
    private int[] bodyMarkIds;
    private ArrayList<BodyMark> bodyMarks;
    private HashMap<String, ArrayList<Integer>> markIdsByExam;
    private BodyPartsInfo[] exams = null;
    /**
     * Static, so every instance shares the computed value until onDestroy sets it back to zero and
     * the next loadState recomputes it.
     */
    private static int columnCount=0;
    private String  noteName="";
    private String examNameEn="";
    /**
     * Mark indices selected for the current exam, rebuilt on each grid click and then stored under
     * examNameEn.
     */
    ArrayList<Integer> selectedMarkIds;
    /**
     * Set true at the end of setupSpinner and false during a reset; collectSelection does nothing
     * while it is false.
     */
    boolean loaded=false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_note_bodymark_seting, container, false);
        ButterKnife.bind(this, view);

        loadState();
        setupSpinner();
        return view;
    }

    public void loadState() {
        if(columnCount==0) {
            // One grid column per 110dp of screen width, at least three
            Point point = new Point();
            BaseActivity baseActivity = getBaseActivity();
            Display display = baseActivity.getWindowManager().getDefaultDisplay();
            display.getSize(point);
            // For example, a 1280px-wide screen where 110dp is 165px gives 1280 / 165 = 7 columns.
            columnCount = point.x / ImageUtils.dpToPx(110.0F);
            columnCount=Math.max(3,columnCount);
        }
        bodyMarkIds =  BodyMeasureActivity.getBodyMarkImages();
        NoteBodyMark noteBodyMark = MyApplication.getNoteBodyMark();
        // An existing NoteBodyMark in MyApplication is reused; otherwise NoteConfigLoader supplies
        // one, which is stored before use so that later saves act on that same object.
        if (noteBodyMark == null) {
            MyApplication.setNoteBodyMark(NoteConfigLoader.getNoteBodyMark());
            noteBodyMark = MyApplication.getNoteBodyMark();
        }
        markIdsByExam = noteBodyMark.getBodyMarkInof();
    }

    public void setupSpinner() {
        noteName= MyApplication.getCurrentProberName(0);
        // With no current probe name the spinner stays empty and loaded stays false, which blocks
        // saving.
        if(TextUtils.isEmpty(noteName)) {
            return;
        }
        // examNameEn keeps the last chosen exam across reruns, so getExamNameByType(1) is only the
        // first default.
        if (TextUtils.isEmpty(examNameEn)) {
            examNameEn= MyApplication.getExamNameByType(1);
        }
        ArrayList<BodyPartsInfo>  examsList=MyApplication.probeRegistry.getExams(noteName);
        ArrayList<String> items = new ArrayList<String>();
        int selcetIndex=0;
        exams=new BodyPartsInfo[examsList.size()];
        examsList.toArray(exams);
        // Labels come from ExamLabels by English name; the preselected index is the last exam
        // matching examNameEn, or 0 when none matches.
        for (int i=0;i<exams.length;i++) {
            String examName = exams[i].getExamName_EN();
            String label = ExamLabels.getExamTypeNames().get(examName);
            items.add(label);
            if (examName.equals(examNameEn)) {
                selcetIndex=i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseActivity(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spSelectBodypart.setAdapter(adapter);
        spSelectBodypart.setSelection(selcetIndex);
        spSelectBodypart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the spinner position, which equals the index into exams because items
                // were added in the same order.
                BodyPartsInfo part =  exams[arg2];
                examNameEn=part.getExamName_EN();
                showMarks();

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        loaded=true;
    }

    /**
     * Rebuilds the grid for examNameEn with one BodyMark per entry of bodyMarkIds, its id being
     * the array index, selected when that index is in the exam's stored list. For example, with
     * five images and a stored list [0, 3], marks 0 and 3 start selected; with no stored list
     * nothing is selected.
     */
    private void showMarks() {
        if (TextUtils.isEmpty(examNameEn)) {
            return;
        }
        ArrayList<Integer> startImgIds = null;
        if (markIdsByExam != null) {
            startImgIds = markIdsByExam.get(examNameEn);
        }
        bodyMarks = new ArrayList<BodyMark>();
        for (int i = 0; i < bodyMarkIds.length; i++) {
            BodyMark bodyMark = new BodyMark();
            bodyMark.setId(i);
            if (startImgIds != null && startImgIds.contains(i)) {
                bodyMark.setSelect(true);
            } else {
                bodyMark.setSelect(false);
            }
            bodyMarks.add(bodyMark);
        }
        // collectSelection later reads the select flags from this same bodyMarks list.
        NoteMarkAdapter adapter_bodymark = new NoteMarkAdapter(getBaseActivity(), bodyMarks, bodyMarkIds);
        adapter_bodymark.setItemClickListener(new RecyclerViewBaseAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object datas) {
                collectSelection();
            }
        });
        getBaseActivity().initRecyclerView(rvBodyMark);
        // Relies on columnCount from loadState, so loadState must run before the grid is shown.
        rvBodyMark.setLayoutManager(new GridLayoutManager(getBaseActivity(), columnCount));
        rvBodyMark.setAdapter(adapter_bodymark);

    }
    /**
     * Gathers the ids of selected marks in grid order; skips while not loaded, or when there is no
     * exam, no mark list or no map.
     */
    private void collectSelection() {
        if (!loaded) {
            return;
        }
        if (TextUtils.isEmpty(examNameEn) || bodyMarks == null || markIdsByExam == null) {
            return;
        }
        selectedMarkIds = new ArrayList<Integer>();
        for (int i = 0; i < bodyMarks.size(); i++) {
            BodyMark bodyMark = bodyMarks.get(i);
            if (bodyMark.isSelect()) {
                selectedMarkIds.add(bodyMark.getId());
            }
        }
        saveMarkInfo();
    }


    /**
     * Replaces only the current exam's entry, but the JSON saved through PreferenceUtils holds the
     * entire NoteBodyMark, so every exam's settings are written each time.
     */
    private void saveMarkInfo() {
        if(selectedMarkIds==null) {
            ToastUtils.showToast("newList==null");
            return;
        }
        markIdsByExam.put(examNameEn, selectedMarkIds);
        MyApplication.getNoteBodyMark().setBodyMarkInof(markIdsByExam);
        Gson gson = new Gson();
        String markInfo = gson.toJson(MyApplication.getNoteBodyMark());
        PreferenceUtils.setBodyMarkString(markInfo);
    }

    @OnClick(R.id.bt_probe_param_default_seting)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_probe_param_default_seting:
                if (TextUtils.isEmpty(noteName)) {
                    return;
                }
                // The reset happens only through onRetrieve, the OK button; cancel just closes the
                // dialog.
                getBaseActivity().showCentralDialog(null, null, getString(R.string.SettingFactoryReset), getString(R.string.cancel), getString(R.string.button_OK), null, new BaseActivity.DialogListener() {
                    @Override
                    public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                        // The defaults are stored first so that loadState finds a non-null object
                        // and takes its map instead of loading the config again.
                        MyApplication.setNoteBodyMark(NoteConfigLoader.loadDefaultNoteBodyMark());
                        // Blocks saving while the spinner is rebuilt; setupSpinner sets it back to
                        // true.
                        loaded=false;
                        loadState();
                        setupSpinner();
                        dialog.dismiss();
                    }

                });
                break;
        }
    }
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Makes a later instance recompute the static column count from its own screen size.
        columnCount=0;
    }
}

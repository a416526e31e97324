/*
 * Binds a list of patients and their exams to a two-level expandable list, with each patient as a
 * group row and each of its exams as a child row. The activity passed to the constructor supplies
 * resources, the selection-mode flag, image display and further pages of patients. Two kinds of
 * selection coexist: selectedGroup and selectedChild highlight one exam and make the activity show
 * its images, while checkbox selection sets check flags on a patient's item and on its exams, kept
 * in step both ways and reported to an OnItemSelectListener. Binding the last group row can start
 * a background fetch of the next page, which replaces the list on the UI thread. A child row's
 * report button opens a report screen for a copy of the patient that holds only that exam.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysario.www.cloudserver.base.UploadableItem;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeConfigInfo;
import com.cysario.www.portableultrasoundimagingsystem.PatientsInfoActivity;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.AVFReportAvtivity;
import com.cysario.www.portableultrasoundimagingsystem.activity.OBreportActivity;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.StringValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Group positions index straight into the patient list, and child positions index into that
 * patient's exam list, so every position-based callback depends on both lists staying as they were
 * when the rows were bound.
 */
public class PatientListAdapter extends BaseExpandableListAdapter {

    public static String TAG= "MyExAdapter";
    /**
     * Replaced as a whole by setPatients and by a page load; it is never copied, so callers of
     * getPatients share this same list.
     */
    private ArrayList<PatientInfo> patients;
    /**
     * Notified with the group position and -1 when a whole patient is toggled, or with the group
     * and child position when one exam is toggled.
     */
    OnItemSelectListener listener;
    /**
     * Controls whether group rows show their checkbox column and the separator next to it.
     */
    private boolean checkBoxVisible=false;
    /**
     * Only while this is set, and ImagingStateManager.isUnsupportedFlagAs() is true, do child rows
     * show their own checkboxes.
     */
    private boolean selectMode=false;
    /**
     * Caches the views of one exam row so a recycled row skips the findViewById lookups; it is
     * stored in the row's tag.
     */
    class ChildViewHolder{
        TextView  itemNoView=null ;
        TextView  probeView=null ;
        TextView  timeView=null ;
        TextView  examModeView=null ;
        TextView  examModeTextView=null ;
        TextView  probeTextView=null ;
        CheckBox  selectCheckBox=null ;


        TextView  reportButton ;
        TextView otherButton;
        ImageView statusView;
        TextView  imageNumView;
    }
    /**
     * Caches the views of one patient row, including the seven separator images that are recolored
     * on every bind.
     */
    class GroupViewHolder{

         TextView  statusView=null ;
         TextView  numberView=null ;
         TextView  nameView=null ;
         TextView  genderView=null ;
         TextView  ageView=null ;
         TextView  birthView=null ;
         TextView  imageNumView=null ;
         View  selectLayout=null ;
        CheckBox  selectCheckBox=null ;
        TextView idView=null;
        public ImageView line6;
         ImageView line1=null;
         ImageView line2=null;
         ImageView line3=null;
         ImageView line4=null;
         ImageView line5=null;
         ImageView line7=null;
    }

    /**
     * Returns null rather than throwing when either position is negative or past the end, when the
     * patient is null, or when the patient has no exam list.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (patients.size()<=groupPosition||groupPosition<0||childPosition<0)
            return null;
        PatientInfo patientInfo=patients.get(groupPosition);
        if (patientInfo==null ||patientInfo.getCheckInfoItem()==null||
                patientInfo.getCheckInfoItem().size()<=childPosition)
            return null;
        return patients.get(groupPosition).getCheckInfoItem().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * A null list counts as zero groups, so the list shows nothing before data is set.
     */
    @Override
    public int getGroupCount() {
        if(patients==null){
            return 0;
        }
        return patients.size();
    }

    /**
     * Unlike getChild, this does not check the bounds of groupPosition, and it returns 0 when the
     * patient's exam list is null.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<CheckInfoItem>  checkInfoItems= patients.get(groupPosition).getCheckInfoItem();
        if(checkInfoItems!=null)
            return checkInfoItems.size();
        else  return  0;
    }

    public PatientInfo getPatient(int groupPosition){
        return patients.get(groupPosition);
    }
    public ArrayList<PatientInfo> getPatients() {
        return patients;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getPatient(groupPosition);
    }

    public void setPatients(ArrayList<PatientInfo> patients) {
        this.patients = patients;
    }
    /**
     * These fields hold color resource ids, not resolved colors; they are passed either to
     * getResources().getColor or to setBackgroundResource.
     */
    private int focusColor;
    private int normalTextColor ;
    private  int selectedTextColor ;
    private int lineColor ;
    private int childColor;
    private  int selectedGroupColor ;
    private   int selectedChildColor ;
    /**
     * The activity is kept for inflating rows, for reading resources and the selection-mode flag,
     * for starting report screens and for loading more patients.
     */
    public PatientListAdapter(ArrayList<PatientInfo> patients, PatientsInfoActivity activity) {
        setPatients(patients);
        this.activity=activity;
        focusColor=R.color.color_patient_focus_in;
        normalTextColor = R.color.color_patient_title_text;
        selectedGroupColor = R.color.color_patient_title_background4;
        selectedTextColor = R.color.color_patient_title_text;
        lineColor = R.color.color_patient_title_line;
        selectedChildColor = R.color.color_patient_title_background5;
        childColor = R.color.color_patient_title_background6;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Entering or leaving select mode clears the check flag on every non-null patient's item.
     * Exam-level check flags are left as they are.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        ArrayList<PatientInfo> patients=getPatients();
        if(patients!=null){
            for (PatientInfo patient:patients){
                if(patient!=null&&patient.item!=null){
                    patient.item.setChecked(false);
                }
            }
        }
    }

    public boolean isCheckBoxVisible() {
        return checkBoxVisible;
    }

    public void setCheckBoxVisible(boolean checkBoxVisible) {
        this.checkBoxVisible = checkBoxVisible;
    }

    /**
     * Both indices start at -1, meaning nothing is highlighted; a highlight needs selectedGroup to
     * match the group position and selectedChild to match the child position.
     */
    private int selectedGroup = -1;

    private int selectedChild = -1;

    public int getSelectedChild() {
        return selectedChild;
    }

    public void setSelectedGroup(int group) {
        this.selectedGroup = group;
    }

    public void setSelectedChild(int child) {
        this.selectedChild = child;
    }

    public int getSelectedGroup() {
        return selectedGroup;
    }

    /**
     * Returns null when no group is selected or when the stored index is outside the current list,
     * for example after a smaller list has been set.
     */
    public PatientInfo getSelectedPatient(){
        if(selectedGroup<0 || selectedGroup>=getGroupCount()){
            return null;
        }
        return patients.get(selectedGroup);
    }

    public int getSelectedChildIndex(){
        return selectedChild;
    }


    /**
     * Ids are simply positions, so an id refers to whatever row sits at that position after the
     * list changes.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Builds or reuses a patient row, fills it from the patient at groupPosition, applies check
     * and highlight colors, and may trigger loading the next page.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder=new GroupViewHolder();
            convertView = View.inflate(activity,R.layout.patient_result_list_item, null);
            groupViewHolder.selectCheckBox=(CheckBox)convertView.findViewById(R.id.Patient_select_cb);
            groupViewHolder.selectLayout=(View)convertView.findViewById(R.id.Patient_select_ll);
            groupViewHolder.selectCheckBox.setVisibility(View.INVISIBLE);
            groupViewHolder.line1=(ImageView)convertView.findViewById(R.id.iv_patient_list_line1);
            groupViewHolder.line2=(ImageView)convertView.findViewById(R.id.iv_patient_list_line2);
            groupViewHolder.line3=(ImageView)convertView.findViewById(R.id.iv_patient_list_line3);
            groupViewHolder.line4=(ImageView)convertView.findViewById(R.id.iv_patient_list_line4);
            groupViewHolder.line5=(ImageView)convertView.findViewById(R.id.iv_patient_list_line5);
            groupViewHolder.line7=(ImageView)convertView.findViewById(R.id.iv_patient_list_line7);
            groupViewHolder.line6=(ImageView)convertView.findViewById(R.id.iv_patient_list_line6);
            groupViewHolder.line6.setVisibility(View.INVISIBLE);
            groupViewHolder.statusView= (TextView) convertView.findViewById(R.id.PatientStatus);
            groupViewHolder.numberView= (TextView) convertView.findViewById(R.id.PatientNo);
            groupViewHolder.idView= (TextView) convertView.findViewById(R.id.PatientID);
            groupViewHolder.nameView= (TextView) convertView.findViewById(R.id.PatientName);
            groupViewHolder.genderView= (TextView) convertView.findViewById(R.id.PatientGender);
            groupViewHolder.ageView= (TextView) convertView.findViewById(R.id.PatientAge);
            groupViewHolder.birthView= (TextView) convertView.findViewById(R.id.PatientBirth);
            groupViewHolder.imageNumView= (TextView) convertView.findViewById(R.id.tv_patient_image_num);
            convertView.setTag(groupViewHolder);
        }else {
            groupViewHolder= (GroupViewHolder) convertView.getTag();
        }
        // Empty age and name fall back to string resources, and an empty birthday falls back to
        // dashes. A birthday made only of digits is run through DateUtils.formatDateFromString,
        // while other text is shown unchanged.
        final PatientInfo patient=patients.get(groupPosition);
        String PatientID=patient.getPatientID();
        String  name=patient.getShowPatientName(activity);
        if (TextUtils.isEmpty(name)){
            name= ResourceUtils.getString(R.string.patient_NoName);
        }
        String gender=patient.getShowGender();
        String age=patient.getAge();
        if(TextUtils.isEmpty(age)){
            age=ResourceUtils.getString(R.string.patient_NoAge);
        }
        String birth=patient.getBirthday();
        if(TextUtils.isEmpty(birth)){
            birth="----";
        }
        if(StringValidator.isInteger(birth)){
            birth= DateUtils.formatDateFromString(birth);
        }
        // With a physical connection, the upload status picks the status strip color, and a
        // patient with no other-info gets the no-error color. A status matching none of the three
        // constants leaves whatever color the recycled view already had.
        if (ImagingStateManager.isPhysicalConnected()) {
            if(patient.getOtherInfo()!=null){
                if(patient.getOtherInfo().getStatus_OSS()==UploadableItem.Status_HasUpload){
                    groupViewHolder.statusView.setBackgroundColor(activity.getResources().getColor(R.color.color_patient_has_upload));
                }else if(patient.getOtherInfo().getStatus_OSS()==UploadableItem.Status_HasChange){
                    groupViewHolder.statusView.setBackgroundColor(activity.getResources().getColor(R.color.color_patient_has_upload_change));
                }else if(patient.getOtherInfo().getStatus_OSS()==UploadableItem.Status_NoUpload){
                    groupViewHolder.statusView.setBackgroundColor(activity.getResources().getColor(R.color.color_patient_has_no_upload));
                }
            }else{
                groupViewHolder.statusView.setBackgroundColor(activity.getResources().getColor(R.color.color_patient_has_no_error));
            }
        } else{
                groupViewHolder.statusView.setBackgroundColor(activity.getResources().getColor(R.color.colorTransparent));
            }
        // The shown number is one-based, so group 0 is shown as "1".
        groupViewHolder.numberView.setText(groupPosition+1+"");
        groupViewHolder.idView.setText(PatientID);

        // The tag is reset to the current position on every bind, so the comparison uses this
        // row's position and not one left on a recycled view. Only the selected patient shows its
        // image count; every other row is cleared, whatever lastNum holds.
        groupViewHolder.imageNumView.setTag(groupPosition);
        if(Objects.equals(selectedGroup, groupViewHolder.imageNumView.getTag())){
            groupViewHolder.imageNumView.setText(patient.getImgSize()+"");
        }else if(patient.lastNum>=0){
            groupViewHolder.imageNumView.setText("");
        }else {
            groupViewHolder.imageNumView.setText("");
        }
        groupViewHolder.nameView.setText(name);
        groupViewHolder.genderView.setText(gender);
        // The same visibility is set twice, first on the select layout and then on the checkbox.
        // The shared separator line6 follows both.
        if(isCheckBoxVisible()){
            groupViewHolder.selectLayout.setVisibility(View.VISIBLE);
            groupViewHolder.line6.setVisibility(View.VISIBLE);

        }else{
            groupViewHolder.selectLayout.setVisibility(View.GONE);
            groupViewHolder.line6.setVisibility(View.GONE);
        }
        groupViewHolder.ageView.setText(age);
        groupViewHolder.birthView.setText(birth);
        if(isCheckBoxVisible()){
            groupViewHolder.selectCheckBox.setVisibility(View.VISIBLE);
            groupViewHolder.line6.setVisibility(View.VISIBLE);
        }else{
            groupViewHolder.selectCheckBox.setVisibility(View.GONE);
            groupViewHolder.line6.setVisibility(View.GONE);
        }


        // The checkbox cannot take focus or clicks itself, so a tap reaches selectLayout's
        // listener, and the checked state below comes only from patient.item. A checked patient
        // also gets the focus background.
        groupViewHolder.selectCheckBox.setFocusable(false);
        groupViewHolder.selectCheckBox.setClickable(false);
        // 设置item中checkbox的选中状态
        if (patient.item.isChecked()) {
            convertView.setBackgroundColor(activity.getResources().getColor(focusColor));
            groupViewHolder.selectCheckBox.setChecked(true);
        }else {
            convertView.setBackgroundColor(activity.getResources().getColor(normalTextColor));
            groupViewHolder.selectCheckBox.setChecked(false);
        }
        // Toggling a patient copies its new state to every non-null exam, so a whole patient is
        // selected or cleared at once. The listener receives -1 as the child position, and the
        // refresh redraws both the group and its child checkboxes.
        groupViewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patient.item.setChecked(!patient.item.isChecked());
                List<CheckInfoItem> checkInfoItems = patient.getCheckInfoItem();
                if (checkInfoItems != null) {
                    for (CheckInfoItem checkInfoItem :checkInfoItems){
                            if(checkInfoItem!=null)
                                checkInfoItem.setCheck(patient.item.isChecked());

                    }
                }
                if (listener != null)
                    listener.onItemSelected(groupPosition, -1); // Select the parent object
                notifyDataSetChanged();
            }
        });
        // Outside selection mode the selected group is given the selected background, which
        // replaces the checked or unchecked background set above, and its separators take the
        // selected text color. Every other case uses the plain line color.
        int color ;
        if(!activity.isSelectionMode()){
            if(selectedGroup==groupPosition){
                convertView.setBackgroundColor(activity.getResources().getColor(selectedGroupColor));
                color = activity.getResources().getColor(selectedTextColor);
            }else{
                color = activity.getResources().getColor(lineColor);
            }
        }else{
            color = activity.getResources().getColor(lineColor);
        }
        groupViewHolder.line1.setBackgroundColor(color);

        groupViewHolder.line2.setBackgroundColor(color);

        groupViewHolder.line3.setBackgroundColor(color);

        groupViewHolder.line4.setBackgroundColor(color);

        groupViewHolder.line5.setBackgroundColor(color);

        groupViewHolder.line7.setBackgroundColor(color);
        groupViewHolder.line6.setBackgroundColor(color);

        // Paging is triggered when the last row, or the row at a fixed offset before the end, is
        // bound, and only while no load is running and the end has not been reached.
        if((groupPosition==getGroupCount()-1|| groupPosition==getGroupCount()-70)
                &&!noMoreData&&!loadingMore){
            LogUtils.logInfo("getMoreInof","groupPosition = "
                    +groupPosition+"  getGroupCount()  =  "+getGroupCount());
            // A count that is a whole multiple of the page size means the last page came back
            // full, so another page may exist. For example, with a page size of 20, a count of 40
            // loads more. A count of 45 marks the end and shows the no-more toast, while a count
            // of 15 marks the end without a toast because only one page was ever shown.
            if(getGroupCount()%PatientsInfoActivity.pageSize==0){
                loadMorePatients();
            }else{
                if(getGroupCount()>PatientsInfoActivity.pageSize)
                    Toast.makeText(activity, R.string.LoadingNoMoreInof,Toast.LENGTH_SHORT).show();
                noMoreData=true;
            }
        }
        LogUtils.logInfo("TAG-EXLISTDATA","mName =  "+name+".mGneder = "
                +gender+".mAge = "+age+".mbirth = "+birth);
        return convertView;
    }
    /**
     * Once set, this stops all further paging from getGroupView until it is reset from outside.
     */
    public  boolean noMoreData=false;
    private boolean loadingMore=false;
    /**
     * loadingMore is set before the thread starts, so the repeated binds of the last row while the
     * fetch runs do not start a second load.
     */
    private void loadMorePatients() {
        loadingMore=true;
        Toast.makeText(activity, R.string.LoadingMoreInof,Toast.LENGTH_SHORT).show();
        // The fetch runs off the UI thread. The list swap and the change notification are posted
        // back to the UI thread because adapter data changes must run there.
        new Thread("showMoreInof"){
            @Override
            public void run() {
                // The activity returns the full, longer list rather than just the new page, so it
                // replaces the adapter's list instead of being appended to it.
                final ArrayList<PatientInfo> patients=activity.loadMorePatients();
                activity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        loadingMore=false;
                        // A returned list of the same size as the current one means nothing was
                        // added. This marks the end and keeps the current list without a refresh.
                        if(patients.size()==PatientListAdapter.this.patients.size()){
                            noMoreData=true;
                            return;
                        }
                        setPatients(patients);
                        notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    /**
     * Every exam row can be selected, which lets the list's child-click handling fire for any row.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Owned by the caller; the adapter only reads state from it and calls back into it.
     */
    private PatientsInfoActivity  activity;
    /**
     * Builds or reuses an exam row. It fills the probe, mode, time and image count, sets the
     * status icon, the highlight and the checkbox, and wires the report button.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // A null child is only logged at this point, and the code after it reads the child's
        // fields directly.
        final CheckInfoItem child= (CheckInfoItem) getChild(groupPosition, childPosition);
        if(child==null){
            LogUtils.logInfo(TAG,"getChildView  child:"+child);
        }
        // The row is inflated against parent without being attached to it, so the layout's own
        // parameters apply and the list still adds the row itself.
        if (convertView == null) {
            childViewHolder=new ChildViewHolder();
            LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.patient_result_list_item_inside, parent, false);
            childViewHolder.itemNoView=(TextView)convertView.findViewById(R.id.itemNo);
            childViewHolder.probeView=(TextView)convertView.findViewById(R.id.patientprobe);
            childViewHolder.timeView=(TextView)convertView.findViewById(R.id.tv_patient_item_time);
            childViewHolder.examModeView=(TextView)convertView.findViewById(R.id.patientexammode);
            childViewHolder.examModeTextView=(TextView)convertView.findViewById(R.id.patientexammodetext);
            childViewHolder.probeTextView=(TextView)convertView.findViewById(R.id.patientprobetext);
            childViewHolder.selectCheckBox=(CheckBox)convertView.findViewById(R.id.cb_patient_item_select);
            childViewHolder.reportButton=(TextView)convertView.findViewById(R.id.bt_patient_item_report);
            childViewHolder.otherButton=(TextView)convertView.findViewById(R.id.bt_patient_item_other);
            childViewHolder.statusView=(ImageView) convertView.findViewById(R.id.iv_patient_item_status);
            childViewHolder.imageNumView=(TextView) convertView.findViewById(R.id.tv_patient_item_image_num);
            convertView.setTag(childViewHolder);
        }else{
            childViewHolder= (ChildViewHolder) convertView.getTag();
        }
        // Without a physical connection the status icon is hidden. With one, the upload status
        // chooses a drawable, and a missing other-info gets the no-error color.
        if (ImagingStateManager.isPhysicalConnected()) {
            childViewHolder.statusView.setVisibility(View.VISIBLE);
            if(child.getOtherInfo()!=null){
                if(child.getOtherInfo().getStatus_OSS()== UploadableItem.Status_HasUpload){
                    childViewHolder.statusView.setBackgroundResource(R.drawable.color_patient_has_upload);
                }else if(child.getOtherInfo().getStatus_OSS()==UploadableItem.Status_HasChange){
                    childViewHolder.statusView.setBackgroundResource(R.drawable.color_patient_has_upload_change);
                }else if(child.getOtherInfo().getStatus_OSS()==UploadableItem.Status_NoUpload){
                    childViewHolder.statusView.setBackgroundResource(R.drawable.color_patient_has_no_upload);
                }
            }else{
                childViewHolder.statusView.setBackgroundColor(activity.getResources().getColor(R.color.color_patient_has_no_error));
            }
        } else {
            childViewHolder.statusView.setVisibility(View.GONE);
            childViewHolder.statusView.setBackgroundColor(activity.getResources().getColor(R.color.colorTransparent));
        }
        // Binding the highlighted exam asks the activity to show that exam's images, so this
        // happens again each time the row is redrawn.
        if(selectedGroup==groupPosition && (selectedChild==childPosition)){
            convertView.setBackgroundResource(selectedChildColor);
            activity.getResources().getColor(R.color.color_patient_title_text);
            activity.showImagesForChild(groupPosition,childPosition);
        }else {
            convertView.setBackgroundResource(childColor);
            activity.getResources().getColor(R.color.color_patient_title_text1);
        }
        String animalOBMeasureInfoJson = child.getAnimalOBMeasureInfoJson();
        String eqMeasureInfo = child.getAnimalEQMeasureInfoJson();
        LogUtils.logInfo(TAG,"getChildView  animalOBMeasureInfoJson:"+animalOBMeasureInfoJson);
        LogUtils.logInfo(TAG,"getChildView  eqMeasureInfo:"+eqMeasureInfo);

        // The stored show name is the default. It is replaced by the display name of the first
        // registered probe whose name equals the exam's raw probe name.
        String showPatientProbe = child.getShowPatientProbe();
        for(ProbeConfigInfo probeInfo:MyApplication.probeRegistry.getProbers()){
            if(probeInfo.getProberName().equals(child.getPatientProbe())){
                showPatientProbe=probeInfo.getProberShowName();
                break;
            }
        }
        childViewHolder.probeView.setText(" : "+showPatientProbe + " ");
        childViewHolder.imageNumView.setText(ResourceUtils.getString(R.string.PatientsInfoImageNum,child.getImgSize()));
        LogUtils.logInfo(TAG,"  getChildView:" + child.getExamMode());
        childViewHolder.examModeView.setText(" : " + child.getShowExamMode());
        childViewHolder.reportButton.setVisibility(View.VISIBLE);
        childViewHolder.reportButton.setText(R.string.PatientsInfoCheckBack);

        // The shown index is one-based and counts within this patient only.
        childViewHolder.itemNoView.setText((childPosition + 1)+"");
        childViewHolder.timeView.setText(DateUtils.formatDateTimeMinute(child.getExamTime()));
        // In select mode the background is always the plain child color, so a checked exam is not
        // also shown as highlighted.
        if(selectMode && ImagingStateManager.isUnsupportedFlagAs()){
            childViewHolder.selectCheckBox.setVisibility(View.VISIBLE);
            // The old listener is removed before setChecked, because a recycled checkbox still
            // holds the listener of the exam it showed before. Without this, restoring this exam's
            // state would change that other exam.
            childViewHolder.selectCheckBox.setOnCheckedChangeListener(null);
            childViewHolder.selectCheckBox.setChecked(child.isCheck());
            childViewHolder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // After one exam changes, the patient's check follows its exams: it is checked
                    // if any non-null exam is checked and cleared if none is. Notifying the
                    // adapter redraws the group checkbox to match.
                    PatientInfo patientInfo = patients.get(groupPosition);
                    child.setCheck(isChecked);
                    List<CheckInfoItem> checkInfoItems = patientInfo.getCheckInfoItem();
                    if (checkInfoItems != null) {
                        // This starts as true and the loop stops at the first checked exam. An
                        // exam list that is empty or holds only nulls therefore clears the
                        // patient.
                        boolean unselected = true;
                        for (CheckInfoItem checkInfoItem :checkInfoItems){
                            if(checkInfoItem!=null&&checkInfoItem.isCheck()){
                                unselected = false;
                                break;
                            }
                        }
                        if(unselected){
                            patientInfo.item.setChecked(false);
                        }else{
                            patientInfo.item.setChecked(true);
                        }
                        notifyDataSetChanged();
                    }
                    if (listener != null)
                        listener.onItemSelected(groupPosition, childPosition); // Select the parent object
                }
            });
            convertView.setBackgroundResource(childColor);
        }else{
            childViewHolder.selectCheckBox.setVisibility(View.GONE);
            if(selectedGroup==groupPosition && (selectedChild==childPosition)){
                convertView.setBackgroundResource(selectedChildColor);
                activity.showImagesForChild(groupPosition,childPosition);
            }else {
                convertView.setBackgroundResource(childColor);
            }
        }
        // The report button is visible only on the highlighted exam. Its label changes when that
        // exam holds OB or EQ measurements.
        if(selectedGroup==groupPosition && selectedChild==childPosition){
            childViewHolder.reportButton.setVisibility(View.VISIBLE);
            if(child.getAnimalOBMeasureInfo().size()>0||child.getEQMeasureInfo().size()>0){
                childViewHolder.reportButton.setText(R.string.PatientsInfoCheckBack2);
            }else{
                childViewHolder.reportButton.setText(R.string.PatientsInfoCheckBack);
            }

        }else{
            childViewHolder.reportButton.setVisibility(View.INVISIBLE);
        }

        // The positions are looked up again at click time, so the click uses whatever patient and
        // exam sit at those positions when it happens.
        childViewHolder.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PatientInfo patientInfo = getPatient(groupPosition);
                CheckInfoItem checkInfoItem = (CheckInfoItem) getChild(groupPosition,childPosition);
                // The report gets a copy of the patient whose exam list is replaced by just this
                // exam, so the report screen sees one exam. The list held by the adapter is not
                // touched.
                PatientInfo copy = patientInfo.copy();
                copy.setCheckInfoItem(new ArrayList<CheckInfoItem>());
                copy.addCheckInfoItem(checkInfoItem);
                // An exam with a saved AVF report opens that report, for printing.
                if (checkInfoItem.getAvfVascularInfo().size() > 0) {
                    Intent intent = new Intent(activity, AVFReportAvtivity.class);
                    intent.putExtra("PatientReport", copy);
                    intent.putExtra("checkInof", checkInfoItem);
                    intent.putExtra("from", "PatientsInfoActivity");
                    activity.startActivity(intent);
                    return;
                }
                openReport(copy);
            }
        });

        LogUtils.logError(TAG, "getAllPatientInfo  :" + child.getPatientProbe()+"  :  "+child.getExamMode());
        return convertView;
    }

    /**
     * The OB report reads its patients from a list extra and receives a one-item list. The "from"
     * extra names the patient list screen as the caller.
     */
    private void openReport(PatientInfo patientInfo) {
        Intent intent = new Intent(activity, OBreportActivity.class);
        ArrayList arrayList = new ArrayList();
        arrayList.add(patientInfo);
        intent.putExtra("PatientInfoPrint",arrayList);
        intent.putExtra("from", "PatientsInfoActivity");
        activity.startActivity(intent);
    }

    /**
     * Only one listener is kept, and each call replaces the one before; passing null stops the
     * callbacks.
     */
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * parentPosition is the group position. childPosition is -1 when a whole patient was toggled,
     * otherwise it is the exam position within that patient.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int parentPosition, int childPosition);
    }
}

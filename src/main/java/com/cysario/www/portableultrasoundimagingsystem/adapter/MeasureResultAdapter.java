/*
 * Shows a list of measurement results as RecyclerView rows, each with up to five groups of type,
 * name, value, unit and superscript. getItemViewType chooses a horizontal layout, or a vertical
 * one when a fourth type is present. onBindViewHolder then fills the first group and shows or
 * hides groups two to five, depending on which fields the item carries. Type keys are turned into
 * display labels through the ExamLabels measure map. Names go through localizeLabel, which looks
 * up the OB name table and appends a colon. A non-empty extraValue adds one synthetic row after
 * the list, counted by getItemCount and built in onBindViewHolder.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.MeasureResultShow;
import com.cysario.www.util.ExamLabels;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Works on raw ViewHolders and casts them to MyViewHolder on bind, so onCreateViewHolder must
 * always return that type.
 */
public class MeasureResultAdapter extends RecyclerView.Adapter{

    /**
     * The backing rows, held by reference; a caller that changes the list must call refresh or
     * refreshAll for the screen to update.
     */
    private final ArrayList<MeasureResultShow> items;
    private final Activity activity;
    /**
     * Both colors come from the same resource. The highlight for rows showing the third group
     * therefore differs from normal rows only in the black text set alongside it.
     */
    private final int textColor;
    private final int highlightColor;
    private final String tag = "MySimpleAdapter";
    /**
     * When non-empty, one extra row is appended after items that shows only this value and a show
     * ID.
     */
    private String extraValue;

    public MeasureResultAdapter(Activity activity, ArrayList<MeasureResultShow> items) {
        this.items = items;
        this.activity = activity;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        highlightColor = activity.getResources()
                .getColor(R.color.color_meassure_result);
        textColor = activity.getResources()
                .getColor(R.color.color_meassure_result);
    }

    /**
     * viewType 0 inflates the horizontal row, and any other value inflates the vertical one. The
     * view is inflated without a parent, so the layout's root layout parameters are not applied.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        if(viewType == 0){
            v = View.inflate(activity, R.layout.measure_result_item_layout, null);
        }else {
            v = View.inflate(activity, R.layout.measure_result_item_layout_vertical, null);
        }
        return new MyViewHolder(v);
    }

    /**
     * Rows whose fourth type is non-empty get layout 1. Empty or null gives layout 0, matching the
     * two branches in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        String measureType4 = items.get(position).getType4();
       if(!TextUtils.isEmpty(measureType4)){
           return 1;
       }else{
           return 0;
       }
    }

    /**
     * Both refresh methods rebind every visible row with no per-item change information, so
     * animations for single changes are lost.
     */
    public void refresh(){
        super.notifyDataSetChanged();
    }

    public void refreshAll(){
        super.notifyDataSetChanged();
    }

    /**
     * Resolves the item for this position, fills group one and the OBCUA line, then decides the
     * visibility of groups two to five one after another. Each hidden group is cleared, so a
     * recycled holder shows nothing left over from an earlier item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder)holder;
        HashMap<String, String> measureMap = ExamLabels.getMeasureLabels();
        MeasureResultShow measureValue = null;
        // The last position is the synthetic row only when extraValue is set. For example, with
        // four items the extra row sits at position 4 and shows ID 5.
        if (!TextUtils.isEmpty(extraValue) && position == getItemCount() - 1) {
            measureValue = new MeasureResultShow();
            int showID = position + 1;
            measureValue.setShowID(showID);
            measureValue.setValue(extraValue);
            myViewHolder.measureShowID.setBackgroundColor(Color.WHITE);
        }else{
            measureValue = items.get(position);
            myViewHolder.measureShowID.setBackgroundColor(Color.TRANSPARENT);
        }
        // Reached only when items holds a null entry. The row is then left with whatever the
        // recycled holder last displayed.
        if(measureValue == null){
            LogUtils.logInfo(tag, "hashMap=null" + position);
            return;
        }
        int pathID = measureValue.getPathID();
        myViewHolder.measurePathID.setText(String.valueOf(pathID));
        int showID = measureValue.getShowID();
        myViewHolder.measureShowID.setText(String.valueOf(showID));
        String name = measureValue.getName();
        // Known names gain a trailing colon; unknown names are shown unchanged.
        name = localizeLabel(name);
        myViewHolder.measureName.setText(name);
        String type = measureValue.getType();
        type = translateKey(measureMap, type);
        myViewHolder.measureType.setText(type);
        String value = measureValue.getValue();
        measureValue.getKEY();
        myViewHolder.measureValue.setText(value);
        String showUnit = measureValue.getShowUnit();
        myViewHolder.measureUnit.setText(showUnit);
        String superscripts1 = measureValue.getSuperscripts();
        myViewHolder.unitSuperscript.setText(superscripts1);
        String OBCUA = measureValue.getOBCUA();
        // With an empty OBCUA the text is cleared. Otherwise the ultrasound EDD, if present,
        // follows after three spaces, so "A" and "B" give "A   B".
        if(TextUtils.isEmpty(OBCUA)) {
            myViewHolder.measureOBCUA.setText(OBCUA);
        }else {
            String ultraEDD = measureValue.getUltrasoundEDD();
            if(TextUtils.isEmpty(ultraEDD)){
                myViewHolder.measureOBCUA.setText(OBCUA);
            }else {
                // The 3 is only the starting capacity; the buffer grows to fit the joined text.
                StringBuffer obcua = new StringBuffer(3);
                obcua.append(OBCUA).append("   ").append(measureValue.getUltrasoundEDD());
                myViewHolder.measureOBCUA.setText(obcua.toString());
            }
        }
        // Reset on every bind because holders are reused. Without it, the highlight applied for
        // group three would stay on a later row that has no third group.
        myViewHolder.measureShowID.setBackgroundColor(Color.TRANSPARENT);
        myViewHolder.measureShowID.setTextColor(textColor);
        String type2 = measureValue.getType2();
        // An empty second type hides the whole second group and blanks its fields.
        if(TextUtils.isEmpty(type2)){
            myViewHolder.llMeasure.setVisibility(View.GONE);
            myViewHolder.measureType2.setText("");
            myViewHolder.measureName2.setText("");
            myViewHolder.measureValue2.setText("");
            myViewHolder.measureUnit2.setText("");
            myViewHolder.unitSuperscript2.setText("");
        }else {
            myViewHolder.llMeasure.setVisibility(View.VISIBLE);
            String name2 = measureValue.getName2();
            type2 = translateKey(measureMap, type2);
            myViewHolder.measureType2.setText(type2);
            name2 = localizeLabel(name2);
            myViewHolder.measureName2.setText(name2);
            String value2 = measureValue.getValue2();
            myViewHolder.measureValue2.setText(value2);
            String showUnit2 = measureValue.getShowUnit2();
            myViewHolder.measureUnit2.setText(showUnit2);
            String superscripts = measureValue.getSuperscripts2();
            myViewHolder.unitSuperscript2.setText(superscripts);
        }
        String value3 = measureValue.getValue3();
        String name3 = measureValue.getName3();
        // The third group needs a non-empty value3 and also a secondary OB item with a non-empty
        // Name selected in MyApplication. If either condition fails, the group stays hidden
        // whatever the item holds.
        if(TextUtils.isEmpty(value3)
            || MyApplication.getObSecondarySelectedItem() == null
            || TextUtils.isEmpty(MyApplication.getObSecondarySelectedItem().Name)) {
            myViewHolder.llMeasure3.setVisibility(View.GONE);
        }else {
            myViewHolder.llMeasure3.setVisibility(View.VISIBLE);
            // Rows showing the third group are marked by recoloring the show ID, which the reset
            // above undoes for the next bind.
            myViewHolder.measureShowID.setBackgroundColor(highlightColor);
            myViewHolder.measureShowID.setTextColor(Color.BLACK);
            if(TextUtils.isEmpty(value3)) {
                myViewHolder.llMeasure3.setVisibility(View.GONE);
            }else {
                // The third group's type text is always blank; only name, value, unit and
                // superscript are filled.
                myViewHolder.measureType3.setText("");
                name3 = localizeLabel(name3);
                myViewHolder.measureName3.setText(name3);
                myViewHolder.measureValue3.setText(value3);
                String showUnit3 = measureValue.getShowUnit3();
                myViewHolder.measureUnit3.setText(showUnit3);
                String superscripts3 = measureValue.getSuperscripts3();
                myViewHolder.unitSuperscript3.setText(superscripts3);
            }
        }
        String type4 = measureValue.getType4();
        // Unlike groups two and five, visibility here depends on the translated label and not the
        // raw key. A type4 key with no entry in the measure map hides this group, even though
        // getItemViewType already chose the vertical layout for it.
        String gesType = measureMap.get(type4);
        if(TextUtils.isEmpty(gesType)) {
            myViewHolder.llMeasure4.setVisibility(View.GONE);
            myViewHolder.measureType4.setText("");
            myViewHolder.measureName4.setText("");
            myViewHolder.measureValue4.setText("");
            myViewHolder.measureUnit4.setText("");
            myViewHolder.unitSuperscript4.setText("");
        }else {
            myViewHolder.llMeasure4.setVisibility(View.VISIBLE);
            String name4 = measureValue.getName4();
            gesType = translateKey(measureMap, type4);
            myViewHolder.measureType4.setText(gesType);
            name4 = localizeLabel(name4);
            myViewHolder.measureName4.setText(name4);
            String value4 = measureValue.getValue4();
            myViewHolder.measureValue4.setText(value4);
            String showUnit4 = measureValue.getShowUnit4();
            myViewHolder.measureUnit4.setText(showUnit4);
            String superscripts4 = measureValue.getSuperscripts4();
            myViewHolder.unitSuperscript4.setText(superscripts4);
        }

        // The fifth group follows the same rule as the second: it is shown only when its raw type
        // is non-empty.
        String type5 = measureValue.getType5();
        if(TextUtils.isEmpty(type5)) {
            myViewHolder.llMeasure5.setVisibility(View.GONE);
            myViewHolder.measureType5.setText("");
            myViewHolder.measureName5.setText("");
            myViewHolder.measureValue5.setText("");
            myViewHolder.measureUnit5.setText("");
            myViewHolder.unitSuperscript5.setText("");
        }else {
            myViewHolder.llMeasure5.setVisibility(View.VISIBLE);
            String name5 = measureValue.getName5();
            type5 = translateKey(measureMap, type5);
            myViewHolder.measureType5.setText(type5);
            name5 = localizeLabel(name5);
            myViewHolder.measureName5.setText(name5);
            String value5 = measureValue.getValue5();
            myViewHolder.measureValue5.setText(value5);
            String showUnit5 = measureValue.getShowUnit5();
            myViewHolder.measureUnit5.setText(showUnit5);
            String superscripts5 = measureValue.getSuperscripts5();
            myViewHolder.unitSuperscript5.setText(superscripts5);
        }
    }

    /**
     * Returns the mapped label when the key has one, or else the key itself. A null type finds no
     * entry in the HashMap and comes back as null.
     */
    private String translateKey(HashMap<String, String> measureMap, String type) {
        String newValue = measureMap.get(type);
        if(newValue != null){
            type = newValue;
        }
        return type;
    }

    /**
     * Returns the localized name for the given key followed by ":".
     * @param key the key of the label
     * @return the localized label
     */
    public static String localizeLabel(String key) {
        return localizeLabelWithSuffix(key, ":");
    }

    /**
     * Returns the name for the given key in the current language followed by the suffix.
     * <p>If the key is not known, it is returned unchanged and without the suffix.</p>
     * @param key the key of the label
     * @param suffix the suffix string to append
     * @return the localized label
     */
    public static String localizeLabelWithSuffix(String key, String suffix) {
        // Only keys found in the OB name table are translated and given the suffix.
        ExamLabels.ObName obName = ExamLabels.getObNames().get(key);
        if (obName != null) {
            String lang = LanguageUtils.detectLanguage();
            // A Java string switch throws on null, so detectLanguage must return a value. A
            // language other than fr, zh or en keeps the raw key but still appends the suffix, so
            // key K gives "K:".
            switch (lang) {
                case "fr":
                    key = obName.getNameFr();
                    break;
                case "zh":
                    key = obName.getNameZh();
                    break;
                case "en":
                    key = obName.getNameEn();
                    break;
                default:
                    break;
            }
            StringBuilder result = new StringBuilder();
            result.append(key);
            result.append(suffix);
            return result.toString();
        }
        return key;
    }

    /**
     * Adds one row for a non-empty extraValue to the list size. Four items plus an extra value
     * give 5, and a null list gives only the extra row, or 0.
     */
    @Override
    public int getItemCount() {
        int extraLength = !TextUtils.isEmpty(extraValue) ? 1 : 0;
        if(items != null){
            return items.size() + extraLength;
        }else {
            return extraLength;
        }

    }
    /**
     * Holds every view of both row layouts. The fields are filled by the binding class when
     * ButterKnife.bind runs in the constructor.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.measurePathID)
        TextView measurePathID;
        @BindView(R.id.measureShowID)
        TextView measureShowID;
        @BindView(R.id.measureType)
        TextView measureType;
        @BindView(R.id.measureName)
        TextView measureName;
        @BindView(R.id.measureValue)
        TextView measureValue;
        @BindView(R.id.measureUnit)
        TextView measureUnit;
        @BindView(R.id.unitSuperscript)
        TextView unitSuperscript;
        @BindView(R.id.measureOBCUA)
        TextView measureOBCUA;
        @BindView(R.id.measureType2)
        TextView measureType2;
        @BindView(R.id.measureName2)
        TextView measureName2;
        @BindView(R.id.measureValue2)
        TextView measureValue2;
        @BindView(R.id.measureUnit2)
        TextView measureUnit2;
        @BindView(R.id.unitSuperscript2)
        TextView unitSuperscript2;
        @BindView(R.id.ll_measure)
        LinearLayout llMeasure;
        @BindView(R.id.measureType3)
        TextView measureType3;
        @BindView(R.id.measureName3)
        TextView measureName3;
        @BindView(R.id.measureValue3)
        TextView measureValue3;
        @BindView(R.id.measureUnit3)
        TextView measureUnit3;
        @BindView(R.id.unitSuperscript3)
        TextView unitSuperscript3;
        @BindView(R.id.ll_measure3)
        LinearLayout llMeasure3;
        @BindView(R.id.measureType4)
        TextView measureType4;
        @BindView(R.id.measureName4)
        TextView measureName4;
        @BindView(R.id.measureValue4)
        TextView measureValue4;
        @BindView(R.id.measureUnit4)
        TextView measureUnit4;
        @BindView(R.id.unitSuperscript4)
        TextView unitSuperscript4;
        @BindView(R.id.ll_measure4)
        LinearLayout llMeasure4;
        @BindView(R.id.measureType5)
        TextView measureType5;
        @BindView(R.id.measureName5)
        TextView measureName5;
        @BindView(R.id.measureValue5)
        TextView measureValue5;
        @BindView(R.id.measureUnit5)
        TextView measureUnit5;
        @BindView(R.id.unitSuperscript5)
        TextView unitSuperscript5;
        @BindView(R.id.ll_measure5)
        LinearLayout llMeasure5;
        @BindView(R.id.ll_measure_show)
        LinearLayout llMeasureShow;
        @BindView(R.id.ll_measur_result)
        LinearLayout llMeasurResult;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

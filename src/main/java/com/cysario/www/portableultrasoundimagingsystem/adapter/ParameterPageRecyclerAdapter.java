/*
 * Shows one imaging mode's parameters as a list of name/value rows and lets the user click and
 * step through them. The owner supplies the row order with setParamKeys, the values with
 * setParamValues, and a mode string. onBindViewHolder formats each value by mode and key with
 * ParameterPageAdapter's static formatters and takes the label from that mode's ExamLabels map. It
 * colours each row from the selected and pressed state kept by the shared ParameterPageAdapter,
 * and clicks go back to it through showParameterItem. refreshParam and refreshAll redraw rows
 * after values change, and nextParam and previousParam walk the keys cyclically, skipping greyed
 * or hidden rows.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.util.ExamLabels;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ParameterPageRecyclerAdapter extends RecyclerViewBaseAdapter{

    /**
     * Holds the current value for each parameter key and is read on every bind. New values appear
     * only once refreshParam or refreshAll rebinds the rows.
     */
    private LinkedHashMap<String,Integer> paramValues;
    /**
     * Sets the row order: position n shows paramKeys.get(n), and indexOf on this list maps a key
     * back to its row.
     */
    private ArrayList<String> paramKeys;
    private cysaRioImageShowMainActivity activity;
    private ParameterPageAdapter pageAdapter;
    /**
     * Compared against " B ", " M ", " C " and ParameterPageAdapter.pwMode, this tag selects both
     * the value formatting and the label map; any other tag shows the raw value in both columns.
     */
    private String mode;
    /**
     * Supplies the three extra inputs used to format the B-mode focus-area row.
     */
    private ParameterPageAdapter.ParameterDataSource valueProvider;

    /**
     * Neither keys nor values are set here, so getItemCount stays 0 until both setters have been
     * called.
     */
    public ParameterPageRecyclerAdapter(cysaRioImageShowMainActivity activity, ParameterPageAdapter.ParameterDataSource provider, ParameterPageAdapter pageAdapter, String mode){
        this.activity = activity ;
        this.valueProvider=provider;
        this.pageAdapter = pageAdapter;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed, the layout root's own layout params are not applied. Every row
        // uses this one layout, so viewType is ignored.
        View view = View.inflate(activity, R.layout.item_main_parameter, null);
        return new MainParameterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MainParameterHolder itemHolder = (MainParameterHolder)holder;
        final String key = paramKeys.get(position);
        // Reset first because holders are reused. A row hidden below (needle angle or calibration
        // factor) would otherwise stay hidden when the holder is rebound to another key.
        itemHolder.llItemMainParameterName.setVisibility(View.VISIBLE);
        // 设置参数值文字
        if(mode.equals(" B ")){
            // 左右翻转
            if(key.equals(ResourceUtils.getString(R.string.Rotate_LREN))){
                // Branches that unbox into int expect the key to be present in paramValues; only
                // the branches that read an Integer and test it handle a missing value.
                int value = paramValues.get(key);
                String v = ParameterPageAdapter.formatLeftRight(value);
                itemHolder.tvItemMainParameterNum.setText(v);
            }
            // 上下翻转
            else if(key.equals(ResourceUtils.getString(R.string.Rotate_TBEN))){
                int value = paramValues.get(key);
                String v = ParameterPageAdapter.formatTopBottom(value);
                itemHolder.tvItemMainParameterNum.setText(v);
            }
            // 深度
            else if(key.equals(ResourceUtils.getString(R.string.depthEN))){
                int value = paramValues.get(key);
                String v = ParameterPageAdapter.formatDepth(value,false);
                itemHolder.tvItemMainParameterNum.setText(v);
            }
            // B模式下的B模式状态
            else if(key.equals(ResourceUtils.getString(R.string.Use_B_B_Mode))){
                int value = paramValues.get(key);
                String v = ParameterPageAdapter.formatOnOff(value);
                itemHolder.tvItemMainParameterNum.setText(v);
            }
            // 谐波状态
            else if(key.equals(ResourceUtils.getString(R.string.HarmonicEN))){
                int value = paramValues.get(key);
                String v = ParameterPageAdapter.formatOnOff(value);
                itemHolder.tvItemMainParameterNum.setText(v);
            }
            // 穿刺线增强
            else if(key.equals(ResourceUtils.getString(R.string.NeedleEnhancementEN))){
                int value = paramValues.get(key);
                String v = ParameterPageAdapter.formatOnOff(value);
                itemHolder.tvItemMainParameterNum.setText(v);
            }
            // 穿刺线增强角度
            else if(key.equals(ResourceUtils.getString(R.string.NeedleEnhancement_AngleEN))){
                int value = paramValues.get(key);
                // The angle row is hidden while needle enhancement is absent or 0. Its text is
                // still set, so it is current when the row shows again; nextParam and
                // previousParam skip it under the same test.
                Integer needleEnhancementValue = paramValues.get(ResourceUtils.getString(R.string.NeedleEnhancementEN));
                if(needleEnhancementValue == null || needleEnhancementValue == 0){
                    itemHolder.llItemMainParameterName.setVisibility(View.GONE);
                }
                String v = ParameterPageAdapter.formatPwAngle(value);
                itemHolder.tvItemMainParameterNum.setText(v);
            }
            // 成像频率
            else if(key.equals(ResourceUtils.getString(R.string.FrequencyEN))){
                int frequency = paramValues.get(key);
                // The frequency text is built from both this row's value and the harmonic state.
                int harmonic = paramValues.get(ResourceUtils.getString(R.string.HarmonicEN));
                String v = ParameterPageAdapter.formatFundamentalFreq(frequency,harmonic);
                itemHolder.tvItemMainParameterNum.setText(v);
            }
            // 聚焦区域数值
            else if(key.equals(ResourceUtils.getString(R.string.FocusArea_levelEN))) {
                int value = paramValues.get(key);
                // The focus-area text combines the level with three values read from the data
                // source at bind time, so it reflects their state when this row was last bound.
                float[] endDepth = valueProvider.hideNavBar();
                boolean epsilon = valueProvider.expandStatusBar();
                float alpha = valueProvider.hideStatusBar();
                String v = ParameterPageAdapter.formatFocusAreaValue(value,endDepth,epsilon,alpha);
                itemHolder.tvItemMainParameterNum.setText(v);
            }
            else if(isFrequencyParam(key)){
                Integer fVal = paramValues.get(key);
                if(fVal == null){
                    paramValues.toString();
                }
                else{
                    int value = fVal;
                    itemHolder.tvItemMainParameterNum.setText(ParameterPageAdapter.formatSeconds(value));
                }
            }
            else{
                // Keys without a formatter show the raw number, or "null" when the key is missing
                // from the map.
                itemHolder.tvItemMainParameterNum.setText(""+String.valueOf(paramValues.get(key)));
            }
        }
        else if(mode.equals(ParameterPageAdapter.pwMode)){
            // 成像频率
            if(key.equals(ResourceUtils.getString(R.string.Frequency_Pw_EN))){
                int value = paramValues.get(key);
                itemHolder.tvItemMainParameterNum.setText(ParameterPageAdapter.formatMhz(value));
            }
            // 重复频率
            else if(key.equals(ResourceUtils.getString(R.string.PRF_Pw_EN))){
                int value = paramValues.get(key);
                String prfText = ParameterPageAdapter.formatPressure(value);
                itemHolder.tvItemMainParameterNum.setText(prfText);
            }
            else if(key.equals(ResourceUtils.getString(R.string.TimeScale_Pw_EN))){
                String sampleTextValue = ParameterPageAdapter.formatSecondsValue(paramValues.get(key));
                itemHolder.tvItemMainParameterNum.setText(sampleTextValue);
            }
            else if(key.equals(ResourceUtils.getString(R.string.Speed_Pw_EN))){
                int value = paramValues.get(key);
                itemHolder.tvItemMainParameterNum.setText(ParameterPageAdapter.formatDTxFreq(value));
            }
            // 反转
            else if(key.equals(ResourceUtils.getString(R.string.Inversion_Pw_EN))){
                int value = paramValues.get(key);
                String v = ParameterPageAdapter.formatOnOff(value);
                itemHolder.tvItemMainParameterNum.setText(v);
            }
            // 校准模式
            else if(key.equals(ResourceUtils.getString(R.string.CalibrationMode_Pw_EN))){
                int value = paramValues.get(key);
                String mode = ParameterPageAdapter.formatCalibrationMode(value);
                itemHolder.tvItemMainParameterNum.setText(mode);
            }
            // 校准因数
            else if(key.equals(ResourceUtils.getString(R.string.CalibrationFactor_Pw_EN))){
                int value = paramValues.get(key);
                // The factor row is hidden when calibration mode is absent or 1, which is why
                // refreshParam also redraws this row when the mode changes.
                Integer mode = paramValues.get(ResourceUtils.getString(R.string.CalibrationMode_Pw_EN));
                if(mode == null || mode == 1){
                    itemHolder.llItemMainParameterName.setVisibility(View.GONE);
                }
                String v = ParameterPageAdapter.getCalibrationFactorText(value);
                itemHolder.tvItemMainParameterNum.setText(v);
            }
            // 发射偏转角
            else if(key.equals(ResourceUtils.getString(R.string.LaunchDeflection_Pw_EN))){
                int value = paramValues.get(key);
                String v = ParameterPageAdapter.formatDTxAngle(value);
                itemHolder.tvItemMainParameterNum.setText(v);
            }
            else if(isFrequencyParam(key)){
                int value = paramValues.get(key);
                itemHolder.tvItemMainParameterNum.setText(ParameterPageAdapter.formatSeconds(value));
            }
            else{
                itemHolder.tvItemMainParameterNum.setText(""+String.valueOf(paramValues.get(key)));
            }
        }
        else if(mode.equals(" M ")){
            // 深度
            if(key.equals(ResourceUtils.getString(R.string.depthEN))){
                int value = paramValues.get(key);
                String v = ParameterPageAdapter.formatDepth(value,false);
                itemHolder.tvItemMainParameterNum.setText(v);
            }
            else if(isFrequencyParam(key)){
                int value = paramValues.get(key);
                itemHolder.tvItemMainParameterNum.setText(ParameterPageAdapter.formatSeconds(value));
            }
            else if(key.equals(ResourceUtils.getString(R.string.M_TimeScale))){
                String sampleTextValue = ParameterPageAdapter.formatSecondsValue(paramValues.get(key));
                itemHolder.tvItemMainParameterNum.setText(sampleTextValue);
            }
            else{
                itemHolder.tvItemMainParameterNum.setText(""+String.valueOf(paramValues.get(key)));
            }
        }

        else if(mode.equals(" C ")){
            if(key.equals(ResourceUtils.getString(R.string.C_Frequency_EN))){
                int value = paramValues.get(key);
                itemHolder.tvItemMainParameterNum.setText(ParameterPageAdapter.formatMhz(value));
            }
            else if(key.equals(ResourceUtils.getString(R.string.C_PRF_EN))){
                int value = paramValues.get(key);
                String sampleTextValue = ParameterPageAdapter.formatPressureValue(value);
                itemHolder.tvItemMainParameterNum.setText(sampleTextValue);
            }
            else if(key.equals(ResourceUtils.getString(R.string.C_MapMode_EN))){
                int value = paramValues.get(key);
                String sampleTextValue = ParameterPageAdapter.formatColourPower(value);
                itemHolder.tvItemMainParameterNum.setText(sampleTextValue);
            }
            else if(key.equals(ResourceUtils.getString(R.string.C_Color_Inv_EN))){
                int value = paramValues.get(key);
                String sampleTextValue = ParameterPageAdapter.formatOnOff(value);
                itemHolder.tvItemMainParameterNum.setText(sampleTextValue);
            }
            else if(key.equals(ResourceUtils.getString(R.string.Use_B_BC_Mode))){
                int value = paramValues.get(key);
                String sampleTextValue = ParameterPageAdapter.formatOnOff(value);
                itemHolder.tvItemMainParameterNum.setText(sampleTextValue);
            }
            else if(key.equals(ResourceUtils.getString(R.string.C_Theta_EN))){
                int value = paramValues.get(key);
                String sampleTextValue = ParameterPageAdapter.formatCTxAngle(value);
                itemHolder.tvItemMainParameterNum.setText(sampleTextValue);
            }
            else if(key.equals(ResourceUtils.getString(R.string.C_Speed_EN))){
                int value = paramValues.get(key);
                String sampleTextValue = ParameterPageAdapter.formatCTxFreq(value);
                itemHolder.tvItemMainParameterNum.setText(sampleTextValue);
            }
            else if(isFrequencyParam(key)){
                int value = paramValues.get(key);
                itemHolder.tvItemMainParameterNum.setText(ParameterPageAdapter.formatSeconds(value));
            }
            else{
                itemHolder.tvItemMainParameterNum.setText(""+String.valueOf(paramValues.get(key)));
            }
        }
        else{
            itemHolder.tvItemMainParameterNum.setText(""+String.valueOf(paramValues.get(key)));
        }


        // 设置参数名称文字
        String s = null;
        if(this.mode.equals(" B ")){
            // Each mode has its own key-to-label map. When a key has no label the lookup gives
            // null and the name text is not set.
            s = ExamLabels.getImageModeNames().get(key);

        }
        else if(this.mode.equals(ParameterPageAdapter.pwMode)){
            s = ExamLabels.getPwModeNames().get(key);
        }
        else if(this.mode.equals(" M ")){
            s = ExamLabels.getMModeNames().get(key);
        }
        else if(this.mode.equals(" C ")){
            s = ExamLabels.getColorModeNames().get(key);
        }
        else{
            s = ""+String.valueOf(paramValues.get(key));
        }
        if(s != null)itemHolder.tvItemMainParameterName.setText(s+":");

        // Selection and press state live in the shared ParameterPageAdapter and are only read
        // here, so a row changes colour when it is rebound.
        final String selectedParam = pageAdapter.getSelectedParam();
        final String pressedParam = pageAdapter.getPressedParam();
        final String pressedMode  = pageAdapter.getPressedMode();
        // 是否可选
        if(!isEnabledParam(key)){
            // A row that isEnabledParam rejects gets the frozen text colour on the normal
            // background and never takes the selected highlight.
            itemHolder.tvItemMainParameterNum.setTextColor(activity.getResources().getColor(R.color.color_measure_show_text_freeze));
            itemHolder.llItemMainParameter.setBackgroundColor(activity.getResources().getColor(R.color.color_title_top_background2));
            itemHolder.tvItemMainParameterName.setTextColor(activity.getResources().getColor(R.color.color_measure_show_text_freeze));
        }

        else{
            itemHolder.tvItemMainParameterNum.setTextColor(activity.getResources().getColor(R.color.color_parameter_show_text));
            // 设置选中背景色
            if(key.equals(selectedParam)){
                // The selected row is drawn inverted: the value text colour becomes the background
                // and both texts use the black colour.
                itemHolder.llItemMainParameter.setBackgroundColor(activity.getResources().getColor(R.color.color_parameter_show_text));
                itemHolder.tvItemMainParameterName.setTextColor(activity.getResources().getColor(R.color.color_background_black));
                itemHolder.tvItemMainParameterNum.setTextColor(activity.getResources().getColor(R.color.color_background_black));
            }

            else{
                itemHolder.llItemMainParameter.setBackgroundColor(activity.getResources().getColor(R.color.color_title_top_background2));
                itemHolder.tvItemMainParameterName.setTextColor(activity.getResources().getColor(R.color.color_parameter_show_text));
                itemHolder.tvItemMainParameterNum.setTextColor(activity.getResources().getColor(R.color.color_parameter_show_text));
            }
        }

        // 设置按一下背景色
        if(key.equals(pressedParam) && mode.equals(pressedMode)){
            // The pressed frame needs both key and mode to match, so a key that also appears in
            // another mode's list is not framed here.
            itemHolder.llItemMainParameterName.setBackgroundResource(R.drawable.shape_frame_parameter_select);
        }
        else{
            itemHolder.llItemMainParameterName.setBackgroundColor(activity.getResources().getColor(R.color.color_title_top_background2));
        }

        // 设置点击事件
        itemHolder.llItemMainParameterName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pageAdapter != null && isClickable(key)){
                    pageAdapter.showParameterItem(key,mode);
                }
            }
        });
    }

    private boolean isFrequencyParam(String key){
        // True only for the PW frequency key and the colour-mode frequency key.
        return ResourceUtils.getString(R.string.Frequency_Pw_EN).equals(key) || ResourceUtils.getString(R.string.C_Frequency_EN).equals(key);
    }

    private boolean isClickable(String key){
        // False for the two frequency keys, and for colour invert while isColorInvertAllowed is
        // false; true for every other key.
        return ((ResourceUtils.getString(R.string.C_Color_Inv_EN).equals(key) && !isColorInvertAllowed()) || isFrequencyParam(key)) ? false : true;
    }

    public void refreshParam(String key){
        // Null or empty keys are ignored.
        if(!TextUtils.isEmpty(key)){
            // Map mode, colour map and colour invert are redrawn together because colour invert's
            // greying and clickability depend on the other two through isColorInvertAllowed.
            if(key.equals(ResourceUtils.getString(R.string.C_MapMode_EN)) || key.equals(ResourceUtils.getString(R.string.C_Color_Inv_EN)) || key.equals(ResourceUtils.getString(R.string.C_ColorMap_EN))){
                int index = paramKeys.indexOf(ResourceUtils.getString(R.string.C_MapMode_EN));
                notifyItemChanged(index);
                index = paramKeys.indexOf(ResourceUtils.getString(R.string.C_Color_Inv_EN));
                notifyItemChanged(index);
                index = paramKeys.indexOf(ResourceUtils.getString(R.string.C_ColorMap_EN));
                notifyItemChanged(index);
            }
            else{
                // A key not in this list gives index -1, and then nothing is notified for it.
                int index = paramKeys.indexOf(key);
                if(index >= 0){
                    notifyItemChanged(index);
                }
                // Calibration mode also decides whether the calibration factor row is visible, so
                // that row is redrawn too.
                if(key.equals(ResourceUtils.getString(R.string.CalibrationMode_Pw_EN))){
                    index = paramKeys.indexOf(ResourceUtils.getString(R.string.CalibrationFactor_Pw_EN));
                    if(index >= 0){
                        notifyItemChanged(index);
                    }
                }
            }
        }
    }

    public void refreshAll(){
        // Rebinds each row in place, keeping positions. The count follows getItemCount, so nothing
        // happens while the lists are unset.
        int count = getItemCount();
        for(int i = 0; i < count; i++){
            notifyItemChanged(i);
        }
    }


    /**
     * Inversion is refused only when map mode is 1 and the colour map is none of 0xc, 0xa or 0x9.
     * For example, map mode 1 with map 0xa allows it, map mode 0 always allows it, and a missing
     * key of either also allows it.
     */
    private boolean isColorInvertAllowed(){
        String valueKey = ResourceUtils.getString(R.string.C_MapMode_EN);
        String colorSchemeKey = ResourceUtils.getString(R.string.C_ColorMap_EN);
        if(paramValues.containsKey(valueKey) &&
                paramValues.containsKey(colorSchemeKey)){
            Integer value = paramValues.get(valueKey);
            Integer scheme = paramValues.get(colorSchemeKey);
            if(value == 1 && (scheme != 0xc && scheme != 0xa && scheme != 0x9)){
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        // Rows appear only when both lists are set and the value map holds at least as many
        // entries as there are keys; for example, 10 keys with 8 values give 0 rows.
        if(paramValues != null){
            if(paramKeys != null && paramValues.size() >= paramKeys.size()){
                return paramKeys.size();
            }
        }
        return 0;
    }

    public void setParamValues(LinkedHashMap<String, Integer> paramValues) {
        // Keeps the caller's map itself, not a copy, so later changes to it show on the next bind.
        this.paramValues = paramValues;
    }

    public void setParamKeys(ArrayList<String> paramKeys) {
        this.paramKeys = paramKeys;
    }

    /**
     * 判断该项参数是否可选（灰色）
     */
    private boolean isEnabledParam(String key){
        // True whenever the activity reports it is not active. Otherwise true only for these keys:
        // PW angle, calibration factor, calibration mode, the two frequency keys, grey level in B
        // mode, and pseudocolour level in any mode, since the mode test joins only the grey-level
        // check. Colour invert also counts while isColorInvertAllowed is false. A false result
        // greys the row in onBindViewHolder and makes nextParam and previousParam skip it.
        return !activity.isActive() || (ResourceUtils.getString(R.string.Angle_Pw_EN).equals(key) || ResourceUtils.getString(R.string.CalibrationFactor_Pw_EN).equals(key) ||
                ((mode.equals(" B ")) && ResourceUtils.getString(R.string.grayLevelEN).equals(key) || ResourceUtils.getString(R.string.pseudocolorLevelEN).equals(key)) ||
                ResourceUtils.getString(R.string.CalibrationMode_Pw_EN).equals(key) || (ResourceUtils.getString(R.string.C_Color_Inv_EN).equals(key)) && !isColorInvertAllowed() || isFrequencyParam(key));
    }

    public int indexOfParam(String key){
        if(paramKeys != null){
            // Returns -1 when the key list is not set or the key is not in it.
            return paramKeys.indexOf(key);
        }
        return -1;
    }

    public String nextParam(String currKey){
        // Walks forward from the row after currKey, wrapping; for example, with 5 keys and currKey
        // at 4 it tries 0, 1, 2, 3 and finally 4 itself. It returns the first key isEnabledParam
        // accepts, skipping the needle-angle key while needle enhancement is absent or 0. It
        // returns null if currKey is not in the list or no key qualifies.
        int index = paramKeys.indexOf(currKey);
        int len = paramKeys.size();
        for(int i = 0; i < len; i ++){
            if(index >= 0){
                int idx = (index + 1 + i) % len;
                String key = paramKeys.get(idx);
                if(isEnabledParam(key)){
                    if(!key.equals(ResourceUtils.getString(R.string.NeedleEnhancement_AngleEN))){
                        return key;
                    }
                    else{
                        Integer value = paramValues.get(ResourceUtils.getString(R.string.NeedleEnhancementEN));
                        if(value != null && value != 0){
                            return key;
                        }
                    }
                }
            }
        }
        return null;
    }

    public String previousParam(String currKey){
        // Walks backward from the row before currKey, wrapping; for example, with 5 keys and
        // currKey at 0 it tries 4, 3, 2, 1, 0. The same enable and needle-angle tests as nextParam
        // pick the result, and null means no key qualified.
        int index = paramKeys.indexOf(currKey);
        int len = paramKeys.size();
        int idx = 0;
        for(int i = 0; i < len; i ++){
            // If currKey is not found, idx stays 0 and every pass tests the first key.
            if(index >= 0){
                // idx runs from index-1 down to index-len, so it is never below -len and one
                // addition of len brings it back into range.
                idx = (index - 1 - i);
            }
            if(idx < 0){
                idx += len;
            }
            idx %= len;
            String key = paramKeys.get(idx);
            if(isEnabledParam(key)){
                if(!key.equals(ResourceUtils.getString(R.string.NeedleEnhancement_AngleEN))){
                    return key;
                }
                else{
                    Integer value = paramValues.get(ResourceUtils.getString(R.string.NeedleEnhancementEN));
                    if(value != null && value != 0){
                        return key;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Holds the four views of one row; the binding class fills them when ButterKnife.bind runs in
     * the constructor.
     */
    class MainParameterHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_item_main_parameter_name)
        TextView tvItemMainParameterName;
        @BindView(R.id.tv_item_main_parameter_num)
        TextView tvItemMainParameterNum;
        @BindView(R.id.ll_item_main_parameter_name)
        LinearLayout llItemMainParameterName;
        @BindView(R.id.ll_item_main_parameter)
        LinearLayout llItemMainParameter;

        public MainParameterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

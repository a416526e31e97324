/*
 * Shows one ultrasound mode's parameters as grid cells. The first
 * ParameterPageAdapter.getSpanCountLarge() positions are header cells: position 0 carries the mode
 * label in kind, and the rest stay blank. Each later position shows one name from parameterNames
 * with its value from values. onBindViewHolder picks a ParameterPageAdapter formatter by kind and
 * name, relabels the name through the ExamLabels map for that kind, and highlights the cell that
 * pageAdapter reports as pressed. Callers fill values and parameterNames through the setters, then
 * refresh with setSelectedPosition or the notify methods.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public class ParameterShowRecyclerAdapter extends RecyclerViewBaseAdapter {
    // 存放参数
    public LinkedHashMap<String ,Integer> values;
    // 存放参数名字
    private ArrayList<String> parameterNames;
    //大于2时限制显示的参数个数
    private int selectedPosition = -1;

    /**
     * The item count depends on selectedPosition, so a change redraws the whole list, while
     * setting the same value again does nothing.
     */
    public void setSelectedPosition(int selectedPosition) {
        //发生变化时刷新全部数据
        if (this.selectedPosition != selectedPosition){
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    /**
     * Mode label such as " B ", " M ", " C " or ParameterPageAdapter.pwMode, compared with equals,
     * spaces included, to choose the formatting branch and name map; it is also the text of the
     * first header cell.
     */
    private String kind;



    /**
     * Context used for inflating items and reading colors.
     */
    private cysaRioImageShowMainActivity mainActivity;
    /**
     * Supplies the navigation bar and status bar states that formatFocusAreaValue takes.
     */
    private ParameterPageAdapter.ParameterDataSource valueProvider;
    /**
     * Reports the pressed parameter and mode, which decide the highlighted cell.
     */
    private ParameterPageAdapter pageAdapter;


    /**
     * Only stores its collaborators; until setValues and setParameterNames are both called,
     * getItemCount returns just the header cells.
     */
    public ParameterShowRecyclerAdapter(cysaRioImageShowMainActivity cysaRioImageShowMainActivity, ParameterPageAdapter.ParameterDataSource valueProvider, ParameterPageAdapter pageAdapter, String kind) {
        mainActivity = cysaRioImageShowMainActivity;
        this.valueProvider = valueProvider;
        this.pageAdapter = pageAdapter;
        this.kind = kind;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the item root's XML layout parameters are dropped, and the layout
        // manager supplies its own.
        View view = View.inflate(mainActivity, R.layout.item_main_parameter_show, null);
        return new MainParameterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MainParameterHolder viewHolder = (MainParameterHolder) holder;
        String name;
        // Example: if getSpanCountLarge() returns 3, positions 0 to 2 get negative indices and
        // become header cells, and position 4 maps to parameterNames.get(1).
        int index = position - ParameterPageAdapter.getSpanCountLarge();//获取参数名字对应的index

        // Holders are reused between header and parameter positions, so the kind label and name
        // frame visibility are set on both paths.
        if (index < 0){
            //隐藏名字
            viewHolder.flItemMainParameterName.setVisibility(View.GONE);
            //只在第一个位置显示当前的模式
            if (position == 0){
                // Position 0 shows kind; the other header cells use INVISIBLE rather than GONE so
                // they still take their space in the row.
                viewHolder.tvItemMainParameterKind.setVisibility(View.VISIBLE);
                viewHolder.tvItemMainParameterKind.setText(kind);
            }else {
                //其余位置使用空白占位
                viewHolder.tvItemMainParameterKind.setVisibility(View.INVISIBLE);
            }
        }else {
            // index stays below the capped name count that getItemCount allows; each name reached
            // here needs an entry in values, since most branches unbox it into an int.
            viewHolder.tvItemMainParameterKind.setVisibility(View.GONE);
            //显示名字
            viewHolder.flItemMainParameterName.setVisibility(View.VISIBLE);
            //获取对应的值
            name = parameterNames.get(index);
            viewHolder.flItemMainParameterName.setVisibility(View.VISIBLE);
            //修改B模式数据
            if (kind.equals(" B ")) {
                // Names are matched against strings loaded through ResourceUtils on every bind, so
                // keys in values must be those same resource strings.
                if (name.equals(ResourceUtils.getString(R.string.Rotate_LREN))) {
                    int freqLR = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatLeftRight(freqLR));
                } else if (name.equals(ResourceUtils.getString(R.string.Rotate_TBEN))) {
                    int freqTB = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatTopBottom(freqTB));
                } else if (name.equals(ResourceUtils.getString(R.string.depthEN))) {
                    int freqDepth = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatDepth(freqDepth, false));
                } else if (name.equals(ResourceUtils.getString(R.string.Use_B_B_Mode))) {
                    int brightnessvalue = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatOnOff(brightnessvalue));
                } else if (name.equals(ResourceUtils.getString(R.string.HarmonicEN))) {
                    int brightnessvalue = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatOnOff(brightnessvalue));
                } else if (name.equals(ResourceUtils.getString(R.string.NeedleEnhancementEN))) {
                    int NeedleNum = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatOnOff(NeedleNum));
                } else if (name.equals(ResourceUtils.getString(R.string.NeedleEnhancement_AngleEN))) {
                    int NeedleNum = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatPwAngle(NeedleNum));
                } else if (name.equals(ResourceUtils.getString(R.string.FrequencyEN))) {
                    // The fundamental frequency text also depends on the harmonic setting, read
                    // from values under the HarmonicEN name.
                    int freqTxF = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatFundamentalFreq(freqTxF, values.get(ResourceUtils.getString(R.string.HarmonicEN))));
                } else if (name.equals(ResourceUtils.getString(R.string.FocusArea_levelEN))) {
                    // The focus area text combines the stored value with the current navigation
                    // bar and status bar states from valueProvider.
                    int value = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatFocusAreaValue(value, valueProvider.hideNavBar(),
                                    valueProvider
                                            .expandStatusBar(), valueProvider.hideStatusBar()));
                } else if (isFrequencyParameter(name)) {
                    // Kept as Integer so a missing entry leaves the value text unchanged instead
                    // of being formatted.
                    Integer frequency = values.get(name);
                    if (frequency == null) {
                        values.toString();
                    } else {
                        int freListIndex = frequency;
                        viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                                .formatSeconds(freListIndex));
                    }
                } else {
                    // Any other name shows the plain number; a missing entry concatenates to the
                    // text "null".
                    viewHolder.tvItemMainParameterNum.setText(values.get(name) + "");
                }
                //修改PW模式数据
            } else if (kind.equals(ParameterPageAdapter.pwMode)) {
                if (name.equals(ResourceUtils.getString(R.string.Frequency_Pw_EN))) {
                    int TxF = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatMhz(TxF));
                } else if (name.equals(ResourceUtils.getString(R.string.PRF_Pw_EN))) {
                    int prf = values.get(name);
                    String formatPressure = ParameterPageAdapter
                            .formatPressure(prf);
                    viewHolder.tvItemMainParameterNum.setText(formatPressure);
                } else if (name.equals(ResourceUtils.getString(R.string.TimeScale_Pw_EN))) {
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatSecondsValue(values.get(name)));
                } else if (name.equals(ResourceUtils.getString(R.string.Speed_Pw_EN))) {
                    int speed = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatDTxFreq(speed));
                } else if (name.equals(ResourceUtils.getString(R.string.Inversion_Pw_EN))) {
                    int brightnessvalue = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatOnOff(brightnessvalue));
                } else if (name.equals(ResourceUtils.getString(R.string.CalibrationMode_Pw_EN))) {
                    int value = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatCalibrationMode(value));
                } else if (name.equals(ResourceUtils.getString(R.string.CalibrationFactor_Pw_EN))) {
                    int value = values.get(name);
                    Integer integer = values
                            .get(ResourceUtils.getString(R.string.CalibrationMode_Pw_EN));
                    // The name frame is hidden when no calibration mode is stored or the mode is
                    // 1; every bind sets it visible again first, so a reused holder recovers.
                    if (integer == null || integer == 1) {
                        viewHolder.flItemMainParameterName.setVisibility(View.GONE);
                    }
                    viewHolder.tvItemMainParameterNum
                            .setText(ParameterPageAdapter.getCalibrationFactorText(value));
                } else if (isFrequencyParameter(name)) {
                    int frequency = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatSeconds(frequency));
                } else {
                    viewHolder.tvItemMainParameterNum.setText(values.get(name) + "");
                }
                //修改M模式数据
            } else if (kind.equals(" M ")) {
                if (name.equals(ResourceUtils.getString(R.string.depthEN))) {
                    int freqDepth = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatDepth(freqDepth, false));
                } else if (name.equals(ResourceUtils.getString(R.string.M_TimeScale))) {
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatSecondsValue(values.get(name)));
                } else if (isFrequencyParameter(name)) {
                    int frequency = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatSeconds(frequency));
                } else {
                    viewHolder.tvItemMainParameterNum.setText(values.get(name) + "");
                }
                //修改彩色模式数据
            } else if (kind.equals(" C ")) {
                // C_Frequency_EN is matched here first, so the later isFrequencyParameter branch
                // in this block is reached only for Frequency_Pw_EN.
                if (name.equals(ResourceUtils.getString(R.string.C_Frequency_EN))) {
                    int TxF = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatMhz(TxF));
                } else if (name.equals(ResourceUtils.getString(R.string.C_PRF_EN))) {
                    int position3 = values.get(name);
                    viewHolder.tvItemMainParameterNum
                            .setText(ParameterPageAdapter
                                    .formatPressureValue(position3));
                } else if (name.equals(ResourceUtils.getString(R.string.C_MapMode_EN))) {
                    int colourPower = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatColourPower(colourPower));
                } else if (name.equals(ResourceUtils.getString(R.string.C_Color_Inv_EN))) {
                    int brightnessvalue = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatOnOff(brightnessvalue));
                } else if (name.equals(ResourceUtils.getString(R.string.Use_B_BC_Mode))) {
                    int brightnessvalue = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatOnOff(brightnessvalue));
                } else if (name.equals(ResourceUtils.getString(R.string.C_Theta_EN))) {
                    int ctFreq = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatCTxAngle(ctFreq));
                } else if (name.equals(ResourceUtils.getString(R.string.C_Speed_EN))) {
                    int ctspeed = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatCTxFreq(ctspeed));
                } else if (isFrequencyParameter(name)) {
                    int frequency = values.get(name);
                    viewHolder.tvItemMainParameterNum.setText(ParameterPageAdapter
                            .formatSeconds(frequency));
                } else {
                    viewHolder.tvItemMainParameterNum.setText(values.get(name) + "");
                }

            } else {
                // Kinds other than the four modes show only the raw value.
                viewHolder.tvItemMainParameterNum.setText(values.get(name) + "");
            }
            //设置参数的名字
            String remapedName = null;
            // When the mode's ExamLabels map has no entry for name, remapedName stays null and the
            // label keeps whatever the reused holder last showed.
            if (kind.equals(" B ")) {
                remapedName = ExamLabels.getImageModeNames().get(name);
            } else if (kind.equals(ParameterPageAdapter.pwMode)) {
                remapedName = ExamLabels.getPwModeNames().get(name);
            } else if (kind.equals(" M ")) {
                remapedName = ExamLabels.getMModeNames().get(name);
            } else if (kind.equals(" C ")) {
                remapedName = ExamLabels.getColorModeNames().get(name);
            } else {
                // For an unknown kind the label shows the value itself, and it is never null since
                // concatenation yields "null" for a missing entry.
                remapedName = values.get(name) + "";
            }
            if (remapedName != null){
                viewHolder.tvItemMainParameterName.setText(remapedName + ":");
            }
            //修改改变的参数高亮显示
            String pressedParam = pageAdapter.getPressedParam();
            // Both the pressed name and the pressed mode must match, so the same name in another
            // mode's grid stays unhighlighted.
            String pressedMode = pageAdapter.getPressedMode();
            if (name.equals(pressedParam) && kind.equals(pressedMode)) {
                viewHolder.llItemMainParameterName
                        .setBackgroundResource(R.drawable.shape_frame_parameter_select2);
            } else {
                // The highlight is cleared explicitly because a reused holder would otherwise keep
                // another cell's frame.
                viewHolder.llItemMainParameterName
                        .setBackgroundColor(mainActivity.getResources().getColor(R.color.colorTransparent));
            }
            // The name text always gets a transparent background and the freeze text color,
            // whatever the highlight state.
            viewHolder.tvItemMainParameterName.setBackgroundColor(mainActivity.getResources().getColor(R.color.colorTransparent));
            viewHolder.tvItemMainParameterName.setTextColor(mainActivity.getResources().getColor(R.color.color_measure_show_text_freeze));
        }
    }

    /**
     * True for the PW and color frequency names; each mode block tests it only after its own named
     * cases.
     */
    private boolean isFrequencyParameter(String name) {
        return ResourceUtils.getString(R.string.Frequency_Pw_EN).equals(name) || ResourceUtils
                .getString(R.string.C_Frequency_EN).equals(name);
    }

    /**
     * 更新单个单个参数
     * @param name
     */
    public void notifyParameterChanged(String name) {

        //获取对应的位置
        int positionByName = parameterNames.indexOf(name);
        //刷新对应位置
        int viewPosition = positionByName + ParameterPageAdapter.getSpanCountLarge();
        // indexOf gives -1 for an unknown name, and then nothing is refreshed; otherwise the index
        // is shifted past the header, e.g. index 2 with 3 header cells refreshes position 5.
        if (positionByName >= 0){
            notifyItemChanged(viewPosition);
        }
    }

    /**
     * 刷新所有参数
     */
    public void notifyAllItemsChanged(){
        // Sends notifyItemChanged for each current position, header cells included, which redraws
        // content but reports no change in count.
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i ++){
            notifyItemChanged(i);
        }
    }


    @Override
    public int getItemCount() {
        // Header cells are always counted, so the result is at least prefix even without data.
        int prefix = ParameterPageAdapter.getSpanCountLarge();

        int length = 0;
        // Names are counted only when values holds at least as many entries as there are names;
        // otherwise only the header shows.
        if (values != null && parameterNames != null && values.size() >= parameterNames.size()){
            length = parameterNames.size();
        }

        //大区域最多显示6个
        if (length > 6){
            length = 6;
        }
        // Example: 8 names give 8, capped to 6; selectedPosition 4 lowers it to 4, and with 3
        // header cells the count is 7. Values of 2 or less, including the default -1, add no
        // limit.
        if (selectedPosition > 2 && length > selectedPosition){
           length = selectedPosition;
        }

        return length + prefix;
    }

    /**
     * Keeps the caller's map itself, so later edits to it appear on the next bind; no refresh is
     * sent here.
     */
    public void setValues(LinkedHashMap<String ,Integer> values) {
        this.values = values;
    }

    /**
     * The list order sets the order of parameter cells; no refresh is sent here.
     */
    public void setParameterNames(ArrayList<String> parameterNames) {
        this.parameterNames = parameterNames;
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter.
     */
    class MainParameterHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item_main_parameter_kind)
        TextView tvItemMainParameterKind;
        @BindView(R.id.tv_item_main_parameter_name)
        TextView tvItemMainParameterName;
        @BindView(R.id.tv_item_main_parameter_num)
        TextView tvItemMainParameterNum;
        @BindView(R.id.ll_item_main_parameter_name)
        LinearLayout llItemMainParameterName;
        @BindView(R.id.fl_item_main_parameter_name)
        FrameLayout flItemMainParameterName;

        public MainParameterHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through
            // ParameterShowRecyclerAdapter$MainParameterHolder_ViewBinding, which throws if the
            // layout lacks one of the ids.
            ButterKnife.bind(this, itemView);
        }
    }
}

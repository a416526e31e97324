/*
 * RecyclerView adapter for a settings list of one probe's parameters, scoped to one exam and one
 * parameter type. Each row has a checkbox that sets whether the parameter is shown, a name, and,
 * if the item has a show array, a spinner for its value. Tapping a row makes it the selected row.
 * moveItem then moves that row to a new position. Visibility and order changes are saved as a list
 * of "name,isShow" strings through setExamShowInfo. Value changes go to setExamParamValue and then
 * to the optional OnParamChangedListener. The click handlers, the bind-time highlighting and
 * moveItem all share selectedPosition.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.SetingProbeParamItem;
import com.cysario.www.util.StringValidator;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.util.ArrayList;

public class SettingProbeParamAdapter extends RecyclerView.Adapter {
    /**
     * The same list is drawn, reordered and saved. getItems hands out this reference itself, so
     * changes made through it show up here.
     */
    private ArrayList<SetingProbeParamItem> items;
    private Activity activity;

    /**
     * These limits apply only to items whose showStatus is 0; the checkbox handler enforces them.
     */
    private int minShownCount = 2;
    private int maxShownCount = 7;

    /**
     * -2 means no row is selected. moveItem refuses to act while this is negative.
     */
    private int selectedPosition = -2;
    private String probeName = "";
    private BodyPartsInfo examInfo;
    private ProbeParamStorage.ParamType paramType;


    public SettingProbeParamAdapter(Activity activity, ArrayList<SetingProbeParamItem> items, String probeName, BodyPartsInfo examInfo, ProbeParamStorage.ParamType paramType) {
        this.items = items;
        this.activity = activity;
        this.paramType = paramType;
        this.probeName = probeName;
        this.examInfo = examInfo;
    }

    public ArrayList<SetingProbeParamItem> getItems() {
        return items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Moves the selected row to position, and the selection moves with it. For example, with
     * A,B,C,D and row 0 selected, moveItem(2) removes A to give B,C,D, inserts it at 2 to give
     * B,C,A,D, and sets the selection to 2. moveItem(3) gives B,C,D,A instead.
     */
    public boolean moveItem(int position) {
        if (position < 0) return false;
        // The target is checked against the count taken before the removal.
        if (position > getItemCount() - 1) return false;

        if (selectedPosition < 0 || selectedPosition == position) return false;
        SetingProbeParamItem movedItem = items.remove(selectedPosition);
        // After the removal the list is one shorter, so a target equal to the new size becomes an
        // append.
        if (position < items.size()) {
            items.add(position, movedItem);
        } else {
            items.add(movedItem);
        }
        selectedPosition = position;
        // A full rebind is used because every row between the old and new index moves and the
        // highlight changes.
        notifyDataSetChanged();

        // The whole order is saved along with each item's show flag, for example "Gain,true".
        ArrayList<String> params = new ArrayList<>();
        for (SetingProbeParamItem item : items) {
            params.add(item.getName() + "," + item.isShow());
        }
        MyApplication.probeRegistry.setExamShowInfo(probeName,
                examInfo.getExamName_EN(), paramType, params);
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.item_seting_show_parameter, null);
        return new SettingProbeParamHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SettingProbeParamHolder viewHolder = (SettingProbeParamHolder) holder;
        // The item is read at the holder's adapter position.
        final SetingProbeParamItem paramItem = items.get(holder.getAdapterPosition());

        viewHolder.cbSetingShowParameter.setChecked(paramItem.isShow());
        viewHolder.rlSetingShowParameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows with showStatus 0 are counted, which are the rows whose checkbox is
                // visible.
                int showCount = 0;
                for (SetingProbeParamItem item : items) {
                    if (item.getShowStatus() == 0 && item.isShow()) {
                        showCount++;
                    }
                }
                // This blocks unticking when fewer than minShownCount rows are shown. With the
                // limit of 2, unticking one of two shown rows is allowed and leaves one, but
                // unticking that last row is refused.
                if (showCount < minShownCount && paramItem.isShow()) {
                    paramItem.setShow(paramItem.isShow());
                    return;
                }
                // With 7 rows already shown, ticking another is refused, but unticking still
                // works.
                if (showCount >= maxShownCount && !paramItem.isShow()) {
                    paramItem.setShow(paramItem.isShow());
                    return;
                }
                // The flag is flipped, the checkbox is synced to it, and the full list is saved
                // the same way moveItem saves it.
                paramItem.setShow(!paramItem.isShow());
                viewHolder.cbSetingShowParameter.setChecked(paramItem.isShow());
                ArrayList<String> params = new ArrayList<>();
                for (SetingProbeParamItem item : items) {
                    params.add(item.getName() + "," + item.isShow());
                }
                MyApplication.probeRegistry.setExamShowInfo(probeName,
                        examInfo.getExamName_EN(), paramType, params);
            }
        });
        // INVISIBLE keeps the checkbox's space, so rows with and without a checkbox stay aligned.
        if (paramItem.getShowStatus() == 0) {
            viewHolder.cbSetingShowParameter.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cbSetingShowParameter.setVisibility(View.INVISIBLE);
        }

        viewHolder.tvSetingShowParameterName.setText(paramItem.getShowName());
        // A null show array means the parameter has no selectable value, so the spinner is hidden.
        String[] array = paramItem.getShowArray();
        if (array != null) {
            viewHolder.spSetingShowParameterValue.setVisibility(View.VISIBLE);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            adapter.addAll(array);
            viewHolder.spSetingShowParameterValue.setAdapter(adapter);
            ProbeParamStorage.ParamType type = paramItem.getType();
            int value = paramItem.getValue();
            String strValue = "";
            // For PW_TimeScale, a stored 4 shows "H", a stored 6 shows "M" and any other value
            // shows "L". The selection listener writes "L" back as 8.
            if (type.equals(ProbeParamStorage.ParamType.PW_TimeScale)) {
                if (value == 4) {
                    strValue = "H";
                } else if (value == 6) {
                    strValue = "M";
                } else {
                    strValue = "L";
                }
                viewHolder.spSetingShowParameterValue.setSelection(adapter.getPosition(strValue));
            } else if (type.equals(ProbeParamStorage.ParamType.M_TimeScale)) {
                // The stored value is an entry of timeScaqle_M_Array, and the spinner index is the
                // position of that entry. If nothing matches, the spinner keeps its default
                // selection.
                int[] list = activity.getResources().getIntArray(R.array.timeScaqle_M_Array);
                for (int i = 0; i < list.length; i++) {
                    if (value == list[i]) {
                        viewHolder.spSetingShowParameterValue.setSelection(i);
                        break;
                    }
                }
            } else if (type.equals(ProbeParamStorage.ParamType.PW_PRF)) {
                // The PW_PRF label is 9 minus the stored value, so a stored 3 shows "6".
                strValue = (9 - value) + "";
                viewHolder.spSetingShowParameterValue.setSelection(adapter.getPosition(strValue));
            } else if (paramItem.getType().equals(ProbeParamStorage.ParamType.C_PRF)
                    || paramItem.getType().equals(ProbeParamStorage.ParamType.NeedleEnhancement_Angle)
                    || paramItem.getType().equals(ProbeParamStorage.ParamType.C_LaunchDeflection)
                    || paramItem.getType().equals(ProbeParamStorage.ParamType.PW_LaunchDeflection)) {
                // For these types the stored value is the spinner index itself.
                viewHolder.spSetingShowParameterValue.setSelection(value);
            } else {
                // Non-numeric labels are indexed by the value; numeric labels show the value itself
                if (array.length > 1 && !StringValidator.isInteger(array[0])) {
                    // An in-range value picks its label by index. For example, with
                    // {"Low","High"}, a value of 1 selects "High".
                    if (value < array.length) {
                        strValue = array[value];
                    } else {
                        StringBuffer sb=new StringBuffer();
                        for (String s : array) {
                            sb.append(s);
                            sb.append(",");
                        }
                        sb.append(value);
                    }
                } else {
                    // For a numeric list, the value is looked up as text. For example, 5 matches
                    // the entry "5".
                    strValue = String.valueOf(value);
                }
                viewHolder.spSetingShowParameterValue.setSelection(adapter.getPosition(strValue));
            }

            // This captures the index the spinner holds right after binding. The listener compares
            // against it, because the Spinner reports that selection to a newly set listener.
            final int boundPosition = viewHolder.spSetingShowParameterValue.getSelectedItemPosition();
            viewHolder.spSetingShowParameterValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // This is updated after each accepted change, so picking the same entry again does
                // nothing.
                private int lastPosition = boundPosition;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int itemPosition, long id) {
                    // The selection made while binding is only displayed, not stored.
                    if (itemPosition == lastPosition) return;
                    lastPosition = itemPosition;
                    ArrayAdapter<String> adapter = (ArrayAdapter<String>) parent.getAdapter();
                    String itemValue = adapter.getItem(itemPosition);
                    // The index is the default value. The branches below replace it following the
                    // same per-type rules used when binding.
                    int finalValue = itemPosition;
                    if (paramItem.getType().equals(ProbeParamStorage.ParamType.PW_TimeScale)) {
                        if ("H".equals(itemValue)) {
                            finalValue = 4;
                        } else if ("M".equals(itemValue)) {
                            finalValue = 6;
                        } else {
                            finalValue = 8;
                        }
                    } else if (paramItem.getType().equals(ProbeParamStorage.ParamType.M_TimeScale)) {
                        int[] list = activity.getResources().getIntArray(R.array.timeScaqle_M_Array);
                        finalValue = list[itemPosition];
                    } else if (paramItem.getType().equals(ProbeParamStorage.ParamType.PW_PRF)) {
                        // This reverses the bind-time mapping: the label "6" gives 9 - 6 = 3.
                        finalValue = 9 - Integer.parseInt(adapter.getItem(itemPosition));
                    } else if (paramItem.getType().equals(ProbeParamStorage.ParamType.C_PRF)
                            || paramItem.getType().equals(ProbeParamStorage.ParamType.NeedleEnhancement_Angle)
                            || paramItem.getType().equals(ProbeParamStorage.ParamType.C_LaunchDeflection)
                            || paramItem.getType().equals(ProbeParamStorage.ParamType.PW_LaunchDeflection)) {
                        finalValue = itemPosition;
                    } else {
                        // The label's integer is stored. A non-integer label leaves the index as
                        // the value.
                        if (StringValidator.isInteger(itemValue)) {
                            finalValue = Integer.parseInt(itemValue);
                        }
                    }
                    // The in-memory item is updated first, then the registry, then the listener,
                    // so the listener already sees the new value on the item.
                    paramItem.setValue(finalValue);

                    MyApplication.probeRegistry.setExamParamValue(probeName,
                            examInfo.getExamName_EN(), paramItem.getType(), finalValue);
                    if (listener != null) {
                        listener.onParamChanged(paramItem, probeName, examInfo, paramItem.getType(), finalValue);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else {
            viewHolder.spSetingShowParameterValue.setVisibility(View.INVISIBLE);
        }

        viewHolder.llSetingShowParameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding both the old and the new row moves the highlight, because
                // onBindViewHolder colours a row by comparing its position with selectedPosition.
                int preSelectedPosition = selectedPosition;
                selectedPosition = viewHolder.getAdapterPosition();
                notifyItemChanged(preSelectedPosition);
                notifyItemChanged(selectedPosition);
            }
        });
        // The position parameter here is what decides the selected and unselected background
        // colours.
        if (selectedPosition == position) {
            ((SettingProbeParamHolder) viewHolder).llSetingShowParameter.setBackgroundColor(activity.getResources().getColor(R.color.color_main_menu_selected));
            ((SettingProbeParamHolder) viewHolder).tvSetingShowParameterName.setBackgroundColor(activity.getResources().getColor(R.color.color_main_menu_selected));
        } else {
            ((SettingProbeParamHolder) viewHolder).llSetingShowParameter.setBackgroundColor(activity.getResources().getColor(R.color.color_setting_measure));
            ((SettingProbeParamHolder) viewHolder).tvSetingShowParameterName.setBackgroundColor(activity.getResources().getColor(R.color.color_setting_measure));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items != null ? items.size() : 0;
    }

    /**
     * The holder's fields are filled in by ButterKnife.bind in its constructor and stay set until
     * that binding is cleared.
     */
    class SettingProbeParamHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_seting_show_parameter)
        CheckBox cbSetingShowParameter;
        @BindView(R.id.tv_seting_show_parameter_name)
        TextView tvSetingShowParameterName;
        @BindView(R.id.sp_seting_show_parameter_value)
        Spinner spSetingShowParameterValue;
        @BindView(R.id.ll_seting_show_parameter)
        LinearLayout llSetingShowParameter;
        @BindView(R.id.rl_seting_show_parameter)
        View rlSetingShowParameter;

        SettingProbeParamHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void setListener(OnParamChangedListener listener) {
        this.listener = listener;
    }

    /**
     * This can stay null, and the spinner listener checks for that before each call.
     */
    OnParamChangedListener listener;

    /**
     * Replaces the show array of every item of the given type whose array differs, and rebinds
     * only those rows. Arrays are compared by length and then element by element, so an equal
     * array of the same length triggers no rebind.
     */
    public void updateShowArray(String[] timeScaqle_Array, ProbeParamStorage.ParamType type) {
        for (int i = 0; i < items.size(); i++) {
            SetingProbeParamItem item = items.get(i);
            if (item == null) continue;
            if (item.getType() == null) continue;
            if (item.getType().equals(type)) {
                // A length mismatch leaves changed as true without comparing any elements.
                boolean changed = true;
                String[] shownArray = item.getShowArray();
                if (shownArray.length == timeScaqle_Array.length) {
                    changed = false;
                    for (int j = 0; j < shownArray.length; j++) {
                        if (!shownArray[j].equals(timeScaqle_Array[j])) {
                            changed = true;
                            break;
                        }
                    }
                }
                if (changed) {
                    item.setShowArray(timeScaqle_Array);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Receives each saved value change. The value is already stored on the item and in the
     * registry when this is called.
     */
    public interface OnParamChangedListener {
        void onParamChanged(SetingProbeParamItem item, String probeName, BodyPartsInfo examInfo,
                            ProbeParamStorage.ParamType paramType, int finalValue);
    }
}

/*
 * Shows the selectable measurement items of an animal OB bean as a list of buttons. When one is
 * tapped, it switches the main activity into the drawing mode that item needs. The adapter keeps
 * the bean, the measure kind and the activity. setAnimalBean and setMeasureKind should be called
 * before the list binds, because binding reads the bean's item list and each tap passes the
 * measure kind on. A tap runs selectMeasureItem, which copies the item into the application-wide
 * selected item and rebinds every row so the selected one gets the finished frame. While the last
 * animation is still running, further taps are ignored.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.Measure.OB.animalOBbean;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.measure.MeasurePathManager;
import com.cysario.www.measure.MeasureType;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LanguageUtils;

public class MainSMeasureKindAdapter extends RecyclerViewBaseAdapter {
    /**
     * Language code read once at construction. onBindViewHolder compares it with "zh" to choose
     * the Chinese or English name, so it does not see a later language change. selectMeasureItem
     * reads the language fresh each time.
     */
    private final String language;
    /**
     * Source of the rows; getItemCount returns 0 while this bean or its item list is null.
     */
    private animalOBbean animalBean;

    /**
     * Handed to ImagingStateManager and removeMeasureItems on each tap; it stays null until
     * setMeasureKind is called.
     */
    private MeasureType measureKind;
    /**
     * Animation last returned by createAnimation(0); while it exists and has not ended, row taps
     * do nothing.
     */
    private Animation animation;

    public cysaRioImageShowMainActivity mainActivity;

    public void setMeasureKind(MeasureType measureKind) {
        this.measureKind = measureKind;
    }

    public animalOBbean getAnimalBean() {
        return animalBean;
    }

    public void setAnimalBean(animalOBbean animalBean) {
        this.animalBean = animalBean;
    }


    /**
     * Keeps the activity for inflation, resources and measurement calls, and fixes the display
     * language for binding.
     */
    public MainSMeasureKindAdapter(cysaRioImageShowMainActivity activity) {
        this.mainActivity = activity;
        language = LanguageUtils.detectLanguage();
    }

    class MainMeasureKindHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_main_measure_kind)
        TextView tvMainMeasureKind;
        @BindView(R.id.cb_main_measure_kind)
        CheckBox cbMainMeasureKind;
        @BindView(R.id.ll_main_measure_kind)
        LinearLayout llMainMeasureKind;

        public MainMeasureKindHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the row's root in the XML are
        // not applied against the RecyclerView.
        View view = View.inflate(mainActivity, R.layout.item_animal_measure_king, null);
        return new MainMeasureKindHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MainMeasureKindHolder mainMeasureKindHolder = (MainMeasureKindHolder) holder;
        // The position indexes straight into OB_SelectedMeasureItem; animalBean is set at this
        // point because getItemCount returned a non-zero count.
        final animalOBbean.OBSelectedMeasureItemBean item = animalBean.OB_SelectedMeasureItem.get(position);
        mainMeasureKindHolder.llMainMeasureKind.setVisibility(View.VISIBLE);
        if (language.equals("zh")) {
            mainMeasureKindHolder.tvMainMeasureKind.setText(item.Name_ZH);
        } else {
            mainMeasureKindHolder.tvMainMeasureKind.setText(item.Name_En);
        }
        // The checkbox is hidden on every row, so rows in this list respond only to taps.
        mainMeasureKindHolder.cbMainMeasureKind.setVisibility(View.GONE);
        mainMeasureKindHolder.llMainMeasureKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is accepted only if no animation has started yet or the previous one has
                // ended. The new animation is stored below, so a second tap while it plays is
                // dropped.
                if (animation == null || animation.hasEnded()) {
                    selectMeasureItem(item);
                    ImagingStateManager.setOrdinaryMeasureType(measureKind);
                    // At this point selectMeasureItem has already set the drawing tool and the
                    // global selection. Only then are the activity's items for this measure kind
                    // removed.
                    mainActivity.removeMeasureItems(measureKind);
                    animation = mainActivity.createAnimation(0);
                }
            }
        });

        // A row is the current selection when its Name equals the AuthorName of the global
        // selected item. It gets the finished frame and colour. selectMeasureItem sets that
        // AuthorName to the tapped item's Name, so after a tap the tapped row matches, along with
        // any row that shares its Name.
        if (MyApplication.getObSelectedItem() != null && item.Name.equals(MyApplication.getObSelectedItem().AuthorName)) {
            mainMeasureKindHolder.tvMainMeasureKind.setBackgroundResource(R.drawable.shape_frame_ob_button_finish);
            mainMeasureKindHolder.tvMainMeasureKind.setTextColor(this.mainActivity.getResources().getColor(R.color.color_ob_list_finish));

        } else {
            // Rows that are not selected keep the plain frame. Only the text colour shows whether
            // the item has a MeasurementResult; a null or empty result counts as none.
            if (TextUtils.isEmpty(item.MeasurementResult)) {
                mainMeasureKindHolder.tvMainMeasureKind.setTextColor(this.mainActivity.getResources().getColor(R.color.color_ob_list));
                mainMeasureKindHolder.tvMainMeasureKind.setBackgroundResource(R.drawable.shape_frame_ob_button);
            } else {
                mainMeasureKindHolder.tvMainMeasureKind.setTextColor(this.mainActivity.getResources().getColor(R.color.color_ob_list_finish));
                mainMeasureKindHolder.tvMainMeasureKind.setBackgroundResource(R.drawable.shape_frame_ob_button);
            }
        }
    }


    //选择是动物模式的测量的方法
    public void selectMeasureItem(animalOBbean.OBSelectedMeasureItemBean item) {
        // Maps MeasureMethod onto the activity's drawing tool; for example "Dis" selects
        // DISTANCE_MEASURE. Any other string leaves the current tool as it is, but the item is
        // still made the selection below. A null MeasureMethod throws here.
        String measureMethod = item.MeasureMethod;
        if (measureMethod.equals("Area_Perimeter")) {
            //周长测量
            mainActivity.setMeasureType(MeasurePathManager.MeasureType.PERIMETER_MEASURE);
        } else if (measureMethod.equals("Dis")) {
            //距离测量
            mainActivity.setMeasureType(MeasurePathManager.MeasureType.DISTANCE_MEASURE);
        } else if (measureMethod.equals("Area")) {
            //面积测量
            mainActivity.setMeasureType(MeasurePathManager.MeasureType.AREA_MEASURE);
        } else if (measureMethod.equals("Dis_Y")) {
            mainActivity.setMeasureType(MeasurePathManager.MeasureType.DISTANCE_MEASURE_Y);
        } else if (measureMethod.equals("Area_Free")) {
            //自由测量
            mainActivity.setMeasureType(MeasurePathManager.MeasureType.FREE_MEASURE);
        }
        // The global selected item is created on first use and afterwards updated in place, so
        // every holder of that object sees the new fields.
        if (MyApplication.getObSelectedItem() == null) {
            MyApplication.setObSelectedItem(new animalOBbean.OBSelectedMeasureItemBean());
        }
        // Marks the tapped item itself with its own Name as AuthorName, as well as the global copy
        // below.
        item.AuthorName = item.Name;
        animalOBbean.OBSelectedMeasureItemBean selectedItem = MyApplication.getObSelectedItem();
        selectedItem.setSelectedPath(item.SelectedPath);
        selectedItem.Name_ZH = item.Name_ZH;
        selectedItem.Name_En = item.Name_En;

        selectedItem.AuthorName = item.Name;
        selectedItem.Name = item.Name;
        // The original item object, not the copy, is stored as the secondary selection.
        MyApplication.setObSecondarySelectedItem(item);
        // Rebinds all rows so the highlight check in onBindViewHolder moves to the newly selected
        // row.
        notifyDataSetChanged();
        String language = LanguageUtils.detectLanguage();
        if ("zh".equals(language)) {
            mainActivity.showMeasureText(item.Name_ZH);
        } else {
            mainActivity.showMeasureText(item.Name_En);
        }
        // When this method is reached through a tap, the click listener sets the same type again
        // right after this returns and before removeMeasureItems runs.
        ImagingStateManager.setOrdinaryMeasureType(measureKind);
    }

    @Override
    public int getItemCount() {
        if (animalBean == null || animalBean.OB_SelectedMeasureItem == null) {
            return 0;
        }
        return animalBean.OB_SelectedMeasureItem.size();
    }

}

/*
 * Drives a row of seven catheter entries, each a clickable layout holding an image, a name label
 * and a length label, plus an eighth clickable control layout. The constructor binds the views
 * through ButterKnife, gathers them into four parallel lists indexed 0 to 6, and fills the labels
 * from the given names and lengths arrays. Callers then adjust the row through setVisibilities,
 * setScale and setSelectedIndex, which all walk the same index order. Clicks change nothing here:
 * onViewClicked maps the tapped layout to an index and hands it to the registered listener, which
 * can call setSelectedIndex back.
 */
package com.cysario.www.protocol;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.imageengine.Common.MyApplication;

import java.util.ArrayList;

public class CatheterControl {
    @BindView(R.id.iv_catheter1)
    ImageView ivCatheter1;
    @BindView(R.id.tv_catheter_name1)
    TextView tvCatheterName1;
    @BindView(R.id.tv_catheter_vaule1)
    TextView tvCatheterVaule1;
    @BindView(R.id.ll_catheter1)
    LinearLayout llCatheter1;
    @BindView(R.id.iv_catheter2)
    ImageView ivCatheter2;
    @BindView(R.id.tv_catheter_name2)
    TextView tvCatheterName2;
    @BindView(R.id.tv_catheter_vaule2)
    TextView tvCatheterVaule2;
    @BindView(R.id.ll_catheter2)
    LinearLayout llCatheter2;
    @BindView(R.id.iv_catheter3)
    ImageView ivCatheter3;
    @BindView(R.id.tv_catheter_name3)
    TextView tvCatheterName3;
    @BindView(R.id.tv_catheter_vaule3)
    TextView tvCatheterVaule3;
    @BindView(R.id.ll_catheter3)
    LinearLayout llCatheter3;
    @BindView(R.id.iv_catheter4)
    ImageView ivCatheter4;
    @BindView(R.id.tv_catheter_name4)
    TextView tvCatheterName4;
    @BindView(R.id.tv_catheter_vaule4)
    TextView tvCatheterVaule4;
    @BindView(R.id.ll_catheter4)
    LinearLayout llCatheter4;
    @BindView(R.id.iv_catheter5)
    ImageView ivCatheter5;
    @BindView(R.id.tv_catheter_name5)
    TextView tvCatheterName5;
    @BindView(R.id.tv_catheter_vaule5)
    TextView tvCatheterVaule5;
    @BindView(R.id.ll_catheter5)
    LinearLayout llCatheter5;
    @BindView(R.id.iv_catheter6)
    ImageView ivCatheter6;
    @BindView(R.id.tv_catheter_name6)
    TextView tvCatheterName6;
    @BindView(R.id.tv_catheter_vaule6)
    TextView tvCatheterVaule6;
    @BindView(R.id.ll_catheter6)
    LinearLayout llCatheter6;
    @BindView(R.id.iv_catheter7)
    ImageView ivCatheter7;
    @BindView(R.id.tv_catheter_name7)
    TextView tvCatheterName7;
    @BindView(R.id.tv_catheter_vaule7)
    TextView tvCatheterVaule7;
    @BindView(R.id.ll_catheter7)
    LinearLayout llCatheter7;
    @BindView(R.id.ll_catheter_control)
    LinearLayout llCatheterControl;

    /**
     * Parallel lists built in the constructor; position i in each refers to the same entry, and
     * every loop below relies on that shared order.
     */
    private ArrayList<View> layouts;
    private ArrayList<ImageView> images;
    private ArrayList<TextView> nameViews;
    private ArrayList<TextView> valueViews;

    /**
     * Indexed like the view lists, so the constructor and setScale read at least seven entries; a
     * shorter array throws ArrayIndexOutOfBoundsException.
     */
    private float[] lengths;
    private String[] names;
    private Boolean[] visibilities;
    private double scale;

    private CatheterSelectListener listener;
    /**
     * -1 means no entry is highlighted yet, so the first setSelectedIndex call with any index from
     * 0 to 6 passes the equality check and repaints.
     */
    private int selectedIndex=-1;

    public CatheterControl(View view,float[] lengths,String[] names) {//initialize
        this.lengths=lengths;
        this.names=names;

        // Must run before the lists are filled, because it assigns the annotated fields; lists
        // built earlier would hold only nulls.
        ButterKnife.bind(this,view);
        layouts=new ArrayList<View>();
        layouts.add(llCatheter1);
        layouts.add(llCatheter2);
        layouts.add(llCatheter3);
        layouts.add(llCatheter4);
        layouts.add(llCatheter5);
        layouts.add(llCatheter6);
        layouts.add(llCatheter7);
        images=new ArrayList<ImageView>();
        images.add(ivCatheter1);
        images.add(ivCatheter2);
        images.add(ivCatheter3);
        images.add(ivCatheter4);
        images.add(ivCatheter5);
        images.add(ivCatheter6);
        images.add(ivCatheter7);
        nameViews=new ArrayList<TextView>();
        nameViews.add(tvCatheterName1);
        nameViews.add(tvCatheterName2);
        nameViews.add(tvCatheterName3);
        nameViews.add(tvCatheterName4);
        nameViews.add(tvCatheterName5);
        nameViews.add(tvCatheterName6);
        nameViews.add(tvCatheterName7);
        valueViews=new ArrayList<TextView>();
        valueViews.add(tvCatheterVaule1);
        valueViews.add(tvCatheterVaule2);
        valueViews.add(tvCatheterVaule3);
        valueViews.add(tvCatheterVaule4);
        valueViews.add(tvCatheterVaule5);
        valueViews.add(tvCatheterVaule6);
        valueViews.add(tvCatheterVaule7);

        for(int i=0;i<layouts.size();i++){
            View layout=layouts.get(i);
            ImageView image=images.get(i);
            TextView tvName=nameViews.get(i);
            TextView tvValue=valueViews.get(i);
            // Lengths print through float concatenation, so 2.5f shows as 2.5mm and 3f as 3.0mm.
            tvName.setText(names[i]);
            tvValue.setText(lengths[i]+"mm");
        }
    }

    public void setListener(CatheterSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Applies the flags only when there is exactly one per entry; an array of another length is
     * stored but leaves every layout as it was. Elements are unboxed, so each must be non-null.
     * Hidden entries use GONE, so they give up their space in the row.
     */
    public void setVisibilities(Boolean[] visibilities) {
        this.visibilities = visibilities;
        if(layouts.size()==visibilities.length){
            for(int i=0;i<visibilities.length;i++){
                Boolean temp=visibilities[i];
                View layout=layouts.get(i);
                if(temp){
                    layout.setVisibility(View.VISIBLE);
                }else{
                    layout.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Repaints all seven entries: the matching one gets the solid background and finish colours,
     * the others get the hollow background and unfinish colours. Repeating the current index
     * returns at once. An index outside 0 to 6, such as 7 from the control layout, leaves every
     * entry in the unselected style.
     */
    public void setSelectedIndex(int selectedIndex) {
        if(this.selectedIndex==selectedIndex){
            return;
        }
        this.selectedIndex = selectedIndex;
        for(int i=0;i<images.size();i++){
            ImageView iv=images.get(i);
            if(i==selectedIndex){
                iv.setBackgroundResource(R.drawable.shape_catheter_solid_round);
            }else{
                iv.setBackgroundResource(R.drawable.shape_catheter_hollow_round);
            }
        }
        Resources resources= MyApplication.getAppContext().getResources();
        for(int i=0;i<nameViews.size();i++){
            TextView tv=nameViews.get(i);
            if(i==selectedIndex){
                tv.setTextColor(resources.getColor(R.color.color_meassure_path_finish));
            }else{
                tv.setTextColor(resources.getColor(R.color.color_meassure_path_unfinish));
            }
        }

        for(int i=0;i<valueViews.size();i++){
            TextView tv=valueViews.get(i);
            if(i==selectedIndex){
                tv.setTextColor(resources.getColor(R.color.color_meassure_path_finish));
            }else{
                tv.setTextColor(resources.getColor(R.color.color_meassure_path_unfinish));
            }
        }
    }

    /**
     * Sizes each image as a square whose side is length divided by scale, truncated to whole
     * pixels: a 12 mm entry at scale 0.5 becomes 24 by 24, and at scale 5 it becomes 2 by 2. A
     * scale of zero or below is stored but resizes nothing, which also keeps the division away
     * from zero.
     */
    public void setScale(double scale) {
        this.scale = scale;
        if(scale>0){
            for(int i=0;i<images.size();i++){
                ImageView imageView=images.get(i);
                double temp=lengths[i];
                double width=temp/scale;
                ViewGroup.LayoutParams params=imageView.getLayoutParams();
                params.width=params.height=(int)width;
                imageView.setLayoutParams(params);
            }
        }
    }

    /**
     * Reports the tapped layout as an index: 0 to 6 for the entries in order, and 7 for the
     * control layout. An unmatched id would leave -1. Nothing is changed here, and without a
     * listener the click is dropped.
     */
    @OnClick({R.id.ll_catheter1, R.id.ll_catheter2, R.id.ll_catheter3, R.id.ll_catheter4, R.id.ll_catheter5, R.id.ll_catheter6, R.id.ll_catheter7,R.id.ll_catheter_control})
    public void onViewClicked(View view) {
        int index=-1;
        switch (view.getId()){
            case R.id.ll_catheter1:
                index=0;
                break;
            case R.id.ll_catheter2:
                index=1;
                break;
            case R.id.ll_catheter3:
                index=2;
                break;
            case R.id.ll_catheter4:
                index=3;
                break;
            case R.id.ll_catheter5:
                index=4;
                break;
            case R.id.ll_catheter6:
                index=5;
                break;
            case R.id.ll_catheter7:
                index=6;
                break;
            case R.id.ll_catheter_control:
                index=7;
                break;
        }
        if(listener!=null){
            listener.onCatheterSelected(index);
        }
    }

    public interface CatheterSelectListener{
        void onCatheterSelected(int selectedIndex);
    }
}

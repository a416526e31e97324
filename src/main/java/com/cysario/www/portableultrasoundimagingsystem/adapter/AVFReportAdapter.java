/*
 * Shows AVF measurement report items in a RecyclerView as title rows and data rows. The
 * constructor measures, across all items, the pixel width of five text columns and keeps each
 * column's maximum. It uses the paint of a row layout that is inflated only for measuring, then
 * gives spare screen width to the tourniquet column. Every AVFReportHolder reads those maxima when
 * it is built, so all data rows line up in fixed-width columns. getItemViewType picks the row type
 * from the item's AVFkind, and onCreateViewHolder and onBindViewHolder switch on that number.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.AVFReportAvtivity;

import java.util.ArrayList;

public class AVFReportAdapter extends RecyclerViewBaseAdapter {
    /**
     * Read by position in every bind, so entries must not change index while shown.
     */
    private ArrayList<AVFBean.ItemsValueBeanReport> items;

    /**
     * Column widths in pixels, final once the constructor returns and read by each
     * AVFReportHolder.
     */
    private int maxMainNameWidth = 0;
    private int maxItemNameWidth = 0;
    private int maxTourniquetWidth = 0;
    private int maxLeftRightWidth = 0;
    private int maxValueWidth = 0;


    /**
     * items is iterated at once, so it must be non-null here, even though getItemCount allows
     * null.
     */
    public AVFReportAdapter(AVFReportAvtivity activity, ArrayList<AVFBean.ItemsValueBeanReport> items) {
        this.items = items;
        this.activity = activity;

        Rect rect = new Rect();

        // The inflated row is never attached. It only supplies the name TextView's paint and
        // padding, so measurement uses the same text size as the shown rows.
        View titleView = View.inflate(AVFReportAdapter.this.activity, R.layout.item_avf_measure_report, null);
        TextView tmpTv = (TextView) titleView.findViewById(R.id.tv_item_avf_report_name);
        TextPaint paint = tmpTv.getPaint();
        // Every measured width gets this padding added: start plus end padding plus 10dp. For
        // example, paddings of 8 and 8 plus 10dp at 2.0 density give pad 36.
        int pad = tmpTv.getPaddingStart() + tmpTv.getPaddingEnd() + ImageUtils.dpToPx(10.0F);

        int width;
        // Each column keeps the widest text over all items. Null strings measure 0, so they never
        // raise a maximum.
        for (AVFBean.ItemsValueBeanReport item : items) {
            width = measureTextWidth(rect, paint, item.getMeasureMainName_Show(), pad);
            if (width > maxMainNameWidth) {
                maxMainNameWidth = width;
            }

            width = measureTextWidth(rect, paint, item.getMeasureItemName_Show(), pad);
            if (width > maxItemNameWidth) {
                maxItemNameWidth = width;
            }

            // Value and unit are measured as one string because the default row shows them joined.
            width = measureTextWidth(rect, paint, item.getValue() + item.getUnit(), pad);
            if (width > maxValueWidth) {
                maxValueWidth = width;
            }

            width = measureTextWidth(rect, paint, item.getLeftOrRight(), pad);
            if (width > maxLeftRightWidth) {
                maxLeftRightWidth = width;
            }

            width = measureTextWidth(rect, paint, item.getUseTourniquet(), pad);
            if (width > maxTourniquetWidth) {
                maxTourniquetWidth = width;
            }


        }

        //获取手机设备宽度
        Display d = AVFReportAdapter.this.activity.getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        d.getSize(outSize);
        int widthPixels = outSize.x;


        // Total width the measured columns need, plus a 20dp margin.
        int useWidth = maxMainNameWidth + maxItemNameWidth + maxTourniquetWidth + maxLeftRightWidth + maxValueWidth + ImageUtils.dpToPx(20.0F);


        // Leftover screen width goes to the tourniquet column. For example, with widthPixels 1080,
        // useWidth 800, maxTourniquetWidth 150 and pad 40, the result is 1080 - 800 + 150 - 200 =
        // 230. When the leftover is not more than five pads, the widths stay as measured.
        if (widthPixels - useWidth > pad * 5) {
            maxTourniquetWidth = widthPixels - useWidth + maxTourniquetWidth - pad * 5;
        }


        LogUtils.logInfo("AVFReportAdapter", "AVFReportAdapter   pad :" + pad + "   useMainWidth:" + maxMainNameWidth + "  useItemWidth :" + maxItemNameWidth + "  useTourniquetWidth :" + maxTourniquetWidth + "  useLRWidth :" + maxLeftRightWidth + "  useValueWidth :" + maxValueWidth);


    }


    /**
     * Returns pad plus the text's bound width, or 0 for null. Side codes and "true"/"false" are
     * first replaced by the localized strings onBindViewHolder displays, so the width fits the
     * shown text, not the raw code. For example, bounds of 120px with pad 36 give 156.
     */
    private int measureTextWidth(Rect rect, TextPaint paint, String str, int pad) {
        if (str != null) {
            if ("avf_vascular_left".equals(str)) {
                str = ResourceUtils.getString(R.string.AVF_Left2);
            } else if ("avf_vascular_right".equals(str)) {
                str = ResourceUtils.getString(R.string.AVF_Right2);
            }
            if ("true".equals(str)) {
                str = ResourceUtils.getString(R.string.AVF_With_Tourniquet2);
            } else if ("false".equals(str)) {
                str = ResourceUtils.getString(R.string.AVF_Without_Tourniquet2);
            }
            // getTextBounds gives the tight bounds of the drawn glyphs, which can be a little
            // narrower than the advance width.
            paint.getTextBounds(str, 0, str.length(), rect);
            return pad + rect.width();
        }
        return 0;
    }


    /**
     * Title rows use only a name view and keep their layout's own width.
     */
    public class AVFReportTitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item_avf_report_title_name)
        TextView tvItemAvfReportName;


        public AVFReportTitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

    }


    /**
     * Non-static so its constructor can read the adapter's column maxima, which makes every data
     * row use the same column widths.
     */
    public class AVFReportHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item_avf_report_name)
        TextView tvItemAvfReportName;
        @BindView(R.id.tv_item_avf_report_item)
        TextView tvItemAvfReportItem;
        @BindView(R.id.tv_item_avf_report_value)
        TextView tvItemAvfReportValue;
        @BindView(R.id.iv_item_avf_report_lor)
        ImageView ivItemAvfReportLor;
        @BindView(R.id.tv_item_avf_report_lor)
        TextView tvItemAvfReportLor;
        @BindView(R.id.iv_item_avf_report_tourniquet)
        ImageView ivItemAvfReportTourniquet;
        @BindView(R.id.tv_item_avf_report_tourniquet)
        TextView tvItemAvfReportTourniquet;
        @BindView(R.id.ll_item_avf_report)
        LinearLayout llItemAvfReport;

        public AVFReportHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);


            // Both the layout params width and setWidth are set. setWidth fixes the TextView's
            // minimum and maximum width, so longer text cannot widen a column.
            tvItemAvfReportName.getLayoutParams().width = maxMainNameWidth;
            tvItemAvfReportItem.getLayoutParams().width = maxItemNameWidth;
            tvItemAvfReportValue.getLayoutParams().width = maxValueWidth;
            tvItemAvfReportLor.getLayoutParams().width = maxLeftRightWidth;
            tvItemAvfReportTourniquet.getLayoutParams().width = maxTourniquetWidth;

            tvItemAvfReportName.setWidth(maxMainNameWidth);
            tvItemAvfReportItem.setWidth(maxItemNameWidth);
            tvItemAvfReportValue.setWidth(maxValueWidth);
            tvItemAvfReportLor.setWidth(maxLeftRightWidth);
            tvItemAvfReportTourniquet.setWidth(maxTourniquetWidth);


        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 1 gets the title layout. Type 2 and any other value get the data row layout.
        switch (viewType) {
            case 1: {
                view = View.inflate(activity, R.layout.item_avf_measure_report_title, null);
                return new AVFReportTitleHolder(view);
            }
            case 2:
                view = View.inflate(activity, R.layout.item_avf_measure_report, null);
                return new AVFReportHolder(view);
        }
        view = View.inflate(activity, R.layout.item_avf_measure_report, null);
        return new AVFReportHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The item and its view type come from the same position, so the holder cast below matches
        // what onCreateViewHolder built for that type.
        AVFBean.ItemsValueBeanReport item = items.get(position);

        switch (getItemViewType(position)) {
            //标题
            case 1: {

                // Titles show the raw main name, not the _Show variant.
                AVFReportTitleHolder titleHolder = (AVFReportTitleHolder) holder;
                String mainName = item.getMeasureMainName();

                titleHolder.tvItemAvfReportName.setText(mainName);
                break;
            }
            // TitleItem rows show raw values unchanged, without unit or code translation.
            case 2: {
                AVFReportHolder avfReportHolder = (AVFReportHolder) holder;

                String mainName = item.getMeasureMainName();
                String itemName = item.getMeasureItemName();
                String value = item.getValue();
                String leftOrRight = item.getLeftOrRight();
                String tourniquet = item.getUseTourniquet();

                avfReportHolder.tvItemAvfReportName.setText(mainName);
                avfReportHolder.tvItemAvfReportItem.setText(itemName);
                avfReportHolder.tvItemAvfReportValue.setText(value);
                // Empty side or tourniquet hides text and icon with INVISIBLE, so they keep their
                // space and columns stay aligned. The VISIBLE branch is needed because recycled
                // holders may arrive hidden.
                if (TextUtils.isEmpty(leftOrRight)) {
                    avfReportHolder.tvItemAvfReportLor.setVisibility(View.INVISIBLE);
                    avfReportHolder.ivItemAvfReportLor.setVisibility(View.INVISIBLE);
                } else {
                    avfReportHolder.tvItemAvfReportLor.setVisibility(View.VISIBLE);
                    avfReportHolder.ivItemAvfReportLor.setVisibility(View.VISIBLE);
                    avfReportHolder.tvItemAvfReportLor.setText(leftOrRight);
                }
                if (TextUtils.isEmpty(tourniquet)) {
                    avfReportHolder.tvItemAvfReportTourniquet.setVisibility(View.INVISIBLE);
                    avfReportHolder.ivItemAvfReportTourniquet.setVisibility(View.INVISIBLE);
                } else {
                    avfReportHolder.tvItemAvfReportTourniquet.setVisibility(View.VISIBLE);
                    avfReportHolder.ivItemAvfReportTourniquet.setVisibility(View.VISIBLE);
                    avfReportHolder.tvItemAvfReportTourniquet.setText(tourniquet);
                }

                break;
            }
            default: {
                AVFReportHolder avfReportHolder = (AVFReportHolder) holder;

                String mainName = item.getMeasureMainName();
                String mainNameShow = item.getMeasureMainName_Show();
                String itemName = item.getMeasureItemName();
                String itemNameShow = item.getMeasureItemName_Show();

                String value0 = item.getValue();
                String unit = item.getUnit();

                // The unit is appended only when a value exists. For example, "3.2" and "mm" give
                // "3.2mm", while an empty value gives "".
                String value = TextUtils.isEmpty(value0) ? "" : (value0 + unit);

                String leftOrRight = item.getLeftOrRight();
                String leftOrRightStr = "";
                // Only the two side codes produce text. Any other value, including null, leaves ""
                // and hides the side views.
                if ("avf_vascular_left".equals(leftOrRight)) {
                    leftOrRightStr = ResourceUtils.getString(R.string.AVF_Left2);
                } else if ("avf_vascular_right".equals(leftOrRight)) {
                    leftOrRightStr = ResourceUtils.getString(R.string.AVF_Right2);
                }

                if (TextUtils.isEmpty(leftOrRightStr)) {
                    avfReportHolder.tvItemAvfReportLor.setVisibility(View.INVISIBLE);
                    avfReportHolder.ivItemAvfReportLor.setVisibility(View.INVISIBLE);
                } else {
                    avfReportHolder.tvItemAvfReportLor.setVisibility(View.VISIBLE);
                    avfReportHolder.ivItemAvfReportLor.setVisibility(View.VISIBLE);
                    avfReportHolder.tvItemAvfReportLor.setText(leftOrRightStr);
                }

                String tourniquet = item.getUseTourniquet();
                String tourniquetStr = "";
                // Only the exact strings "true" and "false" are recognized. Anything else hides
                // the tourniquet views.
                if ("true".equals(tourniquet)) {
                    tourniquetStr = ResourceUtils.getString(R.string.AVF_With_Tourniquet2);
                } else if ("false".equals(tourniquet)) {
                    tourniquetStr = ResourceUtils.getString(R.string.AVF_Without_Tourniquet2);
                }


                if (TextUtils.isEmpty(tourniquetStr)) {
                    avfReportHolder.tvItemAvfReportTourniquet.setVisibility(View.INVISIBLE);
                    avfReportHolder.ivItemAvfReportTourniquet.setVisibility(View.INVISIBLE);
                } else {
                    avfReportHolder.tvItemAvfReportTourniquet.setVisibility(View.VISIBLE);
                    avfReportHolder.ivItemAvfReportTourniquet.setVisibility(View.VISIBLE);
                }

                avfReportHolder.tvItemAvfReportValue.setText(value);

                avfReportHolder.tvItemAvfReportName.setText(mainNameShow);
                avfReportHolder.tvItemAvfReportItem.setText(itemNameShow);
                // Setting the text even when it is "" clears what a recycled holder showed before.
                avfReportHolder.tvItemAvfReportTourniquet.setText(tourniquetStr);


                break;
            }
        }

    }


    @Override
    public int getItemViewType(int position) {
        AVFBean.ItemsValueBeanReport beanItem = items.get(position);
        // Kinds are matched exactly and case-sensitively. A null or unknown kind gives 0, which is
        // bound as a data row with translated values.
        if ("Title".equals(beanItem.getAVFkind())) {
            return 1;
        } else if ("TitleItem".equals(beanItem.getAVFkind())) {
            return 2;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}

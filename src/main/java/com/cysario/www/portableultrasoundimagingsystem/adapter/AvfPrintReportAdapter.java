/*
 * Fills a print-report list with AVF vascular measurement rows. The constructor reads the row list
 * once from the CheckInfoItem record, and getCount takes its size from that list. getView inflates
 * or recycles a row and caches its holder in the view's tag. For each measurement it turns the
 * stored side and tourniquet codes into localized text, appends the unit to the value, and picks
 * which columns to fill from the row's AVF kind.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.DateUtils;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.db.measure.CheckInfoItem;

import java.util.ArrayList;

public class AvfPrintReportAdapter extends android.widget.BaseAdapter{

	/**
	 * Rows in display order; the position passed to getView indexes straight into this list.
	 */
	private final ArrayList<AVFBean.ItemsValueBeanReport> reports;
	private final LayoutInflater inflater;
	private CheckInfoItem database;
	private PatientInfo patient;
	private BaseActivity activity;


	/**
	 * database must be non-null, because its AVF list is read here.
	 */
	public AvfPrintReportAdapter(BaseActivity activity, PatientInfo patientInfo, LayoutInflater inflater, CheckInfoItem database) {
		super();
		this.activity = activity;
		this.patient = patientInfo;
		this.database = database;
		this.inflater = inflater;
		reports = database.getAvfVascularInfo();
	}

	@Override
	public int getCount() {
		// An empty list from the record yields an empty report.
		return reports.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 1 ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
			switch (getItemViewType(position)) {
				case 0:
					ViewHolder patientHolder;
					if (convertView == null) {
						v = inflater.inflate(R.layout.print_item_avf_report_0, parent, false);
						patientHolder = new AvfPrintReportAdapter.ViewHolder(v);
						v.setTag(patientHolder);
					} else {
						v = convertView;
						patientHolder = (AvfPrintReportAdapter.ViewHolder) v.getTag();
					}
					patientHolder.tvAvfReportId.setText(TextUtils.isEmpty(patient.getPatientID()) ? (MyApplication.probeName) : (patient.getPatientID()));
					patientHolder.tvAvfReportName.setText(patient.getShowPatientName(activity));
					patientHolder.tvAvfReportAge.setText(TextUtils.isEmpty(patient.getAge()) ? activity.getResources().getString(R.string.AgeUnknown) : (patient.getAge()));
					patientHolder.tvAvfReportGender.setText(patient.getShowGender(activity));
					if(TextUtils.isEmpty(patient.getExamTime()))
						patientHolder.tvAvfReportTime.setText(DateUtils.formatSlashDateTimeFromSeconds(System.currentTimeMillis() / 1000 + ""));
					else
						patientHolder.tvAvfReportTime.setText(DateUtils.formatSlashDateTimeFromSeconds(new Long(patient.getExamTime()) / 1000 + ""));
					break;
				case 1:
					Holder1 itemHolder;
					// A null convertView means a fresh row. It is inflated without attaching to
					// parent, since the list attaches it, and its Holder1 is stored as the tag so
					// a recycled view reuses the already bound TextViews.
					if (convertView == null) {
						v = inflater.inflate(R.layout.print_item_avf_report_1, parent, false);
						itemHolder = new Holder1(v);
						v.setTag(itemHolder);
					} else {
						v= convertView;
						itemHolder = (Holder1) v.getTag();
					}
					AVFBean.ItemsValueBeanReport dataBean = reports.get(position);
					// Maps the side code to text: "avf_vascular_left" becomes the AVF_Left2
					// string, "avf_vascular_right" becomes AVF_Right2, and anything else, null
					// included, becomes empty, because equals is called on the literal.
					String lor = dataBean.getLeftOrRight();
					if ("avf_vascular_left".equals(lor))
						lor = ResourceUtils.getString(R.string.AVF_Left2);
					else if ("avf_vascular_right".equals(lor))
						lor = ResourceUtils.getString(R.string.AVF_Right2);
					else
						lor = "";

					// The tourniquet flag is stored as text: "true" and "false" map to the with
					// and without strings, and any other value, null included, maps to empty.
					String tour = dataBean.getUseTourniquet();
					if ("true".equals(tour))
						tour = ResourceUtils.getString(R.string.AVF_With_Tourniquet2);
					else if ("false".equals(tour))
						tour = ResourceUtils.getString(R.string.AVF_Without_Tourniquet2);
					else
						tour = "";

					// The unit is appended only when a value exists. Value "3.2" with unit "cm/s"
					// shows "3.2cm/s", while an empty or null value shows nothing and drops the
					// unit.
					String value = dataBean.getValue();
					String unit = dataBean.getUnit();
					if (TextUtils.isEmpty(value)) {
						value = "";
					} else
						value += unit;
					// Title rows show only the section name. The other columns are emptied
					// explicitly because a recycled row may still hold the text of the row it
					// showed before.
					if ("Title".equals(dataBean.getAVFkind())) {
						itemHolder.tvPrintItemAvfReportName.setText(dataBean.getMeasureMainName_Show());
						itemHolder.tvPrintItemAvfReportItem.setText("");
						itemHolder.tvPrintItemAvfReportValue.setText("");
						itemHolder.tvPrintItemAvfReportLor.setText("");
						itemHolder.tvPrintItemAvfReportTourniquet.setText("");
					} else if ("TitleItem".equals(dataBean.getAVFkind())) {
						itemHolder.tvPrintItemAvfReportName.setText(dataBean.getMeasureMainName_Show());
						itemHolder.tvPrintItemAvfReportItem.setText(dataBean.getMeasureItemName_Show());
						itemHolder.tvPrintItemAvfReportValue.setText(value);
						itemHolder.tvPrintItemAvfReportLor.setText(dataBean.getLeftOrRight());
						itemHolder.tvPrintItemAvfReportTourniquet.setText(dataBean.getUseTourniquet());
					} else {
						// Any other kind fills all five columns, using the translated side and
						// tourniquet text.
						itemHolder.tvPrintItemAvfReportName.setText(dataBean.getMeasureMainName_Show());
						itemHolder.tvPrintItemAvfReportItem.setText(dataBean.getMeasureItemName_Show());
						itemHolder.tvPrintItemAvfReportValue.setText(value);
						itemHolder.tvPrintItemAvfReportLor.setText(lor);
						itemHolder.tvPrintItemAvfReportTourniquet.setText(tour);
					}
					break;
			}
		return v;
	}

	/**
	 * Holds the patient header views of print_item_avf_report_0; ButterKnife.bind fills the
	 * annotated fields through the matching generated binding.
	 */
	static class ViewHolder {
		@BindView(R.id.tv_print_avf_report_time)
		TextView tvAvfReportTime;
		@BindView(R.id.tv_print_avf_report_name)
		TextView tvAvfReportName;
		@BindView(R.id.tv_print_avf_report_gender)
		TextView tvAvfReportGender;
		@BindView(R.id.tv_print_avf_report_id)
		TextView tvAvfReportId;
		@BindView(R.id.tv_print_avf_report_age)
		TextView tvAvfReportAge;


		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * Holds one measurement row's views from print_item_avf_report_1. One instance is created per
	 * inflated row and is reused through the view tag.
	 */
	class Holder1 {
		@BindView(R.id.tv_print_item_avf_report_name)
		TextView tvPrintItemAvfReportName;
		@BindView(R.id.tv_print_item_avf_report_item)
		TextView tvPrintItemAvfReportItem;
		@BindView(R.id.tv_print_item_avf_report_value)
		TextView tvPrintItemAvfReportValue;
		@BindView(R.id.tv_print_item_avf_report_lor)
		TextView tvPrintItemAvfReportLor;
		@BindView(R.id.tv_print_item_avf_report_tourniquet)
		TextView tvPrintItemAvfReportTourniquet;
		@BindView(R.id.ll_item_avf_report)
		LinearLayout llItemAvfReport;

		Holder1(View view) {
			ButterKnife.bind(this, view);
		}

	}
}

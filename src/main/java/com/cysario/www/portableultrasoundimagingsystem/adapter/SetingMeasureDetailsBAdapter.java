/*
 * Fills a settings list for one animalOBbean. Row 0 is a header made of two text views, and every
 * later row edits one entry of OB_SelectedMeasureItem, offset by one. Each item row shows a check
 * box labelled for the detected language and, when the item carries author data, a spinner of its
 * AuthorInfo entries. The listeners attached in onBindViewHolder write the user's choices straight
 * back into the item beans, so the caller reads the edited state from measure itself. Until
 * measure is assigned the list has no rows.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.Measure.OB.animalOBbean;
import com.cysario.www.bean.Measure.OB.animalOBbean.OBSelectedMeasureItemBean;
import com.cysario.www.bean.Measure.OB.animalOBbean.OBSelectedMeasureItemBean.MeasureAuthorsBean;
import com.cysario.www.bean.Measure.OB.animalOBbean.OBSelectedMeasureItemBean.MeasureAuthorsBean.AuthorInfoBean;
import com.cysario.www.util.ExamLabels;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.util.List;

public class SetingMeasureDetailsBAdapter extends RecyclerViewBaseAdapter {

    /**
     * Holds the data being edited; the check box and spinner listeners change its
     * OB_SelectedMeasureItem entries in place.
     */
    public animalOBbean measure;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=View.inflate(activity, R.layout.item_seting_measure_detaols_b,null);
        return new EtingMeasureDetailsBHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EtingMeasureDetailsBHolder etingMeasureDetailsBHolder = (EtingMeasureDetailsBHolder) holder;
        // Position 0 is the header row, so its controls are hidden and item rows read index
        // position-1; with three items the list has four rows, and position 2 binds item index 1.
        if(position==0){
            setControlsVisible(etingMeasureDetailsBHolder, false);
        } else {
            setControlsVisible(etingMeasureDetailsBHolder, true);
            final OBSelectedMeasureItemBean item=measure.OB_SelectedMeasureItem.get(position-1);
            /**
             * 多语言显示
             */
            if (LanguageUtils.detectLanguage().equals("zh")){
                etingMeasureDetailsBHolder.cbSetingMeasureDetaols.setText(item.Name_ZH+"("+item.Name+")");
            }else if (LanguageUtils.detectLanguage().equals("fr")){
                // In French the label comes from the ExamLabels table, looked up by the item's
                // Name, so the check box shows only the translated name without the original in
                // brackets.
                ExamLabels.ObName label = (ExamLabels.ObName) ExamLabels.getObNames().get(item.Name);
                etingMeasureDetailsBHolder.cbSetingMeasureDetaols.setText(label.getNameFr());
            }else{
                etingMeasureDetailsBHolder.cbSetingMeasureDetaols.setText(item.Name);
            }
            // 先移除复用视图上的旧监听，避免setChecked回写到上一个item
            etingMeasureDetailsBHolder.cbSetingMeasureDetaols.setOnCheckedChangeListener(null);
            if(item.IsChick){
                etingMeasureDetailsBHolder.cbSetingMeasureDetaols.setChecked(true);
            }else {
                etingMeasureDetailsBHolder.cbSetingMeasureDetaols.setChecked(false);
            }
            // For these six names the check box only reflects IsChick and gets no listener, so
            // their selection cannot be changed from this list.
            if(item.Name.equals("Q1")||item.Name.equals("Q2")||item.Name.equals("Q3")||item.Name.equals("Q4") || item.Name.equals("HeartA") || item.Name.equals("TCSA")){
                etingMeasureDetailsBHolder.cbSetingMeasureDetaols.setEnabled(false);
            }else {
                etingMeasureDetailsBHolder.cbSetingMeasureDetaols.setEnabled(true);
                etingMeasureDetailsBHolder.cbSetingMeasureDetaols.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.IsChick=isChecked;
                    }
                });
            }
            //----------绑定作者
            MeasureAuthorsBean authors = item.MeasureAuthors;
            // Without MeasureAuthors the spinner is hidden with INVISIBLE rather than GONE, so the
            // row keeps its layout space.
            if (authors == null){
                etingMeasureDetailsBHolder.spSetingMeasureDetaols.setVisibility(View.INVISIBLE);
            }else{
                etingMeasureDetailsBHolder.spSetingMeasureDetaols.setVisibility(View.VISIBLE);
                List<AuthorInfoBean> authorInfos = item.MeasureAuthors.AuthorInfo;
                if (authorInfos != null && authorInfos.size() > 0){
                    // A new adapter is built on every bind because a recycled holder may have
                    // shown another item's authors.
                    AuthorSpinnerAdapter aa = new AuthorSpinnerAdapter(authorInfos);
                    etingMeasureDetailsBHolder.spSetingMeasureDetaols.setAdapter(aa);
                    //绑定当前测量选择的作者
                    if (TextUtils.isEmpty(item.getSelectedAuthor())){
                        etingMeasureDetailsBHolder.spSetingMeasureDetaols.setSelection(0);
                    }else{
                        //设置为已选择的author
                        int selectedPostion = -1;
                        // Scans every author instead of stopping at the first hit, and each match
                        // moves the selection, so with duplicate Author strings the last one wins.
                        // For a stored author "B" and entries [A, B], the spinner is set to index
                        // 1.
                        for (int x = 0; x < measure.OB_SelectedMeasureItem.get(position-1).MeasureAuthors.AuthorInfo.size(); x++){
                            AuthorInfoBean aaa = measure.OB_SelectedMeasureItem.get(position - 1).MeasureAuthors.AuthorInfo.get(x);
                            if (item.getSelectedAuthor() != null && item.getSelectedAuthor().equals(aaa.Author)){
                                etingMeasureDetailsBHolder.spSetingMeasureDetaols.setSelection(x);
                                selectedPostion = x;
                            }
                        }
                        // No entry matched the stored author, so the spinner falls back to the
                        // first entry.
                        if (selectedPostion == -1){
                            //默认为0
                            etingMeasureDetailsBHolder.spSetingMeasureDetaols.setSelection(0);
                        }
                    }
                    // Choosing an author copies its Author and Path into the item. Each field is
                    // written only when it differs, so a callback for the entry that is already
                    // chosen leaves the bean unchanged.
                    etingMeasureDetailsBHolder.spSetingMeasureDetaols.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg02, View arg1, int arg2, long arg3) {
                            AuthorInfoBean bean = item.MeasureAuthors.AuthorInfo.get(arg2);
                            if (item.AuthorName == null || !item.AuthorName.equals(bean.Author)){
                                item.AuthorName = bean.Author;
                            }
                            if (item.SelectedPath == null || !item.SelectedPath.equals(bean.Path)){
                                item.SelectedPath = bean.Path;
                            }
                            if (item.getSelectedAuthor() == null || !item.getSelectedAuthor().equals(bean.Author)){
                                item.setSelectedAuthor(bean.Author);
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                }else{
                    // An empty or null AuthorInfo list is handled the same way as missing author
                    // data.
                    etingMeasureDetailsBHolder.spSetingMeasureDetaols.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Switches a holder between header mode and item mode. Both branches set all four views
     * because a recycled holder can move between position 0 and item rows.
     */
    private void setControlsVisible(EtingMeasureDetailsBHolder etingMeasureDetailsBHolder, boolean visible) {
        if(visible){
            etingMeasureDetailsBHolder.cbSetingMeasureDetaols.setVisibility(View.VISIBLE);
            etingMeasureDetailsBHolder.spSetingMeasureDetaols.setVisibility(View.VISIBLE);
            etingMeasureDetailsBHolder.tvSetingMeasureDetaols1.setVisibility(View.GONE);
            etingMeasureDetailsBHolder.tvSetingMeasureDetaols2.setVisibility(View.GONE);
        }else {
            etingMeasureDetailsBHolder.cbSetingMeasureDetaols.setVisibility(View.GONE);
            etingMeasureDetailsBHolder.spSetingMeasureDetaols.setVisibility(View.GONE);
            etingMeasureDetailsBHolder.tvSetingMeasureDetaols1.setVisibility(View.VISIBLE);
            etingMeasureDetailsBHolder.tvSetingMeasureDetaols2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 作者下拉的数据适配器
     */
    class AuthorSpinnerAdapter extends BaseAdapter {

        private final List<AuthorInfoBean> authors;

        public AuthorSpinnerAdapter(List<AuthorInfoBean> authors){
            this.authors = authors;
        }

        /**
         * A null list gives 0, so the spinner shows no entries.
         */
        @Override
        public int getCount() {
            if (authors != null){
                return authors.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a new platform simple_spinner_item text view on each call and labels it with
         * the entry's Author string. BaseAdapter's drop-down view also comes from this method, so
         * the open list looks the same.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tt = (TextView) View.inflate(activity, android.R.layout.simple_spinner_item, null);
            tt.setPadding(20, 10, 0, 10);
            tt.setText(authors.get(position).Author);
            return tt;
        }

    }

    /**
     * One row more than the item count, to make room for the header; a null measure or item list
     * gives zero rows, so onBindViewHolder never runs without data.
     */
    @Override
    public int getItemCount() {
        if (measure == null || measure.OB_SelectedMeasureItem == null){
            return 0;
        }
        return measure.OB_SelectedMeasureItem.size()+1;
    }


    class EtingMeasureDetailsBHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_seting_measure_detaols)
        CheckBox cbSetingMeasureDetaols;
        @BindView(R.id.sp_seting_measure_detaols)
        Spinner spSetingMeasureDetaols;
        @BindView(R.id.tv_seting_measure_detaols1)
        TextView tvSetingMeasureDetaols1;
        @BindView(R.id.tv_seting_measure_detaols2)
        TextView tvSetingMeasureDetaols2;

        /**
         * ButterKnife fills the four annotated fields from the inflated item layout, so they can
         * be used as soon as the holder is constructed.
         */
        public EtingMeasureDetailsBHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

        }
    }



}

package com.cysario.www.customercontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The expandable list of patients (groups) and their exams (children) on the patient browser.
 */
public class PatientInfoListView extends ExpandableListView {

    public PatientInfoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

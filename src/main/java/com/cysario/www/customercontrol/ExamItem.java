package com.cysario.www.customercontrol;

import java.io.Serializable;

/**
 * Selection state of one row (a patient or an exam) in the patient lists.
 */
public class ExamItem implements Serializable {
    private boolean checked;

    public ExamItem(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

/*
 * Shows a DatePicker inside a custom-styled dialog and reports the user's choice through a
 * DateSelectionListener. Call the setters for the selected date, range and listener before the
 * dialog is created, because onCreateDialog reads those fields only then. The cancel and accept
 * labels route to onClick, which forwards to the listener but never dismisses the dialog itself.
 */
package com.cysario.www.customercontrol;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.util.LanguageUtils;

import java.util.Calendar;
import java.util.Date;

public class MyDatePickerDialog extends DialogFragment implements View.OnClickListener {
    //region Fields

    //View
    private DatePicker datePicker;
    private TextView cancelButton;
    private TextView acceptButton;

    private Date selectedDate;
    private Date minDate;
    private Date maxDate;

    private DateSelectionListener listener;
    //endregion

    //region Interfaces
    public interface DateSelectionListener {
        void onCancel(MyDatePickerDialog arg);
        void onAccept(MyDatePickerDialog arg, Date selectedDate);
     }
    //endregion

    //region Setters
    public void setListener(DateSelectionListener value) {
        listener = value;
    }
    //endregion

    //region DialogFragment Overrides
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //1. Application Language setting
        FragmentActivity activity = getActivity();
        // Runs before the dialog is built and its layout inflated from resources.
        LanguageUtils.applyLanguage(activity);
        //2. Create Dialog
        Dialog dialog = new Dialog(activity, R.style.CustomDatePickerDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_datepicker);
        // Cancelling by an outside touch closes the dialog without calling the listener's
        // onCancel.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The dialog width follows its content rather than the screen, centred by the gravity
        // above.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        //Bind UI
        datePicker = (DatePicker) dialog.findViewById(R.id.dialog_dashboard_date_datePicker);
        cancelButton = (TextView)dialog.findViewById(R.id.dialog_dashboard_date_cancel);
        acceptButton = (TextView)dialog.findViewById(R.id.dialog_dashboard_date_accept);
         //Selected
        if(selectedDate !=null) {
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(selectedDate);
            // Stops the picker's child views from taking focus.
            datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            // Calendar months are zero-based, matching the month argument DatePicker expects.
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        //Range setting
        if(minDate != null) {
            // Both bounds are passed as epoch milliseconds; a null field leaves the picker's
            // default bound.
            datePicker.setMinDate(minDate.getTime());
        }
        if(maxDate != null) {
            datePicker.setMaxDate(maxDate.getTime());
        }
        //Button Listener
        cancelButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        return dialog;
    }

    //endregion

    //region Setters
    public void setSelectedDate(Date date) {
        selectedDate = date;
    }
    public void setMinDate(Date date) {
        minDate = date;
    }
    public void setMaxDate(Date date) {
        maxDate = date;
    }
    //endregion

    //region OnClick Listener
    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // Without a listener both buttons do nothing and the dialog stays open.
        if(listener==null) return;
        if(vid == R.id.dialog_dashboard_date_cancel) {
            listener.onCancel(this);
        }
        else if(vid == R.id.dialog_dashboard_date_accept) {
            int year = datePicker.getYear();
            int month = datePicker.getMonth();
            int dayOfMonth = datePicker.getDayOfMonth();
            Calendar calendar = Calendar.getInstance();
            // Only year, month and day are set, so the returned Date keeps the current time of day
            // from getInstance, not midnight.
            calendar.set(year, month, dayOfMonth);
            listener.onAccept(this, calendar.getTime());
        }
    }
    //endregion
}

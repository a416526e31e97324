/*
 * Shows a patient search form with record id and name fields, a time-range radio group and start
 * and end date pickers. It hands the choices back to the screen that started it. onCreate binds
 * the views, sets the start date to the recorded first-use time and the end date to today, and
 * installs every listener. The picker listeners share startDate, endDate and maxDateMillis, so
 * each picker's bounds depend on what the other last chose. Confirm returns the entries with
 * RESULT_OK; cancel and the home button finish without a result.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.util.DateUtils;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.customercontrol.MyDatePickerDialog;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.util.Calendar;
import java.util.Date;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.etname)
    EditText etname;
    @BindView(R.id.alertdialogidtext)
    TextView alertdialogidtext;
    @BindView(R.id.alertdialogidedoit)
    EditText alertdialogidedoit;

    @BindView(R.id.Timetextviewstartdisplay)
    TextView Timetextviewstartdisplay;
    @BindView(R.id.Timebuttonstart)
    Button Timebuttonstart;
    @BindView(R.id.Timetextviewenddisplay)
    TextView Timetextviewenddisplay;
    @BindView(R.id.Timebuttonend)
    Button Timebuttonend;
    @BindView(R.id.dialog)
    LinearLayout dialog;
    @BindView(R.id.Searchcancel)
    Button Searchcancel;
    @BindView(R.id.Searchconfirm)
    Button Searchconfirm;
    @BindView(R.id.rb_time_search_today)
    RadioButton rbTimeSearchToday;
    @BindView(R.id.rb_time_search_thisweek)
    RadioButton rbTimeSearchThisweek;
    @BindView(R.id.rb_time_search_thismonth)
    RadioButton rbTimeSearchThismonth;
    @BindView(R.id.rb_time_search_choose)
    RadioButton rbTimeSearchChoose;
    @BindView(R.id.rg_time_search)
    RadioGroup rgTimeSearch;
    @BindView(R.id.tvname)
    TextView tvname;

    /**
     * Calendar date with a zero-based month. onCreate first fills it with the first-use date and
     * then overwrites it with today, the date the platform dialog built by the end button opens
     * at.
     */
    private int pickerYear;
    private int pickerMonth;
    private int pickerDay;
    long baseTimeMillis;
    private long startDateMillis;
    /**
     * Passed to the end picker as its minimum date. It starts at the first-use time, is reset to
     * endDate each time the start picker opens, and is lowered to the start date when the end
     * picker opens.
     */
    private long maxDateMillis;

    /**
     * Both are set in onCreate, so they are non-null when confirm reads them.
     */
    private Date startDate;
    private Date endDate;

    private SharedPreferences preferences = null;
    private SharedPreferences.Editor preferencesEditor = null;

    private boolean initialized = false;
    private boolean searchable = true;

    /**
     * Each date button click replaces this dialog, and the listeners dismiss through this field
     * rather than the dialog passed to them.
     */
    private MyDatePickerDialog datePickerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Binding must follow setContentView so the @BindView ids are found in the inflated
        // layout.
        ButterKnife.bind(this);

        showBackButton();
        setActionBarTitle(getString(R.string.title_activity_search_patient));

        preferences = getSharedPreferences("ProbeParamSetting", MODE_PRIVATE);
        preferencesEditor = getSharedPreferences("ProbeParamSetting", MODE_PRIVATE).edit();

        //init start date;
        baseTimeMillis = PreferenceUtils.getFirstUseTime();
        // A negative first-use time is clamped to 0, so the start date becomes the epoch, 1
        // January 1970 UTC, which zones west of UTC show as 31 December 1969.
        if (baseTimeMillis < 0) {
            baseTimeMillis = 0;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(baseTimeMillis);
        pickerYear = cal.get(Calendar.YEAR);
        pickerMonth = cal.get(Calendar.MONTH);
        pickerDay = cal.get(Calendar.DAY_OF_MONTH);

        // The date buttons start disabled until the radio group reports a change to the choose
        // option.
        setDatePickersEnabled(false);
        startDate = cal.getTime();
        // Chinese gets the Chinese date format, other languages the hyphenated one;
        // endDateSetListener is the one place that skips this choice.
        if (LanguageUtils.detectLanguage().equals("zh")) {
            Timetextviewstartdisplay.setText(DateUtils.formatDateChinese(pickerYear, pickerMonth, pickerDay));
        } else {
            Timetextviewstartdisplay.setText(DateUtils.formatDateHyphen(pickerYear, pickerMonth, pickerDay));
        }

        startDateMillis = new Date().getTime();
        maxDateMillis = baseTimeMillis;

        Timebuttonstart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the start picker caps it at the end date and resets maxDateMillis to
                // that end date, undoing any earlier lowering.
                datePickerDialog = new MyDatePickerDialog();
                if (endDate != null) {
                    maxDateMillis = endDate.getTime();
                    datePickerDialog.setMaxDate(endDate);
                } else {
                    datePickerDialog.setMaxDate(new Date());
                }
                // The dialog always opens on the first-use date, not on the start date last
                // chosen.
                datePickerDialog.setSelectedDate(new Date(baseTimeMillis));
                datePickerDialog.show(getSupportFragmentManager(), "date");
                datePickerDialog.setListener(new MyDatePickerDialog.DateSelectionListener() {
                    @Override
                    public void onCancel(MyDatePickerDialog mdpd) {
                        Toast.makeText(SearchActivity.this, "cancel clicked", Toast.LENGTH_SHORT).show();
                        datePickerDialog.dismiss();
                    }

                    @Override
                    public void onAccept(MyDatePickerDialog mdpd, Date selectedDate) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(selectedDate);

                        // These locals shadow the picker fields, so accepting a date leaves the
                        // fields holding today's date.
                        int pickerYear = cal.get(Calendar.YEAR);
                        int pickerMonth = cal.get(Calendar.MONTH);
                        int pickerDay = cal.get(Calendar.DAY_OF_MONTH);

                        startDate = cal.getTime();
                        if (LanguageUtils.detectLanguage().equals("zh")) {
                            Timetextviewstartdisplay.setText(DateUtils.formatDateChinese(pickerYear, pickerMonth, pickerDay));
                        } else {
                            Timetextviewstartdisplay.setText(DateUtils.formatDateHyphen(pickerYear, pickerMonth, pickerDay));
                        }
                        datePickerDialog.dismiss();
                    }
                });
            }
        });

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(System.currentTimeMillis());
        pickerYear = cal2.get(Calendar.YEAR);
        pickerMonth = cal2.get(Calendar.MONTH);
        pickerDay = cal2.get(Calendar.DAY_OF_MONTH);
        endDate = cal2.getTime();
        if (LanguageUtils.detectLanguage().equals("zh")) {
            Timetextviewenddisplay.setText(DateUtils.formatDateChinese(pickerYear, pickerMonth, pickerDay));
        } else {
            Timetextviewenddisplay.setText(DateUtils.formatDateHyphen(pickerYear, pickerMonth, pickerDay));
        }

        Timebuttonend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(SearchActivity.this,
                        endDateSetListener, pickerYear, pickerMonth, pickerDay);
                DatePicker datePicker = dialog.getDatePicker();
                // Example: first use is 1 March and the end date is 20 March. Opening the start
                // picker sets maxDateMillis to 20 March; the user then picks a start of 10 March.
                // Here 10 March is smaller, so the end picker's minimum becomes 10 March. If the
                // start picker was never opened, both values are 1 March and nothing changes.
                if (startDate != null) {
                    startDateMillis = startDate.getTime();
                    datePicker.setMinDate(startDateMillis);
                    if (startDateMillis < maxDateMillis) {
                        maxDateMillis = startDateMillis;
                    }
                }

                datePickerDialog = new MyDatePickerDialog();
                datePickerDialog.setSelectedDate(new Date());
                datePickerDialog.setMaxDate(new Date());
                datePickerDialog.setMinDate(new Date(maxDateMillis));
                datePickerDialog.show(getSupportFragmentManager(), "date");
                datePickerDialog.setListener(new MyDatePickerDialog.DateSelectionListener() {
                    @Override
                    public void onCancel(MyDatePickerDialog mdpd) {
                        Toast.makeText(SearchActivity.this, "cancel clicked", Toast.LENGTH_SHORT).show();
                        datePickerDialog.dismiss();
                    }

                    @Override
                    public void onAccept(MyDatePickerDialog mdpd, Date selectedDate) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(selectedDate);

                        int pickerYear = cal.get(Calendar.YEAR);
                        int pickerMonth = cal.get(Calendar.MONTH);
                        int pickerDay = cal.get(Calendar.DAY_OF_MONTH);

                        endDate = cal.getTime();
                        if (LanguageUtils.detectLanguage().equals("zh")) {
                            Timetextviewenddisplay.setText(DateUtils.formatDateChinese(pickerYear, pickerMonth, pickerDay));
                        } else {
                            Timetextviewenddisplay.setText(DateUtils.formatDateHyphen(pickerYear, pickerMonth, pickerDay));
                        }
                        datePickerDialog.dismiss();
                    }
                });
            }
        });

        // Only the choose option, or an unlisted id, enables the date buttons. The other options
        // disable them, but the stored dates stay and are still sent on confirm.
        rgTimeSearch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                switch (checkedId) {
                    case R.id.rb_time_search_today:
                        setDatePickersEnabled(false);
                        break;
                    case R.id.rb_time_search_thisweek:
                        setDatePickersEnabled(false);
                        break;
                    case R.id.rb_time_search_thismonth:
                        setDatePickersEnabled(false);
                        break;
                    case R.id.rb_time_search_choose:
                    default:
                        setDatePickersEnabled(true);
                        break;
                }
            }
        });


        Searchcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Finishing without setResult leaves the caller with RESULT_CANCELED.
               hideSoftInput();
                finish();
            }
        });

        Searchconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideSoftInput();

                searchable = true;

                // selectedMode encodes the range as 0 today, 1 this week, 2 this month and 3
                // chosen dates; with nothing checked the id is -1, which falls to the default and
                // yields 3.
                int selectedMode = 1;
                String recid = alertdialogidedoit.getText().toString();
                String recname = etname.getText().toString();
                // Only whether each field is non-empty is logged, never the entered text.
                Log.e("tag", "recid entered = " + !recid.isEmpty());
                Log.e("tag", "recname entered = " + !recname.isEmpty());

                switch (rgTimeSearch.getCheckedRadioButtonId()) {
                    case R.id.rb_time_search_today:
                        selectedMode = 0;
                        break;
                    case R.id.rb_time_search_thisweek:
                        selectedMode = 1;
                        break;
                    case R.id.rb_time_search_thismonth:
                        selectedMode = 2;
                        break;
                    case R.id.rb_time_search_choose:
                    default:
                        setDatePickersEnabled(true);
                        selectedMode = 3;
                        break;
                }
                // Nothing is started here: setResult just returns this Intent to the activity that
                // launched this one for a result. TimeStart and TimeEnd are epoch milliseconds
                // sent for every mode.
                Intent i = new Intent(SearchActivity.this, PatientsInfoActivity.class);
                i.putExtra("recid", recid);
                i.putExtra("recname", recname);
                i.putExtra("TimeStart", startDate.getTime());
                i.putExtra("TimeEnd", endDate.getTime());
                i.putExtra("mposition", selectedMode);
                i.putExtra("IsSearchable", searchable);

                setResult(RESULT_OK, i);

                finish();
            }
        });

    }


    /**
     * 设置日期选择器是否可用
     *
     * @param isEnable true 启用，false 停用
     */
    private void setDatePickersEnabled(boolean isEnable) {
        // The background drawable is swapped together with the enabled state.
        if (isEnable) {
            Timebuttonstart.setBackgroundResource(R.drawable.ic_calendar_election);
            Timebuttonstart.setEnabled(true);
            Timebuttonend.setBackgroundResource(R.drawable.ic_calendar_election);
            Timebuttonend.setEnabled(true);
        } else {
            Timebuttonstart.setBackgroundResource(R.drawable.ic_calendar_unelection);
            Timebuttonstart.setEnabled(false);
            Timebuttonend.setBackgroundResource(R.drawable.ic_calendar_unelection);
            Timebuttonend.setEnabled(false);
        }
    }



    /**
     * cal.set zeroes hour and minute but keeps the current seconds and milliseconds, and the label
     * always uses the Chinese format.
     */
    private DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            Calendar cal = Calendar.getInstance();
            cal.set(year, monthOfYear, dayOfMonth, 0, 0);
            endDate = cal.getTime();

            Timetextviewenddisplay.setText(DateUtils.formatDateChinese(year, monthOfYear, dayOfMonth));
        }
    };

    /**
     * The action-bar home arrow closes the screen without a result; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

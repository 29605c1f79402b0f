/*
 * Builds an AlertDialog with two labelled date pickers stacked vertically, start above end, both
 * initialised to the same year, month and day. The constructor creates the layout and makes the
 * dialog its own confirm-button listener. The cancel button only closes the dialog. Pickers report
 * nothing while the user turns them: their values are read only in onClick, which passes both
 * dates to the callback in one call.
 */
package com.DD.dongapp.PagePlayBack.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with a start and an end date picker, both starting at the given date. Confirm hands both
 * dates to the listener (months 0-based, as DatePicker gives them).
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
                       DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
    }

    /**
     * onClick calls this without a check, so it must be non-null by the time confirm is pressed.
     */
    private final OnDateSetListener callBack;
    private final DatePicker startPicker;
    private final DatePicker endPicker;

    public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year,
                                  int monthOfYear, int dayOfMonth, boolean isDayVisible) {
        super(context, theme);
        this.callBack = callBack;
        Context c = getContext();
        LinearLayout layout = new LinearLayout(c);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The vertical layout stacks views in the order they are added, so adding start before end
        // puts the start label and picker on top.
        startPicker = addPicker(layout, "开始日期", year, monthOfYear, dayOfMonth, isDayVisible);
        endPicker = addPicker(layout, "结束日期", year, monthOfYear, dayOfMonth, isDayVisible);
        setView(layout);
        // The confirm button is the only one wired to onClick, which is why onClick ignores which.
        setButton(BUTTON_POSITIVE, "确定", this);
        // A null listener still lets the button close the dialog; nothing is reported.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    /** A label and a spinner-style picker; without isDayVisible the day spinner is hidden. */
    private DatePicker addPicker(LinearLayout layout, String label, int year, int month, int day, boolean isDayVisible) {
        TextView title = new TextView(getContext());
        title.setText(label);
        title.setPadding(24, 16, 24, 0);
        layout.addView(title);
        DatePicker picker = new DatePicker(getContext(), null, 0, android.R.style.Widget_DatePicker);
        // Hides the calendar so only the spinners show.
        picker.setCalendarViewShown(false);
        // No change listener: values are read when confirm is pressed. The month is 0-based, so 0
        // is January.
        picker.init(year, month, day, null);
        if (!isDayVisible) {
            // Looks the day spinner up by the platform's id name at run time; if nothing is found
            // the view is null, the check below skips it, and the day stays visible.
            View dayView = picker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            if (dayView != null) {
                dayView.setVisibility(View.GONE);
            }
        }
        layout.addView(picker);
        return picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Commits any value still being typed into a spinner.
        startPicker.clearFocus();
        endPicker.clearFocus();
        callBack.onDateSet(startPicker, startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(),
                endPicker, endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
    }
}

package com.DD.dongapp.PagePlayBack.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

    private final OnDateSetListener callBack;
    private final DatePicker startPicker;
    private final DatePicker endPicker;

    public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year,
                                  int monthOfYear, int dayOfMonth) {
        super(context, theme);
        this.callBack = callBack;
        Context c = getContext();
        LinearLayout layout = new LinearLayout(c);
        layout.setOrientation(LinearLayout.VERTICAL);
        startPicker = addPicker(layout, "开始日期", year, monthOfYear, dayOfMonth);
        endPicker = addPicker(layout, "结束日期", year, monthOfYear, dayOfMonth);
        setView(layout);
        setButton(BUTTON_POSITIVE, "确定", this);
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    /** A label and a spinner-style picker. */
    private DatePicker addPicker(LinearLayout layout, String label, int year, int month, int day) {
        TextView title = new TextView(getContext());
        title.setText(label);
        title.setPadding(24, 16, 24, 0);
        layout.addView(title);
        DatePicker picker = new DatePicker(getContext(), null, 0, android.R.style.Widget_DatePicker);
        picker.setCalendarViewShown(false);
        picker.init(year, month, day, null);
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

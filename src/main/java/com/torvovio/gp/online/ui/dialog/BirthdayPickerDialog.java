/*
 * Wraps the platform date picker and converts between its zero-based months and the 1 to 12 months
 * callers use. The starting date defaults to today, and setDate must be called before show to
 * change it.
 */
package com.torvovio.gp.online.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * Picks a date. Months are 1 to 12 both in and out.
 */
public class BirthdayPickerDialog {

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int dayOfMonth);
    }

    private final Context context;
    private int year;
    private int month;
    private int dayOfMonth;
    private OnDateSelectedListener listener;

    public BirthdayPickerDialog(Context context) {
        this.context = context;
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to keep the stored month 1 to 12.
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    public void setDate(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Example: a stored month of 3 opens the picker on index 2, March, and a pick in March
        // comes back as 2 and is reported as 3.
        DatePickerDialog dialog = new DatePickerDialog(context, (view, y, m, d) -> {
            if (listener != null) {
                listener.onDateSelected(y, m + 1, d);
            }
        }, year, month - 1, dayOfMonth);
        dialog.show();
    }
}

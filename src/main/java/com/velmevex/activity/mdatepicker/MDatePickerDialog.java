/*
 * Builds a date chooser in code, with year, month and optional day NumberPickers in a row above
 * Cancel and OK buttons. Builder gathers the options, and build() passes it to the private
 * constructor, which reads them once. Changing the year or month resets the day picker's upper
 * bound through updateDayMax. OK turns the picker values into millis through getSelectedMillis,
 * gives them to the listener and closes the dialog.
 */
package com.velmevex.activity.mdatepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Date picker dialog built from number pickers. Data format type 1 picks a year and month only;
 * any other type also picks the day. OK hands the chosen day at 00:00 (day 1 for year-month) to
 * OnDateResultListener as epoch millis.
 */
public class MDatePickerDialog extends Dialog {

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    /**
     * Created and kept in range even when it is left out of the layout; getSelectedMillis ignores
     * it for format type 1.
     */
    private final NumberPicker dayPicker;
    private final OnDateResultListener onDateResultListener;

    public interface OnDateResultListener {
        void onDateResult(long date);
    }

    private MDatePickerDialog(Builder builder) {
        super(builder.context);
        this.onDateResultListener = builder.onDateResultListener;
        Context context = builder.context;
        Calendar now = Calendar.getInstance();

        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(1970);
        // Years run from 1970 to ten years after the current one, so the range moves with the
        // device clock.
        yearPicker.setMaxValue(now.get(Calendar.YEAR) + 10);
        yearPicker.setValue(now.get(Calendar.YEAR));
        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar months count from 0 but the picker shows 1–12, so 1 is added here and taken off
        // again wherever the value is read back.
        monthPicker.setValue(now.get(Calendar.MONTH) + 1);
        dayPicker = new NumberPicker(context);
        dayPicker.setMinValue(1);
        // This starts as the length of the current month; updateDayMax replaces it after each year
        // or month change.
        dayPicker.setMaxValue(now.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(now.get(Calendar.DAY_OF_MONTH));
        // Year and month share one listener because either can change the month length, as
        // February does in leap years.
        NumberPicker.OnValueChangeListener monthLength = (picker, oldVal, newVal) -> updateDayMax();
        yearPicker.setOnValueChangedListener(monthLength);
        monthPicker.setOnValueChangedListener(monthLength);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 gives each picker an equal share of the row, whether there are two
        // or three.
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        pickers.addView(yearPicker, pickerParams);
        pickers.addView(monthPicker, pickerParams);
        if (builder.dataFormatType != 1) {
            pickers.addView(dayPicker, pickerParams);
        }

        Button cancelBtn = new Button(context);
        cancelBtn.setText("取消");
        cancelBtn.setOnClickListener(v -> dismiss());
        Button okBtn = new Button(context);
        okBtn.setText("确定");
        okBtn.setOnClickListener(v -> {
            if (onDateResultListener != null) {
                // With no listener set, OK just closes the dialog.
                onDateResultListener.onDateResult(getSelectedMillis(builder.dataFormatType));
            }
            dismiss();
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancelBtn, buttonParams);
        buttons.addView(okBtn, buttonParams);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pickers);
        root.addView(buttons);
        setContentView(root);

        // getWindow can return null, so gravity and full-width layout are only applied when a
        // window exists.
        setCanceledOnTouchOutside(builder.canceledTouchOutside);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(builder.gravity);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * clear() drops the current time fields so only year, month and day 1 are set. For month 2
     * this gives 29 in a leap year and 28 otherwise. NumberPicker lowers a value above the new
     * maximum, so 31 becomes 30 when the month moves to 4.
     */
    private void updateDayMax() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * After clear() the time fields are zero, so the result is midnight in the default time zone.
     * Year-and-month mode always uses day 1.
     */
    private long getSelectedMillis(int dataFormatType) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        int day = dataFormatType == 1 ? 1 : dayPicker.getValue();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, day);
        return calendar.getTimeInMillis();
    }

    public static class Builder {
        private final Context context;
        /**
         * Left at 0 unless set, which picks the full year, month and day layout.
         */
        private int dataFormatType;
        /**
         * Applied to the dialog window; the dialog sits in the centre unless this is changed.
         */
        private int gravity = Gravity.CENTER;
        private boolean canceledTouchOutside = true;
        private OnDateResultListener onDateResultListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 1: year and month only; otherwise year, month and day.
         */
        public Builder setDataFormatType(int dataFormatType) {
            this.dataFormatType = dataFormatType;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCanceledTouchOutside(boolean canceledTouchOutside) {
            this.canceledTouchOutside = canceledTouchOutside;
            return this;
        }

        public Builder setOnDateResultListener(OnDateResultListener onDateResultListener) {
            this.onDateResultListener = onDateResultListener;
            return this;
        }

        public MDatePickerDialog build() {
            return new MDatePickerDialog(this);
        }
    }
}

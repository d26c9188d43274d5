// Stand-in for the outside time-picker library "pickerview" (not served by a registry): a date
// picker built in code from one NumberPicker wheel per field. Written for this app.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final PickerOptions options;
    private final Calendar current = Calendar.getInstance();
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final FrameLayout rootView;
    private final LinearLayout container;
    private final Dialog dialog;
    private boolean updating;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;
        if (options.startDate != null) {
            start.setTimeInMillis(options.startDate.getTimeInMillis());
        } else {
            start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        if (options.endDate != null) {
            end.setTimeInMillis(options.endDate.getTimeInMillis());
        } else {
            end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }

        rootView = new FrameLayout(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        container.setClickable(true);
        rootView.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setBackgroundColor(0xfff5f5f5);
        TextView cancel = createButton(context, options.textCancel, options.colorCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimePickerView.this.options.cancelListener != null) {
                    TimePickerView.this.options.cancelListener.onClick(v);
                }
                dismiss();
            }
        });
        TextView submit = createButton(context, options.textSubmit, options.colorSubmit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimePickerView.this.options.timeSelectListener != null) {
                    TimePickerView.this.options.timeSelectListener.onTimeSelect(current.getTime(), v);
                }
                dismiss();
            }
        });
        buttonRow.addView(cancel);
        buttonRow.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        buttonRow.addView(submit);
        container.addView(buttonRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!options.type[i]) {
                continue;
            }
            final int index = i;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onWheelChanged(index, newVal);
                }
            });
            wheels[i] = wheel;
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            String label = options.labels[i];
            if (label != null && label.length() > 0) {
                TextView labelView = new TextView(context);
                labelView.setText(label);
                labelView.setTextColor(0xff333333);
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                wheelRow.addView(labelView);
            }
        }
        container.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // This stub always shows the picker in its own Dialog, while the pickerview library adds
        // its panel to the activity's decor view and uses a Dialog only when dialog mode is set in
        // its options.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }

        if (options.date != null) {
            current.setTimeInMillis(options.date.getTimeInMillis());
        }
        refresh();
    }

    /** Moves the wheels to the given date (kept within the range); does not notify the change listener. */
    public void setDate(Calendar date) {
        current.setTimeInMillis(date != null ? date.getTimeInMillis() : System.currentTimeMillis());
        refresh();
    }

    public void show() {
        dialog.show();
    }

    /** The dialog holding the picker. */
    public Dialog getDialog() {
        return dialog;
    }

    /** The picker panel; its parent is a FrameLayout, so it takes FrameLayout.LayoutParams. */
    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    private void dismiss() {
        dialog.dismiss();
    }

    private TextView createButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        int padH = dp(context, 16);
        int padV = dp(context, 12);
        button.setPadding(padH, padV, padH, padV);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setClickable(true);
        return button;
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private void onWheelChanged(int index, int value) {
        if (updating) {
            return;
        }
        int fieldValue = index == 1 ? value - 1 : value;
        if (index <= 1) {
            // Changing year or month keeps the day within the new month's length.
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(FIELDS[index], fieldValue);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            current.set(FIELDS[index], fieldValue);
        }
        refresh();
        if (options.timeSelectChangeListener != null) {
            options.timeSelectChangeListener.onTimeSelectChanged(current.getTime());
        }
    }

    /** Clamps the date into the range and sets each wheel's bounds and value without notifying. */
    private void refresh() {
        if (current.before(start)) {
            current.setTimeInMillis(start.getTimeInMillis());
        } else if (current.after(end)) {
            current.setTimeInMillis(end.getTimeInMillis());
        }
        updating = true;
        try {
            boolean atStart = true;
            boolean atEnd = true;
            for (int i = 0; i < FIELDS.length; i++) {
                int field = FIELDS[i];
                int value = current.get(field);
                int min = atStart ? start.get(field) : current.getActualMinimum(field);
                int max = atEnd ? end.get(field) : current.getActualMaximum(field);
                NumberPicker wheel = wheels[i];
                if (wheel != null) {
                    int offset = i == 1 ? 1 : 0;
                    setBounds(wheel, min + offset, max + offset, i == 0);
                    wheel.setValue(value + offset);
                }
                atStart = atStart && value == start.get(field);
                atEnd = atEnd && value == end.get(field);
            }
        } finally {
            updating = false;
        }
    }

    private static void setBounds(NumberPicker wheel, int min, int max, boolean plain) {
        if (wheel.getMinValue() == min && wheel.getMaxValue() == max && wheel.getDisplayedValues() != null) {
            return;
        }
        wheel.setDisplayedValues(null);
        if (min > wheel.getMaxValue()) {
            wheel.setMaxValue(max);
            wheel.setMinValue(min);
        } else {
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
        }
        String[] names = new String[max - min + 1];
        for (int v = min; v <= max; v++) {
            names[v - min] = plain || v >= 10 ? String.valueOf(v) : "0" + v;
        }
        wheel.setDisplayedValues(names);
    }
}

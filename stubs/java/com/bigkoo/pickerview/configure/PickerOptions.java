// Stand-in for the outside time-picker library "pickerview" (not served by a registry): the
// settings the builder collects for the picker view. Written for this app.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public final Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public View.OnClickListener cancelListener;
    /** year, month, day, hour, minute, second */
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String textCancel = "Cancel";
    public String textSubmit = "OK";
    public int colorCancel = 0xff057dff;
    public int colorSubmit = 0xff057dff;

    public PickerOptions(Context context) {
        this.context = context;
    }
}

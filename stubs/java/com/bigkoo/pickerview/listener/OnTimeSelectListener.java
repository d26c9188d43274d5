// Stand-in for the outside time-picker library "pickerview" (not served by a registry): called
// when the user confirms a date. Written for this app.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}

// Stand-in for the outside time-picker library "pickerview" (not served by a registry): called
// each time the user turns a wheel. Written for this app.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}

/*
 * Builds a bottom sheet dialog entirely in code. The builder collects a title, a cancel label,
 * colours and entries, and create() turns them into a vertical LinearLayout of TextViews: a group
 * holding the optional title and the entries, with 1-pixel dividers between them, then a separate
 * cancel row below a gap. The window is made transparent and full width, sits at the bottom and
 * uses the input-method slide animation. create() also shows the dialog, so callers do not call
 * show() themselves.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-width sheet at the bottom of the window: an optional title, one row per entry and a
 * cancel row. Built and shown by {@link DialogBuilder#create()}.
 */
public class ActionSheet extends Dialog {

    /**
     * Private, so a sheet can only be made through DialogBuilder.
     */
    private ActionSheet(Context context) {
        super(context);
    }

    public static class DialogBuilder {
        private final Context context;
        private String title;
        /**
         * setCancel(null) leaves out the cancel row; a tap outside the sheet still closes it.
         */
        private String cancel = "Cancel";
        private int titleTextColor = 0xff999999;
        private int cancelTextColor = 0xff333333;
        private int sheetTextColor = 0xff1e90ff;
        /**
         * sheetTexts and sheetListeners are parallel lists: index i of one belongs to index i of
         * the other, and addSheet is what keeps them the same length.
         */
        private final List<String> sheetTexts = new ArrayList<>();
        private final List<View.OnClickListener> sheetListeners = new ArrayList<>();
        private View.OnClickListener cancelListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setCancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public DialogBuilder setTitleTextColor(int color) {
            this.titleTextColor = color;
            return this;
        }

        public DialogBuilder setCancelTextColor(int color) {
            this.cancelTextColor = color;
            return this;
        }

        public DialogBuilder setSheetTextColor(int color) {
            this.sheetTextColor = color;
            return this;
        }

        /** Adds a row; its listener decides whether the sheet is dismissed. */
        public DialogBuilder addSheet(String text, View.OnClickListener listener) {
            // A null listener gives a row that cannot be clicked and has a plain white background.
            sheetTexts.add(text);
            sheetListeners.add(listener);
            return this;
        }

        /** Called when the cancel row is tapped; the sheet is dismissed afterwards in any case. */
        public DialogBuilder addCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /** Builds the sheet and shows it. */
        public ActionSheet create() {
            final ActionSheet sheet = new ActionSheet(context);
            // The gap is the root's padding and also the margin above the cancel row.
            int gap = dp(8);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(gap, gap, gap, gap);

            LinearLayout group = new LinearLayout(context);
            group.setOrientation(LinearLayout.VERTICAL);
            if (title != null) {
                // The title is drawn at 14 sp with no listener, so it gets the 40 dp minimum
                // height and never reacts to taps.
                group.addView(createRow(title, titleTextColor, 14, null));
            }
            for (int i = 0; i < sheetTexts.size(); i++) {
                // A divider is added only when the group already has a child, so dividers fall
                // between rows: a title and two entries give title, divider, entry, divider,
                // entry, while without a title the first entry has nothing above it.
                if (group.getChildCount() > 0) {
                    View divider = new View(context);
                    divider.setBackgroundColor(0xffdddddd);
                    group.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                // The entry's listener is set as it is, without a wrapper, so the sheet stays open
                // unless that listener dismisses it.
                group.addView(createRow(sheetTexts.get(i), sheetTextColor, 18, sheetListeners.get(i)));
            }
            root.addView(group);

            if (cancel != null) {
                // The wrapper runs the caller's listener first and only then dismisses, so that
                // listener runs while the sheet is still showing.
                TextView cancelRow = createRow(cancel, cancelTextColor, 18, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                        sheet.dismiss();
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = gap;
                root.addView(cancelRow, params);
            }

            // requestWindowFeature must come before setContentView; Android throws if a feature is
            // requested after content has been added.
            sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sheet.setContentView(root);
            sheet.setCanceledOnTouchOutside(true);
            Window window = sheet.getWindow();
            if (window != null) {
                // With a transparent background and no decor padding, the match_parent width
                // reaches the window edges, and the gaps between the white rows show what lies
                // behind.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(android.R.style.Animation_InputMethod);
            }
            sheet.show();
            return sheet;
        }

        private TextView createRow(String text, int color, int textSizeSp, View.OnClickListener listener) {
            TextView row = new TextView(context);
            row.setText(text);
            row.setTextColor(color);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            row.setGravity(Gravity.CENTER);
            // Text under 18 sp (the title) gets at least 40 dp of height, while entries and cancel
            // get 50 dp.
            row.setMinHeight(dp(textSizeSp < 18 ? 40 : 50));
            row.setPadding(dp(16), dp(8), dp(16), dp(8));
            if (listener != null) {
                // The first matching state wins, so the pressed state must come before the empty
                // state set, which matches every state.
                StateListDrawable background = new StateListDrawable();
                background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xffe5e5e5));
                background.addState(new int[0], new ColorDrawable(Color.WHITE));
                row.setBackground(background);
                row.setOnClickListener(listener);
            } else {
                row.setBackgroundColor(Color.WHITE);
            }
            return row;
        }

        private int dp(int dp) {
            // Converts dp to pixels with rounding: at density 2.0, dp(8) is 16 px; at density 1.5,
            // dp(8) is 12 px.
            return Math.round(dp * context.getResources().getDisplayMetrics().density);
        }
    }
}

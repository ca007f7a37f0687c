// Stands in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served here): show()
// puts a title bar (cancel / title / submit) and year/month/day NumberPickers, as chosen by the
// builder's type, into the decor view, kept within the range; submit hands the Date to the listener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Copies the chosen date, or the current time, and clamps it into the start/end range. show()
 * builds the panel, and updateRanges() narrows month and then day whenever year or month changes,
 * so the wheels only reach dates in that range. Unlike the library, it plays no show or dismiss
 * animation and has no dialog form.
 */
public class TimePickerView {

    /** Marks the panel in the decor view, so a second show() replaces the first. */
    private static final String PANEL_TAG = "TimePickerView";

    private final TimePickerBuilder mOptions;
    private final Calendar mStart;
    private final Calendar mEnd;
    private final Calendar mDate;
    private NumberPicker mYear;
    private NumberPicker mMonth;
    private NumberPicker mDay;
    private LinearLayout mPanel;

    public TimePickerView(TimePickerBuilder options) {
        mOptions = options;
        mStart = options.startDate;
        mEnd = options.endDate;
        mDate = (Calendar) (options.date != null ? options.date : Calendar.getInstance()).clone();
        if (mStart != null && mDate.before(mStart)) {
            mDate.setTime(mStart.getTime());
        }
        if (mEnd != null && mDate.after(mEnd)) {
            mDate.setTime(mEnd.getTime());
        }
    }

    public void show() {
        Context context = mOptions.context;
        // The library falls back to the activity's window decor view when none is set, but this
        // stub reads decorView as given, so the builder must set it before show().
        ViewGroup decor = mOptions.decorView;
        View old = decor.findViewWithTag(PANEL_TAG);
        if (old != null) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        mPanel = new LinearLayout(context);
        mPanel.setTag(PANEL_TAG);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setBackgroundColor(mOptions.bgColor);
        mPanel.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(mOptions.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(context, mOptions.cancelText, mOptions.cancelColor, 16);
        TextView title = text(context, mOptions.titleText, mOptions.titleColor, mOptions.titleSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = text(context, mOptions.submitText, mOptions.submitColor, 16);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        mPanel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        mYear = wheel(context, wheels, 0, onChange);
        mMonth = wheel(context, wheels, 1, onChange);
        // Only these three wheels exist, so the hour, minute and second flags in type have no
        // effect here, unlike the library, which builds all six wheels.
        mDay = wheel(context, wheels, 2, null);
        mYear.setMinValue(mStart != null ? mStart.get(Calendar.YEAR) : 1900);
        mYear.setMaxValue(mEnd != null ? mEnd.get(Calendar.YEAR) : 2100);
        mYear.setValue(mDate.get(Calendar.YEAR));
        mYear.setWrapSelectorWheel(mOptions.cyclic);
        updateRanges();
        mMonth.setValue(mDate.get(Calendar.MONTH) + 1);
        updateRanges();
        mDay.setValue(mDate.get(Calendar.DAY_OF_MONTH));
        mPanel.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar chosen = (Calendar) mDate.clone();
                chosen.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
                dismiss();
                mOptions.listener.onTimeSelect(chosen.getTime(), v);
            }
        });

        ViewGroup.LayoutParams lp;
        if (decor instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mOptions.gravity);
        } else {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        decor.addView(mPanel, lp);
    }

    private void dismiss() {
        if (mPanel.getParent() != null) {
            ((ViewGroup) mPanel.getParent()).removeView(mPanel);
        }
    }

    /** Limits month and day to the range for the year (and month) now selected. */
    private void updateRanges() {
        int year = mYear.getValue();
        boolean startYear = mStart != null && year == mStart.get(Calendar.YEAR);
        boolean endYear = mEnd != null && year == mEnd.get(Calendar.YEAR);
        setRange(mMonth, startYear ? mStart.get(Calendar.MONTH) + 1 : 1, endYear ? mEnd.get(Calendar.MONTH) + 1 : 12);
        int month = mMonth.getValue();
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        boolean startMonth = startYear && month == mStart.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && month == mEnd.get(Calendar.MONTH) + 1;
        setRange(mDay, startMonth ? mStart.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? mEnd.get(Calendar.DAY_OF_MONTH) : first.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void setRange(NumberPicker picker, int min, int max) {
        picker.setMaxValue(Math.max(max, picker.getMinValue()));
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(mOptions.cyclic);
    }

    /** Adds a wheel and its label; the wheel is hidden when the builder's type leaves it out. */
    private NumberPicker wheel(Context context, LinearLayout row, int index, NumberPicker.OnValueChangeListener listener) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(listener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(mOptions.textColorCenter);
        }
        TextView label = text(context, mOptions.labels[index], mOptions.textColorCenter, 16);
        if (!mOptions.type[index]) {
            picker.setVisibility(View.GONE);
            label.setVisibility(View.GONE);
        }
        row.addView(picker);
        row.addView(label);
        return picker;
    }

    private static TextView text(Context context, String text, int color, int sp) {
        TextView view = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }
}

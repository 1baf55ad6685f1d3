// Stand-in for the calendar library's CalendarView (com.haibin.calendarview, not served): a month
// grid between a range; days given by setSchemeDate are filled with their scheme colour, a tap
// selects a day (OnCalendarSelectListener), the arrows (scrollToPre/scrollToNext) change the month
// (OnMonthChangeListener, and OnYearChangeListener when the year changes). Each day's cell is
// tagged with its yyyyMMdd key.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(CalendarBean calendar);

        void onCalendarSelect(CalendarBean calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    /** Called with true when the month view shows (this calendar has no week view). */
    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final CalendarBean today = bean(Calendar.getInstance());
    private CalendarBean selected = today;
    private int shownYear = today.getYear();
    private int shownMonth = today.getMonth();
    private int minKey = 19710101;
    private int maxKey = 20551231;
    private Map<String, CalendarBean> schemes = new HashMap<>();

    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnYearChangeListener yearChangeListener;
    private OnViewChangeListener viewChangeListener;

    private final TextView title;
    private final LinearLayout grid;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = row();
        TextView pre = cell("‹");
        pre.setOnClickListener(v -> scrollToPre());
        title = cell("");
        TextView next = cell("›");
        next.setOnClickListener(v -> scrollToNext());
        bar.addView(pre);
        bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5f));
        bar.addView(next);
        addView(bar);
        LinearLayout week = row();
        for (String w : WEEK) {
            TextView t = cell(w);
            t.setTextColor(Color.parseColor("#999999"));
            week.addView(t);
        }
        addView(week);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        render();
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        minKey = minYear * 10000 + minYearMonth * 100 + minYearDay;
        maxKey = maxYear * 10000 + maxYearMonth * 100 + maxYearDay;
        int shown = shownYear * 100 + shownMonth;
        if (shown < minKey / 100) {
            shownYear = minYear;
            shownMonth = minYearMonth;
        } else if (shown > maxKey / 100) {
            shownYear = maxYear;
            shownMonth = maxYearMonth;
        }
        render();
    }

    public void setSchemeDate(Map<String, CalendarBean> schemeDates) {
        schemes = schemeDates == null ? new HashMap<>() : new HashMap<>(schemeDates);
        render();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        viewChangeListener = listener;
    }

    public void scrollToNext() {
        moveMonth(1);
    }

    public void scrollToPre() {
        moveMonth(-1);
    }

    private void moveMonth(int by) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        c.add(Calendar.MONTH, by);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int key = year * 100 + month;
        if (key < minKey / 100 || key > maxKey / 100) {
            return;
        }
        boolean newYear = year != shownYear;
        shownYear = year;
        shownMonth = month;
        render();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
        if (newYear && yearChangeListener != null) {
            yearChangeListener.onYearChange(year);
        }
        // The library reports onViewChange when the calendar switches between its month and week
        // views; this stub has no week view and calls onViewChange(true) after every month move
        // instead.
        if (viewChangeListener != null) {
            viewChangeListener.onViewChange(true);
        }
    }

    private void render() {
        if (grid == null) {
            return;
        }
        title.setText(shownYear + "年" + shownMonth + "月");
        grid.removeAllViews();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        int blank = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout week = null;
        for (int i = 0; i < blank + days; i++) {
            if (i % 7 == 0) {
                week = row();
                grid.addView(week);
            }
            if (i < blank) {
                week.addView(cell(""));
                continue;
            }
            week.addView(day(i - blank + 1));
        }
        while (week != null && week.getChildCount() < 7) {
            week.addView(cell(""));
        }
    }

    private TextView day(int d) {
        CalendarBean bean = new CalendarBean();
        bean.setYear(shownYear);
        bean.setMonth(shownMonth);
        bean.setDay(d);
        CalendarBean scheme = schemes.get(bean.toString());
        if (scheme != null) {
            bean = scheme;
        }
        final CalendarBean dayBean = bean;
        TextView t = cell(String.valueOf(d));
        t.setTag(bean.toString());
        int key = Integer.parseInt(bean.toString());
        boolean inRange = key >= minKey && key <= maxKey;
        GradientDrawable back = new GradientDrawable();
        back.setShape(GradientDrawable.OVAL);
        back.setColor(Color.TRANSPARENT);
        if (!inRange) {
            t.setTextColor(Color.parseColor("#CCCCCC"));
        } else if (scheme != null && scheme.hasScheme()) {
            back.setColor(scheme.getSchemeColor());
            t.setTextColor(Color.WHITE);
        } else {
            t.setTextColor(Color.parseColor("#333333"));
        }
        if (bean.equals(selected)) {
            back.setStroke(4, Color.parseColor("#333333"));
        }
        if (bean.equals(today)) {
            t.setTypeface(Typeface.DEFAULT_BOLD);
        }
        t.setBackground(back);
        t.setOnClickListener(v -> {
            if (!inRange) {
                if (selectListener != null) {
                    selectListener.onCalendarOutOfRange(dayBean);
                }
                return;
            }
            selected = dayBean;
            render();
            if (selectListener != null) {
                selectListener.onCalendarSelect(dayBean, true);
            }
        });
        return t;
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView cell(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        t.setPadding(0, pad, 0, pad);
        t.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return t;
    }

    private static CalendarBean bean(Calendar c) {
        CalendarBean bean = new CalendarBean();
        bean.setYear(c.get(Calendar.YEAR));
        bean.setMonth(c.get(Calendar.MONTH) + 1);
        bean.setDay(c.get(Calendar.DAY_OF_MONTH));
        return bean;
    }
}

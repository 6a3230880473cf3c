// Stand-in for TimePicker (org.jaaksi.pickerview), not served by any registry: only the members this app calls (year, month and day wheels).
package org.jaaksi.pickerview.picker;

import android.content.Context;

import org.jaaksi.pickerview.widget.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Picks a date between two bounds; type is a sum of TYPE_YEAR, TYPE_MONTH and TYPE_DAY. */
public class TimePicker extends BasePicker {
    public static final int TYPE_YEAR = 1;
    public static final int TYPE_MONTH = 2;
    public static final int TYPE_DAY = 4;

    public interface OnTimeSelectListener {
        void onTimeSelect(TimePicker picker, Date date);
    }

    /** Text of a wheel row; num is the year, month (1-12) or day shown in it. */
    public interface Formatter {
        CharSequence format(TimePicker picker, int type, int position, long num);
    }

    public static class DefaultFormatter implements Formatter {
        @Override
        public CharSequence format(TimePicker picker, int type, int position, long num) {
            return type == TYPE_YEAR ? String.valueOf(num) : String.format("%02d", num);
        }
    }

    private final int mType;
    private final OnTimeSelectListener mListener;
    private long mStart;
    private long mEnd;
    private Formatter mFormatter = new DefaultFormatter();
    private final Calendar mSelected = Calendar.getInstance();
    private final List<PickerView> mWheels = new ArrayList<>();
    private final List<Integer> mTypes = new ArrayList<>();

    private TimePicker(Context context, int type, OnTimeSelectListener listener) {
        super(context);
        mType = type;
        mListener = listener;
    }

    public void setSelectedDate(long millis) {
        mSelected.setTimeInMillis(Math.max(mStart, Math.min(mEnd, millis)));
        refresh();
    }

    @Override
    public void onConfirm() {
        if (mListener != null) {
            mListener.onTimeSelect(this, getSelectedDate());
        }
    }

    private Date getSelectedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mSelected.get(Calendar.YEAR), mSelected.get(Calendar.MONTH), mSelected.get(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    private void build() {
        for (int t : new int[]{TYPE_YEAR, TYPE_MONTH, TYPE_DAY}) {
            // Any type bit other than these three adds no wheel in this stub, unlike the library's
            // TimePicker, which also builds hour and minute wheels for its hour and minute types.
            if ((mType & t) == 0) continue;
            final int type = t;
            PickerView wheel = addPicker(type);
            wheel.setOnValueChangedListener((p, oldVal, newVal) -> {
                int field = type == TYPE_YEAR ? Calendar.YEAR : type == TYPE_MONTH ? Calendar.MONTH : Calendar.DAY_OF_MONTH;
                int value = rangeMin(type) + newVal;
                if (type == TYPE_MONTH) value--;
                int day = mSelected.get(Calendar.DAY_OF_MONTH);
                mSelected.set(Calendar.DAY_OF_MONTH, 1);
                mSelected.set(field, value);
                if (type != TYPE_DAY) {
                    mSelected.set(Calendar.DAY_OF_MONTH, Math.min(day, mSelected.getActualMaximum(Calendar.DAY_OF_MONTH)));
                }
                setSelectedDate(mSelected.getTimeInMillis());
            });
            mWheels.add(wheel);
            mTypes.add(type);
        }
        setSelectedDate(mEnd);
    }

    // lowest and highest value a wheel may show for the current selection (months 1-12)
    private int rangeMin(int type) {
        Calendar s = Calendar.getInstance();
        s.setTimeInMillis(mStart);
        if (type == TYPE_YEAR) return s.get(Calendar.YEAR);
        boolean sameYear = s.get(Calendar.YEAR) == mSelected.get(Calendar.YEAR);
        if (type == TYPE_MONTH) return sameYear ? s.get(Calendar.MONTH) + 1 : 1;
        return sameYear && s.get(Calendar.MONTH) == mSelected.get(Calendar.MONTH) ? s.get(Calendar.DAY_OF_MONTH) : 1;
    }

    private int rangeMax(int type) {
        Calendar e = Calendar.getInstance();
        e.setTimeInMillis(mEnd);
        if (type == TYPE_YEAR) return e.get(Calendar.YEAR);
        boolean sameYear = e.get(Calendar.YEAR) == mSelected.get(Calendar.YEAR);
        if (type == TYPE_MONTH) return sameYear ? e.get(Calendar.MONTH) + 1 : 12;
        return sameYear && e.get(Calendar.MONTH) == mSelected.get(Calendar.MONTH)
                ? e.get(Calendar.DAY_OF_MONTH) : mSelected.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void refresh() {
        for (int i = 0; i < mWheels.size(); i++) {
            int type = mTypes.get(i);
            int min = rangeMin(type), max = rangeMax(type);
            String[] labels = new String[max - min + 1];
            for (int n = min; n <= max; n++) {
                labels[n - min] = mFormatter.format(this, type, n - min, n).toString();
            }
            PickerView wheel = mWheels.get(i);
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(labels.length - 1);
            wheel.setDisplayedValues(labels);
            int current = type == TYPE_YEAR ? mSelected.get(Calendar.YEAR)
                    : type == TYPE_MONTH ? mSelected.get(Calendar.MONTH) + 1 : mSelected.get(Calendar.DAY_OF_MONTH);
            wheel.setValue(current - min);
        }
    }

    public static class Builder {
        private final TimePicker mPicker;

        public Builder(Context context, int type, OnTimeSelectListener listener) {
            mPicker = new TimePicker(context, type, listener);
            mPicker.mStart = 0;
            mPicker.mEnd = System.currentTimeMillis();
        }

        public Builder setRangDate(long start, long end) {
            mPicker.mStart = start;
            mPicker.mEnd = end;
            return this;
        }

        /** Minute step of a minute wheel; this stand-in has no time wheels. */
        public Builder setTimeMinuteOffset(int offset) {
            return this;
        }

        public Builder setInterceptor(Interceptor interceptor) {
            mPicker.mInterceptor = interceptor;
            return this;
        }

        public Builder setFormatter(Formatter formatter) {
            mPicker.mFormatter = formatter;
            return this;
        }

        public TimePicker create() {
            mPicker.build();
            return mPicker;
        }
    }
}

/*
 * Supplies a fixed list of 8193 day cells that count back from baseTime. Position p shows the day
 * at baseTime plus (p − 8192) days, written as month and day. Each cell colours its text by
 * whether it is the selected position, whether its day is in the list given through setDates, or
 * neither, and only the last cell carries the green point. A tap records the position and passes
 * the row's date in milliseconds to the ItemClickListener; setSelectedPosition and setDates redraw
 * every row.
 */
package com.quavivik.normandy.app.daily;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.common.util.TimeUtils;
import com.quavivik.hsutils.DateUtils;
import com.quavivik.normandy.R;

import java.util.ArrayList;

/**
 * 日期适配器
 */
public class DateAdapter<T> extends RecyclerView.Adapter {

    private Context context;

    private int selectedPosition;

    private long baseTime;

    private long startTime;

    private ItemClickListener listener;

    public static class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;

        public View indicator;

        public ImageView greenPoint;

        public DateViewHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(R.id.date);
            indicator = view.findViewById(R.id.indicator);
            greenPoint = (ImageView) view.findViewById(R.id.green_point);
        }
    }

    /**
     * Days in yyyyMMdd form; they are compared with formatDate output to pick the gray colour.
     */
    private ArrayList<String> dates = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDateViewHolder((DateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDateViewHolder(parent, viewType);
    }

    public DateAdapter(Context context, long startTime, long baseTime, ItemClickListener<T> listener) {
        this.context = context;
        this.startTime = startTime;
        this.baseTime = baseTime;
        this.listener = listener;
        // the last position shows the base date, earlier positions the days before it
        selectedPosition = 8192;
    }

    public DateViewHolder createDateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_daily_date, null);
        return new DateViewHolder(view);
    }

    public void bindDateViewHolder(final DateViewHolder holder, final int position) {
        // Example: position 8190 gives addDays(baseTime, -2), two days before the base day;
        // position 0 is 8192 days before it.
        final long date = DateUtils.addDays(baseTime, position - 8192);
        holder.dateText.setText(TimeUtils.formatMillis(date, "M月d日"));

        boolean isSelected = selectedPosition == position;
        holder.indicator.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

        // Selection wins over membership in dates, so a selected day that is also listed is still
        // green.
        boolean isDate = isSelectedDate(date);
        if (isSelected) {
            holder.dateText.setTextColor(0xff44B336);
        } else if (isDate) {
            holder.dateText.setTextColor(0xff999999);
        } else {
            holder.dateText.setTextColor(0xff666666);
        }

        // getItemCount() - 1 is 8192, the base day's cell.
        if (position == getItemCount() - 1) {
            holder.greenPoint.setVisibility(View.VISIBLE);
        } else {
            holder.greenPoint.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and captures this row's position and date, so a
        // recycled holder reports the row it now shows. The tap only stores selectedPosition; the
        // rows are repainted when the caller uses setSelectedPosition or setDates.
        holder.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                if (listener != null) {
                    listener.onItemClick(holder.dateText, position, date);
                }
            }
        });
    }

    private boolean isSelectedDate(long date) {
        // A linear scan: each bind formats the date once and compares it with every listed string
        // until one matches.
        if (dates != null) {
            String completeDate = formatDate(date);
            for (String item : dates) {
                if (completeDate != null && completeDate.equals(item)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        // Fixed count: positions 0 through 8192, that is 8193 days ending at the base day.
        return 8193;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list instead of appending to it, then redraws every row so the colours
     * follow the new set.
     */
    public void setDates(String[] dates) {
        this.dates.clear();
        for (String date : dates) {
            this.dates.add(date);
        }
        notifyDataSetChanged();
    }

    private String formatDate(long timeStamp) {
        return TimeUtils.formatMillis(timeStamp, "yyyyMMdd");
    }

    /**
     * Returns the adapter's own list, not a copy, so edits to it show at the next bind without a
     * redraw call.
     */
    public ArrayList<String> getDates() {
        return dates;
    }
}

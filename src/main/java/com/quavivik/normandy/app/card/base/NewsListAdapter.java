/*
 * Base list adapter for news rows. It inflates the news row layout with a ViewHolder stored as the
 * view tag, and it tracks which news ids count as read so subclasses can mark rows. Read ids are
 * kept as strings and compared with the decimal form of a numeric id; setReadIds swaps the array
 * and redraws.
 */
package com.quavivik.normandy.app.card.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.normandy.R;

public abstract class NewsListAdapter<T> extends BaseListAdapter<T> {
    /**
     * Selected row id; -1 means no row is selected.
     */
    public long selectedId = -1;
    public Context context11;

    public NewsListAdapter(Context context, String[] readIds) {
        super(context);
        this.context11 = context;
        this.readIds = readIds;
    }

    public String[] readIds;

    public class ViewHolder {
        public TextView idTextView;
        public TextView titleTextView;
        public TextView timeTextView;
        public View lastReadSign;
        public ImageView audioSign;

        public ViewHolder(View view) {
            idTextView = (TextView) view.findViewById(R.id.news_id_text_view);
            titleTextView = (TextView) view.findViewById(R.id.news_title_text_view);
            timeTextView = (TextView) view.findViewById(R.id.news_time_text_view);
            lastReadSign = view.findViewById(R.id.news_last_read_sign);
            audioSign = (ImageView) view.findViewById(R.id.audio_sign);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.list_item_magzine_list, parent, false);
		// The tag holds the holder so row views are looked up only once per inflated view.
		view.setTag(new ViewHolder(view));
		return view;
    }

    /**
     * Linear scan: id 42 matches the string "42", and a null array means no news counts as read.
     */
    public boolean isNewsRead(long newsId) {
        boolean result = false;

        if (readIds != null) {
			for (int i = 0; i < readIds.length; i++) {
				if (TextUtils.equals(readIds[i], String.valueOf(newsId))) {
					return true;
				}
			}
		}

        return result;
    }

    public void setReadIds(String[] readedNewsIDs) {
        readIds = readedNewsIDs;
        // Redraws so the rows pick up the new read state.
        notifyDataSetChanged();
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }
}

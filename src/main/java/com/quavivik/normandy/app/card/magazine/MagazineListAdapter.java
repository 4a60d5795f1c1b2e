/*
 * Fills each magazine issue row in the list: its stage number with a localized suffix, its title,
 * and its update date as yyyy-MM-dd. The read state and the last-read id come from the
 * NewsListAdapter base class. Titles of issues already read turn gray, and the last-read marker
 * shows only for the issue matching selectedId.
 */
package com.quavivik.normandy.app.card.magazine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.common.util.TimeUtils;
import com.quavivik.league.api.model.magazine.SubMagazine;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.base.NewsListAdapter;

/**
 * Classname:MagazineListAdapter
 *
 */
public class MagazineListAdapter extends NewsListAdapter<SubMagazine> {

    public MagazineListAdapter(Context mContext, String[] readNews) {
        super(mContext, readNews);
    }

    @Override
    protected void bindView(View view, SubMagazine news, int position,
                            ViewGroup parent) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.idTextView.setText(news.getStage() + getContext().getString(R.string.stage));
        holder.titleTextView.setText(news.getTitle());
        // The leading space separates the date from the text beside it in the row layout.
        holder.timeTextView.setText(" " + TimeUtils.formatDate(news.getDateUpdated(), "yyyy-MM-dd"));
        // The issue is looked up in the read-id set by its SubMagazineID, so that id must match
        // the ids passed in through readNews or setReadIds.
        holder.titleTextView.setTextColor(isNewsRead(news.getSubMagazineID()) ? getContext()
                        .getResources().getColor(R.color.gray)
                        : getContext().getResources()
                        .getColor(R.color.black));
        // 判断是否是最近阅读的文章
        holder.lastReadSign
                .setVisibility(selectedId > 0
                        && selectedId == news.getSubMagazineID() ? View.VISIBLE
                        : View.GONE);
        // 隐藏audio标志
        holder.audioSign.setVisibility(View.GONE);
    }
}

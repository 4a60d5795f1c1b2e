/*
 * Renders recommended circle items in a list, switching layout and visible fields on one flag
 * fixed at construction. createView inflates one of two row layouts and stores a
 * RecommendCircleViewHolder in the row's tag. bindView reads that holder back to fill the name,
 * summary, formatted user count and avatar for each item.
 */
package com.quavivik.league.app.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.SocietyRecommendCircleItem;

import java.util.List;

/**
 *  推荐圈子数据适配器
 */
class RecommendCircleAdapter extends BaseListAdapter<SocietyRecommendCircleItem> {

    private Context context;

    /**
     * Fixed for the adapter's life. It picks the row layout in createView, and in bindView it
     * shows the summary when true or the user count when false.
     */
    private boolean isRecommend; /* 是否是查看推荐圈子, 否则为我的推荐圈子 */

    public RecommendCircleAdapter(Context ctx, boolean isRecommend) {
        super(ctx);
        context = ctx;
        this.isRecommend = isRecommend;
    }

    RecommendCircleAdapter(Context ctx, List<SocietyRecommendCircleItem> list, boolean isRecommend) {
        super(ctx, list);
        context = ctx;
        this.isRecommend = isRecommend;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // against the list here.
        View view = layoutInflater.inflate(isRecommend 
            ? R.layout.recommend_circle_item_layout : R.layout.my_recommend_circle_item_layout, null, false);
        view.setTag(new RecommendCircleViewHolder(view));
        return view;
    }

    @Override
    protected void bindView(View view, SocietyRecommendCircleItem circleDetail,
            int position, ViewGroup viewGroup) {
        RecommendCircleViewHolder holder = (RecommendCircleViewHolder) view.getTag();
        holder.titleView.setText(circleDetail.getLeagueName());
        holder.subtitleView.setText(circleDetail.getSummary());
        // The count is formatted through the formatter_user_count string resource in both modes;
        // only its visibility depends on isRecommend.
        holder.visitorCountView.setText(context.getString(R.string.formatter_user_count, circleDetail.getUserCount()));
        
        holder.subtitleView.setVisibility(isRecommend?View.VISIBLE:View.GONE);
        holder.visitorCountView.setVisibility(!isRecommend?View.VISIBLE:View.GONE);
        
        HJImageLoaderHammer.INSTANCE.displayImage(circleDetail.getAvatar(),
            holder.avatarView, HJImageLoaderOption.Companion.avatarOption(), null);
    }

    public static class RecommendCircleViewHolder {

        public ImageView avatarView;

        public TextView titleView;

        public TextView subtitleView;

        public TextView visitorCountView;

        /**
         * Looks up the four views once per inflated row, so later binds of a reused row skip
         * findViewById.
         */
        public RecommendCircleViewHolder(View view) {
            avatarView = (ImageView) view.findViewById(R.id.circle_pic);
            titleView = (TextView) view.findViewById(R.id.circle_title);
            subtitleView = (TextView) view.findViewById(R.id.circle_subtitle);
            visitorCountView = (TextView) view.findViewById(R.id.circle_visitor_count);
        }
    }
}

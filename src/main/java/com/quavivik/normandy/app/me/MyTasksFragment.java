/*
 * Shows the user's favorited subtasks as a paged list from SubtaskApi.getFavSubTasks. Tapping a
 * row opens the subtask detail, marked as coming from favorites, unless delete mode is on. In
 * delete mode each row shows a delete icon that unfavorites the subtask by task id and subtask id,
 * and the row is removed when the request succeeds. The adapter joins the shared StateNotifier
 * when it is built and applies edit toggles for state 0 only while the list holds items.
 */
package com.quavivik.normandy.app.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.hsbase.api.request.SwipeListStatusRequest;
import com.quavivik.hsbase.fragment.PageListFragment;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hssubtask.SubtaskApi;
import com.quavivik.hssubtask.model.FavSubTask;
import com.quavivik.hssubtask.model.FavSubTaskList;
import com.quavivik.hstask.helper.SubtaskIntentSource;
import com.quavivik.hstask.subtask.SubtaskHammer;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.common.util.TimeUtils;
import com.quavivik.hsview.RoundRectImageView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.utils.StateNotifier;
import com.quavivik.normandy.R;

import java.util.List;

/**
 * 我的收藏的任务
 */
public class MyTasksFragment extends PageListFragment<FavSubTask> {
    /**
     * A RESULT_OK result with this request code triggers a REFRESH load in onActivityResult.
     */
    private final static int REQUEST_CODE_REFRESH = 10001;

    private boolean deleteMode = false;
    private boolean loadedOnce = false;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows open details only outside delete mode, so deleting does not also navigate away.
        if (!this.deleteMode) {
            FavSubTask task = (FavSubTask) parent.getAdapter().getItem(position);
            // The detail screen gets both the parent task and the subtask, marked as opened from
            // favorites.
            SubtaskHammer.INSTANCE.startSubTaskDetail(getActivity(), task.getTask(), task.getSubtask(), SubtaskIntentSource.FAVORITE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mStatusView.setEmptyText(getString(R.string.no_data));
        return view;
    }

    @Override
    protected void bindListView() {
        super.bindListView();
        mListView.setDividerHeight(0);
        mListView.setDivider(getResources().getDrawable(R.drawable.transparent));
        mRefreshListView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
    }

    @Override
    protected void requestData(SwipeRefreshPageListView.LoadDataType loadDataType, int page, int pageSize) {

        // Unlike the news list, this passes the pageSize argument straight through.
        SubtaskApi.Companion.getFavSubTasks(page, pageSize, new SwipeListStatusRequest<FavSubTaskList>(getActivity(), mRefreshListView, loadDataType, mStatusView) {

            @Override
            public void onRequestSuccessFromCache(FavSubTaskList data, int requestId, boolean isCache) {
                super.onRequestSuccessFromCache(data, requestId, isCache);
                if (!isCache) {
                    loadedOnce = true;
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_REFRESH) {
            loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
        }
    }

    @Override
    protected BaseListAdapter<FavSubTask> createAdapter(Context context, List<FavSubTask> items) {
        return new TaskAdapter(context, items);
    }

    public class TaskAdapter extends BaseListAdapter<FavSubTask> implements StateNotifier.StateListener {
        private List<FavSubTask> itemList;

        public TaskAdapter(Context context, List<FavSubTask> items) {
            super(context, items);
            this.itemList = items;
            // The adapter stays registered until the activity's onDestroy clears the notifier, and
            // MyFavoritesActivity sends both edit toggles and page changes through it.
            StateNotifier.getInstance().addListener(TaskAdapter.this);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent) {
            // Reuses the news row layout; bindView puts the parent task's title in the description
            // slot.
            View view = inflater.inflate(R.layout.my_favorite_news_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imageView = (RoundRectImageView) view.findViewById(R.id.image);
            viewHolder.titleView = (TextView) view.findViewById(R.id.title);
            viewHolder.descriptionView = (TextView) view.findViewById(R.id.description);
            viewHolder.timeView = (TextView) view.findViewById(R.id.time);
            viewHolder.deleteView = (ImageView) view.findViewById(R.id.delete_image_view);
            view.setTag(viewHolder);
            return view;

        }

        @Override
        protected void bindView(View view, final FavSubTask item, final int position, ViewGroup parent) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            HJImageLoaderHammer.INSTANCE.displayImage(item.getImgUrl(), viewHolder.imageView);
            viewHolder.titleView.setText(item.getTitle());
            // The description line shows the parent task's title, while the row title is the
            // favorite's own.
            viewHolder.descriptionView.setText(item.getTask().getTitle());
            viewHolder.timeView.setText(String.valueOf(TimeUtils.formatTime(item.getCreateDate(), false)));
            // Hidden unless the fragment is in delete mode; setDeleteMode rebinds the rows to
            // apply a change.
            viewHolder.deleteView.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unfavoriting is keyed by both ids. The position is the index at bind time
                    // and is used only to fetch the target item.
                    cancelFavorite(item.getTask().getID(), item.getSubtask().getId(), position);
                }
            });
        }

        /**
         * 取消收藏
         *
         * @param taskId    任务ID
         * @param subtaskId 子任务ID
         * @param position  在列表中的位置
         */
        private void cancelFavorite(String taskId, String subtaskId, int position) {
            // Fetched before the request and removed as an object, so the matching item is removed
            // even if the indexes change before the reply.
            final FavSubTask target = TaskAdapter.this.itemList.get(position);
            SubtaskApi.Companion.unfavSubTask(taskId, subtaskId, new HSAPICallback<BooleanRequestData>() {
                @Override
                public void onRequestSuccess(BooleanRequestData data, int requestId) {
                    // Any success callback removes the row; the BooleanRequestData body is not
                    // examined here.
                    super.onRequestSuccess(data, requestId);
                    TaskAdapter.this.itemList.remove(target);
                    TaskAdapter.this.notifyDataSetChanged();
                    // getString needs an attached fragment, so the toast is skipped if the user
                    // has left, while the list update still runs.
                    if (MyTasksFragment.this.isAdded()) {
                        ShowToastKt.showToast(MyTasksFragment.this.getString(R.string.cancel_favorite_success));
                    }
                }

                @Override
                public boolean onRequestFail(BooleanRequestData data, int requestId) {
                    super.onRequestFail(data, requestId);
                    // On failure the row stays, and the failure toast appears only while the
                    // fragment is attached.
                    if (MyTasksFragment.this.isAdded()) {
                        ShowToastKt.showToast(MyTasksFragment.this.getString(R.string.cancel_favorite_fail));
                    }
                    return true;
                }
            });
        }

        @Override
        public void onStateChanged(int state, boolean isEditMode) {
            // Reacts only to state 0, and only while the fragment's item list is non-empty, so an
            // empty list never enters delete mode.
            if (state == 0 && !CollectionUtils.isEmpty(MyTasksFragment.this.mItems)) {
                setDeleteMode(isEditMode);
            }
        }

        public void setDeleteMode(boolean deleteMode) {
            // This writes the outer fragment's flag, which onItemClick and bindView both read.
            MyTasksFragment.this.deleteMode = deleteMode;
            // bindView reads the flag for each row, so a full rebind is what shows or hides the
            // delete icons.
            notifyDataSetChanged();
        }

        /**
         * Created once per row view and stored as its tag, so bindView can reuse it.
         */
        class ViewHolder {
            private RoundRectImageView imageView;
            private TextView titleView;
            private TextView descriptionView;
            private TextView timeView;
            private ImageView deleteView;
        }
    }
}

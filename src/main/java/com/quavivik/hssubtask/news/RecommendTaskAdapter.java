/*
 * List adapter for recommended tasks. It inflates one row layout per item and leaves all field
 * binding to TaskViewBinder.
 */
package com.quavivik.hssubtask.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.helper.TaskViewBinder;
import com.quavivik.hstask.api.model.Task;

import java.util.List;

public class RecommendTaskAdapter extends BaseListAdapter<Task> {
    /**
     * Holds only the most recently inflated row, and is overwritten on every inflation.
     */
    private View currentView;
    public RecommendTaskAdapter(Context context, List<Task> arrayList) {
        super(context, arrayList);
    }

    @Override
    protected View createViewForPosition(LayoutInflater inflater, int position, ViewGroup parent) {
        // The parent is passed for layout params, but attachToRoot is false because the list
        // attaches rows itself.
        currentView = LayoutInflater.from(getContext()).inflate(R.layout.newsdetail_recommend_task_list_item, parent, false);
        return currentView;
    }

    @Override
    protected void bindView(View view, Task task, int position, ViewGroup parent) {
        // Every visible field of the row is filled by the shared binder from the Task.
        TaskViewBinder.bindTaskListItem(getContext(), task, view, 1);
    }
}

/*
 * Lets the user report a piece of content. It shows a list of report reasons from resources with a
 * free-text footer, and a send action posts the chosen reason, the text, the content id and a type
 * key from the launching intent. onCreate passes through a permission around advice. The real
 * setup is in the static onCreate_aroundBody0, reached through TopicReportOnCreateClosure, which
 * calls superOnCreate, reads the intent extras and builds the list. Tapping a row stores its
 * position, which both drives the adapter's check mark and picks the code sent, and the activity
 * closes once the report succeeds.
 */
package com.quavivik.league.app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.league.R;
import com.quavivik.league.api.CircleTopicApi;
import com.quavivik.league.api.callback.RequestCallback;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.base.activity.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.Arrays;
import java.util.List;

/**
 * 举报类型
 */
public class TopicReportActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private List<String> mList;

    private ListView mListView;

    private EditText mEditText;

    private BaseListAdapter<String> mAdapter;

    private long mContentId;

    /**
     * -1 means nothing is chosen yet. Otherwise it indexes both the label list and mReportTypes.
     */
    private int mSelectPosition = -1;

    /**
     * Parallel to the label array by position, so the two resource arrays must have the same order
     * and length.
     */
    private int[] mReportTypes;

    private String mType;

    private String reportType;

    private String reportString;

    public static void start(Activity activity, long contentId, String typeKey) {
        Intent intent = new Intent(activity, TopicReportActivity.class);
        intent.putExtra("contentId", contentId);
        intent.putExtra("typeKey", typeKey);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The actual onCreate body runs through the permission aspect's around advice
        try {
            // The join point uses the static part built in ajc$preClinit, so the static
            // initializer must have run first.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            // The body runs only if the advice proceeds through the closure. The closure state
            // holds this, the Bundle and the join point, in the order its run method expects.
            PermissionManager.aspectOf().aroundOnCreate(new TopicReportOnCreateClosure(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    static final void onCreate_aroundBody0(TopicReportActivity topicReportActivity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // A static method cannot call super.onCreate, so the call goes through the private
        // superOnCreate helper.
        topicReportActivity.superOnCreate(savedInstanceState);

        topicReportActivity.setContentView(R.layout.activity_topic_report);
        topicReportActivity.setTitle(R.string.report);
        topicReportActivity.setActionTxt(R.string.send);
        // A missing extra yields 0 as the content id.
        topicReportActivity.mContentId = topicReportActivity.getIntent().getLongExtra("contentId", 0);
        topicReportActivity.mType = topicReportActivity.getIntent().getStringExtra("typeKey");
        topicReportActivity.initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the label count belong to the footer holding the text box, so taps
        // there change nothing.
        if (position >= mList.size()) {
            return;
        }
        mSelectPosition = position;
        mAdapter.notifyDataSetChanged();
        reportType = mAdapter.getItem(position);
    }

    @Override
    protected void onActionClicked() {
        reportString = mEditText.getText().toString().trim();

        if (TextUtils.isEmpty(reportType)) {
            Toast.makeText(this, R.string.report_need_type, Toast.LENGTH_SHORT).show();
        } else if (mSelectPosition == 4 && TextUtils.isEmpty(reportString)) {
            Toast.makeText(this, R.string.report_need_input, Toast.LENGTH_SHORT).show();
        } else {
            sendReport();
        }
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.topic_report_listview);
        View view = getLayoutInflater().inflate(R.layout.topic_report_edittext, null);
        mEditText = (EditText) view.findViewById(R.id.topic_report_edittext);
        mListView.addFooterView(view);

        String[] reportTypeStrings = getResources().getStringArray(R.array.report_types_string);
        mReportTypes = getResources().getIntArray(R.array.report_types);

        mList = Arrays.asList(reportTypeStrings);
        mAdapter = new TopicReportAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void sendReport() {
        // reportType is set only together with a valid mSelectPosition, so the check in
        // onActionClicked keeps this index from being -1.
        CircleTopicApi.reportTopic(mType, mReportTypes[mSelectPosition], reportString, mContentId, new RequestCallback<BooleanRequestData>(this) {
            @Override
            public void onRequestSuccess(BooleanRequestData requestData, int tag) {
                Toast.makeText(TopicReportActivity.this, R.string.report_success, Toast.LENGTH_SHORT).show();
                TopicReportActivity.this.finish();
            }
        });
    }

    // Rethrows any throwable without having to declare it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to a type parameter is erased, so a checked throwable passes through unchanged.
        // The method never returns; its return type only lets callers write throw.
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private class TopicReportAdapter extends BaseListAdapter<String> {

        public TopicReportAdapter(Context context, List<String> items) {
            super(context, items);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent) {

            return inflater.inflate(R.layout.topic_report_item, null);
        }

        @Override
        protected void bindView(View view, String itemData, int position, ViewGroup parent) {
            TextView tv = (TextView) view.findViewById(R.id.topic_report_item_textview);
            View checkMarkIV = view.findViewById(R.id.topic_report_item_checkmark);
            tv.setText(itemData);
            // Selection is recomputed from mSelectPosition on each bind, which is why onItemClick
            // calls notifyDataSetChanged.
            tv.setSelected(position == mSelectPosition);
            checkMarkIV.setVisibility(position == mSelectPosition ? View.VISIBLE : View.INVISIBLE);
        }

    }

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Describes the onCreate execution that the join point built in onCreate refers to.
        Factory factory = new Factory("TopicReportActivity.java", TopicReportActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.league.app.search.TopicReportActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 59);
    }

}

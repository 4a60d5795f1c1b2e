/*
 * Shows one topic comment with its paged replies in an expandable list, and lets the user reply,
 * like, delete, report and copy text. onCreate reads the comment and topic ids and loads the main
 * comment with its first replies. It then requests page 0 of the replies again, and further pages
 * arrive through onLoadMore. mGradeCommentList is shared by the adapter and the paging list: the
 * main comment sits at index 0 and replies follow it. Each like, posted reply or delete is
 * recorded in mModifyList, which onBackPressed hands back to the caller as the activity result.
 */
package com.quavivik.league.app.topic;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.comment.input.model.ImageItem;
import com.quavivik.browser.BrowserManager;
import com.quavivik.comment.input.model.CommentInput;
import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.common.util.NumberUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsutils.TextHelper;
import com.quavivik.hsview.dialog.CommonAlertDialog;
import com.quavivik.hsview.htmltextview.LocalLinkMovementMethod;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView.LoadDataType;
import com.quavivik.hsview.zoom.ZoomImage;
import com.quavivik.hsview.zoom.ZoomImageActivity;
import com.quavivik.league.R;
import com.quavivik.league.api.CircleTopicApi;
import com.quavivik.league.api.UserApi;
import com.quavivik.league.api.callback.LoadingRequestCallback;
import com.quavivik.league.api.callback.RequestCallback;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.GradeCommentsModified;
import com.quavivik.league.api.model.RichTextItemModel;
import com.quavivik.league.api.model.TopicDetailModel;
import com.quavivik.league.api.model.circle.CircleStatus;
import com.quavivik.league.api.model.circle.ContentExtImage;
import com.quavivik.league.api.model.circle.TopicComment;
import com.quavivik.league.api.model.circle.TopicCommentResult;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.api.model.comment.CommentInfo;
import com.quavivik.league.api.model.comment.CommentInfoResult;
import com.quavivik.league.api.model.comment.CommentListResult;
import com.quavivik.league.app.search.TopicReportActivity;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.state.CircleStatusCache;
import com.quavivik.league.utils.CircleRichTextParser;
import com.quavivik.league.utils.ContentTypeResolver;
import com.quavivik.league.utils.ListUtils;
import com.quavivik.league.view.CheckDialog;

import java.util.ArrayList;
import java.util.List;
import com.quavivik.aop.permission.PermissionManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Acts as its own listener for the header click, group clicks, input events, link clicks, the
 * retry view, list touch interception, paging, adapter row actions and copy dialogs, so every
 * callback runs against the same fields.
 */
public class TopicDetailGradeCommentsActivity extends BaseActivity implements View.OnClickListener,
		ExpandableListView.OnGroupClickListener, CustomInputView.InputCallback, LocalLinkMovementMethod.OnLinkClickListener,
		OnLoadingViewClickListener, SwipeRefreshAdapterViewBase.OnInterceptTouchClickListener, SwipeRefreshAdapterViewBase.LoadMoreListener, TopicDetailAdapter2.TopicDetailListener, CheckDialog.OnCheckClickListener {

	private static final String TAG = TopicDetailGradeCommentsActivity.class.getSimpleName();
	
	/**
	 * Type and action codes stored on each GradeCommentsModifiedItem; addModifiedItem switches on
	 * the type code to decide which slot of mModifyList receives the item.
	 */
	public static final int MODIFY_TYPE_COMMENT = 0;
	public static final int MODIFY_TYPE_GRADE_COMMENT = 1;
	public static final int MODIFY_TYPE_FAV = 2;
	public static final int MODIFY_ACTION_ADD = 0;
	public static final int MODIFY_ACTION_DELETE = 1;
	public static final int MODIFY_ACTION_MIDIFY = 2;
	
	/**
	 * Built once with the activity and never reassigned, so onBackPressed always has a list to
	 * return, even when nothing was changed.
	 */
	private GradeCommentsModified mModifyList = new GradeCommentsModified();
	/**
	 * Zoomable copies of the main comment's images, rebuilt by showComment and searched by
	 * onRichTextImageClick to pick the starting image.
	 */
	private ArrayList<ZoomImage> mImageList;

	private PageExpandableListView<TopicDetailModel, RichTextItemModel> mPullRefreshListView;
	private ExpandableListView mExpandableListView;

	private TopicDetailAdapter2 mAdapter;

	private long mCommentId;
	private long mTopicId;
	private boolean mShowCommentsDirectly;
	private boolean mCommentFromTopic;
	private DataRequestView mDataRequestView;
	/**
	 * Backing list for the adapter and the paging list: index 0 holds the main comment
	 * (mCommentDetail), and loaded replies follow in order.
	 */
	private List<TopicDetailModel> mGradeCommentList;

	/**
	 * Id of the reply being answered; postGradeComment sends it only while isThirdComment is true.
	 */
	private long mReplyedCommentId;
	/**
	 * Group and child positions saved on a long press, so the copy dialog callbacks know which row
	 * to copy from.
	 */
	private int mIntoPosition;
	private int mChildPosition;
	/**
	 * Single confirmation dialog reused for deleting the main comment, deleting a reply and the
	 * circle-join prompt.
	 */
	private CommonAlertDialog mDialog;
	private CheckDialog mCopyDialog;
	private CheckDialog mCopyGradeCommetDialog;

	private TextView mTopicTitle;

	private View mTopicHeader;

	CustomInputView mInputView;

	private TopicDetailModel mCommentDetail;

	private TopicInfo mTopicInfo;

	private CommentInfo mCommentInfo;

	private CommentInfo mRepliedComment;
	
	private long mCircleId;
	
	private CommentInput mInputModel;

	/**
	 * Passes both ids and both flags as long and boolean extras. onCreateBody reads them back
	 * under the same keys, and the result later arrives in the caller's onActivityResult.
	 */
	public static void startForResult(int request, Activity activity, long commentid, long topicid, boolean showCommentsDirectly, boolean isComeFromTopicDetail) {
		Intent intent = new Intent(activity, TopicDetailGradeCommentsActivity.class);
		intent.putExtra("topicid", topicid);
		intent.putExtra("commentid", commentid);
		intent.putExtra("show_comments_directly_key", showCommentsDirectly);
		intent.putExtra("comment_from_topic", isComeFromTopicDetail);
		activity.startActivityForResult(intent, request);
	}

	/**
	 * Same launch without the show-directly extra, so onCreateBody reads it as false and the list
	 * is not scrolled to the first reply.
	 */
	public static void startForResult(int request, Activity activity, long commentid, long topicid) {
		Intent intent = new Intent(activity, TopicDetailGradeCommentsActivity.class);
		intent.putExtra("topicid", topicid);
		intent.putExtra("commentid", commentid);
		intent.putExtra("comment_from_topic", false);
		activity.startActivityForResult(intent, request);
	}

	/**
	 * Starts from a fragment so that the fragment, not its activity, receives the result carrying
	 * the modification list.
	 */
	public static void startForResultFragment(int request, Fragment fragment, long commentid, long topicid) {
		Intent intent = new Intent(fragment.getActivity(), TopicDetailGradeCommentsActivity.class);
		intent.putExtra("topicid", topicid);
		intent.putExtra("commentid", commentid);
		intent.putExtra("comment_from_topic", false);
		fragment.startActivityForResult(intent, request);
	}

	@Override
	public void onLoadingViewClicked(LoadingStatus status) {
		if (mTopicInfo == null) {
			getTopicComment();
		} else {
			getGradeComments(LoadDataType.INIT);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topic_comment_detail_topic:
			// mTopicInfo is set by the comment request before showComment makes this header
			// visible, so the id is available when the title is clickable.
			TopicDetailActivity.start(this, mTopicInfo.getId(), false, "comment_detail");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The actual onCreate body runs through the permission aspect's around advice
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
			PermissionManager.aspectOf().aroundOnCreate(new TopicDetailGradeCommentsOnCreateClosure(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	/**
	 * Static entry point that forwards the activity and bundle to onCreateBody.
	 */
	static final void onCreate_aroundBody0(TopicDetailGradeCommentsActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
		activity.onCreateBody(savedInstanceState);
	}

	private void onCreateBody(Bundle savedInstanceState) {
		// initView must run before getTopicComment, because the request reads the page size (20)
		// that initView sets on the paging list.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail_grade_comment);
		initView();

		mShowCommentsDirectly = getIntent().getBooleanExtra("show_comments_directly_key", false);
		mCommentFromTopic = getIntent().getBooleanExtra("comment_from_topic", false);
		mCommentId = getIntent().getLongExtra("commentid", 0);
		mTopicId = getIntent().getLongExtra("topicid", 0);

		// When neither long extra is present, as on a launch that carries the ids as strings, both
		// ids are parsed from string extras instead.
		if (mCommentId == 0 && mTopicId == 0) {
			mCommentId = NumberUtils.parseLong(getIntent().getStringExtra("commentid"));
			mTopicId = NumberUtils.parseLong(getIntent().getStringExtra("topicid"));
		}

		getTopicComment();
		// Starts with the input panels closed and list touch interception off.
		showKeyboard(false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent for the same comment id is ignored. A different id is relaunched with its
		// flags cleared, so it opens a fresh screen instead of reusing this one.
		long id = NumberUtils.parseLong(intent.getStringExtra("commentid"));
		if (id != mCommentId) {
			intent.setFlags(0);
			startActivity(intent);
		}
	}

	private void initView() {
		mDataRequestView = (DataRequestView) findViewById(R.id.topic_detail_grade_data_request_view);
		mPullRefreshListView = (PageExpandableListView) findViewById(R.id.topic_detail_grade_comment_listview);
		// The list's own refresh gesture is turned off; replies are refreshed by the code in
		// getTopicComment and paged through onLoadMore.
		mPullRefreshListView.setGestureEnabled(false);

		mExpandableListView = (ExpandableListView) mPullRefreshListView.getListView();
		// Removing the indicator and consuming group clicks in onGroupClick keeps each comment row
		// from looking or acting expandable.
		mExpandableListView.setGroupIndicator(null);

		// The header holds the topic title link above the main comment; showComment decides
		// whether it is visible.
		mTopicHeader = LayoutInflater.from(this).inflate(R.layout.topic_comment_detail_header, null);
		mTopicTitle = (TextView) mTopicHeader.findViewById(R.id.topic_comment_detail_topic);
		mExpandableListView.addHeaderView(mTopicHeader);

		mInputView = (CustomInputView) findViewById(R.id.topic_detail_grade_reply_post_view);
		// Reply text is capped at 250 characters.
		mInputView.setMaxLength(250);
		mInputView.switchToTextFace();
		
		// The dialog is built once and shared. Its right button is replaced before each show. The
		// title set here is changed in onInputDone and set back before each delete prompt.
		if (mDialog == null) {
			mDialog = new CommonAlertDialog(this);
			mDialog.setTitle(R.string.confirm_delete_this);
			mDialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
		}

		mTopicTitle.setOnClickListener(this);
		mExpandableListView.setOnGroupClickListener(this);
		mPullRefreshListView.setLoadMoreListener(this);
		mPullRefreshListView.setInterceptTouchClickListener(this);

		// Twenty replies per page; getTopicComment and getGradeComments both read this value back.
		mPullRefreshListView.setPageSize(20);
		mDataRequestView.setOnLoadingViewClickListener(this);

		mInputView.setCallback(this);
	}

	/**
	 * Shows the input bar and header, wraps the main comment as the list's first row and collects
	 * its images. It runs on each successful comment load, including a cached result, so the
	 * index-0 entry is replaced rather than added twice.
	 */
	private void showComment() {
		mInputView.setVisibility(View.VISIBLE);
		// The topic title link is shown only when the screen was not opened from that topic's own
		// detail page.
		if (!mCommentFromTopic) {
			String text = getString(R.string.topic_tip);
			Spannable sp = new SpannableString(text + mTopicInfo.getTitle());
			// Only the topic title part after the prefix text is coloured. For a prefix of length
			// 3 and a title of length 5, the span covers characters 3 to 8.
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), text.length(), sp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mTopicTitle.setText(sp);
			mTopicTitle.setVisibility(View.VISIBLE);
		} else {
			mTopicTitle.setVisibility(View.GONE);
		}

		TopicComment mComment = new TopicComment();
		mComment.setMainComment(mCommentInfo);
		mCommentDetail = TopicDetailActivity.getTopicDetailModel(mComment);
		mCommentDetail.setTopicInfo(mTopicInfo);
		if (ListUtils.isEmpty(mGradeCommentList)) {
			mGradeCommentList = new ArrayList<TopicDetailModel>();
			mGradeCommentList.add(mCommentDetail);
		} else {
			// On a later load the old main-comment row at index 0 is swapped for the new one, and
			// the loaded replies stay in place.
			mGradeCommentList.remove(0);
			mGradeCommentList.add(0, mCommentDetail);
		}

		if (mAdapter == null) {
			mAdapter = new TopicDetailAdapter2(this, mGradeCommentList);
			mPullRefreshListView.setAdapter(mAdapter);
		}

		mAdapter.setTopicDetailListener(this);
		mAdapter.setTopicInfo(mTopicInfo);
		// Total count 1 counts the main comment alone until showGradeComment supplies the reply
		// total.
		mPullRefreshListView.setItems(mGradeCommentList, 1);
		
		mImageList = new ArrayList<ZoomImage>();
		if (mCommentInfo.getContentExt().getImages() != null) {
			for (ContentExtImage image : mCommentInfo.getContentExt().getImages()) {
				// Images with a zero width or height are left out of the zoom list.
				if(image.getWidth() !=0 && image.getHeight() !=0){
					ZoomImage zoomImage = new ZoomImage();
					zoomImage.setUrl(image.getImageUrl());
					mImageList.add(zoomImage);
				}
			}
		}
	}

	/**
	 * Loads the main comment, its topic and its first replies. On success it fills the screen and
	 * then starts a REFRESH of the reply list, so the first page of replies is displayed twice:
	 * first from this response, then from the reply request.
	 */
	private void getTopicComment() {
		CircleTopicApi.getTopicComment(mCommentId, mTopicId, mPullRefreshListView.getPageSize(), new LoadingRequestCallback<TopicCommentResult>(this, mDataRequestView) {
			@Override
			public void onRequestStart() {
				// The loading state is shown only before the main comment exists, so a reload does
				// not cover content that is already on screen.
				if (null == mCommentInfo) {
					super.onRequestStart();
				}
			}

			@Override
			public void onRequestSuccessFromCache(TopicCommentResult data, int httpCode, boolean isFromCache) {				
				// No comment in the response shows the empty state and leaves the list untouched.
				if (data.getTopicComment() == null) {
					mDataRequestView.setStatus(LoadingStatus.STATUS_NO_DATA);
				} else {
					mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
					mCommentInfo = data.getTopicComment().getMainComment();
					mTopicInfo = data.getTopicComment().getRelationTopic();
					showComment();
					setTitleLevel(data.getTopicComment().getFloor());
					showGradeComment(data.getTopicComment().getSecondaryComments(),  data.getTopicComment().getSecondaryComments().size(), LoadDataType.INIT);
					getGradeComments(LoadDataType.REFRESH);
				}
			}

			@Override
			public boolean onRequestFail(TopicCommentResult data, int httpCode) {
				// On the first load the error is shown and input is hidden. Once the main comment
				// has loaded, the failure is passed to the status monitor instead.
				if (null == mCommentInfo) {
					super.onRequestFail(data, httpCode);
					mInputView.setVisibility(View.GONE);
				} else {
					getApiStatusMonitor().onStatusChanged(data, httpCode);
				}
				return true;
			}
		});
	}

	/**
	 * Sends a like for the main comment. On success it updates the like flag and count locally and
	 * records the change in mModifyList before redrawing.
	 */
	private void likeComment() {
		EventTracker.INSTANCE.start(this, "society_topic_like").addParam("source", "comment_detail").addParam("type", "reply")
				.commitEvent();
		UserApi.addLike(mCommentId, "topicComment", AccountManager.LoginChecker.getToken(), new RequestCallback(this) {
			@Override
			public void onRequestSuccess(AbsRequestData data, int code) {
				onLikeSuccess((BooleanRequestData) data, code);
			}

			public void onLikeSuccess(BooleanRequestData data, int code) {
				Toast.makeText(TopicDetailGradeCommentsActivity.this, R.string.like_success, Toast.LENGTH_SHORT).show();
				mCommentInfo.setLike(true);
				mCommentInfo.setLikeCount(mCommentInfo.getLikeCount() + 1);
				
				// Each successful like toggles the favourite slot in addModifiedItem: the first
				// like fills it and a second like clears it.
				GradeCommentsModified.GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_FAV, MODIFY_ACTION_ADD);
				addModifiedItem(item);
				
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Requests one page of replies and routes the result to showGradeComment. A failure stops the
	 * load-more footer or the refresh indicator, depending on which load was running.
	 */
	private void getGradeComments(final LoadDataType type) {
		// REFRESH starts at page index 0. INIT and LOAD_MORE use getLoadedCount() - 1.
		int index = 0;
		if(type == LoadDataType.REFRESH)
			index = 0;
		else
			index = mPullRefreshListView.getLoadedCount() - 1;
		
		int pagesize = mPullRefreshListView.getPageSize();
		
		CircleTopicApi.getGradeCommentList(index, pagesize, mTopicId, mCommentId, mCircleId, new HSAPICallback() {
			@Override
			public boolean onRequestFail(AbsRequestData data, int code) {
				return onRequestFail((CommentListResult) data, code);
			}

			@Override
			public void onRequestSuccess(AbsRequestData data, int code) {
				onRequestSuccess((CommentListResult) data, code);
			}

			@Override
			public void onRequestStart() {
				if (mDataRequestView != null && type == LoadDataType.INIT) {
				}
			}

			public void onRequestSuccess(CommentListResult data, int code) {
				// The reply total from the server sets the paging list's count, so isLastPage and
				// further onLoadMore calls depend on it.
				showGradeComment(data.getDatas(), data.getTotalCount(), type);

				if (mDataRequestView != null && type != LoadDataType.INIT) {
				}
			}

			public boolean onRequestFail(CommentListResult data, int code) {
				super.onRequestFail(data, code);

				switch (type) {
				case LOAD_MORE:
					mPullRefreshListView.finishLoadMore(true, false);
					break;
				case REFRESH:
					mPullRefreshListView.stopRefreshing();
					break;
				}

				if (mDataRequestView != null && mPullRefreshListView.getItems().size() <= 0) {
				}
				return true;
			}
		});
	}

	/**
	 * Wraps each reply as a list model. INIT and REFRESH rebuild the list as the main comment plus
	 * this page, and LOAD_MORE appends the page after the existing rows.
	 */
	private void showGradeComment(List<CommentInfo> comments, int totalCount, LoadDataType type) {
		List<TopicDetailModel> mComments = new ArrayList<TopicDetailModel>();
		for (CommentInfo comment : comments) {
			TopicComment topicComment = new TopicComment();
			topicComment.setMainComment(comment);
			TopicDetailModel model = new TopicDetailModel();
			model.setTopicComment(topicComment);
			mComments.add(model);
		}

		switch (type) {
		case INIT:
		case REFRESH:
			mGradeCommentList.clear();
			mGradeCommentList.add(mCommentDetail);
			mGradeCommentList.addAll(mComments);
			// The total has one added for the main-comment row: 15 replies on the server give a
			// count of 16.
			mPullRefreshListView.setItems(mGradeCommentList, totalCount+1);
			break;
		case LOAD_MORE:
			mPullRefreshListView.appendItems(mComments);
			break;
		}
		mPullRefreshListView.refreshList();
		// The one-time jump to the first reply happens only when at least one reply loaded, and
		// the flag is then cleared so later pages do not scroll the list again.
		if (mShowCommentsDirectly && mGradeCommentList.size() > 1) {
			mExpandableListView.setSelectedGroup(1);
			mShowCommentsDirectly = false;
		}
	}

	/**
	 * Posts the input text as an anonymous or named reply. The reply target is the main comment,
	 * or a specific reply when isThirdComment was set by tapping that reply.
	 */
	private void postGradeComment() {
		showKeyboard(false);
		
		long replyid = 0;
		// A reply id of 0 is sent when the post answers the main comment itself.
		if(isThirdComment)
			replyid = mReplyedCommentId;
		
		CircleTopicApi.addTopicComment(mCommentId, mTopicId, replyid, mInputModel.getInputText(), "", 0, new ArrayList<String>(), AccountManager.LoginChecker.getToken(), mInputModel.isAnonymous(), new RequestCallback(this) {
			@Override
			public boolean onRequestFail(AbsRequestData data, int code) {
				return onPostFail((CommentInfoResult) data, code);
			}

			@Override
			public void onRequestSuccess(AbsRequestData data, int code) {
				onPostSuccess((CommentInfoResult) data, code);
			}

			public void onPostSuccess(CommentInfoResult data, int code) {
				Toast.makeText(TopicDetailGradeCommentsActivity.this, R.string.comment_success, Toast.LENGTH_SHORT).show();
				mInputView.reset();
				isThirdComment = false;
				mCommentInfo.setReplyCount(mCommentInfo.getReplyCount() + 1);

				// The new reply is appended locally only when the last page is already loaded or
				// only the main comment is shown; otherwise it is not added here and the list
				// stays as loaded.
				if (mPullRefreshListView.isLastPage() || mAdapter.getLevelItems().size() == 1) {
					TopicComment comment = new TopicComment();
					comment.setMainComment(data.getCommentInfo());
					TopicDetailModel model = new TopicDetailModel();
					model.setTopicComment(comment);
					mPullRefreshListView.addItem(model);
					mPullRefreshListView.incrementTotalCount();

					// The scroll to the new last row is delayed by 500 ms so the list has laid out
					// the added item first.
					mPullRefreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mExpandableListView.setSelection(mPullRefreshListView.getItems().size() - 1);
						}
					}, 500);

					// Two rows means the main comment plus this first reply, so the status view is
					// switched to success.
					if (mAdapter.getLevelItems().size() == 2) {
						mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
					}
				}

				// The recorded change includes the first three replies and the updated reply
				// count, which addModifiedItem fills in.
				GradeCommentsModified.GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_GRADE_COMMENT, MODIFY_ACTION_MIDIFY);
				addModifiedItem(item);
				
				EventTracker.INSTANCE.start(TopicDetailGradeCommentsActivity.this, "society_topic_reply_post_result").addParam("result", "success")
						.addParam("element", ContentTypeResolver.resolveContentType(mInputModel)).addParam("type", "2reply").commitEvent();

				mInputView.resetSending();
			}

			public boolean onPostFail(CommentInfoResult data, int code) {
				EventTracker.INSTANCE.start(TopicDetailGradeCommentsActivity.this, "society_topic_reply_post_result").addParam("result", "fail").addParam("element", ContentTypeResolver.resolveContentType(mInputModel))
						.addParam("type", "2reply").addParam("return_code", String.valueOf(code)).commitEvent();
				mInputView.resetSending();
				return super.onRequestFail(data, code);
			}
		});
	}

	/**
	 * Shows the shared dialog with a confirm button that deletes the reply at this adapter
	 * position.
	 */
	private void confirmDeleteGradeComment(final int position) {
		mDialog.setRightButton(R.string.confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteGradeComment(position);
				mDialog.dismiss();
			}
		});
		// The title is set again because onInputDone may have changed it to the circle-join
		// prompt.
		mDialog.setTitle(R.string.confirm_delete_this);
		mDialog.show();
	}

	/**
	 * Titles the screen with the comment's floor number followed by a floor suffix, for example
	 * floor 3 gives "3楼".
	 */
	private void setTitleLevel(int floor) {
		String title = floor + "楼";
		setTitle(title);
	}

	/**
	 * The model is looked up before the request is sent, so removal on success uses the same
	 * object even if the list changes while the request runs.
	 */
	private void deleteGradeComment(final int position) {
		final TopicDetailModel removedItem = mAdapter.getLevelItem(position);
		CircleTopicApi.removeTopicComment(removedItem.getTopicComment().getMainComment().getId(), 2, AccountManager.LoginChecker.getToken(), new RequestCallback(this) {
			@Override
			public void onRequestSuccess(AbsRequestData data, int code) {
				onDeleteSuccess((BooleanRequestData) data, code);
			}

			public void onDeleteSuccess(BooleanRequestData data, int code) {
				// The local reply count is lowered before the change is recorded, so the count in
				// mModifyList matches the list.
				mCommentInfo.setReplyCount(mCommentInfo.getReplyCount() - 1);
				// The item that was asked for is removed from mGradeCommentList, wherever it is now.
				mGradeCommentList.remove(removedItem);
				mPullRefreshListView.refreshList();
				// An adapter with no groups left switches to the empty state.
				if (mAdapter.getGroupCount() == 0) {
					mDataRequestView.setStatus(LoadingStatus.STATUS_NO_DATA);
				}

				mDialog.dismiss();

				GradeCommentsModified.GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_GRADE_COMMENT, MODIFY_ACTION_MIDIFY);
				addModifiedItem(item);
			}
		});
	}

	private boolean isPoster(long uid) {
		return mCommentInfo.getUser() != null && mCommentInfo.getUser().getId() == uid;
	}

	private void confirmDelete() {
		mDialog.setRightButton(R.string.confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteComment();
				mDialog.dismiss();
			}
		});
		mDialog.setTitle(R.string.confirm_delete_this);
		mDialog.show();
	}

	/**
	 * Deletes the main comment itself, records the delete and leaves through onBackPressed, so the
	 * caller receives the change list.
	 */
	private void deleteComment() {
		CircleTopicApi.removeTopicComment(mCommentId, 1, AccountManager.LoginChecker.getToken(), new RequestCallback(this) {
			@Override
			public void onRequestSuccess(AbsRequestData data, int code) {
				onDeleteSuccess((BooleanRequestData) data, code);
			}

			public void onDeleteSuccess(BooleanRequestData data, int code) {
				Toast.makeText(TopicDetailGradeCommentsActivity.this, R.string.deleteSuccess, Toast.LENGTH_SHORT).show();

				GradeCommentsModified.GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_COMMENT, MODIFY_ACTION_DELETE);
				addModifiedItem(item);
				
				finishSelf();
			}
		});
	}

	/**
	 * Goes through onBackPressed rather than finish so the result intent is set before the screen
	 * closes.
	 */
	private void finishSelf() {
		this.onBackPressed();
	}
	
	/**
	 * Stores each change in its slot of mModifyList; a newer item of the same type replaces the
	 * older one, except the favourite slot, which toggles.
	 */
	private void addModifiedItem(GradeCommentsModified.GradeCommentsModifiedItem modifyItem) {
		switch (modifyItem.getType()) {
		case MODIFY_TYPE_COMMENT:
			mModifyList.setCommentModify(modifyItem);
			break;
		case MODIFY_TYPE_GRADE_COMMENT:
		{
			// keep up to the first three replies after the main comment
			List<CommentInfo> topComments = new ArrayList<CommentInfo>();
			int i = 0;
			for(TopicDetailModel list : mGradeCommentList) {
				if(i == 0) {
					++i;
					continue;
				}
				if(i > 3)
					break;
				topComments.add(list.getTopicComment().getMainComment());
				++i;
			}
			modifyItem.setTopComments(topComments);
			// Overwrites the count set in createGradeCommentsModifiedItem with the current reply
			// count.
			modifyItem.setCommentCount(mCommentInfo.getReplyCount());
			mModifyList.setGradeCommentModify(modifyItem);
			break;
		}
		case MODIFY_TYPE_FAV:
			if(mModifyList.getFavModify() == null)
				mModifyList.setFavModify(modifyItem);
			else
				mModifyList.setFavModify(null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onInputFocusChanged(boolean focused) {
	}

	@Override
	public void onTextInputChanged(String str) {

	}

	@Override
	public void onInputDone(CommentInput model) {
		// A missing or empty input only shows a toast and re-enables sending.
		if (model == null || model.isEmpty()) {
			Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
			mInputView.resetSending();
		} else {
			mInputModel = model;
			// If the login check fails, sending is re-enabled and nothing is posted.
			if (!AccountManager.LoginChecker.checkLogin(this, true, false)) {
				mInputView.resetSending();
				return;
			}
			// For a circle that needs review, the cached membership status decides the outcome:
			// status 0 prompts to join the circle, 1 posts, 2 shows a waiting toast, and any other
			// value does nothing.
			if(mTopicInfo != null && mTopicInfo.getCircleInfo() != null && mTopicInfo.getCircleInfo().isNeedReview()) {
				CircleStatusCache.getInstance().loadStatus(mTopicInfo.getCircleInfo().getId(), new CircleStatusCache.StatusCallback() {
					@Override
					public void onStatusLoaded(CircleStatus status, boolean isFromCache) {
						switch (status.getStatus()) {
						case 0: {
							mDialog.setTitle(R.string.join_in_circle_first);
							mDialog.setRightButton(R.string.apply_in, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
                                    CircleHomeActivity.start(TopicDetailGradeCommentsActivity.this, mTopicInfo.getCircleInfo().getId());
									mDialog.dismiss();
								}
							});
							mDialog.show();
							break;
						}
						case 1:
							postGradeComment();
							break;
						case 2:
							ToastUtils.show(TopicDetailGradeCommentsActivity.this, R.string.verifing_please_wait);
							break;
						default:
							break;
						}
					}
				});
			} else {
				postGradeComment();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// REQUEST_TAKE_PHOTO adds the taken photo path. REQUEST_SELECT_IMAGES replaces the
			// input images with the returned list.
			case CustomInputView.REQUEST_TAKE_PHOTO: {
				String photoPath = TextHelper.getTakenPhotoPath();
				mInputView.addImage(photoPath);
			}
				break;
			case CustomInputView.REQUEST_SELECT_IMAGES:
				if (intent != null) {
					Bundle bundle = intent.getExtras();
					// The selected images are read from the extras under the key the picker uses.
					ArrayList<ImageItem> mResults = (ArrayList<ImageItem>) bundle.getSerializable("bundle_fragment_search_circle_history");
					mInputView.setImages(mResults);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The list is returned with RESULT_OK on every back press, whether or not anything
		// changed.
		if(mModifyList != null) {
			Intent intent = new Intent();
			intent.putExtra("gradeCommentModifyList", mModifyList);
			setResult(Activity.RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen with the shared link handler while in front; onPause removes it
		// again.
		LocalLinkMovementMethod.sharedInstance().setOnLinkClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mInputView != null) {
			// Stops any sound the input view may be playing when the screen leaves the foreground.
			mInputView.stopSound();
		}
		LocalLinkMovementMethod.sharedInstance().removeOnLinkClickListener();
	}

	@Override
	protected void swipeRight() {
		// Swipe-back is ignored while any input panel is open.
		if (!mInputView.isAnyPanelOpen()) {
			super.swipeRight();
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning true consumes group clicks, so rows never expand or collapse.
		return true;
	}

	@Override
	public void OnTopicCommentDelete(int position, View v, View parent) {
		confirmDelete();
	}

	@Override
	public void OnTopicCommentReport(int position, View v, View parent) {
		EventTracker.INSTANCE.start(this, "society_topic_report").addParam("type", "reply").commitEvent();
		TopicReportActivity.start(this, mCommentId, "topicComment");
	}

	@Override
	public void OnTopicCommentComment(int position, View v, View parent) {
		// Replying to the main comment clears the input and the reply-to target set by a reply
		// tap.
		EventTracker.INSTANCE.start(this, "society_topic_reply").addParam("type", "reply").commitEvent();
		mInputView.setContentText("");
		showKeyboard(true);
		isThirdComment = false;
	}

	@Override
	public void OnCommentLongClick(int parentPosition, int childPosition, View mv, View pv) {
		// Positions are saved for onFirstClick and onSecondClick, which run after the user picks a
		// dialog option.
		this.mIntoPosition = parentPosition;
		this.mChildPosition = childPosition;
		if (mCopyDialog == null) {
			// The copy dialog is created on first use; option one copies the whole comment and
			// option two copies the long-pressed child text.
			mCopyDialog = new CheckDialog(this, getString(R.string.please_select), getString(R.string.copy_all), getString(R.string.copy_section));
			mCopyDialog.setOnCheckClickListener(this);
		}
		mCopyDialog.show();
	}

	@Override
	public void OnTopicCommentLike(int position, View v, View parent) {
		EventTracker.INSTANCE.start(this, "society_topic_like").addParam("type", "reply").addParam("source", "comment_detail").commitEvent();
		if (!AccountManager.LoginChecker.checkLogin(this, true, false)) {
			return;
		}
		likeComment();
	}

	private boolean isThirdComment = false;
	/**
	 * Sets up a reply to one reply: remembers its id, prefills a coloured "reply to name" prefix
	 * and scrolls to that row once the keyboard has opened.
	 */
	@Override
	public void OnTopicGradeCommentClick(final int position, int childPosition, View mv, View pv) {
		EventTracker.INSTANCE.start(this, "society_topic_reply").addParam("source", "grade_reply").commitEvent();
		CommentInfo commnetInfo =  mAdapter.getLevelItem(position).getTopicComment().getMainComment();
		mReplyedCommentId = commnetInfo.getId();
		
		String text = "回复: " + commnetInfo.getUser().getName() + ": ";
		Spannable sp = new SpannableString(text);
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.context_color)), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mInputView.setContentText(sp);
		showKeyboard(true);
		
		isThirdComment = true;
		// The 500 ms delay lets the keyboard resize the list before the selection is made.
		mExpandableListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mExpandableListView.setSelectedGroup(position);
			}
		}, 500);
	}

	/**
	 * Opening the text input also turns on list touch interception, so a tap on the list calls
	 * onInterceptTouchClick and closes the panels again.
	 */
	private void showKeyboard(boolean isShow) {
		if (isShow) {
			mInputView.showTextInput();
		} else {
			mInputView.clearPanels();
		}
		mPullRefreshListView.setInterceptEnabled(isShow);
	}

	@Override
	public void OnTopicGradeCommentDelete(int position, int childPosition, View v, View parent) {
		EventTracker.INSTANCE.start(this, "society_topic_delete").addParam("source", "grade_reply").commitEvent();
		confirmDeleteGradeComment(position);
	}

	@Override
	public void OnTopicGradeCommentLongClick(int parentPosition, int childPosition, View mv, View pv) {
		this.mIntoPosition = parentPosition;
		this.mChildPosition = childPosition;
		if (mCopyGradeCommetDialog == null) {
			// The reply copy dialog has only one option, so only onFirstClick can be reached from
			// it.
			mCopyGradeCommetDialog = new CheckDialog(this, getString(R.string.please_select), getString(R.string.copy_content), null);
			mCopyGradeCommetDialog.setOnCheckClickListener(this);
		}
		mCopyGradeCommetDialog.show();
	}

	@Override
	public void onRichTextImageClick(RichTextItemModel item) {
		// Falls back to the first image when the clicked image's URL matches none in mImageList;
		// URLs are compared without regard to case.
		int initIndex = 0;
		for(int i=0; i< mImageList.size(); i++){
			ZoomImage image = mImageList.get(i);
			if(item.getImg().getImageUrl().equalsIgnoreCase(image.getUrl())){
				initIndex = i;
				break;
			}
		}
		ZoomImageActivity.start(this, mImageList, initIndex, true);
	}
	
	/**
	 * Builds a change item tied to mModifyList, with the count preset to the current reply count
	 * plus one.
	 */
	public GradeCommentsModified.GradeCommentsModifiedItem createGradeCommentsModifiedItem(int type, int action) {
		GradeCommentsModified.GradeCommentsModifiedItem modifiedTtem = mModifyList.new GradeCommentsModifiedItem();
		modifiedTtem.setType(type);
		modifiedTtem.setAction(action);
		modifiedTtem.setCommentCount(mCommentInfo.getReplyCount() + 1);
		return modifiedTtem;
	}

	@Override
	public void onLoadMore() {
		getGradeComments(LoadDataType.LOAD_MORE);
	}

	@Override
	public boolean onLinkClick(String url) {
		// Archive and package links return false and are left unhandled; http, https and www links
		// open in the browser and count as handled.
		if (url.endsWith(".apk") || url.endsWith(".rar") || url.endsWith(".zip")) {
			return false;
		} else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www.")) {
			BrowserManager.getInstance().openUrl(this, url);
			return true;
		}
		return false;
	}

	@Override
	public void onInterceptTouchClick() {
		showKeyboard(false);
	}

	@Override
	public void onFirstClick(CheckDialog dialog) {
		String copyTo = null;
		// The bound check skips copying when the saved position lies past the current list, for
		// example after a reply was deleted.
		if(mIntoPosition < mGradeCommentList.size()) {
			// The main-comment dialog copies the main comment's plain text whatever row was
			// pressed; the reply dialog copies the pressed reply.
			if (dialog == mCopyDialog) {
				// 剪贴内容自身
				copyTo = CircleRichTextParser.toPlainText(mCommentInfo);
			} else if (dialog == mCopyGradeCommetDialog) {
				if(mGradeCommentList.get(mIntoPosition).getTopicComment().getMainComment() == null)
					return;
				copyTo = CircleRichTextParser.toPlainText(mGradeCommentList.get(mIntoPosition).getTopicComment().getMainComment());
			}
			copyContentToClipBoard(copyTo);
		}
	}

	@Override
	public void onSecondClick(CheckDialog dialog) {
		// Both positions are checked against the list so a stale long press copies nothing.
		if(mIntoPosition < mGradeCommentList.size() && mChildPosition < mGradeCommentList.get(mIntoPosition).getSubList().size()) {
			String content = mGradeCommentList.get(mIntoPosition).getSubList().get(mChildPosition).getText();
			// Stored text is HTML, so it is converted to plain text first; empty or null text
			// becomes an empty string.
			content = TextUtils.isEmpty(content) ? "" : Html.fromHtml(content).toString();
			copyContentToClipBoard(content);
		}
	}
	
	/**
	 * Puts the text on the system clipboard as plain text labelled with the copy string.
	 */
	private void copyContentToClipBoard(String content) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText(getString(R.string.copy_content), content);
		clipboard.setPrimaryClip(clip);
	}

	@Override
	public void onUploadMediaStart() {
		
	}

	@Override
	public void onUploadMediaFail(String message) {
		
	}

	@Override
	public void onSendCancel() {
		
	}

	@Override
	public void onDelete() {
		
	}
	

	// Rethrows any throwable without having to declare it
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The unchecked cast compiles for any type, and the method never returns, so callers can
		// write throw around the call to satisfy the compiler.
		throw (T) thrown;
	}

	/**
	 * Must be declared before the static block below, because fields and static blocks run in
	 * order and the block's assignment would otherwise be overwritten by this null.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		ajc$preClinit();
	}

	/**
	 * Builds the static join point describing onCreate once per class, before any instance can
	 * call onCreate.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("TopicDetailGradeCommentsActivity.java", TopicDetailGradeCommentsActivity.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.league.app.topic.TopicDetailGradeCommentsActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 184);
	}
}

/*
 * Shows an album's timed lyric lines in a scrolling list and keeps the selected line in step with
 * playback through the PlayerController singleton. setListenDataData fills lrcLines and a parallel
 * timeList of start times. The player callbacks move the adapter's selection and bound playback to
 * the selected line's time range, and syncCenterLine scrolls that line to the centre. While the
 * user drags, LrcScrollListener marks the row under the centre line, shows its start time and sets
 * centerLocked, which stops automatic scrolling. Tapping the centre play view plays from that row,
 * and three idle seconds after a drag the lock is released; PlayerEvents listeners are added in
 * onViewCreated and removed in onDestroy.
 */
package com.quavivik.content.listening.fragment;

import com.badoo.mobile.util.WeakHandler;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.content.listening.R;
import com.quavivik.content.listening.adapter.LrcAdapter;
import com.quavivik.content.listening.helper.ListeningBIKey;
import com.quavivik.content.listening.helper.PlayerController;
import com.quavivik.content.listening.helper.PlayerEvents;
import com.quavivik.content.listening.helper.TimeUtils;
import com.quavivik.content.listening.model.HSListenDataProvider;
import com.quavivik.content.listening.model.HSListenLRCContent;
import com.quavivik.content.listening.model.LRCContent;
import com.quavivik.content.listening.view.LRCLinearLayoutManager;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsutils.ViewUtils;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

public class ListeningLrcFragment extends BaseListeningFragment implements LrcAdapter.ScrollCallback, PlayerEvents.PlayerControlListener, PlayerEvents.ResetListener {
    protected DataRequestView loadingView;
    protected HeaderFooterRecyclerView lrcView;
    protected View lockView;
    protected View centerParentView;
    protected View centerLineView;
    protected TextView centerTimeView;
    protected View centerPlayView;

    /**
     * Milliseconds after a user drag ends before the centre overlay hides and the list follows
     * playback again.
     */
    private static final long SCROLL_RESUME_DELAY = 3000L;

    /**
     * Handed to lrcAdapter in onViewCreated and then cleared and refilled in place, never
     * replaced. timeList is indexed the same way as the lines and holds their start times.
     */
    private List<HSListenLRCContent> lrcLines = new ArrayList<>();
    private List<Integer> timeList = new ArrayList<>();
    /**
     * Latest RecyclerView scroll state. The delayed resume reads it so it does nothing if a new
     * scroll has begun.
     */
    private int scrollState;
    // the empty header and the title header come before the first lyric line
    final private int headerCount = 2;
    private TextView headerTitleView;
    private LrcAdapter lrcAdapter;
    /**
     * Set when a drag starts and cleared once that drag goes idle; onScrolled returns early unless
     * it is set.
     */
    private boolean userScrolling = false;
    /**
     * True while a dragged row is marked under the centre line. syncCenterLine does not scroll
     * while it is set.
     */
    private boolean centerLocked;
    /**
     * Line index of the row last found under the centre line; centerLineViewClick plays from it
     * and setListenDataData passes it on reload.
     */
    private int currentLrcIndex;
    private RecyclerView.ViewHolder centerHolder;
    /**
     * Formats millisecond start times as minutes and seconds. onViewCreated sets its zone to UTC,
     * so a local offset does not shift the shown value.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
    /**
     * Pixel offset of the centre line's bottom from the list's top; stays 0 until measureCenter
     * gets a positive value.
     */
    private int centerY;
    /**
     * Records that playback was running when onScrollStateChanged reported visible, so it can be
     * toggled back when that ends.
     */
    private boolean wasPlaying;
    /**
     * Runs the delayed resume after a drag. It is cleared on each new idle and on a centre tap, so
     * only the latest resume can fire.
     */
    private WeakHandler handler = new WeakHandler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listening_lrc, container, false);
        lrcView = (HeaderFooterRecyclerView) view.findViewById(R.id.listening_lrc_rev);
        loadingView = (DataRequestView) view.findViewById(R.id.listening_lrc_data_request_view);
        lockView = view.findViewById(R.id.listening_lrc_lock_view);
        centerParentView = view.findViewById(R.id.listening_lrc_center_parent_view);
        centerLineView = view.findViewById(R.id.listening_lrc_center_line_view);
        centerTimeView = (TextView) view.findViewById(R.id.listening_lrc_center_time);
        centerPlayView = view.findViewById(R.id.listening_lrc_center_play);
        centerPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerLineViewClick();
            }
        });
        return view;
    }

    /**
     * Absorbs taps on the headers, footer and lock view so that they do nothing.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView.showStatus(LoadingStatus.STATUS_LOADING);
        // Must be UTC so that formatting a plain millisecond count gives elapsed minutes and
        // seconds, for example 65000 shows as 01:05.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        loadingView.setNoDataDrawable(getActivity().getResources().getDrawable(R.drawable.listen_vacant));
        loadingView.setEmptyText(getString(R.string.listening_nodata_lrc));
        lrcAdapter = new LrcAdapter(lrcLines);
        lrcAdapter.setScrollCallback(this);
        LRCLinearLayoutManager linearLayoutManager = new LRCLinearLayoutManager(getActivity());

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrcView.setLayoutManager(linearLayoutManager);
        View emptyHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.listening_lrc_header_empty_view,
                lrcView, false);
        ViewGroup.LayoutParams params = emptyHeaderView.getLayoutParams();
        if (params != null) {
            // Top spacer height is half the screen height left after the status bar, bottom
            // control bar and 48dp, minus 95dp. Example: with a 1920px screen, a 72px status bar,
            // a 150px control bar and dp2px giving 144 and 285, the height is
            // (1920-72-150-144)/2-285 = 492.
            params.height = ((DensityUtils.getScreenSize(getContext()).y - DensityUtils.getStatusBarHeight(getActivity())
                    - (int) getResources().getDimension(R.dimen.listening_bottom_play_control_height)
                    - DensityUtils.dp2px(getContext(), 48)) / 2 - DensityUtils.dp2px(getContext(), 95));
        }
        emptyHeaderView.requestLayout();
        emptyHeaderView.setOnClickListener(emptyClickListener);
        lrcView.addHeaderView(emptyHeaderView);
        View emptyFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.listening_lrc_header_empty_view,
                lrcView, false);
        ViewGroup.LayoutParams footerParams = emptyFooterView.getLayoutParams();
        // The footer uses the same half-height without the 95dp offset, so the last line can still
        // scroll up to the middle.
        if (footerParams != null)
            footerParams.height = (DensityUtils.getScreenSize(getContext()).y - DensityUtils.getStatusBarHeight(getActivity())
                    - (int) getResources().getDimension(R.dimen.listening_bottom_play_control_height)
                    - DensityUtils.dp2px(getContext(), 48)) / 2;
        emptyFooterView.requestLayout();
        emptyFooterView.setOnClickListener(emptyClickListener);
        lrcView.addFooterView(emptyFooterView);
        // Added after the empty header, so positions 0 and 1 are headers and lyric line n sits at
        // position n + headerCount.
        View lrcHearerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_lrc_header_view,
                lrcView, false);
        lrcHearerView.setOnClickListener(emptyClickListener);
        headerTitleView = (TextView) lrcHearerView.findViewById(R.id.listening_lrc_header_title);
        lrcView.addHeaderView(lrcHearerView);
        lrcView.setAdapter(lrcAdapter);

        // The casts choose the addListener overload; the same two casts are used to remove them in
        // onDestroy.
        PlayerEvents.getInstance().addListener((PlayerEvents.PlayerControlListener) this);
        PlayerEvents.getInstance().addListener((PlayerEvents.ResetListener) this);
        loadingView.setOnLoadingViewClickListener(new OnLoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus currentStatus) {
                if (currentStatus == LoadingStatus.STATUS_ERROR) {
                    reportRetry();
                }
            }
        });
        lockView.setOnClickListener(emptyClickListener);

        // Posted so the centre line and list are laid out before measuring. The scroll listener is
        // attached only here with the measured centreY, so scrolls before this run have no
        // listener.
        centerLineView.post(new Runnable() {
            @Override
            public void run() {
                measureCenter();
                lrcView.setOnScrollListener(new LrcScrollListener(centerY));
            }
        });

    }

    @Override
    public void onDataFail(String errorMsg) {
        super.onDataFail(errorMsg);
        // Unlike the album screen, the error stays hidden only when the stored album has both
        // lyrics and an audio URL.
        if (isAlbumEmpty(this.album)) {
            if (TextUtils.isEmpty(errorMsg)) {
                loadingView.showStatus(LoadingStatus.STATUS_ERROR);
            } else {
                loadingView.setStatus(LoadingStatus.STATUS_ERROR, errorMsg);
            }
        }
    }

    /**
     * Plays from the row marked under the centre line. It releases the lock, drops any pending
     * resume, hides the overlay and passes currentLrcIndex to findHeaderView. A prepared player is
     * then bounded to that line by showCurrentLine; otherwise playback starts at that line's start
     * time.
     */
    public void centerLineViewClick() {
        EventTracker.getInstance().start(getContext(), ListeningBIKey.Companion.getLISTENING_LRC_TASK_LISTEN_SLIDE_PLAY()).commitEvent();
        centerLocked = false;
        handler.removeCallbacksAndMessages(null);
        centerParentView.setVisibility(View.INVISIBLE);
        lrcAdapter.findFooterView(-1);
        lrcAdapter.findHeaderView(currentLrcIndex);
        lrcAdapter.setItemMarked(centerHolder, false);
        PlayerController.getInstance().replay();
        if (PlayerController.getInstance().isPrepared()) {
            showCurrentLine();
        } else {
            PlayerController.getInstance().playIndex(timeList.get(currentLrcIndex));
        }
    }

    /**
     * Does nothing before onViewCreated has made the adapter, when the selected position is -1, or
     * while the user holds the centre lock.
     */
    public void syncCenterLine() {

        if (lrcAdapter == null) return;
        if (lrcAdapter.getSelectedPosition() != -1 && !centerLocked) {
            scrollToLine(lrcAdapter.getSelectedPosition());
        }
    }

    /**
     * After toggling play and pause, a loaded album with a prepared player is limited to the
     * selected line. The start is that line's time tag, and the end is the next line's tag or, for
     * the last line, the album's audio duration.
     */
    @Override
    public void play() {
        PlayerController.getInstance().togglePlayPause();
        if (!isAlbumEmpty(album)) {
            if (PlayerController.getInstance().isPrepared()) {
                PlayerController.getInstance().replay();
                // A selection past the displayed lines returns here, so the bounds are left
                // unchanged and no centre scroll happens.
                if (lrcAdapter.getSelectedPosition() >= lrcAdapter.getDisplayCount()) {
                    return;
                }
                if (lrcAdapter.getSelectedPosition() < 0) lrcAdapter.findHeaderView(0);
                HSListenLRCContent current = lrcAdapter.getItemData(lrcAdapter.getSelectedPosition());
                HSListenLRCContent next = null;
                if (lrcAdapter.getSelectedPosition() + 1 < lrcAdapter.getDisplayCount()) {
                    next = lrcAdapter.getItemData(lrcAdapter.getSelectedPosition() + 1);
                }
                PlayerController.getInstance().setStartTime(TimeUtils.parseTimeToMillis(current.getTimeTag()));
                PlayerController.getInstance().setEndTime(next == null ? album.getAudioDuration() : TimeUtils.parseTimeToMillis(next.getTimeTag()));
            }
            syncCenterLine();
        }
    }

    /**
     * Steps back one line. If selectPrevious returns false, findHeaderView(0) is used instead.
     * Then the line is replayed and the seek bar moves to the selected line's start time.
     */
    @Override
    public void pause() {
        if (isAlbumEmpty(album)) return;
        EventTracker.getInstance().start(getActivity(), ListeningBIKey.Companion.getTASK_LISTEN_LAST_SENTENCE()).commitEvent();
        if (lrcAdapter.selectPrevious()) {
            syncCenterLine();
        } else {
            lrcAdapter.findHeaderView(0);
            syncCenterLine();
        }
        showCurrentLine();
        PlayerController.getInstance().notifySeekBarValue(timeList.get(lrcAdapter.getSelectedPosition()));
    }

    /**
     * Steps forward one line. If selectNext returns false, nothing scrolls, but the current line
     * is still replayed and the seek bar is reset to its start time.
     */
    @Override
    public void stop() {
        if (isAlbumEmpty(album)) return;
        EventTracker.getInstance().start(getActivity(), ListeningBIKey.Companion.getTASK_LISTEN_NEXT_SENTENCE()).commitEvent();
        if (lrcAdapter.selectNext()) {
            syncCenterLine();
        }
        showCurrentLine();
        PlayerController.getInstance().notifySeekBarValue(timeList.get(lrcAdapter.getSelectedPosition()));
    }

    /**
     * Disabling only calls replay. Enabling with a selected, displayed line bounds playback to
     * that line's range.
     */
    @Override
    public void setLoopEnabled(boolean enabled) {
        if (isAlbumEmpty(album)) return;
        PlayerController.getInstance().replay();
        if (enabled && lrcAdapter.getSelectedPosition() >= 0 && lrcAdapter.getSelectedPosition() < lrcAdapter.getDisplayCount()) {
            HSListenLRCContent current = lrcAdapter.getItemData(lrcAdapter.getSelectedPosition());
            HSListenLRCContent next = null;
            if (lrcAdapter.getSelectedPosition() + 1 < lrcAdapter.getDisplayCount()) {
                next = lrcAdapter.getItemData(lrcAdapter.getSelectedPosition() + 1);
            }
            PlayerController.getInstance().setStartTime(TimeUtils.parseTimeToMillis(current.getTimeTag()));
            // For the last line the end is the audio duration when above 0, otherwise the album
            // duration.
            PlayerController.getInstance().setEndTime(next == null ? ((PlayerController.getInstance().getDuration() > 0) ? PlayerController.getInstance().getDuration() : album.getAudioDuration()) : TimeUtils.parseTimeToMillis(next.getTimeTag()));
        }
    }

    /**
     * Without a usable album the position is played directly. Otherwise the segment in timeList
     * that holds progress is passed to findHeaderView and scrolled to. A prepared player is then
     * bounded to that line, while an unprepared one starts at progress.
     */
    @Override
    public void seekProgress(int progress) {
        if (isAlbumEmpty(album)) {
            PlayerController.getInstance().playIndex(progress);
        } else {
            PlayerController.getInstance().replay();
            int tick = TimeUtils.findSegmentIndex(progress, timeList);
            lrcAdapter.findHeaderView(tick);
            syncCenterLine();
            if (PlayerController.getInstance().isPrepared()) {
                showCurrentLine();
            } else {
                PlayerController.getInstance().playIndex(progress);
            }
        }
    }

    @Override
    public void clearPlayer() {
        lrcAdapter.clearSelection();
    }

    /**
     * Does nothing unless the selected index is within the displayed lines. Otherwise it hands the
     * selected line and its successor to playBetween.
     */
    public void showCurrentLine() {
        int index = lrcAdapter.getSelectedPosition();
        if (index < 0 || index >= lrcAdapter.getDisplayCount()) return;
        HSListenLRCContent current = lrcAdapter.getItemData(index);
        HSListenLRCContent next = null;
        if (index + 1 < lrcAdapter.getDisplayCount()) {
            next = lrcAdapter.getItemData(index + 1);
        }
        // The last line gets a synthetic next entry whose time tag is the audio duration (or the
        // album's) formatted, to bound playback.
        if (next == null) {
            String time = TimeUtils.formatTime(PlayerController.getInstance().getDuration() > 0 ? PlayerController.getInstance().getDuration() : album.getAudioDuration());
            next = new LRCContent(time, "", "");
        }
        PlayerController.getInstance().playBetween(current, next);
    }

    /**
     * Previous and next are turned on or off together, and are on only when there are two or more
     * lines.
     */
    private void refreshNavigation() {
        boolean hasNavigation = !CollectionUtils.isEmpty(lrcLines) && lrcLines.size() > 1;
        PlayerController.getInstance().notifyPreviousEnable(hasNavigation);
        PlayerController.getInstance().notifyNextEnable(hasNavigation);
    }

    /**
     * Moves the selection to follow the playback position given in the same unit as timeList.
     * Example: with timeList [0, 2000, 5000], selection 1 and current 3000, the position lies in
     * [2000, 5000), so nothing changes. At 5200 the segment index is looked up and, if it differs
     * from the selection, passed to findHeaderView and scrolled to.
     */
    @Override
    public void seekWhilePlaying(int current) {
        if (isAlbumEmpty(album)) return;
        // outside the looped range nothing is updated
        if (PlayerController.getInstance().isPrepared()
                && (current >= PlayerController.getInstance().getEndTime()
                || current <= PlayerController.getInstance().getStartTime())) {
            return;
        }
        // still within the selected line
        if (lrcAdapter.getSelectedPosition() >= 0 && lrcAdapter.getSelectedPosition() + 1 < timeList.size()
                && current >= timeList.get(lrcAdapter.getSelectedPosition())
                && current < timeList.get(lrcAdapter.getSelectedPosition() + 1)) {
            return;
        }
        // With fewer than two start times tick stays 0; a -1 from findSegmentIndex leaves the
        // selection as it is.
        int tick = 0;
        if (timeList.size() > 1) {
            tick = TimeUtils.findSegmentIndex(current, timeList);
        }
        if (tick != lrcAdapter.getSelectedPosition() && tick != -1) {
            lrcAdapter.findHeaderView(tick);
            syncCenterLine();
        }
    }

    @Override
    public void setListenDataData(@NotNull HSListenDataProvider providerData) {
        // Stored before the activity check, so album reflects the new provider even when the view
        // is not updated.
        super.setListenDataData(providerData);
        if (getActivity()==null||getActivity().isFinishing()){
            return;
        }
        // Cleared on both branches, so an empty provider leaves no lines and shows the no-data
        // state. timeList is replaced only on the non-empty branch.
        lrcLines.clear();
        if (isAlbumEmpty(providerData)) {
            loadingView.showStatus(LoadingStatus.STATUS_NO_DATA);
        } else {
            lrcLines.addAll(providerData.getLrcArray());
            timeList = TimeUtils.extractStartTimes(lrcLines);
            lrcAdapter.clearSelection();
            lrcAdapter.setLanguage(providerData.getLanguageId());
            // currentLrcIndex keeps its value from earlier drags, so a reload passes that index,
            // not 0, to findHeaderView.
            lrcAdapter.findHeaderView(currentLrcIndex);
            headerTitleView.setText(providerData.getTitle());
            loadingView.showStatus(LoadingStatus.STATUS_SUCCESS);
            refreshNavigation();
        }
    }

    @Override
    public void onReset() {
        lrcAdapter.toggleTranslation();
    }

    /**
     * play() toggles the player, so calling it once when this becomes visible and once when it
     * ends returns a playing player to playing. wasPlaying is reset so a later end without
     * playback does nothing.
     */
    @Override
    public void onScrollStateChanged(boolean visible) {
        if (visible) {
            EventTracker.getInstance().start(getContext(), ListeningBIKey.Companion.getLISTENING_LRC_DICT_CLICK_TRANSLATE()).commitEvent();
            if (PlayerController.getInstance().isPlaying()) {
                wasPlaying = true;
                play();
            }
        } else {
            if (wasPlaying) play();
            wasPlaying = false;
        }
    }

    /**
     * The centre line's bottom within the lines' list, where the rows' tops are measured. Measured
     * once; a later call only retries while the value is still 0 or below.
     */
    private void measureCenter() {
        if (centerY <= 0) {
            centerY = ViewUtils.getViewRect(centerLineView).bottom - ViewUtils.getViewRect(lrcView).top;
        }
    }

    /**
     * Runs on the list's scroll events. When a user drag goes idle it schedules the resume. In
     * other cases, when a settle or drag ends without a user drag, it snaps the selected row's
     * centre onto centerY. snapPending starts true, so the first idle does not snap until some
     * dragging or settling has happened.
     */
    class LrcScrollListener extends RecyclerView.OnScrollListener {

        private boolean snapPending = true;
        /**
         * Copy of the centre offset taken at creation; if it is 0, the first snap check replaces
         * it with half the list height.
         */
        public int centerY;

        public LrcScrollListener(int centerY) {
            this.centerY = centerY;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, final int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
            if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING)
                userScrolling = true;
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE && userScrolling) {
                handler.removeCallbacksAndMessages(null);
                // Runs after SCROLL_RESUME_DELAY only if the list is still idle. It hides the
                // overlay, unmarks the row and releases the lock, and if the player is playing it
                // scrolls back to the selected line.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            centerParentView.setVisibility(View.INVISIBLE);
                            lrcAdapter.findFooterView(-1);
                            lrcAdapter.setItemMarked(centerHolder, false);
                            centerLocked = false;
                            if (scrollState == RecyclerView.SCROLL_STATE_IDLE && PlayerController.getInstance().isPlaying()) {
                                syncCenterLine();
                            }
                        }
                    }
                }, SCROLL_RESUME_DELAY);
                // Cleared so that the snap and any other scrolls after the drag do not mark rows
                // in onScrolled.
                userScrolling = false;
            } else {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (centerY == 0) {
                    centerY = recyclerView.getHeight() / 2;
                }
                if (!snapPending && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = findCenterView(linearLayoutManager);
                    if (centerView == null) return;
                    // Distance from the row's centre to the centre line. Example: with top 400,
                    // bottom 500 and centerY 420, it scrolls by 30px.
                    int center = (centerView.getTop() + centerView.getBottom()) / 2 - centerY;
                    recyclerView.smoothScrollBy(0, center);
                    // Set again after the snap so that the next idle does not snap unless dragging
                    // or settling has happened since.
                    snapPending = true;
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    snapPending = false;
                }
            }
        }

        /**
         * Returns the selected row's view when its list position (index plus headerCount) is
         * visible. Otherwise it starts scrollToLine and returns null, so no snap happens this
         * time.
         */
        private View findCenterView(LinearLayoutManager llm) {
            View centerView = null;
            if (lrcAdapter.getSelectedPosition() + headerCount >= llm.findFirstVisibleItemPosition()
                    && lrcAdapter.getSelectedPosition() + headerCount <= llm.findLastVisibleItemPosition()) {
                centerView = llm.findViewByPosition(lrcAdapter.getSelectedPosition() + headerCount);
            } else {
                scrollToLine(lrcAdapter.getSelectedPosition());
            }
            return centerView;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only user drags update the marked row; scrolls made by code return here.
            if (!userScrolling) return;
            if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                centerParentView.setVisibility(View.VISIBLE);
            }
            measureCenter();
            int lineY = ListeningLrcFragment.this.centerY;
            if (lineY <= 0 || CollectionUtils.isEmpty(timeList)) return;
            lrcAdapter.setItemMarked(centerHolder, false);
            lrcAdapter.findFooterView(currentLrcIndex);
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            for (int i = linearLayoutManager.findFirstVisibleItemPosition(); i < linearLayoutManager.findLastVisibleItemPosition(); i++) {
                RecyclerView.ViewHolder view = recyclerView.findViewHolderForLayoutPosition(i);
                if (view != null) {
                    View itemView = view.itemView;
                    if (itemView.getTop() <= lineY && itemView.getBottom() >= lineY) {

                        currentLrcIndex = i - headerCount;
                        if (currentLrcIndex <= 0) currentLrcIndex = 0;
                        centerLocked = true;
                        // timeList is non-empty here, but the row index must stay below its size
                        // for this lookup.
                        centerTimeView.setText(timeFormat.format(timeList.get(currentLrcIndex)));
                        lrcAdapter.findFooterView(currentLrcIndex);
                        centerHolder = view;
                        lrcAdapter.setItemMarked(centerHolder, true);
                        break;
                    }
                }
            }

        }
    }

    /**
     * When the selected row is on screen, the list scrolls so the row's centre meets centerY, but
     * not for moves of 10dp or less. Example: with top 600, bottom 700 and centerY 420, it scrolls
     * by 230. When the row is off screen, the list smooth-scrolls to position + headerCount after
     * 10ms.
     */
    private void scrollToLine(final int position) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lrcView.getLayoutManager();

        if (lrcAdapter.getSelectedPosition() + headerCount >= linearLayoutManager.findFirstVisibleItemPosition() && lrcAdapter.getSelectedPosition() + headerCount <= linearLayoutManager.findLastVisibleItemPosition()) {
            View view = linearLayoutManager.findViewByPosition(lrcAdapter.getSelectedPosition() + headerCount);
            int itemViewCenterY = (view.getTop() + view.getBottom()) / 2;
            int distance = itemViewCenterY - centerY;
            if (Math.abs(distance) > DensityUtils.dp2px(getContext(), 10)) {
                lrcView.smoothScrollBy(0, distance);
            }
        } else {
            lrcView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lrcView.smoothScrollToPosition(position + headerCount);
                }
            }, 10);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerEvents.getInstance().removeListener((PlayerEvents.PlayerControlListener) this);
        PlayerEvents.getInstance().removeListener((PlayerEvents.ResetListener) this);
    }

}

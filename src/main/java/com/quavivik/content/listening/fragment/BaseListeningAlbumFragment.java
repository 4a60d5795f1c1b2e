/*
 * Shows an album screen with a title, two cover images and a loading view. The view starts in the
 * loading state. When album data arrives through setListenDataData, it switches to success and
 * subclasses then get onAlbumLoaded. A failure shows the error state only while no album has been
 * stored. Tapping the loading view while it shows an error reports a retry through the base class.
 */
package com.quavivik.content.listening.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.content.listening.R;
import com.quavivik.content.listening.model.HSListenDataProvider;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;

import org.jetbrains.annotations.NotNull;

public abstract class BaseListeningAlbumFragment extends BaseListeningFragment {

    protected TextView titleView;

    protected ImageView mCoverImageViewFront;
    protected ImageView mCoverImageViewBack;

    protected DataRequestView loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listening_album,container,false);
        loadingView = (DataRequestView) view.findViewById(R.id.listening_album_data_request_view);
        mCoverImageViewFront = (ImageView) view.findViewById(R.id.listening_album_image_front);
        mCoverImageViewBack = (ImageView) view.findViewById(R.id.listening_album_image_back);
        titleView = (TextView) view.findViewById(R.id.listening_album_title);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView.showStatus(LoadingStatus.STATUS_LOADING);
        loadingView.setOnLoadingViewClickListener(this::onLoadingViewClicked);
    }

    /**
     * Only the error state triggers a retry report; taps while loading or after success do
     * nothing.
     */
    private void onLoadingViewClicked(LoadingStatus currentStatus) {
        if (currentStatus == LoadingStatus.STATUS_ERROR) {
            reportRetry();
        }
    }

    /**
     * The base call comes first so album is set before onAlbumLoaded runs. titleView and
     * loadingView are dereferenced, so this needs the view to have been created.
     */
    @Override
    public void setListenDataData(@NotNull final HSListenDataProvider albumProvider) {
        super.setListenDataData(albumProvider);
        titleView.setText(albumProvider.getTitle());
        loadingView.showStatus(LoadingStatus.STATUS_SUCCESS);
        onAlbumLoaded();
    }

    /**
     * Runs after the title is set and the success state is shown, so subclasses can rely on album
     * being non-null here.
     */
    public abstract void onAlbumLoaded ();

    @Override
    public void onDataFail(String errorMsg) {
        super.onDataFail(errorMsg);
        // Once an album has been stored, a later failure leaves the shown content in place. An
        // empty message falls back to the loading view's default error display instead of
        // setStatus with text.
        if(album == null){
            if(TextUtils.isEmpty(errorMsg)){
                loadingView.showStatus(LoadingStatus.STATUS_ERROR);
            }else {
                loadingView.setStatus(LoadingStatus.STATUS_ERROR, errorMsg);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}

/*
 * Shows a grid of device images for picking, a popup to switch folders, and a confirm button that
 * shows the pick count against the limit. Images and folders come from the AlbumDataSource
 * singleton on a TaskExecutor background task and are bound in the foreground callback. The pick
 * list lives in the host SelectImagesActivity and is read through its getter. The adapter reports
 * changes to the host, which then calls refreshConfirmButton. The host must be a
 * SelectImagesActivity, because onCreateView casts to it.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.framework.adapter.BaseDropDownAdapter;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.imageselector.helper.AlbumDataSource;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:画廊列表Fragment
 */
public class SelectImagesFragment extends Fragment implements View.OnClickListener {

    private TextView titleText;
    private GridView gridView;
    private PopupWindow folderPopup;
    private ImageGridAdapter imageAdapter;
    private View albumView;
    private DataRequestView requestView;

    /**
     * Assigned in loadImages; showFolderPopup reads it, so it depends on onStart having run first.
     */
    AlbumDataSource dataSource;
    private ArrayList<ImageItem> selectedImages;

    private SelectImagesActivity selectImagesActivity;
    private Button confirmButton;
    private View rootView;

    /**
     * Position of the shown folder in the popup list. 0, the default, loads every image through
     * dataSource.getImages.
     */
    private int selectedFolderIndex = 0;
    private int maxCount = SelectImagesActivity.DEFAULT_MAX_IMAGE_COUNT;

    public static SelectImagesFragment newInstance(int maxCount) {
        SelectImagesFragment fragment = new SelectImagesFragment();
        Bundle args = new Bundle();
        args.putInt(ImageSelectorKeys.EXTRA_SELECT_IMAGE_MAX_COUNT, maxCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // newInstance always puts this key; a Bundle without it would give 0 here, not the
            // default.
            this.maxCount = bundle.getInt(ImageSelectorKeys.EXTRA_SELECT_IMAGE_MAX_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.image_selector_fragment_select_images, null);
        rootView = contentView;
        selectImagesActivity = (SelectImagesActivity) getActivity();

        bindViews(contentView);
        bindListeners();

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so coming back to the fragment reloads the current folder from the
        // data source.
        loadImages();
    }


    private void bindViews(View contentView) {
        gridView = (GridView) contentView.findViewById(R.id.select_picture_girdview);
        titleText = (TextView) contentView.findViewById(R.id.my_album_textview);
        confirmButton = (Button) contentView.findViewById(R.id.select_ok_button);
        requestView = (DataRequestView) contentView.findViewById(R.id.data_request_view);
        albumView = contentView.findViewById(R.id.my_album_view);

        int selectorColor = ImageSelector.getInstance().getThemeColor();
        titleText.setTextColor(selectorColor);

        ImageView spinnerIconView = (ImageView) contentView.findViewById(R.id.spinner_of_album_text_image_view);
        if (ImageSelector.getInstance().getAlbumSpinnerIcon() == 0) {
            spinnerIconView.setColorFilter(new LightingColorFilter(selectorColor, selectorColor));
        } else {
            spinnerIconView.setImageResource(ImageSelector.getInstance().getAlbumSpinnerIcon());
        }

        confirmButton.setBackgroundColor(selectorColor);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        albumView.setOnClickListener(this);
    }

    public void loadImages() {
        selectedImages = new ArrayList<>();

        selectedImages.clear();
        // Gives the host a non-null pick list before the adapter and the confirm label read its
        // size.
        if (null == selectImagesActivity.getSelectedImageList()) {
            selectImagesActivity.setSelectedImageList(new ArrayList<ImageItem>());
        }

        dataSource = AlbumDataSource.getInstance();
        dataSource.init(getActivity());

        requestView.showStatus(LoadingStatus.STATUS_LOADING);
        // Copied into a final local so the background task uses the folder chosen when loading
        // began, even if the popup changes it meanwhile.
        final int folderIndex = selectedFolderIndex;
        TaskExecutor.execute(new TaskExecutor.Task<Void, ArrayList<ImageItem>>(null) {

            @Override
            protected ArrayList<ImageItem> onDoInBackground(Void aVoid) {
                return queryImages(aVoid);
            }

            protected ArrayList<ImageItem> queryImages(Void aVoid) {
                // Index 0, or any index past the end of the folder list, falls back to all images.
                // For example, index 2 with three folders returns a copy of folder 2's images.
                if (folderIndex > 0) {
                    List<ImageFolder> folders = dataSource.getFolders();
                    if (folderIndex < folders.size()) {
                        return new ArrayList<ImageItem>(folders.get(folderIndex).images);
                    }
                }
                return dataSource.getImages();
            }

            @Override
            protected void onPostExecuteForeground(ArrayList<ImageItem> imageItems) {
                showImages(imageItems);
            }

            protected void showImages(ArrayList<ImageItem> imageItems) {
                // An empty result shows the no-data state and leaves any earlier adapter on the
                // grid.
                if (imageItems.size() > 0) {
                    imageAdapter = new ImageGridAdapter(getActivity(), imageItems, selectImagesActivity.getSelectedImageList(), maxCount);
                    gridView.setAdapter(imageAdapter);

                    // getString needs an attached fragment, so the label is set only while added.
                    // It reads as the OK text followed by a count such as 3/10.
                    if (isAdded()) {
                        confirmButton.setText(String.format(getString(R.string.image_selector_dialog_ok) + "%s/%s", selectImagesActivity.getSelectedImageList().size(), maxCount));
                    }

                    confirmButton.setEnabled(selectImagesActivity.getSelectedImageList().size() > 0);

                    requestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    requestView.showStatus(LoadingStatus.STATUS_NO_DATA);
                }
            }
        });
    }


    /**
     * Called by the host after each pick change. The button is enabled and given the theme color
     * only when at least one image is picked; otherwise it is disabled and shown in light gray.
     */
    public void refreshConfirmButton() {
        confirmButton.setEnabled(selectImagesActivity.getSelectedImageList().size() > 0);
        confirmButton.setText(String.format(getString(R.string.image_selector_dialog_ok) + "%s/%s", selectImagesActivity.getSelectedImageList().size(), maxCount));

        if (selectImagesActivity.getSelectedImageList().size() > 0) {
            confirmButton.setBackgroundColor(ImageSelector.getInstance().getThemeColor());
        } else {
            confirmButton.setBackgroundColor(getResources().getColor(R.color.image_selector_light_gray));
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.select_ok_button) {
            // Confirm does nothing while no image is picked. Otherwise it returns the list under
            // the alias key, which the blank activity reads back as EXTRA_SEARCH_HISTORY.
            if (selectImagesActivity.getSelectedImageList().size() > 0) {
                Intent intent = new Intent();
                intent.putExtra(ImageSelectorKeys.EXTRA_SEARCH_HISTORY_ALIAS, selectImagesActivity.getSelectedImageList());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else if (viewId == R.id.my_album_view) {
            showFolderPopup();
        }
    }

    private void showFolderPopup() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.image_selector_activity_select_image_folders, null);
        final ListView folderListView = (ListView) contentView.findViewById(R.id.select_picture_folder_listview);
        final DataRequestView folderRequestView = (DataRequestView) contentView.findViewById(R.id.data_request_folder_view);

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        folderPopup = new PopupWindow(contentView);
        folderPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width, and the screen height minus 72dp.
        folderPopup.setHeight(DensityUtils.getScreenSize(getActivity()).y - DensityUtils.dpToPx(getActivity(), 72.0F));
        folderPopup.setTouchable(true);
        folderPopup.setFocusable(true);
        // With a background drawable set, an outside-touchable, focusable popup closes on a touch
        // outside it or on Back.
        folderPopup.setOutsideTouchable(true);

        folderPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // Anchored at the top-left of the fragment's container view; the folder list fills in once
        // the background query returns.
        folderPopup.showAtLocation((View) rootView.findViewById(R.id.container), Gravity.LEFT | Gravity.TOP, 0, 0);

        folderRequestView.showStatus(LoadingStatus.STATUS_LOADING);
        TaskExecutor.execute(new TaskExecutor.Task<Void, List<ImageFolder>>(null) {

            @Override
            protected List<ImageFolder> onDoInBackground(Void aVoid) {
                return queryFolders(aVoid);
            }

            protected List<ImageFolder> queryFolders(Void aVoid) {
                return dataSource.getFolders();
            }

            @Override
            protected void onPostExecuteForeground(List<ImageFolder> albums) {
                showFolders(albums);
            }

            protected void showFolders(List<ImageFolder> albums) {
                if (albums.size() > 0) {
                    final FolderAdapter folderAdapter = new FolderAdapter(getActivity(), albums);
                    folderListView.setAdapter(folderAdapter);
                    // For an index above 1 the list scrolls to the row before the checked folder,
                    // leaving one row visible above it. For example, index 4 scrolls to row 3,
                    // while indexes 0 and 1 scroll to themselves.
                    folderListView.setSelection(selectedFolderIndex > 1 ? selectedFolderIndex - 1 : selectedFolderIndex);

                    folderRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    folderRequestView.showStatus(LoadingStatus.STATUS_NO_DATA);
                }
            }
        });
    }

    /**
     * Binds each folder's name, count and first image as a thumbnail, and shows a check mark only
     * on the row at selectedFolderIndex.
     */
    private class FolderAdapter extends BaseDropDownAdapter<ImageFolder> {

        public FolderAdapter(Context context, List<ImageFolder> items) {
            super(context, items);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container) {
            View contentView = inflater.inflate(R.layout.image_selector_item_select_folder, null);
            // Stores the holder as the view's tag so bindView reuses the looked-up child views
            // instead of searching again.
            contentView.setTag(new FolderViewHolder(contentView));

            return contentView;
        }

        @Override
        protected void bindView(View view, final ImageFolder folder, final int position, ViewGroup container) {
            FolderViewHolder holder = (FolderViewHolder) view.getTag();
            holder.nameText.setText(folder.name);
            holder.countText.setText(String.format("(%d)", folder.count));
            holder.checkedIcon.setVisibility(position == selectedFolderIndex ? View.VISIBLE : View.GONE);

            if (folder.images.size() > 0) {
                HJImageLoader.displayImage(ImageSelectorConfig.FILE_URI_PREFIX + folder.images.get(0).originPath, holder.thumbView);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a folder swaps the grid's items in place without a new query. The
                    // stored index is what the next loadImages and the next popup use.
                    folderPopup.dismiss();
                    imageAdapter.setItems(folder.images);
                    titleText.setText(folder.name);
                    selectedFolderIndex = position;
                }
            });
        }

        private class FolderViewHolder {
            RoundRectImageView thumbView;
            TextView nameText;
            TextView countText;
            ImageView checkedIcon;

            public FolderViewHolder(View contentView) {

                thumbView = (RoundRectImageView) contentView.findViewById(R.id.images_folder_bg);
                nameText = (TextView) contentView.findViewById(R.id.name);
                countText = (TextView) contentView.findViewById(R.id.image_number);
                checkedIcon = (ImageView) contentView.findViewById(R.id.checked_image_view);

                // Tints the check mark with the configured icon color.
                checkedIcon.setColorFilter(ImageSelector.getInstance().getIconColor());
            }
        }
    }
}

/*
 * Shows the device's local images in a grid for picking and lets the user switch albums from a
 * popup list. On each start, LocalImageScanner rescans in the background; a SelectPhotoAdapter is
 * then built over all the images and the activity's static selection list. The OK button's count
 * and enabled state follow that list, and OK returns it to the caller. Choosing an album swaps the
 * grid's items for that album's images and remembers its index for the checkmark. The host must be
 * SelectImagesActivity, since the fragment casts to it.
 */
package com.quavivik.comment.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.quavivik.comment.BundleKeys;
import com.quavivik.comment.FilePrefix;
import com.quavivik.comment.R;
import com.quavivik.comment.input.images.LocalImageScanner;
import com.quavivik.comment.input.model.ImageItem;
import com.quavivik.comment.input.model.UploadGroup;
import com.quavivik.comment.input.view.SelectImagesView;
import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.framework.adapter.BaseDropDownAdapter;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectImagesFragment extends Fragment implements View.OnClickListener {
    private GridView gridView;
    private View albumView;
    private TextView albumText;
    private Button okButton;
    private DataRequestView requestView;
    private SelectPhotoAdapter adapter;

    /**
     * Set in onCreateView; the selection itself lives in the activity's static list.
     */
    private SelectImagesActivity activity;
    private PopupWindow folderPopup;
    private View rootView;
    private ArrayList<ImageItem> images;
    /**
     * Position of the chosen album in the popup list, 0 until one is picked; it is kept across
     * onStart rescans, which rebuild the grid from all images.
     */
    private int selectedFolderIndex = 0;
    /**
     * Assigned in loadImages; showFolderPopup uses it as well, so the popup depends on a load
     * having run.
     */
    LocalImageScanner imageRepository;

    public static SelectImagesFragment newInstance() {
        return new SelectImagesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_images, null);
        rootView = view;
        activity = (SelectImagesActivity) getActivity();
        bindViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A full rescan runs every time the fragment starts, so returning to the screen rebuilds
        // the grid against the current selection.
        loadImages();
    }

    private void bindViews(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.select_picture_girdview);
        albumText = (TextView) rootView.findViewById(R.id.my_album_textview);
        albumView = rootView.findViewById(R.id.my_album_view);
        okButton = (Button) rootView.findViewById(R.id.select_ok_button);
        requestView = (DataRequestView) rootView.findViewById(R.id.data_request_view);
    }

    private void bindListeners() {
        okButton.setOnClickListener(this);
        albumView.setOnClickListener(this);
    }

    public void loadImages() {
        images = new ArrayList<ImageItem>();
        images.clear();
        // Makes sure the selection list is non-null before the adapter, the button and the OK
        // click read its size.
        if (activity.getSelectedImageList() == null)
            activity.setSelectedImageList(new ArrayList<ImageItem>());

        imageRepository = LocalImageScanner.getInstance();
        imageRepository.init(getActivity());
        requestView.showStatus(LoadingStatus.STATUS_LOADING);

        // The scan runs in onDoInBackground and its result is shown in onPostExecuteForeground;
        // the two helper methods only split those steps.
        TaskExecutor.execute(new TaskExecutor.Task<Void, ArrayList<ImageItem>>(null) {
            protected ArrayList<ImageItem> loadImagesInBackground(Void data) {
                return imageRepository.loadAllImages();
            }

            protected void showImages(ArrayList<ImageItem> images) {
                // An empty scan shows the no-data state and leaves any earlier adapter in place.
                if (images.size() > 0) {
                    // Passing the activity's list gives the adapter the selection carried in
                    // through startForResult.
                    adapter = new SelectPhotoAdapter(getActivity(), images, activity.getSelectedImageList());
                    gridView.setAdapter(adapter);
                    if (isAdded())
                        okButton.setText(String.format(getString(R.string.dialog_ok) + "%s/%s", activity.getSelectedImageList().size(), SelectImagesView.maxCount));
                    // Enabled only when at least one image is selected, so OK cannot return an
                    // empty list.
                    okButton.setEnabled(activity.getSelectedImageList().size() <= 0 ? false : true);
                    requestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    requestView.showStatus(LoadingStatus.STATUS_NO_DATA);
                }
            }

            @Override
            protected void onPostExecuteForeground(ArrayList<ImageItem> result) {
                showImages(result);
            }

            @Override
            protected ArrayList<ImageItem> onDoInBackground(Void request) {
                return loadImagesInBackground(request);
            }
        });
    }

    /**
     * Called by the activity after each check change; assumes the view exists and the selection
     * list is non-null.
     */
    public void updateOkButton() {
        okButton.setEnabled(activity.getSelectedImageList().size() > 0 ? true : false);
        okButton.setText(String.format(getString(R.string.dialog_ok) + "%s/%s", activity.getSelectedImageList().size(), SelectImagesView.maxCount));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_ok_button) {
            // Checks the size again, so a click with nothing selected leaves the screen open.
            if (activity.getSelectedImageList().size() > 0) {
                Intent intent = new Intent();
                intent.putExtra(BundleKeys.searchCircleHistoryKey, activity.getSelectedImageList());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else if (id == R.id.my_album_view) {
            showFolderPopup();
        }
    }

    private void showFolderPopup() {
        // Every album click builds a fresh popup and list and loads the albums again.
        View view = getActivity().getLayoutInflater().inflate(R.layout.activity_select_image_folders, null);
        final ListView folderList = (ListView) view.findViewById(R.id.select_picture_folder_listview);
        final DataRequestView folderRequestView = (DataRequestView) view.findViewById(R.id.data_request_folder_view);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        folderPopup = new PopupWindow(view);
        folderPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is the screen height minus 72 dp; for example, 1920 px less 216 px at density 3
        // gives 1704 px.
        folderPopup.setHeight(DensityUtils.getScreenSize(getActivity()).y - DensityUtils.dpToPx(getActivity(), 72));
        folderPopup.setTouchable(true);
        // Focusable, with outside touches enabled, so a tap outside the popup dismisses it.
        folderPopup.setFocusable(true);
        folderPopup.setOutsideTouchable(true);
        // A semi-transparent black background dims the screen behind the list.
        folderPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Shown at the top-left of the window; the container view serves only to reach that
        // window.
        folderPopup.showAtLocation((View) rootView.findViewById(R.id.container), Gravity.TOP | Gravity.LEFT, 0, 0);

        folderRequestView.showStatus(LoadingStatus.STATUS_LOADING);

        TaskExecutor.execute(new TaskExecutor.Task<Void, List<UploadGroup>>(null) {
            protected List<UploadGroup> loadFoldersInBackground(Void data) {
                return imageRepository.getAlbums();
            }

            protected void showFolders(List<UploadGroup> uploadGroups) {
                if (uploadGroups.size() > 0) {
                    folderList.setAdapter(new FolderAdapter(getActivity(), uploadGroups));
                    // Scrolls so the chosen album shows with one row above it: index 3 scrolls to
                    // row 2, while indexes 0 and 1 scroll to their own rows.
                    folderList.setSelection(selectedFolderIndex > 1 ? selectedFolderIndex - 1 : selectedFolderIndex);
                    folderRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    folderRequestView.showStatus(LoadingStatus.STATUS_NO_DATA);
                }
            }

            @Override
            protected void onPostExecuteForeground(List<UploadGroup> result) {
                showFolders(result);
            }

            @Override
            protected List<UploadGroup> onDoInBackground(Void request) {
                return loadFoldersInBackground(request);
            }

        });
    }


    /**
     * Lists albums by label and count, marks the chosen index with a checkmark, and shows each
     * album's first image as its cover.
     */
    private class FolderAdapter extends BaseDropDownAdapter<UploadGroup> {

        public FolderAdapter(Context context, List<UploadGroup> items) {
            super(context, items);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_select_folder, null);
            view.setTag(new FolderViewHolder(view));
            return view;
        }

        @Override
        protected void bindView(View view, final UploadGroup uploadGroup, final int position, ViewGroup parent) {
            FolderViewHolder viewHolder = (FolderViewHolder) view.getTag();
            viewHolder.name.setText(uploadGroup.label);
            // The number shown in parentheses is the group's limit field, for example (12).
            viewHolder.count.setText(String.format("(%d)", uploadGroup.limit));
            viewHolder.checkedMark.setVisibility(position == selectedFolderIndex ? View.VISIBLE : View.GONE);
            // Albums with no images skip the cover load, so the cover view keeps whatever it last
            // showed.
            if (uploadGroup.images.size() > 0) {
                HJImageLoaderHammer.instance.displayImage(FilePrefix.filePrefix + uploadGroup.images.get(0).originPath, viewHolder.cover, HJImageLoaderOption.Companion.defaultOption(), null);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking an album replaces only the grid's items; this click leaves the
                    // selection list alone, so picks from other albums stay selected.
                    folderPopup.dismiss();
                    adapter.setItems(uploadGroup.images);
                    albumText.setText(uploadGroup.label);
                    // The index is saved here, but it appears as a checkmark only the next time
                    // the popup is built.
                    selectedFolderIndex = position;
                }
            });
        }

        private class FolderViewHolder {
            RoundRectImageView cover;
            TextView name;
            TextView count;
            ImageView checkedMark;

            public FolderViewHolder(View convertView) {
                cover = (RoundRectImageView) convertView.findViewById(R.id.images_folder_bg);
                name = (TextView) convertView.findViewById(R.id.name);
                count = (TextView) convertView.findViewById(R.id.image_number);
                checkedMark = (ImageView) convertView.findViewById(R.id.checked_image_view);
            }
        }
    }
}

/*
 * Fragment for one pager page: it reads its FacePageData from the arguments bundle and shows those
 * faces in a grid. Each cell loads its emoticon image from assets, or the delete icon for the
 * sentinel face. A tap on a cell reports either "[name]" or a delete to the FaceSelectListener.
 * FaceView sets that listener whenever the adapter creates or restores the fragment.
 */
package com.quavivik.comment.input.view.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.quavivik.comment.R;
import com.quavivik.framework.adapter.BaseDropDownAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FaceViewFragment extends Fragment {

    private FacePageData pageData;

    public static final String ARG_PAGE_DATA = "face_page_data";

    /**
     * Page data is passed through the arguments bundle as a Serializable, so it survives the
     * fragment being recreated; the fragment this is called on is not used.
     */
    public FaceViewFragment newInstance(FacePageData pageData) {
        FaceViewFragment fragment = new FaceViewFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAGE_DATA, pageData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by newInstance; a fragment built any other way has none.
        pageData = (FacePageData) getArguments().getSerializable(ARG_PAGE_DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.face_viewpager_item, null);
        GridView gridView = (GridView) root.findViewById(R.id.face_grid_view);
        gridView.setAdapter(new FaceAdapter(getActivity(), pageData.mFaces));
        return root;
    }

    public class FaceAdapter extends BaseDropDownAdapter<Face> {


        public FaceAdapter(Context context, ArrayList<Face> list) {
            super(context, list);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup viewGroup) {
            View view = inflater.inflate(R.layout.face, null);
            FaceHolder holder = new FaceHolder();
            holder.image = (ImageView) view.findViewById(R.id.face_image_view);
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View view, final Face face, int position, ViewGroup viewGroup) {
            FaceHolder holder = (FaceHolder) view.getTag();
            String path;
            // Uses the same file rule as FaceView.buildSpannable: ids below SMALL_FACE_FROM use
            // "<id>.png", others use "<id>_s.png".
            if (face.mID < FaceView.SMALL_FACE_FROM) {
                path = FaceView.ASSET_DIR + face.mID + FaceView.PNG_EXTENSION;
            } else {
                path = FaceView.ASSET_DIR + face.mID + FaceView.SMALL_SUFFIX + FaceView.PNG_EXTENSION;
            }
            // The sentinel face added by FaceView.buildPages shows the delete icon instead of an
            // asset.
            if(face.mID == FaceView.NO_FACE_ID) {
                holder.image.setImageResource(R.drawable.btn_emote_delete);
            } else {
                try {
                    // The asset is decoded again on every bind; an IOException is printed and
                    // leaves the image as it was.
                    InputStream is = getActivity().getAssets().open(path);
                    Drawable drawable = Drawable.createFromStream(is, null);
                    holder.image.setImageDrawable(drawable);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick();

                }

                // The listener is read at tap time, so one set after binding still applies; with
                // no listener the tap is ignored. The name is wrapped as "[name]", the key format
                // that buildSpannable looks up.
                private void handleClick() {
                    if(listener != null) {
                        if(face.mID == FaceView.NO_FACE_ID) {
                            listener.onDeleteClicked();
                        } else {
                            listener.onEmoticonSelected("[" + face.mName + "]");
                        }
                    }
                }
            });
        }

        class FaceHolder {
            ImageView image;
        }
    }

    /**
     * Not part of the arguments bundle, so FaceView reassigns it each time the adapter
     * instantiates this page.
     */
    private FaceSelectListener listener;


    public interface FaceSelectListener {
        void onEmoticonSelected(String faceName);

        void onDeleteClicked();
    }

    public void setListener(FaceSelectListener listener) {
        this.listener = listener;
    }
}

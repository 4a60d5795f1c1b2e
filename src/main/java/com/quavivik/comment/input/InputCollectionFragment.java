/*
 * Hosts one page of the input action grid. newInstance packs the item list and the audio, image
 * count and lock flags into arguments, onCreate unpacks them into fields, and onCreateView builds
 * a CollectionAdapter from those fields. setListener must be called before the view is created,
 * because the listener reaches the adapter only in onCreateView.
 */
package com.quavivik.comment.input;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quavivik.comment.R;
import com.quavivik.comment.input.model.CollectionData;
import com.quavivik.comment.input.view.InputCollectionView;

import java.util.ArrayList;
import java.util.List;

public class InputCollectionFragment extends Fragment {
    private static final String collectionDataKey = "collection_data";
    private static final String imageNumberKey = "imageNumber";
    private static final String hasAudioKey = "is_has_audio";
    private static final String onlySelfKey = "only_can_see_by_self";

    /**
     * Filled once in onCreate from the arguments; the adapter then holds this same list.
     */
    private List<CollectionData> collectionData = new ArrayList<>();

    private int imageNumber;
    private boolean hasAudio;
    private boolean onlyCanSeeBySelf;

    private InputCollectionView.CollectionListener listener;

    private CollectionAdapter adapter;

    public static InputCollectionFragment newInstance(int imageNumber, boolean hasAudio, boolean onlySelf,
                                                      ArrayList<CollectionData> newCollectionData) {
        InputCollectionFragment fragment = new InputCollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(collectionDataKey, newCollectionData);
        bundle.putBoolean(hasAudioKey, hasAudio);
        bundle.putInt(imageNumberKey, imageNumber);
        bundle.putBoolean(onlySelfKey, onlySelf);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // Arguments are expected to come from newInstance; if no list is stored, the size() call
        // below fails.
        ArrayList<CollectionData> newCollectionData = (ArrayList<CollectionData>) args.getSerializable(collectionDataKey);
        imageNumber = args.getInt(imageNumberKey);
        hasAudio = args.getBoolean(hasAudioKey);
        onlyCanSeeBySelf = args.getBoolean(onlySelfKey);

        // Copying into the field list means the adapter works on a list this fragment owns, not
        // the one held in the arguments.
        int size = newCollectionData.size();
        for (int i = 0; i < size; ++i) {
            collectionData.add(newCollectionData.get(i));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.collection_viewpager_item, null);
        GridView gridView = (GridView) view.findViewById(R.id.collection_grid_view);
        adapter = new CollectionAdapter(getActivity(), collectionData, imageNumber, hasAudio, onlyCanSeeBySelf);
        adapter.setListener(listener);
        gridView.setAdapter(adapter);
        return view;
    }

    public void setListener(InputCollectionView.CollectionListener listener) {
        this.listener = listener;
    }

    /**
     * Only redraws with the adapter's current state, because the counts and flags were passed to
     * it by value; before onCreateView this does nothing.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}

/*
 * Dialog fragment that lists the explanations of one SubEntry. newInstance stores the entry as a
 * Serializable argument. onCreate reads it back and picks a frameless style, and onCreateView
 * turns it into ListItems for a WordCommentAdapter. With no entry, it shows one placeholder line
 * from a string resource.
 */
package com.quavivik.hsview.textview.wordselect;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavivik.hsview.textview.wordselect.model.ListItem;
import com.quavivik.hsview.textview.wordselect.model.SubEntry;

import java.util.ArrayList;
import java.util.List;

public class WordCommentFragment extends DialogFragment {

    /**
     * Bundle key under which newInstance stores the SubEntry and from which onCreate reads it.
     */
    public static final String ARG_SUB_ENTRY = "bundle_sub_entry";
    private SubEntry entry;
    /**
     * Filled in onCreateView: it is replaced when an entry exists and appended to when the entry
     * is null.
     */
    List<ListItem> items = new ArrayList<>();

    public static WordCommentFragment newInstance(SubEntry entry) {
        WordCommentFragment fragment = new WordCommentFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SUB_ENTRY, entry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
        entry = (SubEntry) getArguments().getSerializable(ARG_SUB_ENTRY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_comment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.result_list_view);
        // A null entry, as when newInstance was given null, yields one enabled placeholder item
        // rather than an empty list.
        if (entry == null) {
            ListItem item = new ListItem(getActivity().getString(R.string.dict_no_trans_detail), true);
            items.add(item);
        } else {
            items = ListItem.fromSubEntry(entry);
        }
        listView.setAdapter(new WordCommentAdapter(getActivity(), items));
        return view;
    }

}

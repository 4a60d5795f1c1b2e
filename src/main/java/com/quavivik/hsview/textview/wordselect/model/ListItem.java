/*
 * Text row for the dictionary lists, with an enabled flag. Its two factories flatten explanations
 * into rows: a bracketed type-label row when the label is non-empty, then one row per definition.
 * fromResponse reads the first sub-entry of a SearchResponse and marks the definition rows
 * disabled. fromSubEntry reads the given entry and marks them enabled.
 */
package com.quavivik.hsview.textview.wordselect.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ListItem {
    String text;
    boolean enabled;

    public ListItem(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static List<ListItem> fromResponse(SearchResponse response) {
        List<ListItem> items = new ArrayList<>();

        List<Explanation> explanations = response.getExplanations();
        //title
        for (int i = 0; i < explanations.size(); i++) {

            List<Definition> definitions = explanations.get(i).mDefinitions;
            String srcTypeOfString = explanations.get(i).mTypeOfString;
            // For example, the label "noun" becomes "[noun]", while a null or empty label yields
            // "" and no title row.
            String typeOfString = TextUtils.isEmpty(srcTypeOfString) ? "" : "[" + srcTypeOfString + "]";

            if (!TextUtils.isEmpty(typeOfString)) {
                ListItem title = new ListItem(typeOfString, true);
                items.add(title);
            }
            //content
            for (int j = 0; j < definitions.size(); j++) {
                // Definition rows built from a response are disabled, unlike the title rows above
                // them.
                ListItem subtitle = new ListItem(definitions.get(j).mValue, false);
                items.add(subtitle);
            }
        }
        return items;
    }


    public static List<ListItem> fromSubEntry(SubEntry entry) {
        List<ListItem> items = new ArrayList<>();

        // The entry's explanation list must not be null, and each explanation needs a non-null
        // definitions list as well.
        List<Explanation> explanations = entry.getExplanations();
        //title
        for (int i = 0; i < explanations.size(); i++) {

            List<Definition> definitions = explanations.get(i).mDefinitions;
            String srcTypeOfString = explanations.get(i).mTypeOfString;
            String typeOfString = TextUtils.isEmpty(srcTypeOfString) ? "" : "[" + srcTypeOfString + "]";

            if (!TextUtils.isEmpty(typeOfString)) {
                ListItem title = new ListItem(typeOfString, true);
                items.add(title);
            }
            //content
            for (int j = 0; j < definitions.size(); j++) {
                ListItem subtitle = new ListItem(definitions.get(j).mValue, true);
                items.add(subtitle);
            }
        }
        return items;
    }
}

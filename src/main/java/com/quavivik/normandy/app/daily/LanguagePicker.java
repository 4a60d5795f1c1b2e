/*
 * Shows a popup list of languages under a TextView and makes the picked one the current language
 * in LanguageManager. The popup and its listeners are built on the first show and reused, so later
 * shows keep the language list loaded then. The TextView's selected state marks the popup as open:
 * show sets it, and a pick or a dismissal clears it.
 */
package com.quavivik.normandy.app.daily;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavivik.hstask.lang.LanguageManager;
import com.quavivik.hstask.lang.LanguageModel;
import com.quavivik.hsview.popup.BasePopupList;
import com.quavivik.normandy.app.home.LanguagePopupAdapter;

import java.util.List;

public class LanguagePicker {
    private LanguagePopupAdapter languagePopup;

    public void show(final Context context, final TextView textView) {
        if (languagePopup == null) {
            final List<LanguageModel> languages = LanguageManager.getInstance().loadLanguages(context);
            int currentLangId = LanguageManager.getInstance().getCurrentLanguage().getId();
            // Index of the current language. The counter rises before the id test, so a match at
            // the second entry stops at 1; with no match it ends at the last index, and an empty
            // list leaves it at -1.
            int selectedIndex = -1;
            for (LanguageModel lang : languages) {
                selectedIndex++;
                if (currentLangId == lang.getId()) {
                    break;
                }
            }

            languagePopup = new LanguagePopupAdapter(context, selectedIndex);
            languagePopup.setItems(languages);
            languagePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    textView.setSelected(false);

                    LanguageModel lang = languages.get(position);
                    // Picking the language that is already current changes nothing besides
                    // clearing the selected state.
                    if (LanguageManager.getInstance().getCurrentLanguageId() == lang.getId()) {
                        return;
                    }

                    textView.setText(lang.getTitle());
                    LanguageManager.getInstance().setCurrentLanguageId(lang.getId());
                    languagePopup.setSelectedIndex(position);
                }
            });

            languagePopup.setDismissListener(new BasePopupList.DismissListener() {
                @Override
                public void onDismiss() {
                    textView.setSelected(false);
                }
            });
        }

        languagePopup.show(textView);
        textView.setSelected(true);
    }
}

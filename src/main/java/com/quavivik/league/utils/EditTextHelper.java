/*
 * Edits an EditText at the cursor, either inserting a face as a spannable or deleting backwards.
 * Deleting removes a whole bracketed face tag when the cursor follows ']'.
 */
package com.quavivik.league.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.quavivik.comment.input.view.face.FaceView;

public class EditTextHelper {

    public static void insertFace(Context context, EditText text, String key) {
        if (text != null) {
            // Inserts at the selection end, so any selected text is kept and the face goes after
            // it.
            int start = text.getSelectionEnd();
            CharSequence faceString = FaceView.buildSpannable(context, key);
            text.getText().insert(start, faceString);
        }
    }

    // 光标前为"]"时整体删除表情标记 [xxx], 否则删除一个字符
    public static void deleteEmojiTag(EditText editText) {
        int tagStart = -1;
        if (editText != null) {
            int start = editText.getSelectionEnd();
            String inputString = editText.getText().toString();

            if (start <= inputString.length() && inputString.length() > 0) {
                if (start > 0) {
                    String deleteString = String.valueOf(inputString.charAt(start - 1));
                    if (TextUtils.equals(deleteString, "]")) {
                        // Scans back to the nearest '[': for "ab[smile]" with the cursor at 9,
                        // tagStart is 2 and "[smile]" is deleted, leaving "ab". With no '[' before
                        // the cursor, nothing is deleted.
                        for (int i = start; i > 0; i--) {
                            deleteString = String.valueOf(inputString.charAt(i - 1));
                            if (TextUtils.equals(deleteString, "[")) {
                                tagStart = i - 1;
                                break;
                            }
                        }
                    } else {
                        editText.getText().delete(start - 1, start);
                    }
                }
            } else {
                // Reached when the text is empty or the cursor lies past its end; the field is
                // cleared.
                editText.setText("");
            }

            if (tagStart >= 0 && inputString.length() > tagStart && start > 0) {
                editText.getText().delete(tagStart, start);
            }
        }
    }
}

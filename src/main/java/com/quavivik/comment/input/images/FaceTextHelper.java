/*
 * Edits an EditText at its cursor: insertFace puts the span built by FaceView at the selection
 * end, and deleteFaceOrChar deletes backwards, removing a whole bracketed token when the cursor
 * follows a "]".
 */
package com.quavivik.comment.input.images;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.quavivik.comment.input.view.face.FaceView;

public class FaceTextHelper
{
    public static void insertFace(Context context, EditText editText, String faceName)
    {
        if (editText != null)
        {
            editText.getText().insert(editText.getSelectionEnd(), FaceView.buildSpannable(context, faceName));
        }
    }

    public static void deleteFaceOrChar(EditText editText)
    {
        if (editText != null)
        {
            // Example: in "hi[smile]" with the cursor at 9, the character before it is "]", the
            // scan finds "[" at index 2, and delete(2, 9) leaves "hi".
            int selectionEnd = editText.getSelectionEnd();
            String content = editText.getText().toString();
            int firstToDelete = -1;
            if (selectionEnd <= content.length() && content.length() > 0)
            {
                if (selectionEnd > 0)
                {
                    if (TextUtils.equals(String.valueOf(content.charAt(selectionEnd - 1)), "]"))
                    {
                        // Stops at the nearest "[" before the cursor without checking for another
                        // "]" in between.
                        for (int i = selectionEnd; i > 0; i--)
                        {
                            if (TextUtils.equals(String.valueOf(content.charAt(i - 1)), "["))
                            {
                                firstToDelete = i - 1;
                                break;
                            }
                        }
                        // 没有匹配的 "[" 时只删除一个字符
                        if (firstToDelete < 0)
                        {
                            editText.getText().delete(selectionEnd - 1, selectionEnd);
                        }
                    }
                    else
                    {
                        editText.getText().delete(selectionEnd - 1, selectionEnd);
                    }

                }

            }
            else
            {
                // A cursor past the end of the text, or empty text, clears the field.
                editText.setText("");
            }
            // firstToDelete stays -1 on the single-character paths above, so this token delete
            // never runs after one of them.
            if (firstToDelete >= 0 && content.length() > firstToDelete && selectionEnd > 0)
            {
                editText.getText().delete(firstToDelete, selectionEnd);
            }
        }
    }
}

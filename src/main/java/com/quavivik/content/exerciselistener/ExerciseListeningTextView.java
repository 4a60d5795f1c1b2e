package com.quavivik.content.exerciselistener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One dictation sentence with its gaps. The question marks each gap with a run of underscores;
 * a gap shows the word the user put in, or an empty blank (PLACEHOLDER). In the sentence being
 * answered the selected gap is highlighted and a tap selects another gap (taking back the word in
 * it); answered sentences show each word as right or struck through.
 */
public class ExerciseListeningTextView extends TextView {

    /**
     * The text of an empty gap; ExerciseSpan draws it invisible, so only its blank shows.
     */
    public static final String PLACEHOLDER = "\u3000\u3000\u3000\u3000";

    private static final Pattern GAP = Pattern.compile("_{2,}");

    private final List<int[]> gapRanges = new ArrayList<>();
    private List<String> userWords;
    private int selectedIndex = -1;
    private boolean current;
    private ExerciseCallback listener;
    private String question;
    private List<String> correctWords;

    public ExerciseListeningTextView(Context context) {
        super(context);
    }

    public ExerciseListeningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ExerciseCallback listener) {
        this.listener = listener;
    }

    /**
     * @param current whether this is the sentence being answered: its first empty gap is selected
     */
    public void setSentence(String question, List<String> userWords, List<String> correctWords, boolean current) {
        this.question = question == null ? "" : question;
        this.userWords = userWords;
        this.correctWords = correctWords;
        this.current = current;
        selectedIndex = current ? firstEmptyGap() : -1;
        render();
        // The next word a button gives goes to this gap.
        if (selectedIndex >= 0 && listener != null) {
            listener.onWordSelected(selectedIndex);
        }
    }

    private int firstEmptyGap() {
        if (userWords == null) {
            return 0;
        }
        for (int i = 0; i < userWords.size(); i++) {
            if (isEmpty(userWords.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private void render() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        gapRanges.clear();
        Matcher matcher = GAP.matcher(question);
        int last = 0;
        int gap = 0;
        while (matcher.find()) {
            text.append(question, last, matcher.start());
            String user = userWords != null && gap < userWords.size() ? userWords.get(gap) : null;
            ExerciseWord word = new ExerciseWord(isEmpty(user) ? PLACEHOLDER : user, typeOf(gap, user));
            word.selected = current && gap == selectedIndex;
            int start = text.length();
            text.append(word.getText());
            text.setSpan(new ExerciseSpan(this, word, !current), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            gapRanges.add(new int[]{start, text.length()});
            last = matcher.end();
            gap++;
        }
        text.append(question, last, question.length());
        setText(text);
    }

    /**
     * Words of the sentence being answered are plain; an answered sentence marks each word right or
     * wrong against the correct word.
     */
    private int typeOf(int gap, String user) {
        if (current || isEmpty(user) || correctWords == null || gap >= correctWords.size()) {
            return ExerciseWord.TYPE_NORMAL;
        }
        return user.equals(correctWords.get(gap)) ? ExerciseWord.TYPE_RIGHT : ExerciseWord.TYPE_MISTAKE;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!current || event.getAction() != MotionEvent.ACTION_UP || getLayout() == null) {
            return current || super.onTouchEvent(event);
        }
        int offset = offsetAt(event.getX(), event.getY());
        for (int i = 0; i < gapRanges.size(); i++) {
            int[] range = gapRanges.get(i);
            if (offset >= range[0] && offset < range[1]) {
                selectGap(i);
                return true;
            }
        }
        return true;
    }

    private int offsetAt(float x, float y) {
        Layout layout = getLayout();
        int line = layout.getLineForVertical((int) y - getTotalPaddingTop() + getScrollY());
        return layout.getOffsetForHorizontal(line, x - getTotalPaddingLeft() + getScrollX());
    }

    /**
     * Selects the gap; a word already in it goes back to the word buttons.
     */
    private void selectGap(int index) {
        Rect from = gapRect(selectedIndex);
        selectedIndex = index;
        if (userWords != null && index < userWords.size() && !isEmpty(userWords.get(index))) {
            String word = userWords.get(index);
            userWords.set(index, "");
            if (listener != null) {
                listener.onWordInput(index, word);
            }
        }
        render();
        if (listener != null) {
            listener.onWordSelected(index);
            listener.onHighlightMoved(from, gapRect(index));
        }
    }

    /**
     * The gap's box in this view, or an empty box when there is no such gap.
     */
    private Rect gapRect(int index) {
        Rect rect = new Rect();
        Layout layout = getLayout();
        if (layout == null || index < 0 || index >= gapRanges.size()) {
            return rect;
        }
        int[] range = gapRanges.get(index);
        int line = layout.getLineForOffset(range[0]);
        rect.left = (int) layout.getPrimaryHorizontal(range[0]) + getTotalPaddingLeft();
        rect.right = (int) layout.getPrimaryHorizontal(range[1]) + getTotalPaddingLeft();
        rect.top = layout.getLineTop(line) + getTotalPaddingTop();
        rect.bottom = layout.getLineBottom(line) + getTotalPaddingTop();
        return rect;
    }

    private static boolean isEmpty(String word) {
        return word == null || word.isEmpty();
    }
}

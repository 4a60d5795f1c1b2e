/*
 * Checks how HJFlowViewGroup lays out children and wraps them into rows, using set spacings, and
 * how it copies its item padding settings onto each child as that child is added.
 */
package com.quavivik.hsview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HJFlowViewGroupTest {


    /** The hot words wrap: a child that does not fit after the spacing starts a new row. */
    @Test
    public void wrapsToNewRowWithSpacings() {
        HJFlowViewGroup group = new HJFlowViewGroup(RuntimeEnvironment.application);
        group.setHorizontalSpacing(10);
        group.setVerticalSpacing(8);
        View a = new View(RuntimeEnvironment.application);
        View b = new View(RuntimeEnvironment.application);
        View c = new View(RuntimeEnvironment.application);
        // Worked through at width 110: a sits at x 0 to 60, and b starts at 60+10=70 and ends at
        // 100, which fits. c would start at 100+10=110 and end at 160, so it moves to a new row.
        group.addView(a, new ViewGroup.LayoutParams(60, 20));
        group.addView(b, new ViewGroup.LayoutParams(30, 20));
        group.addView(c, new ViewGroup.LayoutParams(50, 20));

        group.measure(MeasureSpec.makeMeasureSpec(110, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        group.layout(0, 0, 110, group.getMeasuredHeight());

        assertEquals(70, b.getLeft());
        assertEquals(0, b.getTop());
        assertEquals(0, c.getLeft());
        // The second row's top is the first row's height, 20, plus the vertical spacing of 8,
        // which gives 28.
        assertEquals(28, c.getTop());
        // The total height is 28+20=48, with no spacing added after the last row.
        assertEquals(48, group.getMeasuredHeight());
    }

    /** Item settings go to each child as it is added; a padding never set keeps the child's own. */
    @Test
    public void itemSettingsApplyToAddedChildren() {
        HJFlowViewGroup group = new HJFlowViewGroup(RuntimeEnvironment.application);
        group.setItemPaddingLeft(18);
        group.setItemPaddingRight(18);
        TextView word = new TextView(RuntimeEnvironment.application);
        word.setPadding(1, 2, 3, 4);
        // Padding is applied when the child is added, so the group's settings must be made before
        // addView.
        group.addView(word);

        assertEquals(18, word.getPaddingLeft());
        assertEquals(18, word.getPaddingRight());
        // Top and bottom padding were never set on the group, so the child keeps its own values, 2
        // and 4.
        assertEquals(2, word.getPaddingTop());
        assertEquals(4, word.getPaddingBottom());
    }
}

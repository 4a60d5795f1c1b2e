/*
 * Checks the WHERE text and argument array that DbQuery builds from a WhereClause. Each value
 * becomes one "?" placeholder, and its string form goes into the arguments in clause order.
 */
package com.quavivik.common.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quavivik.common.db.operator.DbOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DbQueryTest {

    @Test
    public void orJoinsEqualConditionsWithArguments() {
        // or() puts OR between the two equal conditions.
        DbQuery query = new DbQuery().where(new WhereClause()
                .condition("task_status", DbOperator.equal(), 192)
                .or().condition("task_status", DbOperator.equal(), 191));

        assertEquals("task_status = ? OR task_status = ?", query.getSelection());
        // The integers come back as strings in the order of their conditions.
        assertArrayEquals(new String[] { "192", "191" }, query.getSelectionArgs());
    }

    @Test
    public void inTakesOnePlaceholderPerValueAndConditionsDefaultToAnd() {
        DbQuery query = new DbQuery().where(new WhereClause()
                .condition("_id", DbOperator.in(3), new String[] { "1", "2", "3" })
                .condition("task_status", DbOperator.equal(), 197));

        assertEquals("_id IN (?, ?, ?) AND task_status = ?", query.getSelection());
        assertArrayEquals(new String[] { "1", "2", "3", "197" }, query.getSelectionArgs());
    }
}

/*
 * Tests JsonParser: a generic list survives toJson and fromJson, while broken text gives null from
 * fromJson but lets the syntax error through from parseJson.
 */
package com.quavivik.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonParserTest {

    @Test
    public void listSurvivesTheRoundTrip() {
        String json = JsonParser.toJson(new ArrayList<>(Arrays.asList("amy", "bob")));
        // The anonymous TypeToken subclass keeps the element type that a plain class literal would
        // lose.
        List<String> names = JsonParser.fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());

        assertEquals(Arrays.asList("amy", "bob"), names);
    }

    @Test
    public void fromJsonGivesNullForBrokenText() {
        // fromJson returns null for the broken text.
        assertNull(JsonParser.fromJson("{broken", Item.class));
    }

    @Test(expected = JsonSyntaxException.class)
    public void parseJsonLetsTheSyntaxErrorThrough() {
        JsonParser.parseJson("{broken", Item.class);
    }

    /**
     * Target class for the parse attempts.
     */
    static class Item {
        String name;
    }
}

/*
 * Reads one recorded tags answer with the app's shared mapper and checks the fields that map onto
 * Tags and Tag.
 */
package com.obnovo.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnovo.hdwallpaper.spirit.data.Tag;
import com.obnovo.hdwallpaper.spirit.data.Tags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's mapper reads server answers that carry fields the data classes don't know. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void answerWithUnknownFieldsIsRead() throws Exception {
        // The answer also carries fields that nothing reads back, such as "type", "total_count"
        // and "color"; readValue must not throw on them.
        String json = "{\"type\":\"tags\",\"total_count\":1,\"next\":\"http://127.0.0.1/api/v4/tags?page=2\","
                + "\"data\":[{\"tag_id\":\"7\",\"tag\":\"sky\",\"backgrounds_count\":1234,\"is_followed\":true,"
                + "\"color\":\"#336699\"}]}";

        Tags tags = JsonUtils.INSTANCE.readValue(json, Tags.class);

        assertEquals("http://127.0.0.1/api/v4/tags?page=2", tags.getNextUrl());
        assertEquals(1, tags.getTagsList().size());
        Tag tag = tags.getTagsList().get(0);
        assertEquals("7", tag.getTagId());
        assertEquals("sky", tag.getTag());
        assertEquals(1234, tag.getBackgroundsCount());
        // "next" is read by getNextUrl, "data" by getTagsList and "is_followed" by isFollow.
        assertTrue(tag.isFollow());
    }
}

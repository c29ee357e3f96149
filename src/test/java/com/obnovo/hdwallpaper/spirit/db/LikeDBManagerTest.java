/*
 * Checks the local like table through LikeDBManager. A batch of ADD and DELETE actions is applied
 * and read back as a map keyed by id. A plain insert that repeats a stored id is rejected as a
 * whole.
 */
package com.obnovo.hdwallpaper.spirit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnovo.hdwallpaper.spirit.data.Like;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Local favourites of a signed-out user: the like table that the favourites screen reads. */
@RunWith(RobolectricTestRunner.class)
public class LikeDBManagerTest {

    @Before
    public void setUp() {
        // The database helper is set up on the Robolectric application before the manager
        // singleton is used.
        DBHelper.init(RuntimeEnvironment.getApplication());
    }

    private static Like like(String id, String action) {
        Like like = new Like();
        like.setId(id);
        like.setUpdateAction(action);
        return like;
    }

    @Test
    public void addedLikesAreReadBackAndDeletedOnesGo() {
        LikeDBManager likes = LikeDBManager.getInstance();
        assertTrue(likes.updateLikes(Arrays.asList(like("a'1", "ADD"), like("b2", "ADD"))));
        assertEquals(2, likes.getLikes().size());
        // An id holding a single quote is stored and read back unchanged.
        assertTrue(likes.getLikes().containsKey("a'1"));

        assertTrue(likes.updateLikes(Arrays.asList(like("b2", "DELETE"), like("c3", "ADD"))));
        // The count stays at 2 because b2 leaves and c3 joins, next to a'1.
        assertEquals(2, likes.getLikes().size());
        assertFalse(likes.getLikes().containsKey("b2"));

        // An id already stored breaks the table's UNIQUE constraint: nothing of the batch goes in.
        assertFalse(likes.insertLikes(Arrays.asList(like("c3", "ADD"), like("d4", "ADD"))));
        assertFalse(likes.getLikes().containsKey("d4"));
    }
}

package com.obnovo.hdwallpaper.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Direct messages against the replacement server's /msg: a chat started from a profile, then the room
 * as that user finds it in the room list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    /** The texts of a row view in the list of the activity's screen of this kind. */
    private static List<String> rows(ChatActivity activity, Class<?> screen, int id) {
        View view = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (screen.isInstance(fragment)) {
                view = fragment.getView();
            }
        }
        List<String> texts = new ArrayList<>();
        if (view == null) {
            return texts;
        }
        RecyclerView list = view.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void messageSentToAUserShowsInTheirRoom() throws Exception {
        TestHost.signIn("google-oauth2", "mina-google-token");
        // Joon's profile, opened by its link; its message button opens a chat with him.
        MainActivity main = TestHost.openAndTap("bgh://userinfo?username=joon", R.id.btn_message);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TestHost.waitForRequests();
        ((EditText) activity.findViewById(R.id.input_chat)).setText("Hello Joon");
        activity.findViewById(R.id.send).performClick();
        TestHost.waitFor(() -> rows(activity, ChatRoomFragment.class, R.id.description).contains("Hello Joon"));

        // Joon's room list shows the room with its last message; the room shows who sent it.
        TestHost.signIn("facebook-oauth2", "joon-facebook-token");
        ChatActivity rooms = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("KEY_MODE", "MODE_CHAT_ROOM_LIST")).setup().get();
        TestHost.waitFor(() -> rows(rooms, ChatRoomListFragment.class, R.id.description).contains("Hello Joon"));
        ((RecyclerView) rooms.findViewById(android.R.id.list)).getChildAt(0).performClick();
        TestHost.waitFor(() -> rows(rooms, ChatRoomFragment.class, R.id.name).size() == 1);
        assertEquals("[mina]", rows(rooms, ChatRoomFragment.class, R.id.name).toString());
        assertEquals("[Hello Joon]", rows(rooms, ChatRoomFragment.class, R.id.description).toString());
    }

    @Test
    public void aFollowerPickedForANewChatStaysPickedWhenTheScreenTurns() throws Exception {
        TestHost.signIn("google-oauth2", "mina-google-token");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("KEY_MODE", "MODE_CHAT_ROOM_LIST")).setup().visible();
        shadowOf(controller.get()).clickMenuItem(R.id.action_new_chatroom);
        TestHost.waitFor(() -> rows(controller.get(), ChatFollowersFragment.class, R.id.title).size() > 0);
        View followers = controller.get().getSupportFragmentManager().findFragmentById(R.id.content).getView();
        ((RecyclerView) followers.findViewById(android.R.id.list)).getChildAt(0).performClick();

        controller.recreate();
        TestHost.waitForRequests();
        // The picked follower's chip is back, so a tap on it can take the pick back.
        LinearLayout picked = controller.get().getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.user_layout);
        assertEquals(1, picked.getChildCount());
        picked.getChildAt(0).performClick();
        assertEquals(0, picked.getChildCount());
    }
}

/*
 * Builds requests through the Requests helpers and inspects them without sending: method, body
 * type, body bytes, headers and caching. The setup swaps RequestManager's private queue for a new
 * one that has no cache and is never started. tearDown clears the token and user on the
 * UserManager singleton, so one test's sign-in does not reach the next. Guest requests carry form
 * bodies and device headers; auth requests carry JSON and a bearer token, and fail when no token
 * is set.
 */
package com.obnovo.hdwallpaper.spirit.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.obnovo.commons.request.volley.RequestManager;
import com.obnovo.hdwallpaper.TestHost;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.manager.ContextManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Method, body and credentials each request helper puts on the wire, read off the built Volley
 * request. The helpers queue on a RequestQueue that is never started, so nothing goes out.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    /**
     * Used only as the target address; because the queue is never started, no connection is made
     * to it.
     */
    private static final String URL = "http://127.0.0.1:8080/api/v4/users/self/backgrounds/liked";

    @Before
    public void setUp() throws Exception {
        TestHost.freshProcess();
        // Reflection is needed because the queue field is private, and the replacement must be in
        // place before any helper queues a request.
        Field queue = RequestManager.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        queue.set(RequestManager.getInstance(), new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack())));
    }

    @After
    public void tearDown() {
        // setToken returns the manager, so both resets chain in one statement.
        UserManager.getInstance().setToken(null).setUser(null);
    }

    private static HashMap<String, Object> ids(Object value) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ids", value);
        return params;
    }

    /**
     * Signs in locally only, by setting a token and a user with a username on UserManager with no
     * server call; the token then shows up as "Bearer t0k".
     */
    private static void signIn() {
        User user = new User();
        user.setUsername("u1");
        UserManager.getInstance().setToken("t0k").setUser(user);
    }

    @Test
    public void guestPostSendsAFormBodyTheDeviceHeadersAndNoBearerWhileSignedOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContextManager.getInstance().init(context);
        // Both listener arguments are null, since the request is only built and inspected and
        // never delivered.
        Request<Object> request = Requests.requestByPostGuest(URL, ids("a1"), Object.class, null, null);
        assertEquals(Request.Method.POST, request.getMethod());
        assertTrue(request.getBodyContentType().startsWith("application/x-www-form-urlencoded"));
        // Volley ends every form pair with "&".
        assertEquals("ids=a1&", new String(request.getBody(), "UTF-8"));

        Map<String, String> headers = request.getHeaders();
        assertFalse(headers.containsKey("Authorization"));
        // The client id header must match the one PreferencesManager keeps for this context.
        assertEquals(PreferencesManager.getInstance().getClientId(context), headers.get("X-BGH-Client-ID"));
        assertEquals("1", headers.get("X-BGH-AGENT-VER"));
        assertEquals(Locale.getDefault().getLanguage(), headers.get("Accept-Language"));
    }

    @Test
    public void authRequestsSendJsonWithTheBearerAndDeleteRidesOnPost() throws Exception {
        signIn();
        Request<Object> post = Requests.requestByPostAuth(URL, ids("a1"), Object.class, null, null);
        assertEquals(Request.Method.POST, post.getMethod());
        assertEquals("application/json", post.getBodyContentType());
        // The params map is written as a JSON object, so its single entry gives {"ids":"a1"}.
        assertEquals("{\"ids\":\"a1\"}", new String(post.getBody(), "UTF-8"));
        assertEquals("Bearer t0k", post.getHeaders().get("Authorization"));
        assertFalse(post.getHeaders().containsKey("X-HTTP-Method-Override"));

        Request<Object> delete = Requests.requestByDeleteAuth(URL, ids("a1"), Object.class, null, null);
        // A DELETE goes out as a POST whose override header names the real method, and it keeps
        // the same JSON body.
        assertEquals(Request.Method.POST, delete.getMethod());
        assertEquals("DELETE", delete.getHeaders().get("X-HTTP-Method-Override"));
        assertEquals("{\"ids\":\"a1\"}", new String(delete.getBody(), "UTF-8"));
    }

    @Test(expected = AuthFailureError.class)
    public void authRequestRefusesToGoOutWhileSignedOut() throws Exception {
        // No token is set after the fresh process, so asking for the headers throws
        // AuthFailureError, the exception that Volley's getHeaders declares.
        Requests.requestByGetAuth(URL, Object.class, null, null).getHeaders();
    }

    @Test
    public void getIsCachedAndCarriesNoBody() throws Exception {
        Request<Object> get = Requests.requestByGet(URL, ids("a1"), Object.class, null, null);
        assertEquals(Request.Method.GET, get.getMethod());
        // A GET is marked cacheable and sends a null body even though params were passed.
        assertTrue(get.shouldCache());
        assertNull(get.getBody());
    }
}

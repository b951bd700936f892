package com.sydania.news.user2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.sydania.news.testing.ConfigFixture;
import com.sydania.news.testing.TestServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ConfigFixture.set(UserManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        TestServers.reset();
    }

    private static List<RecordedRequest> identityRequests() {
        List<RecordedRequest> sent = new ArrayList<>();
        for (RecordedRequest r : TestServers.requests()) {
            if (r.getPath().equals("/identify")) sent.add(r);
        }
        return sent;
    }

    @Test
    public void getsTheUserIdOnceWithTheLocalIdAndKeepsIt() throws Exception {
        TestServers.serve("id.newsidentity.example/identify", 200, "{\"id\":\"u-1\"}");
        UserManager users = UserManager.getInstance(app);

        assertEquals("u-1", users.getUser().getId());
        assertEquals("u-1", users.getUser().getId());
        assertEquals(1, identityRequests().size());
        RecordedRequest sent = identityRequests().get(0);
        assertEquals("POST", sent.getMethod());
        assertFalse(new JSONObject(sent.getBody().readUtf8()).getJSONObject("network").getString("anonymous_device").isEmpty());
        assertTrue(users.isFirstInitialization());

        // The next start reads the kept id without asking the server.
        ConfigFixture.set(UserManager.class, "instance", null);
        assertEquals("u-1", UserManager.getInstance(app).getUser().getId());
        assertEquals(1, identityRequests().size());
    }

    @Test
    public void aNon200AnswerFailsAndTheNextCallAsksAgain() throws Exception {
        TestServers.serve("id.newsidentity.example/identify", 201, "{\"id\":\"u-1\"}");
        UserManager users = UserManager.getInstance(app);
        try {
            users.getUser();
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().startsWith("Unexpected server response"));
        }

        TestServers.serve("id.newsidentity.example/identify", 200, "{\"id\":\"u-2\"}");
        assertEquals("u-2", users.getUser().getId());
    }
}

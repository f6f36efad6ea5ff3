/*
 * Checks SessionQuery's retries against a MockWebServer. A server error, an empty body and a
 * dropped connection each count as a failed try, and then a valid body gives a SessionInfo.
 * Repeated 404 replies end in onFailure, with the status code in the message.
 */
package com.selvetia.integratedpaymentsolution.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SessionQueryTest {
    private MockWebServer server;
    /**
     * Completed with a SessionInfo on success or the error string on failure, so query returns
     * either one and each test casts it.
     */
    private final CompletableFuture<Object> outcome = new CompletableFuture<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Object query(String sessionId) throws Exception {
        new SessionQuery(server.url("/api/").toString()).getPaymentSessionInfo(sessionId, false, new SessionQuery.ResultCallback() {
            @Override
            public void onSuccess(SessionInfo sessionInfo) {
                outcome.complete(sessionInfo);
            }

            @Override
            public void onFailure(String error) {
                outcome.complete(error);
            }
        });
        // Bounds the wait, so a callback that never fires fails the test instead of hanging it.
        return outcome.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void getsTheSessionAfterFailedTries() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(""));
        server.enqueue(new MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(new MockResponse().setBody("{\"sessionId\":\"AL1\",\"status\":\"Approved\",\"amt\":12.5}"));

        SessionInfo info = (SessionInfo) query("AL1");

        assertEquals("Approved", info.getStatus());
        assertEquals(12.5, info.getAmt(), 0);
        // One first try plus three retries.
        assertEquals(4, server.getRequestCount());
        // takeRequest returns the first request, which shows the path is the base URL plus
        // session/, the ID and mode=MOBILE.
        assertEquals("/api/session/AL1?mode=MOBILE", server.takeRequest().getPath());
    }

    @Test
    public void reportsTheErrorAfterThreeRetries() throws Exception {
        // Five are queued but only four are taken, so a fifth try would show up in the request
        // count.
        for (int i = 0; i < 5; i++) {
            server.enqueue(new MockResponse().setResponseCode(404));
        }
        String error = (String) query("AL1");
        assertTrue(error, error.contains("404"));
        assertEquals(4, server.getRequestCount());
    }
}

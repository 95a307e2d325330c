/*
 * Drives the app's ITaskServer proxy end to end: a call goes to TaskService, the server answers,
 * and the outcome comes back through the ServiceHelp callback. start registers a callback under
 * LISTENER that adds results, exceptions and a "no internet" marker to one list. It then builds
 * the proxy with the same id, so the callback receives that proxy's outcomes. answer runs the app
 * until an outcome arrives and removes the oldest. The tests check that a login reply is parsed
 * into LoginResponse and that a 404 arrives as an HttpStatusException.
 */
package com.jalvivex.jalvivex.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcelable;

import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.request.LoginRequest;
import com.jalvivex.jalvivex.request.MortgagePublicDataRequest;
import com.jalvivex.jalvivex.response.LoginResponse;
import com.jalvivex.jalvivex.service.TaskService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import will.android.library.Exception.BaseException;
import will.android.library.net.http.HttpStatusException;
import will.android.library.service.AnnotationServiceHelp;
import will.android.library.service.ServiceHelp;

/** A call on the ITaskServer proxy, as the app makes it: the task service, the server, the handler, the callback. */
@RunWith(RobolectricTestRunner.class)
public class TaskServerTest {
    /**
     * The same id ties the callback registered in start to the proxy, so the proxy's outcomes
     * reach that callback; any fixed value works if both calls use it.
     */
    static final long LISTENER = 77L;
    AppHost host;
    ITaskServer taskServer;
    final List<Object> results = new ArrayList<>();

    @Before
    public void start() throws Exception {
        host = new AppHost();
        ServiceHelp.onServiceStart(host.app, LISTENER, new ServiceHelp.IServiceHelp() {
            // Before, cancel and finish events are ignored, so only outcomes land in results.
            public void postBefore(Long id) {}
            public <R extends Parcelable, T> void postResult(Long id, R result, T tag) { results.add(result); }
            public void postException(Long id, BaseException e) { results.add(e); }
            public void postCancel(Long id) {}
            public void postFinish(Long id) {}
            public void postInternetNotAvailable(long id) { results.add("no internet"); }
        });
        // Created after the callback is registered, so no outcome can arrive before the callback
        // is in place.
        taskServer = AnnotationServiceHelp.createProxyInterface(host.app, TaskService.class, LISTENER,
                ITaskServer.class, TasksID.MethodHandler.class);
    }

    @After
    public void stop() {
        host.stop();
    }

    Object answer() throws Exception {
        // Waits at most 100 steps of 100 ms. Outcomes are removed oldest first, which matches them
        // to calls while only one call is pending at a time.
        for (int i = 0; i < 100 && results.isEmpty(); i++) host.runFor(100);
        assertTrue("no answer", !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void theServersAnswerIsParsedIntoTheMethodsResultClass() throws Exception {
        taskServer.login(new LoginRequest("demo@example.com", "demo1234", -8.0));
        LoginResponse ok = (LoginResponse) answer();
        // The server reports 0 for a good login and 3 for a wrong password, both as parsed
        // LoginResponse objects, not exceptions.
        assertEquals(0, ok.getStatus().getCode());
        assertNotNull(ok.getData().getId());
        taskServer.login(new LoginRequest("demo@example.com", "nope", -8.0));
        assertEquals(3, ((LoginResponse) answer()).getStatus().getCode());
    }

    @Test
    public void aStatusTheHandlerDoesNotAcceptFailsWithTheStatusAndBody() throws Exception {
        // An unknown home id gets a 404, which the handler does not accept, so the callback
        // receives an HttpStatusException instead of a result.
        taskServer.getMortgagePublicData(new MortgagePublicDataRequest("no-such-home"));
        HttpStatusException e = (HttpStatusException) answer();
        assertEquals(404, e.getStatusCode());
        assertNotNull(e.getMessage());
    }
}

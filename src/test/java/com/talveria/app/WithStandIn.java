package com.talveria.app;

import org.junit.After;
import org.junit.Before;

import server.Backend;

/** A test against the backend stand-in: started on a free port before each test, stopped after it. */
public abstract class WithStandIn {

    protected Backend backend;

    @Before
    public void startStandIn() throws Exception {
        backend = TestApp.startBackend();
    }

    @After
    public void stopStandIn() throws Exception {
        backend.stop();
        TestApp.dropPreferences();
    }
}

package com.zalredor.clockreminder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that run the app: each test gets a host and the server stand-in, and the
 * app's singletons are cleared after it, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Host host = new Host();

    /** The app keeps the first server address it uses, so the stand-in must be up before. */
    @Before
    public void startServer() {
        Host.server();
    }

    @After
    public void clearSingletons() {
        Host.resetSingletons();
    }
}

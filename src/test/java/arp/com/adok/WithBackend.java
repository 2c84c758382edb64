/*
 * Base for tests that need the backend: before each test a Backend starts on a free port and
 * Host.reset points the library at it; after each it stops.
 */
package arp.com.adok;

import org.junit.After;
import org.junit.Before;

import backend.Backend;

/** Each test gets its own backend stand-in on a free port, and the library pointed at it. */
abstract class WithBackend {
    Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend(0);
        Host.reset(backend);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}

package com.zalredor.clockreminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as Android's launcher does (MyApplication, then the launcher
 * activity from the launcher intent) against the server stand-in, and prints the screen it
 * reaches. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() {
        Host host = new Host();
        host.launch();
        System.out.println(host.screen());
    }
}

/*
 * Gives every app test the same start. The stub server starts once per test class and stops after
 * it, and before each test UserSteps.home opens a fresh install's home screen, logging in when the
 * subclass asked for it. FreshInstall replaces that start for tests that open the app themselves.
 */
package com.welnelin.android.haoshiqi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Where each job's test starts: the stub shop server runs for the test class, each test on a fresh install's home
 * screen, logged in as the seeded user where the test class asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Shared by all tests of one class and closed once after the last of them.
     */
    private static AutoCloseable server;

    protected final Context context = UserSteps.context();
    private final boolean loggedIn;
    /** The main screen each test starts on. */
    protected Activity home;

    protected AppTestBase() {
        this(false);
    }

    /** With loggedIn, each test starts logged in as the seeded user. */
    protected AppTestBase(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Skips closing when no server was assigned.
        if (server != null) server.close();
    }

    @Before
    public void startApp() throws Exception {
        home = UserSteps.home();
        // Runs after home is shown, so the login starts from the main screen.
        if (loggedIn) assertTrue("the seeded user logs in", UserSteps.loginAsSeededUser());
    }

    /** For tests that start the app themselves (from the launcher, a link or a screen): each on a fresh install. */
    public abstract static class FreshInstall extends AppTestBase {
        @Override
        public void startApp() throws Exception {
            // Leaves home null; these tests open their own first screen.
            UserSteps.freshInstall();
        }
    }
}

package com.quadania.zhengtumf;

import org.junit.After;
import org.junit.BeforeClass;

import stubs.server.StandInServer;

/** Base of the tests that reach the game's servers: the stand-in server runs, reset after each test. */
public abstract class ServerTest {
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void resetServer() {
        StandInServer.reset();
    }
}

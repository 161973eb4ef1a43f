/*
 * JUnit rule around the local data server: it keeps the started server in a public field and
 * publishes the server's address as a system property for the app to use.
 */
package host;

import java.io.File;
import java.io.IOException;

import org.junit.rules.ExternalResource;

import server.DataServer;

/**
 * The local data server (stubs/server) as the app's data host for a test class: as its @ClassRule it
 * starts the server and points the app at it, and stops it after the class.
 */
public class DataHost extends ExternalResource {
    public DataServer server;

    @Override
    protected void before() throws IOException {
        // The base URL is read back from the started server, so the port it ended up on never has
        // to be known here.
        server = DataServer.start(new File("stubs/server/data"), 0);
        System.setProperty("data.base.url", server.getBaseUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }
}

/*
 * Exercises EmpClient.main against a loopback ServerSocket bound to port 0, so the system picks a
 * free port for each test. Each test redirects System.out into a byte buffer beforehand and
 * restores it afterwards, so assertions can read what the client printed. The peer helper plays
 * the server on another thread: it returns the bytes the client sent and answers with one line.
 * Tests compare that request with either the config file's INPUT or the third argument, and check
 * the printed reply; a port with no listener covers the failure path.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EmpClientTest {
    /**
     * Kept so restoreConsole can reinstate the real stream; without it later tests would keep
     * printing into this test's buffer.
     */
    private final PrintStream realOut = System.out;
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @Before
    public void captureConsole() {
        System.setOut(new PrintStream(console, true));
    }

    @After
    public void restoreConsole() {
        System.setOut(realOut);
    }

    /** Accepts one connection, reads until the client half-closes, answers one line. */
    private static CompletableFuture<String> peer(ServerSocket server, String answer) {
        return CompletableFuture.supplyAsync(() -> {
            try (Socket socket = server.accept()) {
                // readAllBytes blocks until end of stream, so the client must half-close its
                // output before the answer is sent, or the future never completes.
                String received = new String(socket.getInputStream().readAllBytes());
                socket.getOutputStream().write((answer + "\n").getBytes());
                return received;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test(timeout = 10000)
    public void hostPortSendsConfiguredInput() throws Exception {
        Properties config = new Properties();
        // A relative path, so the test needs ClientConfig.properties in the working directory.
        try (InputStream in = new FileInputStream("ClientConfig.properties")) {
            config.load(in);
        }
        try (ServerSocket server = new ServerSocket(0)) {
            CompletableFuture<String> received = peer(server, "OK config");
            EmpClient.main(new String[] {"localhost", String.valueOf(server.getLocalPort())});
            assertEquals(config.getProperty("INPUT"), received.get(5, TimeUnit.SECONDS));
        }
        assertTrue(console.toString().contains("recieved data from server: OK config"));
    }

    @Test(timeout = 10000)
    public void hostPortInputSendsCommandLineMessage() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            CompletableFuture<String> received = peer(server, "OK args");
            EmpClient.main(new String[] {"localhost", String.valueOf(server.getLocalPort()), "EMP 42 Alice Smith"});
            assertEquals("EMP 42 Alice Smith", received.get(5, TimeUnit.SECONDS));
        }
        assertTrue(console.toString().contains("recieved data from server: OK args"));
    }

    @Test
    public void nothingListeningIsLoggedAndHandled() throws Exception {
        int port;
        // Closing the socket right after binding leaves a port with normally no listener, so the
        // client's connect is refused.
        try (ServerSocket server = new ServerSocket(0)) {
            port = server.getLocalPort();
        }
        EmpClient.main(new String[] {"localhost", String.valueOf(port), "unsent"});
        String out = console.toString();
        assertTrue(out.contains(">>>"));
        assertTrue(out.contains("Excepion on Socket Creation"));
    }
}

package com.cyneno.android.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.cyneno.android.tool.connection.Connection;
import com.cyneno.android.tool.connection.Connection.ConnectionListener;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private final LocalServer server;
    private final Results results = new Results();

    /**
     * JUnit builds a new instance for each test, so each test gets its own server, which stop()
     * shuts down.
     */
    public ConnectionTest() throws Exception {
        server = new LocalServer(new byte[0]);
    }

    @After
    public void stop() {
        server.stop();
    }

    private String load(Connection conn) throws InterruptedException {
        conn.setConnectiontListener(results);
        conn.connect();
        return results.take();
    }

    @Test
    public void getHandsTheBodyToOnConnected() throws Exception {
        assertEquals("hello", load(new Connection(server.url("/text"))));
    }

    @Test
    public void httpsAddressIsTakenAsWebUrl() throws Exception {
        // Needs a working network; the answer itself is the assertion message, so a failure shows
        // what came back.
        String answer = load(new Connection("https://api.market-app.example/rest/appv2/?method=GetAllCategory"));
        assertTrue(answer, answer.contains("\"status_code\": \"0\""));
    }

    @Test
    public void readsFilePathsAndAssets() throws Exception {
        File file = File.createTempFile("conn", ".txt");
        Files.write(file.toPath(), "from file".getBytes("UTF-8"));
        assertEquals("from file", load(new Connection(file.getAbsolutePath())));
        assertEquals("from file", load(new Connection("file://" + file.getAbsolutePath())));
        // Assets are read through Robolectric's application context.
        String menu = load(new Connection(RuntimeEnvironment.getApplication(), "menu.json"));
        assertTrue(menu.contains("\"menu\""));
    }

    @Test
    public void multipartPostSendsFieldsAndBytes() throws Exception {
        Hashtable<String, String> fields = new Hashtable<String, String>();
        fields.put("title", "shoes");
        // /echo sends the request body back, so the test sees the multipart form as it was sent:
        // the title field, then the bytes under field userfile named 1.jpeg.
        String body = load(new Connection(server.url("/echo"), fields, "1.jpeg", "userfile", "JPEGDATA".getBytes()));
        assertTrue(body, body.contains("name=\"title\"") && body.contains("shoes"));
        assertTrue(body, body.contains("name=\"userfile\"; filename=\"1.jpeg\"") && body.contains("JPEGDATA"));
    }

    @Test
    public void failuresReachOnConnectFailedWithTheirCodes() throws Exception {
        assertEquals("failed " + ConnectionListener.FILE_NOT_FOUNDED, load(new Connection("/no/such/file")));
        // Port 1 on the loopback has no listener, so the connect itself fails, while /missing
        // connects but answers 404.
        assertEquals("failed " + ConnectionListener.INTERNET_ERROR, load(new Connection("http://127.0.0.1:1/")));
        assertEquals("failed " + ConnectionListener.INTERNET_RESPONSE_ERROR, load(new Connection(server.url("/missing"))));
    }
}

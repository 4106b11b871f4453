/*
 * Serves fixed answers over HTTP on the loopback, so the tool tests never need a remote host.
 */
package com.cyneno.android.tool;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A web server on 127.0.0.1 for the tool library's tests: /text answers "hello", /zip the bytes
 * given, /echo the request body, /cut a chunked answer without its end, /missing 404. hits
 * counts the requests.
 */
public class LocalServer {
    public final AtomicInteger hits = new AtomicInteger();
    private final HttpServer server;

    public LocalServer(final byte[] zip) throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (HttpExchange ex) -> {
            // The counter rises before routing, so 404s and /cut requests count too.
            hits.incrementAndGet();
            String path = ex.getRequestURI().getPath();
            byte[] body;
            int status = 200;
            if (path.equals("/text")) {
                body = "hello".getBytes("UTF-8");
            } else if (path.equals("/zip")) {
                body = zip;
            } else if (path.equals("/cut")) {
                // A length of 0 selects chunked encoding; the exception then ends the exchange
                // before the closing chunk.
                ex.sendResponseHeaders(200, 0);
                ex.getResponseBody().write("hello".getBytes("UTF-8"));
                ex.getResponseBody().flush();
                throw new IOException("the answer stops before its end");
            } else if (path.equals("/echo")) {
                try (InputStream in = ex.getRequestBody()) {
                    // The body is read fully before any headers go out, because the answer length
                    // must be known.
                    body = in.readAllBytes();
                }
            } else {
                status = 404;
                body = "missing".getBytes("UTF-8");
            }
            // The exact length is sent, so these answers are not chunked.
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        // A delay of 0 seconds stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }
}

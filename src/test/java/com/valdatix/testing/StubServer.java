/*
 * Starts the stub data service as a child JVM the first time any test asks for its address, then
 * hands every later caller the same address and data folder through the shared static fields.
 * baseUrl does the work; dataDir and request both call it first, so tests may call any of the
 * three in any order. The child runs on a temporary copy of stubs/data and is stopped when the
 * test JVM exits.
 */
package com.valdatix.testing;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;

/**
 * Starts stubs/StubService.java (the data service replacement) once per test JVM on a free port,
 * as the README's start command does, and gives tests its base address. It serves a copy of
 * stubs/data (dataDir), which a test may change for its own requests and then restore.
 */
public final class StubServer {

    /**
     * Set only once the service accepts a connection, so it doubles as the started flag; after a
     * failed start it stays null and the next call starts again with a new port and a new copy.
     */
    private static String base;
    private static File data;

    private StubServer() {
    }

    public static synchronized String baseUrl() throws Exception {
        if (base != null) {
            return base;
        }
        int port;
        // Binding port 0 lets the OS pick a free port; the socket is closed before the child binds
        // it, so the port is likely, not certain, to still be free.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Tests change this copy, never stubs/data itself; both paths are relative to the working
        // directory the tests run in.
        data = Files.createTempDirectory("stubdata").toFile();
        FileUtils.copyDirectory(new File("stubs/data"), data);
        // The same JDK that runs the tests launches StubService.java in source-file mode, with the
        // copy and the port as its two arguments.
        File java = new File(System.getProperty("java.home"), "bin/java");
        final Process p = new ProcessBuilder(java.getPath(), "stubs/StubService.java", data.getPath(), String.valueOf(port))
                .inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        // Polls up to 300 times, 100 ms apart (about 30 seconds), until a TCP connect succeeds,
        // which shows the stub is listening.
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("localhost", port)) {
                base = "http://localhost:" + port + "/";
                return base;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("stub service did not start");
    }

    public static File dataDir() throws Exception {
        baseUrl();
        return data;
    }

    /** One plain request to the stub, as a test reads back what the app stored there. */
    public static String request(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // Statuses of 400 and above are read from the error stream, which may be null; the method
        // then returns an empty string, and the caller never sees the status code itself.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        return buf.toString("UTF-8");
    }
}

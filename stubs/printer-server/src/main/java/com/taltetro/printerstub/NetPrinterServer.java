// Stand-in for a network (TCP/9100 raw) receipt printer: appends every byte received to a file, on 127.0.0.1 only.
package com.taltetro.printerstub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Usage: {@code java com.taltetro.printerstub.NetPrinterServer [port (9100)] [out file (target/printer-out.bin)]};
 * in-process: {@code NetPrinterServer.start(port, outFile)} (port 0 picks a free one), {@link #port()}, {@link #stop()}.
 */
public final class NetPrinterServer {
    private final ServerSocket server;
    private final Path out;
    private final Thread acceptor;
    private volatile boolean running = true;

    private NetPrinterServer(int port, Path out) throws IOException {
        this.out = out;
        if (out.getParent() != null) {
            Files.createDirectories(out.getParent());
        }
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        acceptor = new Thread(this::acceptLoop, "net-printer-" + server.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static NetPrinterServer start(int port, Path out) throws IOException {
        return new NetPrinterServer(port, out);
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
        try {
            acceptor.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> receive(s), "net-printer-conn");
                t.setDaemon(true);
                t.start();
            } catch (SocketException e) {
                return; // closed by stop()
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void receive(Socket s) {
        try (Socket sock = s; InputStream in = sock.getInputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                append(buf, n);
            }
        } catch (IOException ignored) {
            // the client went away; what arrived is kept
        }
    }

    private synchronized void append(byte[] buf, int n) throws IOException {
        try (OutputStream os = Files.newOutputStream(out, StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
            os.write(buf, 0, n);
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 9100;
        Path file = Paths.get(args.length > 1 ? args[1] : "target/printer-out.bin");
        NetPrinterServer p = start(port, file);
        System.out.println("Network printer stand-in on 127.0.0.1:" + p.port() + ", writing to " + file.toAbsolutePath());
        // the accepting thread is a daemon (for in-process use), so the command line waits on it
        p.acceptor.join();
    }
}

/*
 * Wraps one TCP socket used to send raw bytes to a network printer and to poll for its reply.
 * connect opens the socket and keeps its input and output streams in fields. socketSend writes
 * through the output stream, and socketReceive polls the input stream. close releases both streams
 * and the socket, and sets socket to null so callers can tell they must connect again.
 */
package com.taltetro.printer;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketClient {
    /**
     * Size in bytes applied to both the send and the receive socket buffers after connecting.
     */
    public final int BufferSize = 1024;// 通讯缓冲区
    public Socket socket =null;
    private InputStream  in = null;//读取器
    private OutputStream out = null;// 写入器

    // 连接至服务器
    public boolean connect(String netAddress, String port) throws Exception {
        try {
            // A non-numeric port throws NumberFormatException, which the generic catch below logs
            // and rethrows unchanged.
            int iport = Integer.valueOf(port);
            socket = new Socket();
            // Waits at most 20000 ms for the connection to be made.
            socket.connect(new InetSocketAddress(netAddress, iport), 20000);
            socket.setSendBufferSize(BufferSize);
            socket.setReceiveBufferSize(BufferSize);
            // Blocking reads on the input stream give up after 20000 ms.
            socket.setSoTimeout(20000);
            in = socket.getInputStream();
            out = socket.getOutputStream();
            Log.v("TAG", "connected To Server!");
            return true;
        } catch (UnknownHostException e) {
            String s = "未知的服务器主机！";
            Log.v("UnknownHostException", "connectToServer", e);
            // Rethrown as a plain Exception carrying only the fixed message, so callers see one
            // text for any unknown host.
            throw new Exception(s);
        } catch (Exception e) {
            Log.v("Exception", "connectToServer", e);
            throw e;
        }
    }

    // 断开服务器连接并断开连接
    public void close() {
        try {
            if (out != null)
                out.close();
            if (in != null)
                in.close();
        } catch (Exception e) {
            Log.v("Exception", "close", e);
        }
        try {
            if (socket != null) {
                socket.close();
                // Clearing the reference is what lets WifiPrinter.SendData detect the closed state
                // and reconnect.
                socket = null;
            }
        } catch (Exception e) {
            Log.v("Exception", "close", e);
        }
        Log.v("TAG", "disconnected To Server!");
    }

    // 向服务器写入信息
    public void socketSend(byte[] data) throws Exception {
        // Refuses to send if connect was never called or close has nulled the socket.
        if (socket == null || !socket.isConnected()) {
            throw new Exception("打印尚未连接,不能打印!");
        }
        out.write(data);
        out.flush();
    }

    // 接收服务器返回信息
    public byte[] socketReceive() throws IOException {
        // Needs a prior connect, since socket and in are used directly.
        if (!socket.isConnected()) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Start time for the 2000 ms limit, which only ends the loop while nothing has been
        // received yet.
        long tick = System.currentTimeMillis();
        while (socket.isConnected()) {
            // Polls available() instead of blocking, so the loop keeps spinning until data arrives
            // or one of the return conditions holds.
            if (in.available() == 0) {
                //结束接收
                if (socket.isInputShutdown()) {
                    return null;
                } else if (baos.size() > 0) {
                    Log.v("TAG", "Receive 接收完成:" + baos.size());
                    return baos.toByteArray();
                } else if (System.currentTimeMillis() - tick > 2000) {
                    Log.v("TAG", "socketCommSend 通迅超时!");
                    return null;
                }
            } else {
                // Reads one byte per pass; available() being non-zero means a byte is already
                // waiting.
                baos.write(in.read());
            }
        }
        return null;
    }

}

/*
 * Tests the SDK's link to a host on a loopback socket. The test opens a server socket, points the
 * nzmsg.port system property at it, runs init, and then exchanges newline-delimited JSON. Each
 * message nests a JSON string in its "msg" field, and the type picks the action: 1 checks a token
 * and 2 logs out.
 */
package com.sydenex.qhlibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydenex.qhlibrary.bean.PayBean;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** The test plays the cloud phone's host on a loopback port. */
public class CloudPhoneTest extends SdkTestBase {
    private BufferedReader in;
    private PrintWriter out;

    private void connectHost() throws Exception {
        // Port 0 lets the OS choose a free port, which is published before init so the SDK
        // connects to it.
        ServerSocket host = new ServerSocket(0);
        System.setProperty("nzmsg.port", String.valueOf(host.getLocalPort()));
        init();
        Socket socket = host.accept();
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        out = new PrintWriter(socket.getOutputStream(), true);
        // The first line the SDK sends after connecting must contain 101.
        assertTrue(in.readLine().contains("101"));
    }

    private String send(int type, String token) throws Exception {
        out.println("{\"msg\":\"{\\\"type\\\":" + type + ",\\\"userId\\\":\\\"10002\\\",\\\"uToken\\\":\\\"" + token + "\\\"}\",\"ts\":1}");
        String[] reply = new String[1];
        // readLine blocks, so it runs on its own thread while await keeps idling the main looper
        // for the SDK's reply.
        new Thread(() -> { try { reply[0] = in.readLine(); } catch (Exception ignored) { } }).start();
        await(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void theHostsCheckedTokenLogsTheGameIn() throws Exception {
        connectHost();
        assertTrue(send(1, "tok10002").contains("\"msg\":\"1\""));
        sdk.sdkLogin(game, "1001", listener);
        assertTrue(result().contains("\"uid\":\"10002\""));
    }

    @Test
    public void badTokensLogoutAndPayGoThroughTheHost() throws Exception {
        connectHost();
        assertTrue(send(1, "bad").contains("token无效"));
        // A refused token leaves cloudPhoneData empty.
        assertEquals("", sdk.cloudPhoneData);
        sdk.setLogOutNotifier(() -> results.add("logout"));
        send(2, "tok10002");
        assertEquals("logout", result());
        sdk.sdkPay(game, new PayBean(), listener);
        assertEquals("ok 发起订单", result());
        // The pay call also sends a line containing 102 to the host.
        assertTrue(in.readLine().contains("102"));
    }
}

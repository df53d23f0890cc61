// Stand-in for NzMsgTransLib (not served by any registry here): JSON-lines channel to a host on 127.0.0.1:${nzmsg.port}.
package com.nz.msgtranslib;

import android.os.Handler;
import android.os.Looper;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONObject;

public class NzMsgTransSdk {
    public interface NzMsgTransInterface {
        void onMsgSendSuccess();

        void onReceiveMsg(NzMsgObj msgObj);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "nzmsg-send");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean connected;
    private Socket socket;
    private NzMsgTransInterface handler;

    public boolean init(String packageName, NzMsgTransInterface handler) {
        this.handler = handler;
        String port = System.getProperty("nzmsg.port");
        if (connected || port == null) return true;
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress("127.0.0.1", Integer.parseInt(port.trim())), 1000);
        } catch (Exception e) {
            close(s);
            return true;
        }
        socket = s;
        connected = true;
        Thread t = new Thread(() -> read(s), "nzmsg-read");
        t.setDaemon(true);
        t.start();
        return true;
    }

    public boolean isConnected() {
        return connected;
    }

    public void sendMsg(NzMsgObj obj) {
        if (!connected) return;
        final Socket s = socket;
        final String msg = obj.msg;
        final long ts = obj.ts;
        sender.execute(() -> {
            try {
                JSONObject o = new JSONObject().put("msg", msg == null ? JSONObject.NULL : msg).put("ts", ts);
                s.getOutputStream().write((o + "\n").getBytes("UTF-8"));
                s.getOutputStream().flush();
                main.post(handler::onMsgSendSuccess);
            } catch (Exception e) {
                close(s);
            }
        });
    }

    private void read(Socket s) {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            for (String line; (line = r.readLine()) != null; ) {
                try {
                    JSONObject o = new JSONObject(line);
                    NzMsgObj m = new NzMsgObj();
                    m.msg = o.isNull("msg") ? null : o.optString("msg");
                    m.ts = o.optLong("ts");
                    main.post(() -> handler.onReceiveMsg(m));
                } catch (Exception e) {
                    // not a JSON object: skip the line
                }
            }
        } catch (IOException ignored) {
        }
        close(s);
    }

    private void close(Socket s) {
        if (s == socket) connected = false;
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}

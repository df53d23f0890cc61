// Stand-in for Kalle (not served by any registry here): downloads a URL into a file, reporting progress on the main thread.
package com.yanzhenjie.kalle.download;

import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UrlDownload {
    private final String url;
    private String directory;
    private String fileName;
    private Download.ProgressBar progress;

    public UrlDownload(String url) {
        this.url = url;
    }

    public UrlDownload directory(String directory) {
        this.directory = directory;
        return this;
    }

    public UrlDownload fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public UrlDownload onProgress(Download.ProgressBar progress) {
        this.progress = progress;
        return this;
    }

    /**
     * Returns nothing and never calls onCancel; Kalle's perform returns a Canceller.
     */
    public void perform(final Callback cb) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(cb::onStart);
        Thread t = new Thread(() -> {
            File file = new File(directory, String.valueOf(fileName));
            try {
                file.getAbsoluteFile().getParentFile().mkdirs();
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                int code = c.getResponseCode();
                if (code / 100 != 2) throw new IOException("HTTP " + code + " for " + url);
                long total = c.getContentLengthLong(), done = 0, start = System.nanoTime(), last = start;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] b = new byte[8192];
                    for (int n; (n = in.read(b)) != -1; ) {
                        out.write(b, 0, n);
                        done += n;
                        if (System.nanoTime() - last >= 250_000_000L) {
                            last = System.nanoTime();
                            report(main, total, done, last - start);
                        }
                    }
                }
                report(main, total, done, System.nanoTime() - start);
                main.post(() -> cb.onFinish(file.getAbsolutePath()));
            } catch (Exception e) {
                file.delete();
                main.post(() -> cb.onException(e));
            }
            main.post(cb::onEnd);
        }, "kalle-download");
        t.setDaemon(true);
        t.start();
    }

    private void report(Handler main, long total, long done, long nanos) {
        final Download.ProgressBar p = progress;
        if (p == null) return;
        int pct = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
        long speed = (long) (done * 1e9 / Math.max(1, nanos));
        main.post(() -> p.onProgress(pct, done, speed));
    }
}

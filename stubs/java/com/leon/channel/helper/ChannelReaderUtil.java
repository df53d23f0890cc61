// Stand-in for VasDolly channel helper (not served by any registry here): reads the channel name from the APK's zip comment.
package com.leon.channel.helper;

import android.content.Context;
import java.io.RandomAccessFile;

public final class ChannelReaderUtil {
    private ChannelReaderUtil() {}

    /**
     * Unlike VasDolly, which also checks the APK Signing Block, this stub returns the whole
     * trimmed zip comment.
     */
    public static String getChannel(Context context) {
        try (RandomAccessFile f = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            long len = f.length();
            int n = (int) Math.min(len, 22 + 0xFFFF);
            if (n < 22) return null;
            byte[] b = new byte[n];
            f.seek(len - n);
            f.readFully(b);
            for (int i = n - 22; i >= 0; i--) {
                if (b[i] == 0x50 && b[i + 1] == 0x4b && b[i + 2] == 5 && b[i + 3] == 6) {
                    int c = (b[i + 20] & 0xff) | (b[i + 21] & 0xff) << 8;
                    if (i + 22 + c != n) continue;
                    String s = new String(b, i + 22, c, "UTF-8").trim();
                    return s.isEmpty() ? null : s;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}

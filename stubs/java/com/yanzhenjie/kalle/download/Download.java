// Stand-in for Kalle (not served by any registry here): holds the download progress listener type.
package com.yanzhenjie.kalle.download;

public interface Download {
    interface ProgressBar {
        void onProgress(int percent, long bytesSoFar, long bytesPerSecond);
    }
}

package download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a sample picture to a file on a background thread and reports the saved path on the
 * main thread. A failed download is logged and the listener is not called.
 */
public class SampleDownloader {

    public interface Listener {
        void onComplete(String url, String path);
    }

    private static final SampleDownloader INSTANCE = new SampleDownloader();

    private final OkHttpClient client = new OkHttpClient();
    /**
     * One worker thread, so downloads run one at a time in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static SampleDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Saves url to fullPath, creating dir first when one is given.
     */
    public void download(String url, String dir, String fullPath, Listener listener) {
        executor.execute(() -> {
            File file = new File(fullPath);
            // dir is created only when given. With dir null, the parent of fullPath must already
            // exist or opening the file fails.
            if (dir != null) {
                new File(dir).mkdirs();
            }
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx reply is treated as a failure, so an error body is never saved as the
                // picture.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                // Posted only after both streams are closed, so the file is complete when the
                // listener runs on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(url, fullPath));
            } catch (IOException e) {
                // Only IOException is caught here. The partial file is deleted and the listener is
                // never called.
                file.delete();
                Log.w("SampleDownloader", "download failed: " + url, e);
            }
        });
    }
}

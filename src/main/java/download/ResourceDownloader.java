package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches a URL into a file, one download at a time off the main thread; the callback runs on
 * that thread with the URL and the file path.
 */
public class ResourceDownloader {
    private static final ResourceDownloader instance = new ResourceDownloader();

    /**
     * A single worker thread, so downloads run one after another in submission order, and
     * callbacks run on that worker.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ResourceDownloader getInstance() {
        return instance;
    }

    public interface DownloadCallback {
        void onSucceeded(String url, String filePath);

        void onFailed(String url, String filePath);
    }

    /**
     * path is the file's name under the cache (unused here); fullPath is where it is written. A
     * failed download leaves no file behind.
     */
    public void download(String url, String path, String fullPath, DownloadCallback callback) {
        executor.execute(() -> {
            File file = new File(fullPath);
            // Data goes to a ".part" file and replaces fullPath only after the whole body is
            // copied. A reader of fullPath never sees a half-written file.
            File part = new File(fullPath + ".part");
            try {
                File dir = file.getParentFile();
                if (dir != null) {
                    // The mkdirs result is ignored. A directory that cannot be created surfaces as
                    // an IOException from FileOutputStream below.
                    dir.mkdirs();
                }
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                // renameTo reports failure by returning false, so it is turned into an exception
                // to reach the failure path.
                if (!part.renameTo(file)) {
                    throw new IOException("cannot move " + part + " to " + file);
                }
                callback.onSucceeded(url, fullPath);
            } catch (IOException | RuntimeException e) {
                // On any IO or runtime failure the partial file is removed, and the callback gets
                // the same fullPath it would have had on success.
                part.delete();
                callback.onFailed(url, fullPath);
            }
        });
    }
}

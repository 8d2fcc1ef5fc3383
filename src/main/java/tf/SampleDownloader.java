package tf;

import download.ResourceDownloader;

/**
 * The sample pictures' downloader: ResourceDownloader, reporting only a finished download.
 */
public class SampleDownloader {
    private static final SampleDownloader instance = new SampleDownloader();

    public static SampleDownloader getInstance() {
        return instance;
    }

    public interface Listener {
        void onComplete(String url, String path);
    }

    public void download(String url, String path, String fullPath, Listener listener) {
        ResourceDownloader.getInstance().download(url, path, fullPath, new ResourceDownloader.DownloadCallback() {
            @Override
            public void onSucceeded(String url, String filePath) {
                listener.onComplete(url, filePath);
            }

            @Override
            public void onFailed(String url, String filePath) {
            }
        });
    }
}

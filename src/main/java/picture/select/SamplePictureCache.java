/*
 * Fetches sample pictures by URL into a SamplePictures folder under the app cache and reports the
 * local path through the downloader's listener. A file already at the target path is reported at
 * once, and otherwise the download is started with the same listener. getSampleDir separately
 * computes a SamplePictures folder on external media storage.
 */
package picture.select;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;

import java.io.File;

import download.SampleDownloader;

public class SamplePictureCache {
    Context context;

    public static SamplePictureCache create(Context context) {
        SamplePictureCache instance = new SamplePictureCache();
        instance.context = context;
        return instance;
    }

    String cacheDir;

    private boolean fileExists(String path) {
        return new File(path).exists();
    }

    private String buildCachePath(String url) {
        // The substring keeps the leading slash of the last segment, so "a/b/c.jpg" becomes
        // cacheDir + separator + "/c.jpg"; files are keyed by name alone, so two URLs ending in
        // the same name share one cached file.
        return cacheDir + File.separator + url.substring(url.lastIndexOf("/"));
    }

    public String getSampleDir() {
        String sampleDir;
        File[] dirs = context.getExternalMediaDirs();
        // Uses the first external media directory when there is one, otherwise falls back to
        // PathUtils' external-first files path.
        if (dirs.length > 0 && dirs[0] != null) {
            sampleDir = dirs[0] + File.separator + "SamplePictures";
        } else {
            sampleDir = PathUtils.getFilesPathExternalFirst() + File.separator + "SamplePictures";
        }
        return sampleDir;
    }

    public void loadSamplePicture(String url, SampleDownloader.Listener listener) {
        // cacheDir is assigned here, and buildCachePath reads it, so this must run before any
        // cache path is built.
        cacheDir = context.getCacheDir() + File.separator + "SamplePictures" ;
        // If the directory cannot be created, nothing is downloaded and the listener is never
        // called.
        if(FileUtils.createOrExistsDir(cacheDir)) {

            String cachePath = buildCachePath(url);
            if (!fileExists(cachePath))
                SampleDownloader.getInstance().download(url, null, cachePath, listener);
            else
                listener.onComplete(url, cachePath);
        }

    }
}

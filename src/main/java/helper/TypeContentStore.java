/*
 * Keeps a persistent mapping from resource URL to downloaded file path, saved under "RESOURCE_KEY"
 * through PrefsStore, and downloads resources that are not yet mapped. getInstance initializes the
 * single shared instance with a Context: it loads the mapping on first use and refreshes the
 * static cacheDir on every call. download passes a URL to ResourceDownloader and records the file
 * path when the download succeeds. cleanUnused deletes the files and mappings of URLs that are no
 * longer listed. Writes to the mapping are synchronized on the instance; lookups read it without
 * locking.
 */
package helper;

import android.content.Context;
import android.util.Log;

import app.util.PrefsStore;
import download.ResourceDownloader;
import json.JsonMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TypeContentStore {

    /**
     * Created eagerly, but getInstance must still be called with a Context before any other
     * method, because resourceStore starts out null.
     */
    private static TypeContentStore instance = new TypeContentStore();

    private Context context;
    private volatile JsonMap resourceStore;

    /**
     * Static and overwritten on every init call; getFullPath reads it at the moment it is called,
     * so paths follow the most recent init.
     */
    public static String cacheDir;

    public static TypeContentStore getInstance(Context context) {
        instance.init(context);
        return instance;
    }

    public static class TypeContentItem {
        private String url;
        private String path;

        public TypeContentItem() {
        }

        public TypeContentItem(String url, String path) {
            this.url = url;
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public String getFullPath() {
            // Example: cacheDir /x/cache and path img/a.png give /x/cache/img/a.png, joined with
            // the platform separator.
            return cacheDir + File.separator + path;
        }

        public String getUrl() {
            return url;
        }

    }

    /**
     * A null path removes the URL's entry; any other path adds or replaces it. The whole mapping
     * is saved again after every change.
     */
    private synchronized void saveResource(String url, String path) {
        if (path == null) {
            resourceStore.remove(url);
        } else {
            resourceStore.put(url, path);
        }
        PrefsStore.getInstance().putCookies(context, "RESOURCE_KEY", resourceStore);
    }

    /**
     * Entries whose URL is missing from assetList have their file deleted and their mapping
     * removed. Synchronized like saveResource, so a download that ends meanwhile waits.
     */
    public synchronized void cleanUnused(List<TypeContentItem> assetList) {

        // Loops over a copy of the keys because saveResource removes entries from resourceStore
        // during the loop.
        for (String url : new ArrayList<>(resourceStore.keySet())) {
            boolean shouldClean = true;
            // A linear scan for each stored URL, so the cost grows with the number of stored
            // entries times the size of assetList.
            for (TypeContentItem item : assetList) {
                if (url.equals(item.getUrl())) {
                    shouldClean = false;
                    break;
                }
            }
            if (shouldClean) {
                String filePath = resourceStore.getString(url);
                File file = new File(filePath);
                file.delete();

                saveResource(url, null);

            }

        }
    }

    /**
     * Skips URLs that are already mapped. A URL is mapped only after its download succeeds, so
     * calling this again while a download is in progress can start it a second time. A failed
     * download leaves the mapping unchanged.
     */
    public void download(TypeContentItem item) {

        if (contains(item.getUrl())) {
            return;
        }
        Log.d("WebViewResourceManager", "downloadFile:" + item.getUrl());

        ResourceDownloader.getInstance().download(item.getUrl(), item.getPath(), item.getFullPath(), new ResourceDownloader.DownloadCallback() {
            @Override
            public void onSucceeded(final String url, final String filepath) {
                Log.d("WebViewResourceManager", "downloadSucceeded:" + filepath);
                saveResource(url, filepath);
            }

            @Override
            public void onFailed(final String url, final String filepath) {
                Log.d("WebViewResourceManager", "downloadFailed:" + url);
            }
        });
    }

    public String getResourcePath(String url) {
        return resourceStore.getString(url);
    }

    public boolean contains(String url) {
        return resourceStore.containsKey(url);
    }

    public synchronized void init(Context context) {

        // The first Context is kept; later calls do not replace it.
        if (this.context == null) {
            this.context = context;
        }
        // getExternalCacheDir can return null when external storage is unavailable, and this line
        // then throws.
        cacheDir = context.getExternalCacheDir().getAbsolutePath();
        if (resourceStore == null) {
            resourceStore = PrefsStore.getInstance().getCookiesByKey(context, "RESOURCE_KEY");
        }
    }

}

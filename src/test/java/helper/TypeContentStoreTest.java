/*
 * Checks TypeContentStore, a singleton that downloads files by URL to local paths, records each
 * success under its URL, and with cleanUnused deletes the files and records not in a given list.
 * The test asks for one missing file and two served ones from a StubServer, then polls until both
 * served files are recorded. It checks their paths and content, then keeps one. The other is
 * expected to be gone from disk, from contains and from the RESOURCE_KEY entries in PrefsStore.
 */
package helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.util.PrefsStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TypeContentStoreTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void keepsListedFilesAndDropsTheOthers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TypeContentStore store = TypeContentStore.getInstance(context);
        // Each item pairs a URL with an md5 label; getFullPath gives the local path its download
        // is written to.
        TypeContentStore.TypeContentItem kept = new TypeContentStore.TypeContentItem(server.url() + "files/sample-kept.png", "kept-md5");
        TypeContentStore.TypeContentItem dropped = new TypeContentStore.TypeContentItem(server.url() + "files/sample-dropped.png", "dropped-md5");
        TypeContentStore.TypeContentItem missing = new TypeContentStore.TypeContentItem(server.url() + "files/missing.png", "missing-md5");
        // One download at a time, in order: once the last is recorded the failed one has ended.
        store.download(missing);
        store.download(kept);
        store.download(dropped);
        // Polls at most 500 times with 10 ms between tries, about five seconds, and stops early
        // once both served files are recorded; the assertions below fail if that never happens.
        for (int i = 0; i < 500 && !(store.contains(kept.getUrl()) && store.contains(dropped.getUrl())); i++) {
            Thread.sleep(10);
        }
        File keptFile = new File(store.getResourcePath(kept.getUrl()));
        File droppedFile = new File(store.getResourcePath(dropped.getUrl()));
        // For a recorded URL, getResourcePath equals the item's own full path.
        assertEquals(kept.getFullPath(), keptFile.getPath());
        // Bytes 1 to 3 of a PNG file spell "PNG" in its signature, so real image bytes were saved.
        assertEquals("PNG", new String(Files.readAllBytes(keptFile.toPath()), 1, 3, "ISO-8859-1"));
        assertTrue(droppedFile.exists());
        // The failed download is neither recorded nor left on disk.
        assertFalse(store.contains(missing.getUrl()));
        assertFalse(new File(missing.getFullPath()).exists());

        // Only kept is listed, so the file and record of dropped are removed.
        store.cleanUnused(Arrays.asList(kept));

        assertTrue(keptFile.exists());
        assertFalse(droppedFile.exists());
        assertTrue(store.contains(kept.getUrl()));
        assertFalse(store.contains(dropped.getUrl()));
        // The records are held in PrefsStore under RESOURCE_KEY and keyed by URL, so the removed
        // URL must be gone from there as well.
        assertFalse(PrefsStore.getInstance().getCookiesByKey(context, "RESOURCE_KEY").containsKey(dropped.getUrl()));
    }
}

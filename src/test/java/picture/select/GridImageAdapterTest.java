package picture.select;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import com.bumptech.glide.request.SingleRequest;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridImageAdapterTest {

    /** Binds one picture into the grid and returns what Glide was asked to load. */
    private static Object loaded(String path, boolean cut, boolean compressed) throws Exception {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setCut(cut);
        // The cut and compressed paths are fixed, so the returned string alone shows which one the
        // adapter chose.
        media.setCutPath("/cut.jpg");
        media.setCompressed(compressed);
        media.setCompressPath("/small.jpg");
        Context context = RuntimeEnvironment.getApplication();
        GridImageAdapter adapter = new GridImageAdapter(context, false, () -> { }, selected -> { }, new ArrayList<>());
        adapter.appendData(Collections.singletonList(media));
        GridImageAdapter.GridViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 2);
        adapter.onBindViewHolder(holder, 0);

        // Glide keeps the request on the target view under this tag id, so the request made during
        // binding can be read back without any callback.
        Object request = holder.image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void picksCompressedThenCutThenOriginalAndParsesOnlyUneditedContentUris() throws Exception {
        assertEquals("/small.jpg", loaded("/DCIM/a.jpg", false, true));
        // Even with the cut flag set, a compressed picture still loads the compressed path.
        assertEquals("/small.jpg", loaded("/DCIM/a.jpg", true, true));
        assertEquals("/cut.jpg", loaded("/DCIM/a.jpg", true, false));
        assertEquals("/DCIM/a.jpg", loaded("/DCIM/a.jpg", false, false));

        String content = "content://media/external/images/media/7";
        // An unedited content URI is loaded as a Uri equal to Uri.parse of the path, not as the
        // string.
        assertEquals(Uri.parse(content), loaded(content, false, false));
        // Once the picture is compressed, the compressed file path is used as a plain string, even
        // when the source is a content URI.
        assertEquals("/small.jpg", loaded(content, false, true));
    }
}

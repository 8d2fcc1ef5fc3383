package io.ubt.alaeat.customer.platform.param;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

/** A picture of a post: its URL once uploaded (null for a file sent with the post) and its place. */
@Keep
public class PostImageEmbeddable {
    private final String imageUrl;
    private final int position;

    /**
     * The fields are final and there are no setters, so fastjson builds the object through this
     * constructor. It matches the JSON keys "imageUrl" and "position" to the parameters.
     */
    @JSONCreator
    public PostImageEmbeddable(@JSONField(name = "imageUrl") String imageUrl, @JSONField(name = "position") int position) {
        this.imageUrl = imageUrl;
        this.position = position;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPosition() {
        return position;
    }
}

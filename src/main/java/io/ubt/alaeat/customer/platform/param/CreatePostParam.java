package io.ubt.alaeat.customer.platform.param;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/** The "post" part of a new social post: its text and its pictures, in order. */
@Keep
public class CreatePostParam {
    private String content;
    /**
     * Starts as an empty list, never null. getImages returns this same list, so callers add
     * pictures to it directly.
     */
    private List<PostImageEmbeddable> images = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<PostImageEmbeddable> getImages() {
        return images;
    }
}

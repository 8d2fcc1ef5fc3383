/*
 * Carries the post settings as two mutable fields: the quote text and a list of
 * PostImageEmbeddable pictures, each with a URL and a position. Both are null until set.
 */
package io.ubt.alaeat.customer.platform.vo;

import androidx.annotation.Keep;

import java.util.List;

import io.ubt.alaeat.customer.platform.param.PostImageEmbeddable;

/** The social post settings: the quote handed to Facebook and the sample pictures. */
@Keep
public class PostSettingVo {
    private String facebookQuote;
    private List<PostImageEmbeddable> images;

    public String getFacebookQuote() {
        return facebookQuote;
    }

    public void setFacebookQuote(String facebookQuote) {
        this.facebookQuote = facebookQuote;
    }

    public List<PostImageEmbeddable> getImages() {
        return images;
    }

    public void setImages(List<PostImageEmbeddable> images) {
        this.images = images;
    }
}

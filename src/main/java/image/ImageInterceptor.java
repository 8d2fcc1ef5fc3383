package image;

import java.io.IOException;

import http.Chain;
import http.Response;

/**
 * Handles one step of a request chain and returns the response.
 */
public interface ImageInterceptor {
    Response intercept(Chain chain) throws IOException;
}

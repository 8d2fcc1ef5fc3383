/*
 * Contract that intercepts an OkHttp Chain and returns its Response, possibly throwing
 * IOException.
 */
package image;

import java.io.IOException;

import okhttp3.Interceptor.Chain;
import okhttp3.Response;

public interface ImageInterceptor {
    Response intercept(Chain chain) throws IOException;
}

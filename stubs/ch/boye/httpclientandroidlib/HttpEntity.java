// Stand-in for HttpEntity of httpclientandroidlib (ch.boye:httpclientandroidlib), a repackaged
// Apache HttpClient that is not served; it hands on to Apache HttpCore.
package ch.boye.httpclientandroidlib;

import org.apache.http.entity.HttpEntityWrapper;

/**
 * An HTTP message body: an Apache HttpCore entity under this package's name.
 */
public class HttpEntity extends HttpEntityWrapper {
    public HttpEntity(org.apache.http.HttpEntity wrappedEntity) {
        super(wrappedEntity);
    }
}

// Stand-in for HttpMultipartMode of httpclientandroidlib (ch.boye:httpclientandroidlib), a
// repackaged Apache HttpClient that is not served; it hands on to Apache HttpMime.
package ch.boye.httpclientandroidlib.entity.mime;

/**
 * Named as org.apache.http.entity.mime.HttpMultipartMode.
 */
public enum HttpMultipartMode {
    BROWSER_COMPATIBLE
}

// Stand-in for MultipartEntityBuilder of httpclientandroidlib (ch.boye:httpclientandroidlib), a
// repackaged Apache HttpClient that is not served; it hands on to Apache HttpMime.
package ch.boye.httpclientandroidlib.entity.mime;

import ch.boye.httpclientandroidlib.HttpEntity;

import java.io.File;

public class MultipartEntityBuilder {
    private final org.apache.http.entity.mime.MultipartEntityBuilder builder = org.apache.http.entity.mime.MultipartEntityBuilder.create();

    public static MultipartEntityBuilder create() {
        return new MultipartEntityBuilder();
    }

    public MultipartEntityBuilder setMode(HttpMultipartMode mode) {
        // The mode is matched to Apache HttpMime's enum by constant name, so each constant here
        // must also exist there.
        builder.setMode(org.apache.http.entity.mime.HttpMultipartMode.valueOf(mode.name()));
        return this;
    }

    public MultipartEntityBuilder addTextBody(String name, String text) {
        builder.addTextBody(name, text);
        return this;
    }

    public MultipartEntityBuilder addBinaryBody(String name, File file) {
        builder.addBinaryBody(name, file);
        return this;
    }

    public HttpEntity build() {
        return new HttpEntity(builder.build());
    }
}

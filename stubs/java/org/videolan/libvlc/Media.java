// Stand-in for libVLC's Media: the address of a stream to play, and its opening (first bytes of an http stream).
package org.videolan.libvlc;

import android.net.Uri;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Media {

    private final LibVLC libVLC;
    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    /**
     * Reads the first bytes of an http(s) stream; other addresses are taken as readable.
     */
    boolean open() {
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return true;
        }
        try {
            URLConnection connection = new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream in = connection.getInputStream();
            try {
                return in.read(new byte[188]) > 0;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return false;
        }
    }
}

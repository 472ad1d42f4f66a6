// Stand-in for libVLC's LibVLC (its native engine can't load here): keeps the options the app starts it with; decodes nothing.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {

    private final ArrayList<String> options;
    private boolean released;

    public LibVLC(Context context, ArrayList<String> options) {
        this.options = options != null ? new ArrayList<String>(options) : new ArrayList<String>();
    }

    public void release() {
        released = true;
    }

    boolean isReleased() {
        return released;
    }
}

// Stand-in for Minecraft's Resource (yarn name): one file of a pack.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class class_3298 {
    private final String packId;
    private final URL url;

    public class_3298(String packId, URL url) {
        this.packId = packId;
        this.url = url;
    }

    public InputStream method_14482() throws IOException { // getInputStream
        return url.openStream();
    }

    /** Stand-in (getPackId): where it was found. */
    public String getPackId() {
        return packId;
    }
}

// Stand-in for Minecraft's resource, a file of a resource pack opened on demand (intermediary class_3298).
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class class_3298 {
    private final URL location;

    public class_3298(URL location) {
        this.location = location;
    }

    /** open: a fresh stream over the file's bytes. */
    public InputStream method_14482() throws IOException {
        return location.openStream();
    }

    /** openAsReader: the file as UTF-8 text. */
    public BufferedReader method_43039() throws IOException {
        return new BufferedReader(new InputStreamReader(method_14482(), StandardCharsets.UTF_8));
    }
}

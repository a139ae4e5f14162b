// Stand-in for Minecraft's ResourceManager (yarn name): reads assets/<namespace>/<path> from the classpath.
package net.minecraft;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;

public interface class_3300 extends class_5912 {
    List<class_3298> method_14489(class_2960 id); // getAllResources

    /** The stand-in manager: every classpath root is a pack; the first one that has the file wins. */
    final class Classpath implements class_3300 {
        private final class_3264 type;
        private final ClassLoader loader;

        public Classpath(class_3264 type, ClassLoader loader) {
            this.type = type;
            this.loader = loader;
        }

        public Classpath(class_3264 type) {
            this(type, Thread.currentThread().getContextClassLoader() != null
                    ? Thread.currentThread().getContextClassLoader() : class_3300.class.getClassLoader());
        }

        private String path(class_2960 id) {
            return type.directory() + "/" + id.method_12836() + "/" + id.method_12832();
        }

        @Override
        public Optional<class_3298> method_14486(class_2960 id) {
            // The classpath order decides which copy is returned: the first root that holds the
            // file wins. Minecraft's resource manager instead returns the copy from the
            // highest-priority resource pack.
            URL url = loader.getResource(path(id));
            return url == null ? Optional.empty() : Optional.of(new class_3298(pack(url), url));
        }

        @Override
        public List<class_3298> method_14489(class_2960 id) {
            List<class_3298> out = new ArrayList<>();
            try {
                Enumeration<URL> urls = loader.getResources(path(id));
                while (urls.hasMoreElements()) {
                    URL u = urls.nextElement();
                    out.add(new class_3298(pack(u), u));
                }
            } catch (IOException ignored) {
            }
            return out;
        }

        private static String pack(URL url) {
            String s = url.toString();
            int bang = s.indexOf("!/");
            return bang > 0 ? s.substring(0, bang) : s;
        }
    }
}

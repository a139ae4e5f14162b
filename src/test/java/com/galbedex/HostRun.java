package com.galbedex;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.Host;

/**
 * The stand-in host started once per test class (each class runs in its own JVM, see pom.xml),
 * on a fresh config dir, with what it prints captured so that tests read it as a player would.
 */
public final class HostRun {
    public final Path dir;
    public final Host host;
    private final ByteArrayOutputStream salida = new ByteArrayOutputStream();

    public HostRun() {
        try {
            dir = Files.createTempDirectory("infopanel");
            FabricLoader.getInstance().setConfigDir(dir.resolve("config"));
            PrintStream original = System.out;
            System.setOut(new PrintStream(new Tee(original, salida), true, StandardCharsets.UTF_8));
            host = new Host();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the typed lines and returns what they printed. */
    public String run(String... lineas) {
        salida.reset();
        try {
            for (String l : lineas) host.line(l);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return salida.toString(StandardCharsets.UTF_8);
    }

    public Path config(String nombre) { return dir.resolve("config").resolve("infopanel").resolve(nombre); }

    private static final class Tee extends java.io.OutputStream {
        private final java.io.OutputStream a, b;
        Tee(java.io.OutputStream a, java.io.OutputStream b) { this.a = a; this.b = b; }
        @Override public void write(int c) throws java.io.IOException { a.write(c); b.write(c); }
        @Override public void write(byte[] buf, int off, int len) throws java.io.IOException { a.write(buf, off, len); b.write(buf, off, len); }
    }
}

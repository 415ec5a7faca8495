package com.renretra.itemwise;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.fabricmc.loader.impl.Launch;

/** The start, run in the test's JVM on the default world: commands in, what they print out. */
public final class Host {
    private static boolean started;

    private Host() {}

    /** Starts the host once per JVM (each test class has its own), with extra start arguments. */
    public static void start(String... args) {
        if (started) return;
        started = true;
        try {
            String[] all = new String[args.length + 2];
            all[0] = "--game";
            all[1] = Files.createTempDirectory("itemwise-game").toString();
            System.arraycopy(args, 0, all, 2, args.length);
            Launch.start(all);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A copy of the default world, in a new folder with the given name, for a test to add to. */
    public static Path copyWorld(String name) throws IOException {
        Path from = Path.of("stubs/world"), world = Files.createTempDirectory("itemwise").resolve(name);
        try (Stream<Path> all = Files.walk(from)) {
            for (Path p : all.toList()) Files.copy(p, world.resolve(from.relativize(p).toString()));
        }
        return world;
    }

    /** Runs the commands and returns what they printed. */
    public static String run(String... commands) {
        start();
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            for (String c : commands) Launch.run(c);
        } finally {
            System.setOut(out);
        }
        String text = buf.toString();
        out.print(text);
        return text;
    }
}

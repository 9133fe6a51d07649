/*
 * Sets store.dir to a store folder under the given directory, opens a HostView that prints into a
 * byte buffer, runs each command in order and returns the captured text; table reads a table's
 * JSON file from that folder.
 */
package kd.bos.designer.earlywarn.schedule;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import kd.bos.host.HostView;

/** Drives the console page on a fresh copy of the seed store and gives back what it printed. */
class Page {
    static String run(Path dir, String args, String... commands) throws Exception {
        System.setProperty("store.dir", dir.resolve("store").toString());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // An empty argument string gives no arguments, since splitting it would give one empty
        // argument.
        HostView view = HostView.open(new PrintStream(bytes, true, StandardCharsets.UTF_8), args.isEmpty() ? new String[0] : args.split(" "));
        for (String command : commands) {
            view.run(command);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    static String table(Path dir, String name) throws Exception {
        return Files.readString(dir.resolve("store").resolve(name + ".json"));
    }
}

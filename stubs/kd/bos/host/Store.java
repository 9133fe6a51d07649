// Stand-in for the host platform: its database. Each table is a JSON list of rows in the folder set by
// store.dir (default target/store); a missing folder starts as a copy of store.seed (default stubs/data).
package kd.bos.host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

public class Store {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static Path dir() throws IOException {
        Path dir = Paths.get(System.getProperty("store.dir", "target/store"));
        if (!Files.exists(dir)) {
            Files.createDirectories(dir);
            try (Stream<Path> seed = Files.list(Paths.get(System.getProperty("store.seed", "stubs/data")))) {
                for (Path p : (Iterable<Path>) seed::iterator) {
                    Files.copy(p, dir.resolve(p.getFileName()));
                }
            }
        }
        return dir;
    }

    public static List<Map<String, Object>> rows(String table) {
        try {
            Path file = dir().resolve(table + ".json");
            return Files.exists(file) ? MAPPER.readValue(file.toFile(), new TypeReference<List<Map<String, Object>>>() { })
                    : new ArrayList<>();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Map<String, Object> find(String table, String field, Object value) {
        return rows(table).stream().filter(r -> Objects.equals(String.valueOf(r.get(field)), String.valueOf(value)))
                .findFirst().orElse(null);
    }

    /** Replaces the row with the same id, or appends it. */
    public static void put(String table, Map<String, Object> row) {
        List<Map<String, Object>> rows = rows(table);
        rows.removeIf(r -> Objects.equals(r.get("id"), row.get("id")));
        rows.add(row);
        try {
            MAPPER.writerWithDefaultPrettyPrinter().writeValue(dir().resolve(table + ".json").toFile(), rows);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

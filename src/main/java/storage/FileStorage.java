/*
 * Reads and writes UTF-8 text files resolved against the context's files directory. Reads return
 * null when the file is absent or unreadable, and write failures propagate to the caller.
 */
package storage;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text files under the app's files directory; paths are relative to it.
 */
public final class FileStorage {
    public final Context context;

    public FileStorage(Context context) {
        this.context = context;
    }

    // Returns null when the file does not exist.
    public String read(String path) {
        File file = new File(context.getFilesDir(), path);
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            // An I/O error is folded into the same null as a missing file, so callers cannot tell
            // the two apart.
            return null;
        }
    }

    public void write(String path, String text) throws IOException {
        File file = new File(context.getFilesDir(), path);
        // Missing parent folders are created first, so a nested path works on a fresh install; if
        // that fails, the write below throws.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}

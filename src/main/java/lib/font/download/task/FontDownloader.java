package lib.font.download.task;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a file (a font, a banner image) with a plain HTTP GET and saves it under the given path.
 * Its callers only construct it, so the download starts here, on a background thread.
 */
public class FontDownloader {

    public FontDownloader(final String url, final String destination, final ResultCallback<byte[]> resultCallback,
                          final LoadCallback loadCallback) {
        // Each instance starts its own thread, because Android refuses network access on the main
        // thread.
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                // The whole file is held in memory before the destination is opened, so a failed
                // download creates no file there.
                byte[] data = buffer.toByteArray();
                try (OutputStream out = new FileOutputStream(destination)) {
                    out.write(data);
                }
                // Both callbacks run on this background thread; an exception thrown from onSuccess
                // lands in the catch, which then calls onError and onFailure too.
                resultCallback.onSuccess(data);
                loadCallback.onSuccess();
            } catch (Exception e) {
                resultCallback.onError(e);
                loadCallback.onFailure();
            }
        }, "FontDownloader").start();
    }
}

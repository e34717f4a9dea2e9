package lib.io.stream.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /** Reads the stream to its end; the caller closes it. */
    public static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int got;
        while ((got = in.read(buffer)) != -1) {
            out.write(buffer, 0, got);
        }
        return out.toByteArray();
    }
}

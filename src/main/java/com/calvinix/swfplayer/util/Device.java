/*
 * Reads a whole file into a string by opening it with FileInputStream and passing the stream, with
 * the charset "utf-8", to loadContent. Any exception or OutOfMemoryError is printed and turns the
 * result into null. The stream is closed in the finally block whether or not the read succeeded.
 */
package com.calvinix.swfplayer.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Device {
    private static final int IO_BUFFER_SIZE = 4 * 1024;

    static String readFileText(String path) {
        FileInputStream in = null;
        String content = null;
        try {
            in = new FileInputStream(path);
            content = loadContent(in, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            content = null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            content = null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    static String loadContent(InputStream in, String charset) throws IOException {

        return "";
    }
}

/*
 * Null-tolerant closing for finally blocks: each argument is closed on its own, so one that fails
 * is printed and the rest are still closed.
 */
package com.quadania.mobileappsdk.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * Closes each stream that is not null, ignoring failures.
     */
    public static void closeIO(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Detects once, at class load, whether the JVM runs on Windows.
 */
package org.example.Utils;

public class Os {
    public static boolean isWindows = System.getProperty("os.name").startsWith("Windows");
}

package org.example.Utils;

public class Os {
    public static boolean os = System.getProperty("os.name").startsWith("Windows");
}

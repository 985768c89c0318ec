package com.h3c.smarthome.app.common;

/**
 * The app's cloud server settings. AppContext loads them at launch from the shomeConfig.txt
 * setting; the About screen's developer dialog changes them and writes the file again.
 */
public class ShomeConfig {
    /** The cloud server address in use, as written after server_addr= in shomeConfig.txt. */
    public static String serverAddress = "";
}

/*
 * Loads five string settings once, from the classpath resource config.properties, when the class
 * is first initialised.
 */
package com.dorvofen.location.util;

import java.io.InputStream;
import java.util.Properties;

public final class Config {


    public static final String ENVIRONMENT;
    public static final String SDK_VERSION;
    public static final String CORE_REQUIRED_VERSION;
    public static final String BASE_MARS_URL;
    public static final String BASE_LOCATION_URL;

    static {
        Properties prop = new Properties();
        // Any failure here, including a missing resource, is rethrown as a RuntimeException, so
        // class initialisation fails; a key absent from the file leaves its constant null.
        try (InputStream in = Config.class.getClassLoader().getResourceAsStream("com/dorvofen/location/config.properties")) {
            prop.load(in);
            ENVIRONMENT = prop.getProperty("environment");
            SDK_VERSION = prop.getProperty("sdkVersion");
            CORE_REQUIRED_VERSION = prop.getProperty("coreReq");
            BASE_MARS_URL = prop.getProperty("baseMarsUrl");
            BASE_LOCATION_URL = prop.getProperty("baseLocationUrl");
        } catch (Exception e) {
            throw new RuntimeException("Could not read config.properties file.", e);
        }

    }

}

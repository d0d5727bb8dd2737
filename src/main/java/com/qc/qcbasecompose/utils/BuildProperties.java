/*
 * Looks up system properties from two sources. newInstance loads build.prop from the system
 * directory into a Properties table and, separately, finds SystemProperties.get by reflection; it
 * throws only when both are unavailable. getProperty prefers the file's value and asks
 * SystemProperties only for keys the file lacks.
 */
package com.qc.qcbasecompose.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 读取系统属性：先查 /system/build.prop，没有的再查 android.os.SystemProperties。
 */
public class BuildProperties {

    private final Properties properties;
    private final Method systemPropertiesGet;

    private BuildProperties(Properties properties, Method systemPropertiesGet) {
        this.properties = properties;
        this.systemPropertiesGet = systemPropertiesGet;
    }

    /**
     * @throws IOException when neither build.prop nor the system properties can be read
     */
    public static BuildProperties newInstance() throws IOException {
        Properties properties = new Properties();
        IOException readError = null;
        InputStream in = null;
        try {
            in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            properties.load(in);
        } catch (IOException e) {
            readError = e;
        } catch (SecurityException e) {
            // A denied read is wrapped as an IOException, so both kinds of failure reach the same
            // check below.
            readError = new IOException(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        Method get = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            get = clazz.getMethod("get", String.class);
        } catch (Exception ignored) {
        }

        // Either source alone is enough; with the file unreadable, the table stays empty and every
        // lookup goes to SystemProperties.
        if (readError != null && get == null) {
            throw readError;
        }
        return new BuildProperties(properties, get);
    }

    public String getProperty(String key, String defaultValue) {
        String value = properties.getProperty(key);
        if (value != null) {
            return value;
        }
        if (systemPropertiesGet != null) {
            try {
                Object result = systemPropertiesGet.invoke(null, key);
                // An empty result counts as missing and gives defaultValue, as does any reflection
                // error.
                if (result instanceof String && ((String) result).length() > 0) {
                    return (String) result;
                }
            } catch (Exception ignored) {
            }
        }
        return defaultValue;
    }
}

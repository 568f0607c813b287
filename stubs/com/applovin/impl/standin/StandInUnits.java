// Part of the AppLovin MAX stand-in (ad service, not rebuilt here): what each ad unit answers. A run or test
// sets, per ad unit id, the system property "applovin.standin.<unitId>.revenue" (USD per impression) and
// "applovin.standin.<unitId>.error" (a MAX error code: every load of that unit fails with it, e.g. 204 for no
// fill); the same keys without the "applovin.standin." prefix may sit in a properties file named by the system
// property "applovin.standin.config". Without a setting a unit fills, with the revenue of
// "applovin.standin.revenue" (0.001 when unset).
package com.applovin.impl.standin;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class StandInUnits {
    private StandInUnits() {
    }

    private static String setting(String unitId, String key) {
        String value = System.getProperty("applovin.standin." + unitId + "." + key);
        if (value != null) {
            return value;
        }
        String path = System.getProperty("applovin.standin.config");
        if (path != null) {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(path)) {
                properties.load(in);
                return properties.getProperty(unitId + "." + key);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + path, e);
            }
        }
        return null;
    }

    public static double revenue(String unitId) {
        String value = setting(unitId, "revenue");
        if (value == null) {
            value = System.getProperty("applovin.standin.revenue", "0.001");
        }
        return Double.parseDouble(value);
    }

    /** The error code a load of this unit fails with, or null when it fills. */
    public static Integer error(String unitId) {
        String value = setting(unitId, "error");
        return value == null ? null : Integer.valueOf(value.trim());
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}

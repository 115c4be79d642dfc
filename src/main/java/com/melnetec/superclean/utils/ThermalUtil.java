/*
 * Reads temperatures from thermal_zone folders, each holding a type file and a temp file. A
 * singleton uses /sys/class/thermal, and the package-private constructor accepts any folder with
 * the same layout. getCpuTemperature returns the first zone whose type mentions cpu, and otherwise
 * the first value it could read.
 */
package com.melnetec.superclean.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/** CPU temperature from the kernel's thermal zones. */
public class ThermalUtil {

    private static final ThermalUtil INSTANCE = new ThermalUtil();
    private final File thermalDir;

    /**
     * Package-private, so code in this package can point it at another folder containing
     * thermal_zone* entries.
     */
    ThermalUtil(File thermalDir) {
        this.thermalDir = thermalDir;
    }

    private ThermalUtil() {
        this(new File("/sys/class/thermal"));
    }

    public static ThermalUtil getInstance() {
        return INSTANCE;
    }

    /**
     * °C of the first CPU zone (type containing "cpu"), else of the first readable zone; 0 when
     * none can be read. Values above 1000 are millidegrees.
     */
    public int getCpuTemperature() {
        // Zones come in listFiles order, which is not guaranteed, so "first" means first listed.
        File[] zones = thermalDir.listFiles((dir, name) -> name.startsWith("thermal_zone"));
        // listFiles gives null when the folder is missing or unreadable.
        if (zones == null) {
            return 0;
        }
        int fallback = 0;
        for (File zone : zones) {
            String temp = readLine(new File(zone, "temp"));
            if (temp == null) {
                continue;
            }
            int celsius;
            try {
                long value = Long.parseLong(temp.trim());
                // 45000 gives 45 and 45 stays 45; taking the absolute value also scales negative
                // millidegree readings.
                celsius = (int) (Math.abs(value) > 1000 ? value / 1000 : value);
            } catch (NumberFormatException e) {
                continue;
            }
            String type = readLine(new File(zone, "type"));
            // Lower-casing uses the default locale, so "CPU-therm" matches.
            if (type != null && type.toLowerCase().contains("cpu")) {
                return celsius;
            }
            // A fallback of 0 counts as unset, so a zone reading 0 °C lets a later zone take its
            // place.
            if (fallback == 0) {
                fallback = celsius;
            }
        }
        return fallback;
    }

    private static String readLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // Only the first line is read; an empty file gives null, and that zone is skipped.
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }
}

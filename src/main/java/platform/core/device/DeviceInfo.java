/*
 * Returns one random UUID per installation, made the first time none is stored and saved under
 * device_id for later calls.
 */
package platform.core.device;

import com.selbero.azimov.Settings;

import java.util.UUID;

/**
 * Identifies this installation: an id made on first use and kept in the settings.
 */
public class DeviceInfo {

    /**
     * synchronized keeps two threads calling this instance from each making and storing a
     * different id.
     */
    public synchronized String getDeviceId() {
        String id = Settings.getString("device_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            Settings.putString("device_id", id);
        }
        return id;
    }
}

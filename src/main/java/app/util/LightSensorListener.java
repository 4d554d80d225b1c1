package app.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class LightSensorListener implements SensorEventListener {

    /**
     * Stays -1 until the first event arrives, and forever if the device has no light sensor.
     */
    private float lightLevel = -1.0f;
    private SensorManager sensorManager;

    public LightSensorListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor mLight = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (mLight != null) {
            // Registration is skipped without a sensor rather than failing.
            sensorManager.registerListener(this, mLight, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    public float getLightLevel() {
        return lightLevel;
    }

    /**
     * Stops the readings and lets the sensor go; the owner calls it once done, at the latest when
     * its screen is destroyed.
     */
    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // For a light sensor, values[0] carries the illuminance in lux.
        lightLevel = sensorEvent.values[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // ignored
    }
}

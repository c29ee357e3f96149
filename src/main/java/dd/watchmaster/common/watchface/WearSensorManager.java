/*
 * Tracks step count, heart rate and compass heading from the device sensors and publishes each
 * reading into the InstantData singleton for the watch face to draw. start(WatchData) must run
 * first: it stores the watch data and turns on only the sensors whose token appears in some
 * object's text or rotation. Steps drive heart rate, because more than 25 steps within one clock
 * minute opens a five-second heart-rate window. The renderer calls refreshCompass to ease the
 * shown heading, and setAmbient restarts or stops everything as the screen wakes or dims.
 */
package dd.watchmaster.common.watchface;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import dd.watchmaster.common.watchface.watchdata.BaseWatchObject;
import dd.watchmaster.common.watchface.watchdata.InstantData;
import dd.watchmaster.common.watchface.watchdata.TextImageWatchObject;
import dd.watchmaster.common.watchface.watchdata.TextWatchObject;
import dd.watchmaster.common.watchface.watchdata.WatchData;

import java.util.Calendar;

public class WearSensorManager {
	private boolean stepCounterEnabled;
	private boolean heartRateEnabled;
	private boolean compassEnabled;
	private final SharedPreferences preferences;
	private final SensorManager sensorManager;
	private final Sensor stepSensor;
	private final Sensor magnetometer;
	private final Sensor accelerometer;
	/**
	 * Stays null unless BODY_SENSORS was granted at construction, and startHeartRate and
	 * stopHeartRate do nothing while it is null.
	 */
	private Sensor heartRateSensor = null;
	public int stepCountAtMinute;
	private int heartRate;
	/**
	 * Zero means no heart-rate window is open; the timeout handler checks this before stopping.
	 */
	private long heartRateStartTime;
	private long heartRateStopTime;
	private long lastStepReading;
	private float compassReading;
	/**
	 * The value -1 means no heading has been computed yet, so the first compass result is shown
	 * directly instead of eased.
	 */
	private float displayedCompass = -1;
	private int stepCount;
	private WatchData watchData;

	@TargetApi(Build.VERSION_CODES.KITKAT_WATCH) public WearSensorManager(Context context) {
		preferences = context.getSharedPreferences(WearSensorManager.class.getSimpleName(), Context.MODE_PRIVATE);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (context.getPackageManager().checkPermission(Manifest.permission.BODY_SENSORS, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			heartRateSensor = sensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
		}
		stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	/**
	 * Keeps the latest accelerometer and magnetometer vectors and only computes a heading once
	 * both have arrived.
	 */
	private SensorEventListener compassListener = new SensorEventListener() {
		private float[] gravity;
		private float[] geomagnetic;
		private float[] orientation = new float[3];
		private float[] rotationMatrix = new float[9];

		@Override
		public void onSensorChanged(SensorEvent event) {
			switch (event.sensor.getType()) {
				case Sensor.TYPE_ACCELEROMETER:
					gravity = event.values.clone();
					break;
				case Sensor.TYPE_MAGNETIC_FIELD:
					geomagnetic = event.values.clone();
					break;
				default:
					return;
			}
			if (gravity != null && geomagnetic != null) {
				SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
				SensorManager.getOrientation(rotationMatrix, orientation);
				// The azimuth comes in radians between -π and π; adding 360, taking it modulo 360
				// and then subtracting from 360 gives a reversed 0-360 heading, so an azimuth of
				// -90° becomes 270 and then 90.
				float compass = (float) (Math.toDegrees(orientation[0]) + 360);
				compass = compass % 360;
				compass = 360 - compass;
				compassReading = compass;

				if (displayedCompass == -1) {
					displayedCompass = compassReading;
					InstantData.getInstance().sensorCompass = compassReading;
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			//no op
		}
	};

	private SensorEventListener heartRateListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float value = event.values[0];
			// Readings of zero or below are ignored, so the last positive rate stays published.
			if (0 < value) {
				heartRate = (int) value;
				InstantData.getInstance().sensorHeartRate = heartRate;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			//no op
		}
	};

	/**
	 * Together with stepCountAtMinute, this marks the clock minute whose step total is measured
	 * against the 25-step threshold.
	 */
	public int lastMinute = -1;
	private SensorEventListener stepListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float value = event.values[0];
			int step = (int) value;
			Calendar calendar = Calendar.getInstance();

			// A zero baseline means no reading has been seen, so the first event only records the
			// sensor's running total. Later events add the difference: readings 1000 then 1010 add
			// 10 to stepCount. The baseline is kept across stop and start, so steps taken while
			// stopped are counted at the next event.
			if (lastStepReading == 0) {
				lastStepReading = step;
			} else {
				long delta = step - lastStepReading;
				stepCount += delta;
				lastStepReading = step;
			}

			if (0 < value) {
				InstantData.getInstance().sensorStepCounter = stepCount;
			}

			int minute = calendar.get(Calendar.MINUTE);

			if (lastMinute == -1) {
				lastMinute = minute;
			}

			// Within the same minute, more than 25 steps since the snapshot requests heart rate,
			// and startHeartRate enforces its own cool-off. A new minute only moves the snapshot
			// to the current total.
			if (lastMinute == minute) {
				if (stepCount - stepCountAtMinute > 25) {
					startHeartRate();
				}
			} else {
				lastMinute = minute;
				stepCountAtMinute = stepCount;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			//no op
		}
	};

	/**
	 * Runs on the main looper and receives the message startHeartRate posts five seconds after
	 * opening a window, closing it if it is still open.
	 */
	Handler timeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			if (0 < heartRateStartTime) {
				stopHeartRate();
			}
			return false;
		}
	});

	/**
	 * Clearing the pending timeout keeps a later message from stopping the next window, and the
	 * stop time feeds the 60-second cool-off in startHeartRate.
	 */
	public void stopHeartRate() {
		if (heartRateSensor == null) return;
		timeoutHandler.removeMessages(0);
		sensorManager.unregisterListener(heartRateListener);
		heartRateStartTime = 0;
		heartRateStopTime = System.currentTimeMillis();
	}

	// Eases the displayed heading toward the latest reading, wrapping around 0/360.
	public void updateCompass() {
		float min = compassReading;
		float max = displayedCompass;
		if (watchData.hasOption(WatchData.Option.update_realtime)) {

			// Each call moves the displayed heading by a tenth of the shorter distance between the
			// two values. Example: reading 100 and displayed 80 gives a step of 2, so displayed
			// becomes 82.
			min = Math.min(compassReading, displayedCompass);
			max = Math.max(compassReading, displayedCompass);
			float distance = Math.min(max - min, 360 - max + min);
			float speed = distance / 10;
			// If the direct gap is shorter, the heading moves straight toward the reading;
			// otherwise it moves the other way through 0/360. Example: reading 10, displayed 350
			// gives a direct gap of 340 against 20 by wrapping, so displayed goes up by 2 to 352
			// and resets to 0 once it passes 359.
			if ((360 - (max) + min) > (max - min)) {
				if (compassReading > displayedCompass) {
					displayedCompass += speed;
				} else {
					displayedCompass -= speed;
				}
			} else {
				if (compassReading < displayedCompass) {
					displayedCompass += speed;
					if (360 - 1 < displayedCompass) {
						displayedCompass = 0;
					}
				} else {
					displayedCompass -= speed;
					if (0 > displayedCompass) {
						displayedCompass = 360 - 1;
					}
				}
			}
			InstantData.getInstance().sensorCompass = displayedCompass;
		} else {
			InstantData.getInstance().sensorCompass = compassReading;
		}
	}

	public void refreshCompass() {

		if (compassEnabled) {
			updateCompass();
		}
	}

	/**
	 * Each flag is cleared along with its listener, so the next start decides again from the watch
	 * data.
	 */
	public void stopSensors() {
		if (stepCounterEnabled && stepSensor != null) {
			sensorManager.unregisterListener(stepListener);
			stepCounterEnabled = false;
		}
		if (heartRateEnabled) {
			stopHeartRate();
			heartRateEnabled = false;
		}
		if (compassEnabled) {
			sensorManager.unregisterListener(compassListener);
			compassEnabled = false;
		}
	}

	public void startHeartRate() {
		// A window opens only when heart rate is enabled, the sensor exists and more than 60
		// seconds have passed since the last stop; the first call always passes because the stop
		// time starts at zero.
		if (heartRateEnabled && System.currentTimeMillis() - heartRateStopTime > 60000L && heartRateSensor != null) {
			heartRateStartTime = System.currentTimeMillis();
			sensorManager.registerListener(heartRateListener, heartRateSensor, SensorManager.SENSOR_DELAY_NORMAL);
			timeoutHandler.sendEmptyMessageDelayed(0, 5000L);
		}
	}

	public void start(WatchData watchData) {
		this.watchData = watchData;
		stepCounterEnabled = hasTextContaining("sensor_step_counter");
		heartRateEnabled = hasTextContaining("sensor_heart_rate");
		// Heart rate needs the step listener, because step activity is what opens heart-rate
		// windows.
		if (heartRateEnabled) {
			stepCounterEnabled = true;
		}
		compassEnabled = hasTextContaining("sensor_compass");


		if (stepCounterEnabled) {
			sensorManager.registerListener(stepListener, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		if (compassEnabled) {
			// Both sensors feed one listener, which needs a reading from each.
			sensorManager.registerListener(compassListener, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
			sensorManager.registerListener(compassListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * Returns true at the first object whose text (for the two text object types) or rotation
	 * string contains the token.
	 */
	private boolean hasTextContaining(String check) {
		for (BaseWatchObject watchObject : watchData.getObjectList()) {
			String text = null;
			if (watchObject instanceof TextWatchObject) {
				text = ((TextWatchObject) watchObject).getText();
			} else if (watchObject instanceof TextImageWatchObject) {
				text = ((TextImageWatchObject) watchObject).getText();
			}
			if (!TextUtils.isEmpty(text) && text.contains(check)) {
				return true;
			}
			if (!TextUtils.isEmpty(watchObject.getRotation()) && watchObject.getRotation().contains(check)) {
				return true;
			}
		}
		return false;
	}

	public void setAmbient(boolean ambient) {
		if (!ambient) {
			start(watchData);
			// On waking, the shown heading jumps to the latest reading so the face does not sweep
			// slowly from a stale value.
			displayedCompass = compassReading;
			InstantData.getInstance().sensorCompass = displayedCompass;
		} else {
			stopSensors();
		}
	}
}

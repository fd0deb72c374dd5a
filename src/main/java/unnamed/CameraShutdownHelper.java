package unnamed;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * Turns the flashlight off before the camera is released. The hardware service that switches it
 * is looked up by reflection; where a system has none, nothing happens.
 */
public final class CameraShutdownHelper {

	public static void shutdown() {
		try {
			Class<?> serviceManager = Class.forName("android.os.ServiceManager");
			IBinder binder = (IBinder) serviceManager.getMethod("getService", String.class).invoke(null, "hardware");
			if (binder == null) {
				return;
			}
			Class<?> stub = Class.forName("android.os.IHardwareService$Stub");
			Object service = stub.getMethod("asInterface", IBinder.class).invoke(null, binder);
			Method setFlashlight = service.getClass().getMethod("setFlashlightEnabled", boolean.class);
			setFlashlight.invoke(service, false);
		} catch (Exception e) {
			// no flashlight service on this system
		}
	}
}

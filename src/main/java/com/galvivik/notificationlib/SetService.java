package com.galvivik.notificationlib;

import android.app.Application;
import android.content.Intent;

/**
 * Starts MyService once; after that it keeps rescheduling itself through its alarm in onDestroy.
 */
public class SetService {

	/**
	 * Metodo usado para comenzar el servicio de notificaciones
	 * 
	 * @param app Application actual
	 */
	public static void SetService(Application app, int classActivity) {
	
		// Start the service
		app.startService(new Intent(app, MyService.class));
		
	}
}

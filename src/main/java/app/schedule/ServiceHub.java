/*
 * Holds one ServiceImpl worker and one SocialService in static fields, and hands each request to
 * the worker as a ServiceRequest built from its params and callback.
 */
package app.schedule;

import android.content.Intent;
import mominis.gameconsole.services.ServiceException;
import mominis.gameconsole.services.SocialService;

/**
 * Static lifecycle: initializeServices, then setSocialService, then request. After
 * destroyServices, initializeServices may be called again.
 */
public final class ServiceHub {
   private static boolean initialized = false;
   private static ServiceImpl services;
   static SocialService socialService = null;

   /**
    * A second call with no destroyServices in between throws rather than start another worker.
    */
   public static final void initializeServices() {
      if (initialized) {
         throw new RuntimeException("Cannot reinitialize services! Call destroyServices() first!");
      } else {
         services = new ServiceImpl();
         services.start();
         initialized = true;
      }
   }

   public static void setSocialService(SocialService service, Intent intent) {
      socialService = service;

      try {
         socialService.connect(socialService.fromIntent(intent));
      } catch (ServiceException ignored) {
         // The service stays set even if connecting fails.
      }

   }

   /**
    * The checks run in lifecycle order, so the first missing step is the one reported. The
    * callback is not checked and is passed on as given.
    */
   public static void request(Object[] params, RequestCallback callback) {
      if (!initialized) {
         throw new RuntimeException("Please call initializeServices() prior to requesting services.");
      } else if (socialService == null) {
         throw new RuntimeException("Invoke setSocialService() before attempting requests.");
      } else if (params == null) {
         throw new RuntimeException("Params cannot be null!");
      } else {
         services.submit(new ServiceRequest(params, callback));
      }
   }

   /**
    * When nothing is running, this throws IllegalStateException rather than the RuntimeException
    * used elsewhere. The social service is kept.
    */
   public static final void destroyServices() {
      if (!initialized) {
         throw new IllegalStateException("Services were already destroyed!");
      } else {
         services.stop();
         initialized = false;
      }
   }

   public static final boolean isInitialized() {
      return initialized;
   }
}

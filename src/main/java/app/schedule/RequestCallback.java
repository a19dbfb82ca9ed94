package app.schedule;

/**
 * Receives the outcome of a request made through ServiceHub.
 */
public interface RequestCallback {
   /**
    * Called on the worker thread with the service's answer, or with the ServiceException the
    * request threw.
    */
   void onResult(Object result);
}

/*
 * Holds a fixed pair of params and callback that ServiceImpl's worker reads; the fields are
 * package-private so that it can.
 */
package app.schedule;

/**
 * One queued request: the params for the social service and the callback for its result.
 */
public final class ServiceRequest {
   final Object[] params;
   final RequestCallback callback;

   /**
    * Keeps the params and the callback (which may be null).
    */
   public ServiceRequest(Object[] params, RequestCallback callback) {
      this.params = params;
      this.callback = callback;
   }
}

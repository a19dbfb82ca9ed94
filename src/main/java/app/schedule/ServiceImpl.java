/*
 * Runs service requests one at a time on a single daemon thread. submit and stop share this
 * object's monitor with next, which waits while the queue is empty and returns null once stopped,
 * and that null ends work. Requests run in the order they were submitted. After stop no further
 * callback is made, though a request that is already running still finishes its call.
 */
package app.schedule;

import java.util.Vector;
import mominis.gameconsole.services.ServiceException;

/**
 * Worker thread that runs queued requests in order against ServiceHub.socialService and hands
 * each answer to its callback on the worker thread.
 */
final class ServiceImpl {
   private final Vector queue = new Vector();
   private boolean stopped = false;

   /**
    * Starts the daemon worker thread.
    */
   public void start() {
      Thread worker = new Thread(new Runnable() {
         public void run() {
            ServiceImpl.this.work();
         }
      }, "ServiceImpl");
      // As a daemon, the worker does not keep the JVM alive.
      worker.setDaemon(true);
      worker.start();
   }

   /**
    * Queues a request and wakes the worker; dropped once stopped.
    */
   public synchronized void submit(ServiceRequest request) {
      if (!this.stopped) {
         this.queue.addElement(request);
         // Wakes the worker if it is waiting in next.
         this.notifyAll();
      }
   }

   /**
    * Ends the worker and drops pending requests; does not wait for the worker.
    */
   public synchronized void stop() {
      this.stopped = true;
      this.queue.removeAllElements();
      this.notifyAll();
   }

   private void work() {
      ServiceRequest request;
      while ((request = this.next()) != null) {
         Object result;
         try {
            // The call runs outside the monitor, so submit and stop do not block while a request
            // is in progress.
            result = ServiceHub.socialService.request(request.params);
         } catch (ServiceException e) {
            // The exception becomes the result, so a callback has to check the type of what it
            // receives.
            result = e;
         }
         if (request.callback != null && !this.isStopped()) {
            request.callback.onResult(result);
         }
      }
   }

   private synchronized ServiceRequest next() {
      while (!this.stopped && this.queue.isEmpty()) {
         try {
            this.wait();
         } catch (InterruptedException e) {
            // An interrupt is treated as a stop.
            this.stopped = true;
         }
      }
      if (this.stopped) {
         return null;
      }
      // The oldest request is taken first.
      ServiceRequest request = (ServiceRequest) this.queue.elementAt(0);
      this.queue.removeElementAt(0);
      return request;
   }

   private synchronized boolean isStopped() {
      return this.stopped;
   }
}

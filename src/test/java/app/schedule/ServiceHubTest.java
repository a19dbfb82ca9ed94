/*
 * Exercises ServiceHub's static life cycle: initializeServices, setSocialService with an Intent
 * that may carry a session extra, request with a parameter array and a callback, and
 * destroyServices. The state is static, so each test ends with destroyServices in a finally block;
 * otherwise the next initializeServices would throw. Results arrive on a worker thread, and
 * Capture makes the test wait for them.
 */
package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import mominis.gameconsole.services.ServiceException;
import mominis.gameconsole.services.SocialService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Drives ServiceHub through its static calls, as the game console would.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceHubTest {

   /** Records the one result a request hands back, and the thread it came on. */
   private static final class Capture implements RequestCallback {
      /**
       * The count is one, so await returns after the first onResult; any later result still
       * overwrites the fields.
       */
      final CountDownLatch latch = new CountDownLatch(1);
      Object result;
      Thread thread;

      public void onResult(Object result) {
         this.result = result;
         this.thread = Thread.currentThread();
         this.latch.countDown();
      }

      Object await() throws InterruptedException {
         // The five-second limit fails the test instead of hanging when no result comes. The latch
         // also makes the worker's writes to result and thread visible to this thread.
         assertTrue("no result in time", this.latch.await(5, TimeUnit.SECONDS));
         return this.result;
      }
   }

   private static Intent session(String session) {
      // The session extra names the player that the answers start with, as in "player1: score 12".
      return new Intent().putExtra("session", session);
   }

   @Test
   public void resultReachesCallbackOnWorkerThread() throws Exception {
      ServiceHub.initializeServices();
      try {
         ServiceHub.setSocialService(new SocialService(), session("player1"));
         Capture capture = new Capture();
         // The parameters are an action name followed by its argument; the result joins the
         // session, the name and the number.
         ServiceHub.request(new Object[] {"score", 12}, capture);
         assertEquals("player1: score 12", capture.await());
         assertNotSame(Thread.currentThread(), capture.thread);
      } finally {
         ServiceHub.destroyServices();
      }
   }

   @Test
   public void errorPaths() {
      // The checks run in this order: not initialized, no social service, null params,
      // initializing twice, destroying twice.
      assertFalse(ServiceHub.isInitialized());
      try {
         ServiceHub.request(new Object[] {"score"}, null);
         fail();
      } catch (RuntimeException e) {
         assertEquals("Please call initializeServices() prior to requesting services.",
               e.getMessage());
      }
      ServiceHub.initializeServices();
      try {
         // The field is cleared directly so that the missing-service check can be reached after
         // initialization.
         ServiceHub.socialService = null;
         try {
            ServiceHub.request(new Object[] {"score"}, null);
            fail();
         } catch (RuntimeException e) {
            assertEquals("Invoke setSocialService() before attempting requests.", e.getMessage());
         }
         ServiceHub.setSocialService(new SocialService(), session("player1"));
         try {
            ServiceHub.request(null, null);
            fail();
         } catch (RuntimeException e) {
            assertEquals("Params cannot be null!", e.getMessage());
         }
         try {
            ServiceHub.initializeServices();
            fail();
         } catch (RuntimeException e) {
            assertEquals("Cannot reinitialize services! Call destroyServices() first!",
                  e.getMessage());
         }
      } finally {
         ServiceHub.destroyServices();
      }
      try {
         ServiceHub.destroyServices();
         fail();
      } catch (IllegalStateException e) {
         // Only the second destroy throws, and it throws IllegalStateException, because the
         // finally block above has already destroyed once.
         assertEquals("Services were already destroyed!", e.getMessage());
      }
   }

   @Test
   public void failedConnectKeepsServiceAndRequestGetsException() throws Exception {
      ServiceHub.initializeServices();
      try {
         SocialService service = new SocialService();
         // An Intent without a session extra still leaves the service set. The failure shows up
         // later as a ServiceException handed to the callback, not as a thrown exception.
         ServiceHub.setSocialService(service, new Intent());
         assertSame(service, ServiceHub.socialService);
         Capture capture = new Capture();
         ServiceHub.request(new Object[] {"score"}, capture);
         assertTrue(capture.await() instanceof ServiceException);
      } finally {
         ServiceHub.destroyServices();
      }
   }

   @Test
   public void initializeAgainAfterDestroyServesRequest() throws Exception {
      ServiceHub.initializeServices();
      // Destroying returns ServiceHub to its starting state, so a second initialize succeeds.
      ServiceHub.destroyServices();
      ServiceHub.initializeServices();
      try {
         ServiceHub.setSocialService(new SocialService(), session("player2"));
         Capture capture = new Capture();
         ServiceHub.request(new Object[] {"level", 3}, capture);
         assertEquals("player2: level 3", capture.await());
      } finally {
         ServiceHub.destroyServices();
      }
   }
}

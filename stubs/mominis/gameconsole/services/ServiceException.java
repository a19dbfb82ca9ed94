// Stand-in for the game console's social-service exception: the console hands the real service in; this project does not rebuild it.
package mominis.gameconsole.services;

/**
 * Thrown by SocialService when it cannot connect or answer.
 */
public class ServiceException extends Exception {
   /**
    * Creates the exception with a message.
    */
   public ServiceException(String message) {
      super(message);
   }
}

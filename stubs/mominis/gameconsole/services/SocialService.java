// Stand-in for the game console's social service (a sign-in-like service): the console hands the
// real service in; this project does not rebuild it.
package mominis.gameconsole.services;

import android.content.Intent;

/**
 * Plain stand-in social service: connects with a session, then answers requests from it.
 */
public class SocialService {
   private String session = null;

   /**
    * Creates a service that is not yet connected.
    */
   public SocialService() {
   }

   /**
    * Returns the session the Intent carries (string extra "session"), or null when absent.
    */
   public String fromIntent(Intent intent) {
      return intent == null ? null : intent.getStringExtra("session");
   }

   /**
    * Connects with the session; throws when it is null or empty.
    */
   public void connect(String session) throws ServiceException {
      if (session == null || session.length() == 0) {
         throw new ServiceException("No session to connect with");
      }
      this.session = session;
   }

   /**
    * Answers "session: p1 p2 ..." from the session and params; throws when not connected.
    */
   public Object request(Object[] params) throws ServiceException {
      if (this.session == null) {
         throw new ServiceException("Not connected");
      }
      StringBuffer answer = new StringBuffer(this.session).append(':');
      for (int i = 0; i < params.length; ++i) {
         answer.append(' ').append(params[i]);
      }
      return answer.toString();
   }
}

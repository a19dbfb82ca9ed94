/*
 * Starts Host on level 0 through Play and checks the scene it builds: sixteen objects, three
 * members in group 26, object 1 drawn with image 15, the playfield taking input and a Menu as the
 * first view.
 */
package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.schedule.core.GameState;
import app.schedule.ui.Menu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostTest {
   @Test
   public void hostStartsOnLevelZeroWithItsSpritesAndViews() {
      MainScreen screen = Play.start(0);
      assertEquals(0, screen.currentLevel);
      assertEquals(16, screen.channels.objects.size());
      assertEquals(3, Tables.groups[26].count);
      assertSame(GameState.images[15], screen.channels.getSprite(1).image);
      assertSame(screen.inputHandler, screen.getCurrent());
      assertTrue(screen.views.elementAt(0) instanceof Menu);
   }
}

/*
 * Wraps a media Player: stop halts it if one is set, and start plays it only while the saved
 * musicOn setting is on; a MediaException is printed, not thrown.
 */
package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer
{

    public Player player = null;
    GameScene game = null;

    public MusicPlayer()
    {
    }

    public final void stop()
    {
        if (this.player == null)
        {
            return;
        }
        try
        {
            this.player.stop();
        }
        catch (MediaException e)
        {
            e.printStackTrace();
        }
    }

    public final void start()
    {
        // game and player must be assigned first.
        if (!this.game.game.saveData.musicOn)
        {
            return;
        }
        try
        {
            this.player.start();
        }
        catch (MediaException e)
        {
            e.printStackTrace();
        }
    }
}

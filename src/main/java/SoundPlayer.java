/*
 * Plays one audio resource through a MIDP Player. The constructor loads, realizes and prefetches
 * it, play() starts it at the shared static volume, and the class listens to its own player to
 * keep playing current and count down finished loops. When the last counted loop ends, or
 * release() is called, the player is stopped, closed and dropped. Volume is static, so setting it
 * affects every instance on its next play().
 */
import java.io.IOException;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener
{
    private Player player = null; 			 
    private String resourceName = null;  	 	 
    private String mimeType = null;   
    /**
     * Loops requested; 0 is passed to the player as -1, which repeats without end, and -1 turns
     * off loop counting in playerUpdate().
     */
    public int loopCount = -1;	
    /**
     * Loops still to finish; counted down at each end of media.
     */
    private int remainingLoops = 0;	     	 
    private boolean firstStart = true;		
    public boolean playing = false;		 
    private VolumeControl volumeControl = null;  
    /**
     * Shared by all instances; setVolume() clamps it to 0 to 100, while the splash screen writes
     * 100 or 0 directly.
     */
    public static int volume = 55;   

    public SoundPlayer(String source,String type,int looptimes,int volume)
    {

        setSource(source, type);
		setLoops(looptimes);		
		// The volume argument overwrites the static level used by every instance.
		setVolume(volume);
        createPlayer();

		reset();	
    }
	
	
    private void setSource( String res, String type )
    {   
        this.mimeType = type;
        this.resourceName = res;    
    }

    /**
     * Clamps into 0 to 100; for example 130 becomes 100 and -5 becomes 0.
     */
    public static void setVolume(int value)
    {
        volume = value;
        if (volume < 0)
        {
            volume = 0;
        }

        if (volume > 100)
        {
            volume = 100;
        } 			
    }
	
	
    private void setLoops( int loops )
    {
        loopCount = loops;
        remainingLoops = loops;	
        playing = false;
    }
	
	
    private void reset()
    {		
        playing = false;
        firstStart = true;
    }	

    /**
     * A missing resource or unusable type leaves player null; play() and release() then do nothing
     * and getPosition() returns 0.
     */
    private void createPlayer()
    {
        try
        {			
            //first load
            player = Manager.createPlayer(
                this.getClass().getResourceAsStream(resourceName) ,
                mimeType );

            // add player listener
            player.addPlayerListener(this);
            player.realize();  
            player.prefetch();			
            // The volume control may be absent, in which case the level is never applied.
            volumeControl = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
        }
        catch (IOException | IllegalArgumentException ex)
        {
            System.out.println("can not load " + resourceName);
            System.out.println(ex);
        }			
        catch (MediaException ex)
        {
            System.out.println("can not create audio");
            System.out.println(ex);
        }		
    }
    /**
     * start playback if sound is on and nothing is playing yet
     */
    public final void play( boolean soundOn  )  
    {	
        if( !soundOn  )
        {
            return;
        }
        // playing is set by playerUpdate(), so a second call while the tune runs does nothing.
        if( playing  )
        {
            return;
        }


        // Only the first start sets the loop count; later starts reuse the count already on the
        // player.
        if( firstStart )
        {
            try
            {				
                if (player != null)
                {
                    player.setLoopCount((loopCount == 0) ? -1 : loopCount);                    
                }
                firstStart = false;

                if(player != null )
                {			 
                    if (volumeControl != null)
                    {
                        volumeControl.setLevel(volume);
                    }
                    player.start();
                }
            }
            catch (MediaException ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            try
            {
                 if (volumeControl != null)
                {
                    volumeControl.setLevel(volume);
                }

				if(player != null )  
                {
                    player.start();
                }
			
            }
            catch (MediaException ex)
            {
                ex.printStackTrace();
            }
        }		
    }	
	
    public final void release()
    {
        shutdown( true  );
    }

 
    /**
     * With completed false it only stops the player; with true it also detaches the listener,
     * closes the player and drops it, so this instance cannot play again.
     */
    private void shutdown( boolean completed )
    {
        if( !completed )
        {
            if( player != null )
            {
                try
                {  
					if(player != null )
					{
						player.stop();
					}
                }
                catch (MediaException ex)
                {
                    ex.printStackTrace();
                }
            }

			
			
        }
        else
        {
            if( player != null )
            {
                try
                {
					if(player != null )
					{
						player.stop();
					}
					
                }
                catch (MediaException ex)
                {
                    ex.printStackTrace();
                }

				if( player != null )
				{
					player.removePlayerListener(this);    
				}
					

				if( player != null )
				{
					player.close(); 
				}
                if( player != null )
                {					
                    player = null;
                }				
                System.gc();
            }			
        }		
    }

    public final void playerUpdate(Player player, String event, Object obj)
    {
        // Example: loopCount 2 gives remainingLoops 2; the first end leaves 1 and keeps playing
        // true, the second reaches 0 and shuts the player down. With loopCount 0 the count goes to
        // -1 at the first end and never reaches 0 here.
        if ((event == PlayerListener.END_OF_MEDIA) && (loopCount != -1))
        {
            remainingLoops--;
            if (remainingLoops == 0)
            {				
                playing = false;
                shutdown(true);
            }
            else
            {
                playing = true;
            }
        }
        else if (event == PlayerListener.STOPPED)
        {
            playing = false;
        }
        else if (event == PlayerListener.STARTED)
        {
            playing = true;
        }
        else if (event == PlayerListener.DEVICE_AVAILABLE)
        {
            playing = false;
        }		
        else if (event == PlayerListener.CLOSED)
        {
            playing = false;
        }
    }

	 
	/**
	 * Returns the player's media time in microseconds, or 0 once the player is gone.
	 */
	public final long getPosition() 
	{
		long position = 0;
		if(player != null )
		{
			position = player.getMediaTime();
		}
		
		return position;     
	}

}

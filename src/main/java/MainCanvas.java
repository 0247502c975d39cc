/*
 * Runs the splash sequence on its own thread. start() maps a score to a star rating, loads the
 * images, shows the canvas and starts run(), which calls updateState() then repaint() about every
 * 85 ms. updateState() moves through state 0 (fixed delay), 1 (sound question, only when enabled),
 * 2 (logo animation in phases 0 to 3) and 3 (stop), while paint() draws the current state and is
 * the only place that advances tick. Key presses and taps only store lastKey, which updateState()
 * reads through handleSoundAnswer(). When the loop ends the midlet is told, and the images and
 * music are released.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// ** Screen with logo and title, prompts player to enable sound. Plays logo animation.

public final class MainCanvas extends Canvas implements Runnable
{

    private Image[]  splashImages;				// splash logos (sp, main, cp)
	private Image  starImage;
	private Image  soundAskImage; 				
	private Image  titleImage;

	private Image[]  logoFrames;				// flashing M letters
	private Image  strImage;    
	private Image  bgImage;

	private Player  music;

	private Thread  thread;

    private int  width;
	private int  height;
 
	private int  level;				// star rating: 0, 3, 4 or 5

    /**
     * Holds the last key or tap code seen; it is cleared when leaving states 0 and 1, so an
     * earlier press is not taken as an answer later.
     */
    public int  lastKey;
    private boolean  soundEnabled;


	/**
	 * The splash screen's sound choice; state 2 creates and plays music only while it is true.
	 */
	public static boolean  soundOn = false;

    private int  phase;				// animation phase
	private int  state;				// 0-3, screen state
	private boolean  running;
    private int  tick;				// frame counter within the current state/phase

    private int[] columnX = { 47, 120, 190, 84 };	// x positions of the three logos and the text

    /**
     * In phase 2 each value picks what a column draws: 0 to 2 index logoFrames, -2, -3 and -4 draw
     * that column's splash logo 6 px low, level or 2 px high, and -1 draws nothing.
     */
    private int[][] patterns = {	// logo pattern animation, one row per frame
	
		{ -1,-1,-1 }, { -1,0,-1},  {-1,-1,-1} , { -1,0,1} ,
		{  1,-1,2 }, {2,0,1} , {1,-1,2} ,
		{ -1, -2, 0}, {0, -4, -1}, {-1,-3,0},{-2, -3, -1}, {-4, -3, 0},
		{ -3,-3,-1 }, { -3,-3,-2}, {-3,-3,-3} 
	};

    private int rowStep = 3;	// vertical step per frame

     ToyFactoryMidlet  midlet;

    public MainCanvas(ToyFactoryMidlet midlet) {
        this.midlet = midlet;
    }


    /**
     * Show the splash screen with the given score rating and sound prompt enabled/disabled
     */

    public final void start(int level, boolean soundEnabled,  Display display ,   ToyFactoryMidlet  midlet  ) 
	{

		// Full-screen mode is set before width and height are read below, so those values measure
		// the whole display.
		this.setFullScreenMode(true);



		this.midlet = midlet;

		// set star rating based on level
		if (level >= 93) this.level = 5;
		else if (level >= 87 && level <= 92) this.level = 4;
		else if (level >= 80 && level <= 86) this.level = 3;
		else this.level = 0;

		this.soundEnabled = soundEnabled;

		width = this.getWidth();
		height = this.getHeight();

        // now do some work in the background
		this.running = true;


		// Loading stops at the first failed image, which leaves it and the images after it null;
		// the catch ignores the error.
		try
		{
            // load all graphics
            this.splashImages = new Image[3];
            this.splashImages[0] = Image.createImage("/240splogo.png");
            this.splashImages[1] = Image.createImage("/240logo.png");
            this.splashImages[2] = Image.createImage("/240cplogo.png");

            this.logoFrames = new Image[3];
            this.logoFrames[0] = Image.createImage("/240logoM.png");   	 // flashing M letters
            this.logoFrames[1] = Image.createImage("/240logoM0.png");
            this.logoFrames[2] = Image.createImage("/240logoM1.png");


            this.strImage = Image.createImage("/240str.png");

            this.starImage = Image.createImage("/240star.png");
            this.soundAskImage = Image.createImage("/240soundAsk.png");
            this.titleImage = Image.createImage("/240title.png");
            this.bgImage = Image.createImage("/240bg.png");
		}
		catch(Exception e)
		{
			;
		}

		// The canvas is shown before the frame loop starts repainting it.
		display.setCurrent( this );   
		this.thread = new Thread(this);
		this.thread.start();
    }

   
	/**
	 * Expects start() to have created both three-element arrays. Drops every image, then stops the
	 * music if it is playing, deallocates and closes it; player errors are ignored.
	 */
	private void releaseResources()
	{
		for (int i = 0; i < 3; i++) 
		{
			this.splashImages[i] = null;
			this.logoFrames[i] = null;
		}

		this.splashImages = null;


		this.logoFrames = null;
		this.starImage = null;
		this.soundAskImage = null;
		this.strImage = null;
		this.titleImage = null;
		this.bgImage = null;

		if( this.music != null )
		{
			try
			{
				if(this.music.getState() == Player.STARTED )
				{
					this.music.stop();
				}
				this.music.deallocate();   
				this.music.close();  
				this.music = null;
			}
			catch ( Exception e )   
			{			
				;
			}
		}
	}


    /**
     * Advances the state machine once per frame; it reads tick but never increments it, so every
     * wait below counts painted frames.
     */
    private void updateState() {
        switch (this.state) {
			case 0:			// FIXED DELAY
	
			// 20 frames at the 85 ms frame delay is about 1.7 s.
			if (this.tick >= 20) 
			{
				// Without the sound question the animation starts at once and soundOn keeps
				// whatever value it already has.
				this.state = this.soundEnabled ? 1 : 2;
				this.tick = 0;
				this.lastKey = 0;
			}
			break;
	
			case 1:			// WAIT FOR SOUND
	
			// Stays in the question state until a yes or no key or tap arrives; other keys are
			// ignored.
			if (handleSoundAnswer()) 
			{
				this.tick = 0;
				this.state = 2;
				this.lastKey = 0;
			}
			break;

			case 2:			// ANIMATION
			
			// The null check keeps this to one player; it is tried on each animation frame only
			// until creation succeeds.
			if( this.music == null && soundOn )
			{
				final String MUSICFILE = "/240sound.mid";
			   // music file
				final String fileType = "audio/midi"; 

				InputStream is = "".getClass().getResourceAsStream(MUSICFILE);

				try
				{
					int loop = 1;
					//configure audio player parameters

					this.music = Manager.createPlayer(is,fileType);
					this.music.realize();   
					this.music.prefetch();   

					// A loop count of 1 plays the tune once.
					this.music.setLoopCount(loop);
					this.music.start();
				} 
				catch ( Exception e )   //createPlayer 
				{			
					// The next frame tries again with a new stream, so this one is closed.
					try { is.close(); } catch ( Exception e2 ) { ; }
				}
			}
			// Phase lengths in painted frames: 8 still, 3 sliding, one per pattern row (15 rows),
			// then 20 with all three logos shown before state 3.
			switch( this.phase )
			{

			case 0 :
				if( this.tick >= 8 )
				{
					this.phase = 1;
					this.tick = 0;
				}
				break;
	
			case 1 :
				if( this.tick >= 3 )
				{
					this.phase = 2;
					this.tick = 0;
				}
				break;
	
			case 2 :
				// Leaves the pattern phase after the last row; paint keeps to the last row if it
				// counts past it first.
				if( this.tick >= this.patterns.length )
				{
					this.phase = 3;
					this.tick = 0;
				}
				break;
	
			case 3 :
				if( this.tick >= 20 )
				{
					this.tick = 0;
					this.state = 3;
				}
				break;
			}
			break;

			case 3:			// DONE
				// Clearing running ends the loop in run() once this frame's repaint and sleep are
				// done.
				this.running = false;
			break;
		
		}		
	}

	
    private void clearScreen(Graphics g) 
	{
        // background (black)
        g.setColor(0x00000000);
        g.fillRect(0, 0, this.width, this.height);	
	}


    /**
     * Width and height are reread on every paint, so drawing follows the current canvas size.
     */
    protected final void paint(Graphics g) 
	{
		this.width = this.getWidth();
		this.height = this.getHeight();

        switch (this.state) 
		{

			case 0:		// FIXED DELAY

				clearScreen( g );

				// title
				g.drawImage(this.titleImage, this.width / 2, 30, Graphics.HCENTER | Graphics.TOP);

                // clip star strip to show the rating
                g.setClip(this.width / 2 - this.soundAskImage.getWidth() / 2,
                this.height - this.soundAskImage.getHeight() - 35 - starImage.getHeight() / 3,
                this.soundAskImage.getWidth(), starImage.getHeight() / 3);
                // The clip is one third of the star image tall (h/3) with its bottom at y0 =
                // height - soundAsk height - 35, and the image bottom goes to y0 - h/3*(3 -
                // level). Level 3 puts it at y0, showing the bottom third; level 4 at y0 + h/3
                // shows the middle third; level 5 at y0 + 2h/3 shows the top third; level 0 lifts
                // it to y0 - h, wholly outside the clip.
                g.drawImage(this.starImage, this.width / 2,
                this.height - this.soundAskImage.getHeight() - 35 - starImage.getHeight() / 3 * (3 - this.level),
                Graphics.HCENTER | Graphics.BOTTOM);
                // The clip is reset so the logo and later draws are not cut to the star strip.
                g.setClip(0, 0, this.width, this.height);

                // logo
                g.drawImage(this.splashImages[1], this.width >> 1, 30 + this.titleImage.getHeight() + 10, Graphics.HCENTER | Graphics.TOP);
				break;


		    case 1:		// ASK IF USER WANTS SOUND

				clearScreen(g);
                // title
                g.drawImage(this.titleImage, this.width / 2, 30, Graphics.HCENTER | Graphics.TOP);

                // clip star strip to show the rating
                g.setClip(this.width / 2 - this.soundAskImage.getWidth() / 2,
                    this.height - this.soundAskImage.getHeight() - 35 - starImage.getHeight() / 3,
                    this.soundAskImage.getWidth(), starImage.getHeight() / 3);

                    g.drawImage(this.starImage, this.width / 2,
				 		this.height - this.soundAskImage.getHeight() - 35 - this.starImage.getHeight() / 3 * (3 - this.level),
                        Graphics.HCENTER | Graphics.BOTTOM);


                g.setClip(0, 0, this.width, this.height);

                // logo
                g.drawImage(this.splashImages[1], this.width >> 1, 30 + titleImage.getHeight() + 10, Graphics.HCENTER | Graphics.TOP);
                // The sound question image is anchored to the bottom-left corner, over the area
                // where pointerReleased() reads answer taps.
                g.drawImage(this.soundAskImage, 0, this.height, Graphics.LEFT | Graphics.BOTTOM);
				break;


            case 2:		// "ANIMATE"
				clearScreen(g);

                // background
                g.drawImage(this.bgImage, this.width / 2, this.height / 2, Graphics.HCENTER | Graphics.VCENTER);

				switch( this.phase )
				{

					case 0 :
						g.drawImage(this.splashImages[1], this.columnX[0], this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
						g.drawImage(this.strImage, this.columnX[3], this.height / 2, Graphics.VCENTER | Graphics.LEFT);
						break;

					case 1 :

						// Logo and text slide down rowStep pixels per tick: 0, 3 and 6 px over
						// ticks 0 to 2.
						g.drawImage(this.splashImages[1], this.columnX[0], this.height / 2 + this.rowStep * this.tick, Graphics.HCENTER | Graphics.VCENTER);
						g.drawImage(this.strImage, this.columnX[3], this.height / 2 + this.rowStep * this.tick, Graphics.VCENTER | Graphics.LEFT);
						break;

					case 2 :
						int row = Math.min( this.tick, this.patterns.length - 1 );
						for( int i = 0; i < 3; i++ )
					    {
							// Example: row {1, -1, 2} draws logoFrames[1] in column 0, nothing in
							// column 1 and logoFrames[2] in column 2.
							if( this.patterns[row][i] >= 0 )
							{
								g.drawImage(this.logoFrames[this.patterns[row][i]], this.columnX[i], this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
							}
							else if( this.patterns[row][i] == -2 )
							{
								g.drawImage(this.splashImages[i], this.columnX[i], this.height / 2 + this.rowStep * 2, Graphics.HCENTER | Graphics.VCENTER);
							}
							else if( this.patterns[row][i] == -3 )
							{
								g.drawImage(this.splashImages[i], this.columnX[i], this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
							}
							else if( this.patterns[row][i] == -4 )
							{
								g.drawImage(this.splashImages[i], this.columnX[i], this.height / 2 -2 , Graphics.HCENTER | Graphics.VCENTER);
							}

					    }
						break;
					
					case 3 :
						for( int i = 0; i < 3; i++ )
					    {

							g.drawImage(this.splashImages[i], this.columnX[i], this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
					    }
						break;
				}
			

        }

        // tick counts painted frames, so it advances only when the system actually calls paint()
        // after repaint().
        this.tick++;
    }


    /**
     * Handle Key Presses
     */

    public final void keyPressed(int keyCode) 
	{
        // Only records the code; handleSoundAnswer() reads it on the next update.
        this.lastKey = keyCode;
    }

    /**
     * Handle Screen Taps
     */

    public final void pointerReleased(int x, int y) 
	{
		// Taps with y of 295 or more answer the sound question: x under 25 is yes (-21), x over
		// 215 is no (-22); all other taps are ignored.
		if( y >= 295 )
		{
			if( x < 25 )
			{
                 this.lastKey = -21;			// left select (yes)
				 return;
			}
			else if( x > 215 )
			{
                 this.lastKey = -22;			// right select ( no )
			}
		}
    }

    /**
     * Check Key Presses and Screen Taps for Answer (Yes/No to Sound)
     */

    private boolean handleSoundAnswer() 
	{
        // Yes
        if (this.lastKey == -21 || this.lastKey == 21 || this.lastKey == -6 ) 
		{
			// Yes sets the splash flag, the shared SoundPlayer volume and the GameCanvas sound
			// settings together; returning true lets updateState() move on.
			soundOn = true;
            SoundPlayer.volume = 100;
            GameCanvas.soundOn = true;
            GameCanvas.volume = 100;
			return true;
        } 
		// No
		else if (this.lastKey == -22 || this.lastKey == 22 || this.lastKey == -7) 
		{

			// No turns sound off in all three places and sets both volumes to 0.
			soundOn = false;
            SoundPlayer.volume = 0;
            GameCanvas.soundOn = false;
            GameCanvas.volume = 0;			
			return true;
        }
		// No recognised answer yet, so updateState() stays in the question state.
		return false;
    }

    /**
     * Frame loop: each frame sleeps whatever is left of 85 ms, so a 30 ms frame sleeps 55 ms and a
     * frame of 85 ms or more does not sleep.
     */
    public final void run() 
	{
		final long FRAME_DELAY = 85;
        // Animate until the splash sequence has finished

		while( this.running  )
		{

			final long startTime = System.currentTimeMillis();
    
			updateState();
			this.repaint();
			final long endTime = System.currentTimeMillis();

			if( (endTime - startTime) < FRAME_DELAY )
			{

				try
				{
					Thread.sleep( FRAME_DELAY - (endTime - startTime) );
				}
				catch( Exception e )
				{
					;
				}
			}
		}

		// ----------------------------------------
		// release resources and exit to midlet
		// ----------------------------------------

		exitToMidlet();
		// Resources are released only after the midlet has been notified; the splash thread then
		// ends.
		releaseResources();
    }


	/**
	 * Exceptions from the midlet callback are printed and do not escape the splash thread.
	 */
	private void exitToMidlet()
	{
		try
		{
			if(this.midlet != null)
			{
				this.midlet.splashFinished();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();   
		}
	}


}

/*
 * A moving star sprite: each move() call advances it by its per-frame velocity, seven times faster
 * during the first boostFrames calls, and flags it offscreen once it lies more than 30 pixels
 * outside the GameCanvas bounds; draw() paints its star image centred on its position.
 */
import javax.microedition.lcdui.Graphics;

public final class GameSprite 
{

	public int boostFrames;       // boost of animation speed           

	public boolean offscreen;    // exist status  

	private GameCanvas game;
    private int x, y;
	private int imageIndex;
	private int dx, dy;      // velocity per frame

    public GameSprite() 
	{
		this.boostFrames = 5;

		this.offscreen = false;
    }
	
    public GameSprite( GameCanvas game, int x, int y, int vx, int vy, int imageId )   //初始化
	{
		this.boostFrames = 5;

		this.offscreen = false;

        this.game = game;
        this.x = x;
        this.y = y;
        this.dx = vx;
        this.dy = vy;
		this.imageIndex = imageId;
    }


    public final void move()   // move, If out of the boundary, exit
	{
		// The bounds test runs before moving, so a sprite is flagged offscreen only on the call
		// after it crosses the margin.
		if( this.x > GameCanvas.width + 30 || this.x < -30 || this.y > GameCanvas.height + 30 || this.y < -30 )
		{
			this.offscreen = true;
		}
		else
		{
			// Example: velocity (2, 0) moves 14 px per call for the first five calls, 70 px in
			// all, then 2 px per call.
			if( this.boostFrames > 0 )
			{

				this.boostFrames--;
				this.x += dx * 7;
				this.y += dy * 7;

			}
			else
			{

				this.x += dx;
				this.y += dy;
			}
		}
    }

    public final void draw(Graphics g)   // refresh view
	{
        g.drawImage(this.game.spriteSet.starImages[this.imageIndex],
			this.x, this.y, Graphics.VCENTER | Graphics.HCENTER);
	}
}

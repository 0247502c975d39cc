/*
 * Static helpers for a MIDP game. They load images and resource data, and draw clipped regions,
 * bitmap-font strings, tiled rows, a two-icon bottom bar and nine-slice frames. They also resize
 * images by nearest-neighbour sampling and draw a text dialog, which wraps the text, sizes a
 * nine-slice frame to fit it and then draws each line with a BitmapFont. Several drawing methods
 * set the Graphics clip and finish by setting it to (0, 0, maxX, maxY). Callers must therefore
 * pass the full screen size, and any clip they had before the call is replaced rather than
 * restored. The class also holds public tables read by index: item names and their matching
 * descriptions, shop prices, tutorial tips and tutorial tool values.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GraphicsUtil
{

	/**
	 * 载入图片资源
	 * @param fileName  图片名字
	 * @return Image
	 */
	public static final Image loadImage(String fileName)
	{
		Image img = null;
		try
		{
		    // The leading "/" makes the name resolve from the resource root. On IOException the
		    // error is printed and null is returned, so callers must handle a null image.
		    img = Image.createImage("/" + fileName);			
		} catch (java.io.IOException e)
		{
			System.out.println("图片载入错误"+":"+fileName+"==null");
			e.printStackTrace();
		}
		return img;
	}


	/**
	 * 绘制裁剪后的图片,endx,endy是裁剪矩形在屏幕中的位置
	 * @param g  图形对象
	 * @param img 图片对象
	 * @param sourX 图片X
	 * @param sourY 图片Y
	 * @param width 图片宽度
	 * @param height 图片高度
	 * @param endx 目标位置X
	 * @param endy 目标位置Y
	 * @param maxX 屏幕宽度
	 * @param maxY 屏幕高度
	 */
	public static final void drawClippedImage(Graphics g, Image img, int sourX, int sourY, int width,int height, int endx, int endy, int maxX, int maxY)
	{
		// The clip is the destination rectangle. The whole image is drawn shifted by (-sourX,
		// -sourY), so only the wanted source region shows. For example, sourX=32 and endx=100 draw
		// the image at x=68, which puts source pixel 32 at screen x 100. Anchor 0 is treated as
		// TOP|LEFT.
		g.setClip(endx, endy, width, height);
		g.drawImage(img, endx - sourX, endy - sourY, 0);
		// Resets to the full screen instead of restoring the caller's clip.
		g.setClip(0, 0, maxX, maxY);
	}

	/**
	 * 按图片绘制字符串
	 * @param g Graphics
	 * @param img 字库图片
	 * @param width 字符宽度
	 * @param height 字符高度
	 * @param txt 文本
	 * @param charset 字库文字内容
	 * @param x 坐标
	 * @param y 坐标
	 */
	public static final void drawGlyphString(Graphics g, 
											  Image img, int width,
			                                  int height, 
			                                  String txt, 											 
			                                  String charset, 
			                                  int x, 
			                                  int y)
	{
		// columns is the number of glyphs in each row of the font image. Glyph index c sits at
		// column c % columns and row c / columns. For example, an image width of 160 with a width
		// of 16 gives columns=10, so c=23 is read from (48, 2*height).
		int columns = img.getWidth() / width;
		int offsetX = 0;
		for (int i = 0; i < txt.length(); i++)
		{
			// The glyph index is the first position of the character in charset, so with
			// duplicates only the first copy is used.
			int c = charset.indexOf(txt.charAt(i));
			// A character the font does not hold is left blank.
			if (c >= 0)
			{
				g.drawRegion(img, c % columns * width, c / columns * height, width, 
							 height, 0, offsetX + x, y, Graphics.TOP | Graphics.LEFT);
			}
			// 半角字符只占半个字宽
			if (txt.charAt(i) > 0 && txt.charAt(i) <= 'z')
			{
				// Character codes 1 to 'z' (122) advance by half a glyph, using integer division,
				// so width 15 advances 7. All other characters, including CJK and '{', advance by
				// the full width. The pen advances even when the glyph was missing.
				offsetX += width / 2;
			}
			else
			{
				offsetX += width;
			}
		}
	}


	
	/**
	 * 读取资源中的文字内容（每个字符两个字节，低字节在前）
	 * @param file 
	 * @param game
	 * @return 字符串
	 */
	public static final String readTextResource(String file, ToyFactoryMidlet game)
	{
		// A null name gives null with no stream opened.
		if (file == null)
		{
			return null;
		}
		// getResourceAsStream gives null for a missing resource, and the available() call below
		// then throws. The catch turns that into a null result.
		InputStream in = game.getClass().getResourceAsStream(file);
		StringBuffer text = new StringBuffer("");
		try
		{
			// The buffer is sized from available() and filled whole.
			byte[] buf = new byte[in.available()];
			new DataInputStream(in).readFully(buf);
			int low = 0;
			int high = 0;
			// The loop consumes two bytes per pass because i is also incremented inside the body.
			// An odd byte count makes the second read go past the end, and the catch then returns
			// null.
			for (int i = 0; i < buf.length; i++)
			{
				low = buf[i++] & 0x00ff;
				// The shift promotes a signed byte, so masking with 0xff00 drops the sign bits.
				// For example, bytes 0x2D, 0x4E give low 0x2D and high 0x4E00, which is char
				// 0x4E2D. Byte 0xFF (-1) shifted is 0xFFFFFF00, and the mask leaves 0xFF00.
				high = buf[i] << 8 & 0xff00;
				text.append((char) (low | high));
			}
			in.close();
			return text.toString();
		} catch (Exception e)
		{
			// Any failure, including a missing resource, is only printed, and the method falls
			// through to return null.
			System.out.println("载入字库文字出错"+e);
		}
		return null;
	}

	
	/**
	 * 读取资源中的内容到byte数组
	 * @param buffer (数组)
	 * @param file 文件名
	 */
	public static final void readResourceBytes(byte[] buffer,String file,ToyFactoryMidlet game)
	{
		InputStream in = null;
		try
		{
			in = game.getClass().getResourceAsStream(file);
			// readFully must fill the whole caller-sized buffer. If the resource is shorter, an
			// EOFException is caught and printed, and the buffer keeps whatever was read before
			// it.
			new DataInputStream(in).readFully(buffer);
			in.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}



	/**
	 * 等比例将图片绘制成全屏长图
	 * @param g
	 * @param img
	 * @param maxX
	 */
	public static final void drawTiledRow(Graphics g, Image img, int maxX)
	{	
		// Copies are drawn left to right along y=0 without scaling, with floor(maxX / width)
		// copies in all. For example, maxX=240 and width=50 give 4 copies covering 200 pixels,
		// leaving the last 40 pixels uncovered.
		int width = img.getWidth();
		int num = maxX / width;
		for (int i = 0; i < num; i++)
		{
			g.drawImage(img, 0 + width * i, 0, 0);
		}
	}


	/**
	 * 图标起动栏绘制
	 */
	public static final void drawBottomBar(Graphics g,Image maskImage,Image iconImage,int leftIconIndex,int rightIconIndex,int iconNum,int maxX,int maxY)
	{
		// An index of -1 skips that side. maskImage is split into a left half and a right half,
		// each drawn 3 pixels above the screen bottom in its own corner.
		if(leftIconIndex != -1)
		{
		    drawClippedImage(g, maskImage, 0, 0, maskImage.getWidth()/2, maskImage.getHeight(), 0,maxY-maskImage.getHeight()-3, maxX,maxY);
		    // iconImage is a vertical strip of iconNum equal frames, and the index selects which
		    // frame is clipped out. The icon is centred on its mask half, moved 2 pixels outward,
		    // and sits 6 pixels above the bottom. For example, mask width 80 and icon width 16
		    // give x = 20 - 8 - 2 = 10.
		    drawClippedImage(g, iconImage, 0, iconImage.getHeight()/iconNum *leftIconIndex, iconImage.getWidth(),iconImage.getHeight()/iconNum,maskImage.getWidth()/2/2-iconImage.getWidth()/2-2, maxY -iconImage.getHeight()/iconNum-6, maxX, maxY);
		}
		if(rightIconIndex != -1)
		{
		    drawClippedImage(g, maskImage, maskImage.getWidth()/2, 0, maskImage.getWidth()/2, maskImage.getHeight(), maxX-maskImage.getWidth()/2,  maxY-maskImage.getHeight()-3, maxX,maxY);
		    // Mirrors the left icon about the right mask half. With maxX=240, mask width 80 and
		    // icon width 16, x = 240 - 20 - 8 + 2 = 214.
		    drawClippedImage(g, iconImage, 0, iconImage.getHeight()/iconNum *rightIconIndex, iconImage.getWidth(),iconImage.getHeight()/iconNum, maxX-maskImage.getWidth()/2/2 - iconImage.getWidth() / 2 + 2,  maxY - iconImage.getHeight()/iconNum - 6, maxX, maxY);
		}
	}


	/**
	 * 使用图片资源实现九宫格
	 * @param g
	 * @param img
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public static final void drawNineSlice(Graphics g, Image img, int x, int y, int width, int height, int maxX, int maxY)
	{
		// The image is a 3x3 grid of cells, each cw = img width / 3 by ch = img height / 3. offy
		// is how far height falls short of the next multiple of ch. For example, ch=10 with height
		// 45 gives 5, and a height of 40 gives 0 through the check below.
		int offy = img.getHeight() / 3 - height % (img.getHeight() / 3);
		if (height % (img.getHeight() / 3) == 0)
		{
			offy = 0;
		}
		// Fills the middle rows at y+ch+j for j below height-3ch. With height 45 and ch 10 these
		// are rows y+10 and y+20. The leftover strip above the bottom edge is handled after the
		// loop using offy.
		for (int j = 0; j < height - img.getHeight(); j += img.getHeight() / 3)
		{
			// Whole centre tiles from x+cw while i is below width-3cw. For width 45 and cw 10 they
			// cover x+10 to x+30.
			for (int i = 0; i < width - img.getWidth(); i += img.getWidth() / 3)
			{
				g.drawRegion(img, img.getWidth() / 3, img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, Sprite.TRANS_NONE, x + img.getWidth() / 3 + i, y + img.getHeight() / 3 + j, 0);
			}
			// The clip isolates the gap between the last whole centre tile and the right edge
			// column. With width 45 and cw 10 it starts at x+30 and is 45-10-30 = 5 wide. With
			// width 40 it starts at x+20 and is 10 wide.
			if (width % (img.getWidth() / 3) != 0)
			{
				g.setClip(x + (width / (img.getWidth() / 3) - 1) * img.getWidth() / 3, y + img.getHeight() / 3 + j, width - img.getWidth() / 3 - (width / (img.getWidth() / 3) - 1) * img.getWidth() / 3, height);
			}
			else
			{
				g.setClip(x + (width / (img.getWidth() / 3) - 2) * img.getWidth() / 3, y + img.getHeight() / 3 + j, width - img.getWidth() / 3 - (width / (img.getWidth() / 3) - 2) * img.getWidth() / 3, height);
			}
			// This extra centre tile is placed at x+width-2cw, for example x+25. Only the clipped
			// gap part of it shows.
			g.drawRegion(img, img.getWidth() / 3, img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, Sprite.TRANS_NONE, x + width - 2 * img.getWidth() / 3, y + img.getHeight() / 3 + j, 0);
			// The clip is cleared before the edge cells so they draw in full.
			g.setClip(0, 0, maxX, maxY);
			g.drawRegion(img, 0, img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, Sprite.TRANS_NONE, x, y + img.getHeight() / 3 + j, 0);
			g.drawRegion(img, 2 * img.getWidth() / 3, img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, Sprite.TRANS_NONE, x + width - img.getWidth() / 3, y + img.getHeight() / 3 + j, 0);
		}
		// The top row draws the corners plus one top-edge cell ending at the right corner, so an
		// uneven width is covered from the right.
		g.drawRegion(img, img.getWidth() / 3, 0, img.getWidth() / 3, img.getHeight() / 3, Sprite.TRANS_NONE, x + width - 2 * img.getWidth() / 3, y, 0);
		g.drawRegion(img, 0, 0, img.getWidth() / 3, img.getHeight() / 3, Sprite.TRANS_NONE, x, y, 0);
		g.drawRegion(img, 0, 2 * img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, Sprite.TRANS_NONE,x, y + height - 1 * img.getHeight() / 3, 0);
		g.drawRegion(img, 2 * img.getWidth() / 3, 0 * img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, Sprite.TRANS_NONE, x + width - 1 * img.getWidth() / 3, y, 0);
		g.drawRegion(img, 2 * img.getWidth() / 3, 2 * img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, Sprite.TRANS_NONE, x + width - 1 * img.getWidth() / 3, y + height - 1 * img.getHeight() / 3, 0);
		// Whole top-edge tiles use the same bounds as the centre tiles.
		for (int i = 0; i < width - img.getWidth(); i += img.getWidth() / 3)
		{
		    g.drawRegion(img, img.getWidth() / 3, 0, img.getWidth() / 3, img.getHeight() / 3, Sprite.TRANS_NONE, x + img.getWidth() / 3 +i, y, 0);
		}
		// The bottom-edge cell is placed against the right corner, like the top one.
		g.drawRegion(img, img.getWidth() / 3, 2 * img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, Sprite.TRANS_NONE, x + width - 2 * img.getWidth() / 3, y + height - 1 * img.getHeight() / 3, 0);
		// The clip covers the last two rows, moved down by offy so they do not overdraw rows
		// already filled. With height 45 and ch 10 the clip starts at y+30, so the centre tile at
		// y+25 shows only y+30 to y+35, closing the gap above the bottom edge at y+35.
		g.setClip(x, y + height - 2 * img.getHeight() / 3 + offy, width, 2 * img.getHeight() / 3);
		for (int i = 0; i < width - img.getWidth(); i = i + img.getWidth() / 3)
		{
		    g.drawRegion(img, img.getWidth() / 3, img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, Sprite.TRANS_NONE, x + img.getWidth() / 3 + i, y + height - 2 * img.getHeight() / 3, 0);
            g.drawRegion(img, img.getWidth() / 3, 2 * img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, Sprite.TRANS_NONE, x + img.getWidth() / 3 + i, y + height - 1 * img.getHeight() / 3, 0);
		}
		// The edge and right-end centre cells of the row above the bottom edge are also clipped to
		// that strip.
		g.drawRegion(img, 0, img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, Sprite.TRANS_NONE, x, y + height - 2 * img.getHeight() / 3, 0);
		g.drawRegion(img, img.getWidth() / 3, img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, Sprite.TRANS_NONE, x + width - 2 * img.getWidth() / 3,y + height - 2 * img.getHeight() / 3, 0);
		g.drawRegion(img, 2 * img.getWidth() / 3, img.getHeight() / 3, img.getWidth() / 3, img.getHeight() / 3, Sprite.TRANS_NONE, x + width - img.getWidth() / 3, y + height - 2 * img.getHeight() / 3, 0);
		// The clip is reset to the full screen before returning.
		g.setClip(0, 0, maxX, maxY);
	}

	/**
	 * 缩放图片
	 * @param src 图片源素
	 * @param width 新尺寸
	 * @param height 新尺寸
	 * @return Image
	 */
	public static Image resampleImage(Image src, int width, int height)
	{
		// Collects garbage before allocating the full ARGB copy of the source and the destination
		// buffer.
		System.gc();
		Image img = null;
		int num;
		int c = 0;
		int e = 0;
		int[] xS, yS;
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int[] RGBSrc = new int[srcWidth * srcHeight];
		src.getRGB(RGBSrc, 0, srcWidth, 0, 0, srcWidth, srcHeight);
		yS = new int[height];
		xS = new int[width];
		// The row map steps a counter ND = max(srcHeight, height) times plus one. e advances the
		// source row h and c advances the destination row f each time the sum passes ND. The last
		// source row written for each destination row is kept.
		int ND = (srcHeight > height) ? srcHeight : height;
		int h = 0;
		int f = 0;
		for (num = 0; num <= ND; num++)
		{
			// Trace with srcHeight 4 and height 2: yS ends as [1, 3]. With srcHeight 2 and height
			// 4 it ends as [0, 0, 1, 1]. The final f may equal height, but that value is never
			// written because the loop ends first.
			yS[f] = h;
			e += srcHeight;
			c += height;
			if (e > ND)
			{
				e -= ND;
				h++;
			}
			if (c > ND)
			{
				c -= ND;
				f++;
			}
		}
		// Builds the same map for columns into xS.
		ND = (srcWidth > width) ? srcWidth : width;
		int g = 0;
		int w = 0;
		e = 0;
		c = 0;
		for (num = 0; num <= ND; num++)
		{
			xS[w] = g;
			e += srcWidth;
			c += width;
			if (e > ND)
			{
				e -= ND;
				g++;
			}
			if (c > ND)
			{
				c -= ND;
				w++;
			}
		}
		int[] RGBDest = new int[width * height];
		int srcPos = 0;
		int srcY = -1;
		int destY = 0;
		for (int y = 0; y < height; y++)
		{
			// When a destination row maps to the same source row as the row above, the finished
			// row is copied instead of sampled. srcY starts at -1, so the first row is always
			// sampled and destY - width never goes negative.
			if (srcY == yS[y])
			{
				System.arraycopy(RGBDest, destY - width, RGBDest, destY, width);
			}
			else
			{
				int destX = 0;
				srcPos = yS[y] * srcWidth;
				for (int x = 0; x < width; x++)
				{
					RGBDest[destY + destX] = RGBSrc[srcPos + xS[x]];
					destX++;
				}
			}
			srcY = yS[y];
			destY += width;
		}
		// processAlpha is true, so source transparency is kept.
		img = Image.createRGBImage(RGBDest, width, height, true);
		return img;
	}

	/**
	 * 使用图片实现的对话框
	 */
	public final static void drawTextDialog(Graphics g, Image dialog, Image roleImage, int x,int y,int width, int height, int screenW, int screenH, int drawRoleX, String s, int charWidth, int lineInterval,BitmapFont bf)
	{
		 	// The reduced width is used both for wrapping and for the frame width.
		 	width = width - 5;
	        String texts[] = wrapText(s,'|', width, charWidth);
            // The frame keeps the requested height only when it is strictly taller than lines
            // times (lineInterval + 4). Otherwise it is sized to the text.
            if (height > texts.length * (lineInterval + 4))
                 drawNineSlice(g, dialog, x, y, width, height,screenW,screenH);
            else
                 drawNineSlice(g, dialog, x, y,width, texts.length * (lineInterval + 4),screenW,screenH);
            if (roleImage != null)
               g.drawImage(roleImage, drawRoleX,y - roleImage.getHeight() + 2,0);
            for (int i = 0; i < texts.length; i++)
            {
                 // Lines advance by lineInterval + 2 and start 5 pixels inside, while the frame
                 // allows lineInterval + 4 per line.
                 bf.drawText(g, texts[i], x + 5, y + i * (lineInterval + 2) + 5,0);
            }
	}

	public final static char[] lineBreaks = {'\r','\n'};

	/**
	 * 文字自动换行
	 */
	private static String[] wrapText(String s, char splitChar, int n, int charWidth)
	{
		  // Every character counts as charWidth, unlike drawGlyphString, where narrow characters
		  // take half a width.
		  Vector v = new Vector();
		  int from = 0;
	      int width = 0;
	      int len =  s.length();
		  v.removeAllElements();
		  for(int i = from;i<len; i++) 
          {
			  char c =s.charAt(i);
	          // width counts the current line including this character.
	          width += charWidth;
			  // The split character or '\n' ends a line and is not included in it. The character
			  // '\r' is not a break and counts toward the width.
			  if (c == splitChar || c == '\n')
	          {
	              v.addElement(s.substring(from,i));
				  width = 0;
				  from = i+1;
	          }
			  else if (width > n)
              {
				  // 超出宽度时当前字符换到下一行
				  v.addElement(s.substring(from,i));
				  width = charWidth;
				  from = i;
              }
	  }
	  // The remainder is always added, so an empty string yields one empty line and a trailing
	  // split character yields an empty last line.
	  v.addElement(s.substring(from,len));
	  String[] ss = new String[v.size()];
      for(int i = 0;i<ss.length;i++)
          {
		      ss[i] =(String)v.elementAt(i);
          }
	      v.removeAllElements();
          v =null;
	      System.gc();
	      return ss;
	}
	
	
	public static final String []itemNames = new String []{"豆豆熊",
														   "小毛贼",
														   "绿色海平面",
														   "分水岭",
														   "彩蛋",
														   "小白熊",
														   "后脑勺",
														   "瑞典风",
														   "红毛球",
														   "水毛球",
														   "小公鸡",
														   "雪人",
														   "中国脸",
														   "黄鼠狼",
														   "蹴鞠",
														   "骷髅兔宝",
														   "接近兔",
														   "蓝猫",
														   "接近猫",
														   "三重门",
														   "大刺激",
														   "萝莉",
														   "杨过",
														   "小龙女",
														   "拉斐尔",
														   "假面超人",
														   "圆桌骑士",
														   "错乱",
														   "绷带超人",
														   "葱白双煞",
														   "机器猫",
														   "黄渤",
														   "小正太",
														   "猫头鹰",
														   "蜘蛛侠",
														   "海德微",
														   "hellokitty",
														   "流感..阿嚏",
														   "小葱豆腐",
														   "弱视眼",
														   "忍者",
														   "恶心",
														   "闪电狗",
														   "日本鬼子",
														   "西瓜太娘",
														   "珠穆朗玛熊",
														   "恶魔",
														   "Mr休易",
														   "小白鼠",
														   "花开富贵",
														   "蓝天小草",
														   "小兵",
														   "蓝莓蛋糕",
														   "绿胶带",
														   "卡布奇诺",
														   "日本太君",
														   "蓝皮鼠",
														   "英格兰",
														   "排球",
														   "长夜漫漫",
														   "意大利",
														   "俄罗斯",
														   "法兰西",
														   "海军陆战队",
														   "米开朗基罗",
														   "达芬奇",
														   "皮带",
														   "随笔",
														   "马戏团",
														   "服务生",
														   "X战警",
														   "道士",
														   "斯巴达",
                                                           "一碗米饭", 
							 							   "猴哥",
							  						       "相扑",
							   							   "樱木花道",
							  						       "大官一道杠",
							   							   "水晶球",
							  						       "过年了"};
	
	/**
	 * Read in step with itemNames. Each entry is either a message for the item or the item's own
	 * name again.
	 */
	public static final String []itemDescriptions = new String []{"豆豆熊",
	                                                              "小毛贼",
	                                                              "绿色海平面",
	                                                              "分水岭",
	                                                              "彩蛋",
	                                                              "做的漂亮！！加油！！",
	                                                              "后脑勺",
	                                                              "瑞典风",
	                                                              "继续努力，胜利就在眼前！！",
	                                                              "水毛球",
	                                                              "嘻嘻~~你还是满有潜力的！",
	                                                              "雪人",
	                                                              "中国脸",
	                                                              "灭哈哈~~做的很不错！很有潜力哦！",
	                                                              "蹴鞠",
	                                                              "骷髅兔宝",
	                                                              "你把我做的真可爱啊~~！！嘻嘻~",
	                                                              "蓝猫",
	                                                              "好可爱哦~我好喜欢这个模样！谢谢~",
	                                                              "三重门",
	                                                              "大刺激",
	                                                              "萝莉",
                                                                  "龙姑姑…过儿在此！",
							 		                              "过儿…是你么？",
							  		                              "你做的很好~但是还需要继续坚持！！",
							   		                              "假面超人",
							  		                              "圆桌骑士",
							   		                              "错乱",
							  		                              "嗯~~你挺厉害的嘛！",
							   		                              "葱白双煞",
							  		                              "好可爱喵~你好厉害的喵~！",
							   		                              "黄渤",
							  		                              "小正太",
							   		                              "做得真好！！加油~~加油~~",
							  		                              "蜘蛛侠",
							   		                              "海德微",
							  		                              "好可爱喵~！要加油的喵~！",
							   		                              "流感..阿嚏",
							  		                              "小葱豆腐",
							   		                              "弱视眼",
							  		                              "忍者",
							   		                              "恶心",
							  		                              "汪！！主人你真厉害！！加油哦！！",
							   		                              "日本鬼子",
							  		                              "西瓜太娘",
							   		                              "主人你把我做的太可爱了~~谢谢你！！",
							  		                              "你的确比我更强，继续努力吧！！",
							   		                              "Mr休易",
							  		                              "小白鼠",
							  		                              "花开富贵",
							  		                              "蓝天小草",
							   		                              "小兵",
							  		                              "蓝莓蛋糕",
							   		                              "绿胶带",
							  		                              "好棒哦~！加油加油！！",
							   		                              "日本太君",
							  		                              "小小老鼠小小老鼠不偷米……嘿嘿",
							   		                              "英格兰",
							  		                              "排球",
							   		                              "长夜漫漫",
							  		                              "意大利",
							   		                              "俄罗斯",
							  		                              "法兰西",
							   		                              "海军陆战队",
							  		                              "你很有潜力！！小子！继续努力吧！",
							   		                              "在胜利的道路上还是需要不断地修炼！！",
							  		                              "皮带",
							   		                              "随笔",
							  		                              "马戏团",
							   		                              "客官~~您继续加油~！！有空常来这里坐坐~~",
							  		                              "X战警",
							   		                              "终于完成了！！我很佩服你！~~",
							  		                              "前面的道路还很长~~不要骄傲哦！",
							   								      "一碗米饭",
							  								      "嘿嘿~~小子你做得不错嘛~~！！",
							   								      "相扑",
							  								      "樱木花道",
							   								      "大官一道杠",
							  								      "水晶球",
							  								      "完成啦~！！恭喜恭喜~~"};
	
	public final static int[] shopPrices = {57,35,8,8,8,8,11,11,11,11,8,25,19,25,12,25,19,25,20};
	
	/**
	 * Tutorial dialogue lines in the order they are shown.
	 */
	public final static String[] tips = {
    	                                  "忍者神龟拉斐尔：嘿嘿，知道我的来头么？",
    	                                  "让我来告诉你吧。",
    	                                  "咱先用红油漆把玩具漆上红色！",
    	                                  "哦，抱歉抱歉，上来就出错了……",
    	                                  "把这个错误的玩具形象扔到“回收站”里吧。",
								          "应该是先用绒毛将玩具覆盖。",
				     	                  "做的很好！再使用烘培将绒毛的颜色改变一次！",
				     	                  "太棒了！把腰带也给玩具带上！",
				     	                  "嗯，成功一半了！",
				     	                  "别太小气了，多烘培几次，将绒毛变成绿色！",
				     	                  "聪明！没想到你的智慧不亚于我啊！",
				     	                  "来把腰带摘掉吧！",
				     	                  "嘿嘿，现在该画龟点睛了我要大大的那种！",
				     	                  "把嘴加上，我要大大的那种！",
				     	                  "忍者神龟拉斐尔：在我细心的指导下，你完成的还算不错，蛮有悟性的嘛！",
				     	                  "现在你已经可以去完成一些低级的关卡了，记住“师傅领进门，修行在个人”，去吧！",
				     	                  "完成一轮加工玩具就可以选取部分道具做奖励。",
				     	                  "奖励的道具可以在创作玩具中使用，来创作自己的玩具。",
				     	                  "完成一轮加工玩具就可以选取部分道具做奖励。",
				     	                  "我先奖励你6个道具，来挑选吧！",
                                         };
	
	static
	{
		// 道具功能说明，未被引用
		String []actionNames = new String []{ "给玩具涂上红色",
											    	       "给玩具涂上黄色",
											    	       "给玩具涂上蓝色",
											    	       "给玩具涂上绿色",
											    	       "将玩具上半部分遮盖起来，使用后不能再使用其它遮盖道具，再次使用摘除帽子",
											    	       "将玩具眼睛部分遮盖起来，使用后不能再使用其它遮盖道具，再次使用摘除眼镜",
											    	       "将玩具水平中部遮盖起来，再次使用摘除腰带",
											    	       "将玩具竖直中部遮盖起来，再次使用摘除背带",
											    	       "可将玩具旋转90度，其它道具不随着旋转",
											    	       "将玩具覆盖上绒毛，可以烘培变色",
											    	       "改变玩具毛绒部分的颜色，多次使用可改变颜色",
											    	       "为玩具添加耳朵，若玩具头顶有绒毛，则会添加毛耳朵，可烘培变色，多次使用可改变形态",
											    	       "为玩具添加眼睛，多次使用可改变形态",
											    	       "为玩具添加毛绒装饰，可以烘培变色，多次使用可改变形态",
											    	       "为玩具添加嘴，多次使用可改变形态",
											    	       "为玩具添加胡子",
											    	       "为玩具添加蝴蝶结",
											    	       "回收当前的玩具形象，并返还一个初始形象的玩具"
											    	      };
	}
	
	public final static int[] tutorialTools = {0, 4, 9, 16, 7, 16, 16, 16, 7, 10, 10, 10, 12, 12,12};

}

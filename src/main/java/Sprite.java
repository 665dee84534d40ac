import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The clip fields record the last painted area, so the background can be restored there later.
 */
final class Sprite {
	public Sprite() {
	}

	public Sprite(String s, int i, int j, boolean flag) {
		this(s, i, j, 1, flag);
	}

	/**
	 * Loads k images named s00.png, s01.png and so on, or s.png when k is 1. Load errors are
	 * swallowed and leave null entries. k must be at least 1, because setup reads images[0].
	 */
	public Sprite(String s, int i, int j, int k, boolean flag) {
		try {
			images = new Image[k];
			String first = (new StringBuffer()).append("/").append(s).append(".png").toString();
			if(k == 1) {
				images[0] = Image.createImage(first);
			} else {
				for(int l = 0; l < images.length; l++) {
					String second;
					// Pads to two digits: 3 becomes "03", and 12 stays "12".
					if(l < 10) {
						second = (new StringBuffer()).append("0").append(l).toString();
					} else {
						second = (new StringBuffer()).append("").append(l).toString();
					}
					String images_str = (new StringBuffer()).append("/").append(s).append(second).append(".png").toString();
					images[l] = Image.createImage(images_str);
				}
			}
		}
		catch(Exception exception) { }
		setup(s, images, 0, 0, i, j, 0, flag);
		System.gc();
	}

	public final void setup(String s, Image aimage[], int i, int j, int k, int l, int i1,boolean flag) {
		spriteName = s;
		if (aimage[0] != null ) {
			// Number of frame cells across one image. A 120-pixel image with width 24 gives 5. A
			// width of 0 throws ArithmeticException.
			frameCellWidth = aimage[0].getWidth() / k;
		} else {
			frameCellWidth = 0;
		}
		x = i;
		y = j;
		width = k;
		height = l;
		offsetX = 0;
		offsetY = 0;
		clipX = i;
		clipY = j;
		clipWidth = k;
		clipHeight = l;
		frame = i1;
		images = aimage;
		frameWidth = k;
		hasOffset = hasSpriteName();
		active = flag;
		// Inactive sprites start marked as drawn, so SpriteList.render skips their backdrop.
		if (!active) {
			drawn =true;
		}

	}

	public final void drawBackdrop(Graphics g, Image image) {
		if (image != null) {
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			// 0x14 is Graphics.TOP | Graphics.LEFT.
			g.drawImage(image, THPS4.offsetX, THPS4.offsetY, 0x14);
		} else {
			
			g.setColor(0,0,255);
			g.fillRect(clipX, clipY, clipWidth, clipHeight);
		}
		drawn = true;
	}

	private final boolean hasSpriteName() {
		if (spriteName == null) {
			return false;
		}
		for(int i = 0; i < (GameText.spriteNames).length; i++) {
			if((GameText.spriteNames[i]).compareTo(spriteName) == 0) {
				return true;
			}
		}
		return false;
	}

	public final void paint(Graphics g) {
		int image_var_int =0;
		int x_var =0;
		int y_var =0;
		if(hasOffset) {
			x_var = 30;
			y_var = 39;
		}
		int x1 = x;
		// A full-screen 176x208 sprite is drawn whole at the screen offset, without frame
		// selection.
		if ( width == 176 && height == 208 )
			g.drawImage(images[0], THPS4.offsetX, THPS4.offsetY, 0x14);
		else {
			// cut off the part left of the screen edge
			if(x < 0) {
				image_var_int = -x;
				x1 = 0;
			}
			drawFrameAt(g, x1 + x_var - image_var_int, y + y_var, frame);
		}
		clipX = x1 + x_var;
		clipY = y + y_var;
		// The clip shrinks by the part cut off. For example, x -5 with width 20 gives a clip 15
		// wide starting at 0.
		clipWidth = width - image_var_int;
		clipHeight = height;
		drawn = false;
	}

	private final void drawFrameAt(Graphics g, int i, int j, int k) {
		int l;
		int i1;
		if(k == 0) {
			l = 0;
			i1 = 0;
		} else {
			// With 5 cells, frame 7 is column 2 of images[1]. The image shifts left by column *
			// frameWidth so the clip shows only that cell.
			l = k % frameCellWidth;
			i1 = k / frameCellWidth;
		}
		g.setClip(i, j, width, height);
        
		g.drawImage(images[i1], i - l * frameWidth, j, 0x14);
	}

	public int x;
	public int y;
	public int width;
	public int height;
	public int offsetX;
	public int offsetY;
	public int frameWidth;
	public int clipX;
	public int clipY;
	public int clipWidth;
	public int clipHeight;
	public int frame;
	public Image images[];
	public boolean active;
	
	public boolean drawn;
	private boolean hasOffset;
	public String spriteName;
	private int frameCellWidth;
}

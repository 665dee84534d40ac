/*
 * Draws one frame cut from one or more horizontal strip images and records the area it covered, so
 * the background can be restored there later. setup copies geometry and images and works out how
 * many frames fit across one image. paint draws the current frame, or the whole first image for a
 * full 176x208 sprite, and stores that area as the clip rectangle; drawBackdrop repaints the
 * background inside it. paint clears the drawn flag and drawBackdrop sets it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Sprite {
	public Sprite() {
	}

	public Sprite(String name, int width, int height, boolean active) {
		this(name, width, height, 1, active);
	}

	/**
	 * Loads imageCount images named name00.png, name01.png and so on, or name.png when imageCount
	 * is 1. Load errors are swallowed and leave null entries. imageCount must be at least 1,
	 * because setup reads images[0].
	 */
	public Sprite(String name, int width, int height, int imageCount, boolean active) {
		try {
			images = new Image[imageCount];
			String path = (new StringBuffer()).append("/").append(name).append(".png").toString();
			if(imageCount == 1) {
				images[0] = Image.createImage(path);
			} else {
				for(int l = 0; l < images.length; l++) {
					String number;
					if(l < 10) {
						number = (new StringBuffer()).append("0").append(l).toString();
					} else {
						number = String.valueOf(l);
					}
					path = (new StringBuffer()).append("/").append(name).append(number).append(".png").toString();
					images[l] = Image.createImage(path);
				}
			}
		}
		catch(Exception exception) { }
		setup(name, images, 0, 0, width, height, 0, active);
		System.gc();
	}

	public final void setup(String name, Image images[], int x, int y, int width, int height, int frame, boolean active) {
		spriteName = name;
		if (images[0] != null ) {
			// Example: a 96-pixel-wide image with width 24 holds 4 frames across.
			framesAcross = images[0].getWidth() / width;
		} else {
			framesAcross = 0;
		}
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		offsetX = 0;
		offsetY = 0;
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
		this.frame = frame;
		this.images = images;
		frameWidth = width;
		hasOffset = hasSpriteName();
		this.active = active;
		// An inactive sprite starts out as drawn, so SpriteList.render restores no backdrop for an
		// area it never painted.
		if (!active) {
			drawn =true;
		}

	}

	public final void drawBackdrop(Graphics g, Image image) {
		if (image != null) {
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			g.drawImage(image, THPS4.offsetX, THPS4.offsetY, Graphics.TOP | Graphics.LEFT);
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
		for(int i = 0; i < GameText.spriteNames.length; i++) {
			if(GameText.spriteNames[i].compareTo(spriteName) == 0) {
				return true;
			}
		}
		return false;
	}

	public final void paint(Graphics g) {
		int cutLeft =0;
		int shiftX =0;
		int shiftY =0;
		if(hasOffset) {
			shiftX = 30;
			shiftY = 39;
		}
		int x1 = x;
		// Full-screen sprites ignore frame and the shift, and draw images[0] at the screen offset.
		if ( width == 176 && height == 208 )
			g.drawImage(images[0], THPS4.offsetX, THPS4.offsetY, Graphics.TOP | Graphics.LEFT);
		else {
			// cut off the part left of the screen edge
			if(x < 0) {
				// The frame is still drawn at x + shiftX; only the recorded area is trimmed, so x
				// = -10 with width 40 gives clipX = shiftX and clipWidth 30.
				cutLeft = -x;
				x1 = 0;
			}
			drawFrameAt(g, x1 + shiftX - cutLeft, y + shiftY, frame);
		}
		clipX = x1 + shiftX;
		clipY = y + shiftY;
		clipWidth = width - cutLeft;
		clipHeight = height;
		drawn = false;
	}

	private final void drawFrameAt(Graphics g, int x, int y, int frame) {
		int column;
		int imageIndex;
		// Frame 0 skips the division, so it still works when framesAcross is 0.
		if(frame == 0) {
			column = 0;
			imageIndex = 0;
		} else {
			// Example: with 4 frames across, frame 6 is column 2 of image 1, drawn two frame
			// widths to the left under a one-frame clip.
			column = frame % framesAcross;
			imageIndex = frame / framesAcross;
		}
		g.setClip(x, y, width, height);
        
		g.drawImage(images[imageIndex], x - column * frameWidth, y, Graphics.TOP | Graphics.LEFT);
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
	private int framesAcross;
}

/*
 * Draws a bar as a grey outline, a white track, and a part in fillColor that is filledWidth pixels
 * wide from the left.
 */
import javax.microedition.lcdui.Graphics;

final class ProgressBar {
	int x;
	int y;
	int width;
	int height;
	int fillColor;
	int filledWidth;
	public ProgressBar(int x, int y, int width, int height, int fillColor) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.fillColor = fillColor;
		filledWidth = 0;
	}

	public final void draw(Graphics g) {
		g.setColor(0xa3a3a3); 
		g.drawRect(x - 2, y - 2, width + 3, height + 3);
		g.setColor(0xffffff); 
		g.fillRect(x, y, width, height);
		
		g.setColor(fillColor);
		g.fillRect(x, y, filledWidth, height);  
	}

	public final void advance(int percent) {
		// Steps add up with no cap: width 80 and advance(25) add 20 pixels, and reset fills the
		// bar completely.
		filledWidth += (percent * width) / 100;
	}

	public final void reset() {
		filledWidth = width;
	}
}

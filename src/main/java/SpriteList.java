/*
 * A fixed pool of Sprite slots filled each frame: add copies another sprite's name, images and
 * size into the next slot, and clear puts fresh Sprites into the used slots.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SpriteList {
	public SpriteList(int i) {
		items = new Sprite[i];
		for (int k = 0; k < i; k++)
			items[k] = new Sprite();

		count = 0;
	}

	public final void clear() {
		for (int i = 0; i < count; i++)
			items[i] = new Sprite();

		count = 0;
	}

	public final void add(Sprite sprite, int x, int y, int frame, boolean active) {
		items[count].setup(sprite.spriteName, sprite.images, x, y, sprite.width, sprite.height, frame, active);
		count++;
	}

	public final Sprite get(int i) {
		return items[i];
	}

	public final void render(Graphics g, Image background) {
        	// Backgrounds are restored first, for every active slot and for each inactive slot not
        	// yet marked drawn; then active slots paint in order, so later ones appear on top.
        	for (int i = count - 1; i >= 0; i--)
			if(items[i].active) 
				items[i].drawBackdrop(g, background);
			 else
				if(!items[i].drawn) 
					items[i].drawBackdrop(g, background);
		
		
		for (int j = 0; j < count; j++)
			if(items[j].active)
				items[j].paint(g);

		
	}

	public Sprite items[];
	public int count;
}

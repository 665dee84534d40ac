/**
 * One box per frame number: signed offset and size, each in -128..127.
 */
final class Hitbox {
	byte offsetX;
	byte offsetY;
	byte width;
	byte height;
	 public Hitbox(){}
}

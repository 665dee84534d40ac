import java.io.InputStream;

/**
 * Steps through frame sequences onto a sprite. The secondary set replaces the primary whenever it
 * is loaded and THPS4.direction is nonzero.
 */
final class Animator {
	
	private Sprite primarySprite; 
	private Sprite secondarySprite = null;   
	private SequenceData primaryData;  
	private SequenceData secondaryData;  
	private int frameIndex;  
	private int sequenceIndex; 
	private boolean looping;

	public Animator() {
	}
	
	/**
	 * Needs load to have run first; otherwise primaryData is null and this throws.
	 */
	public final void release() {
		primaryData.clear();
		primaryData = null;
		if (secondaryData!=null) {
			secondaryData.clear();
			secondaryData = null;
		}
		primarySprite = null;
		secondarySprite = null;
	}

	public final void load(String s, Sprite sprite1) {
		primaryData = new SequenceData();
		readSequenceFiles(s, primaryData);
		primarySprite = sprite1;
		sequenceIndex = 0;
		frameIndex = 0;
		looping = false;
	}

	public final void setPrimarySprite(Sprite sprite) {
		primarySprite = sprite;
	}

	public final void setSecondarySprite(Sprite sprite) {
		secondarySprite = sprite;
	}

	public final void loadSecondary(String s, Sprite sprite) {
		secondaryData = new SequenceData();
		readSequenceFiles(s, secondaryData);
		secondarySprite = sprite;
	}

	/**
	 * A .seq file holds a count, that many start offsets, then the frame bytes. A .box file holds
	 * a count, then four signed bytes per box. Any failure, including a missing resource, is
	 * caught, logged and leaves f partly filled. The stream open at that point is closed.
	 */
	private final void readSequenceFiles(String s, SequenceData f) {
		InputStream inputstream = null;
		try {
			System.out.println((new StringBuffer()).append("loading: /").append(s).append(".seq").toString());
			inputstream = getClass().getResourceAsStream((new StringBuffer()).append("/").append(s).append(".seq").toString());
			f.frameCount = inputstream.read();
			f.frames = new FrameData[f.frameCount];
			// the file stores start offsets; each sequence length is the difference to the next one
			byte byte0 = (byte)inputstream.read();
			byte byte2=(byte)0;
			for(int k1 = 0; k1 < (f.frameCount) ; k1++){
				if ((k1 + 1) == (f.frameCount)){
					// The last sequence copies the previous one's length. For example, offsets
					// 0,4,10 give lengths 4,6,6. With only one sequence, the k1-1 index throws.
					byte2= (byte) (byte0 + f.frames[k1 - 1].length);
				}else{
					byte2=(byte)(byte)inputstream.read();
				}
				// Offsets are bytes, so a difference above 127 wraps to a negative length.
				f.frames[k1] = new FrameData((byte)(byte2 - byte0 ));
				byte0 = byte2;
			}
			for (int l1 = 0; l1 < (f.frameCount); l1++) {
				for (int l2 = 0; l2 < (f.frames[l1].length); l2++) {
					byte b10=(byte)0;
					b10=(byte)inputstream.read();
					f.frames[l1].data[l2] = b10;

				}
			}

			inputstream.close();
			System.out.println((new StringBuffer()).append("loading: /").append(s).append(".box").toString());
			inputstream = getClass().getResourceAsStream((new StringBuffer()).append("/").append(s).append(".box").toString());
			f.boxCount = inputstream.read();
			f.boxes = new Hitbox[f.boxCount];
			for(int i = 0; i < f.boxCount; i++){
				f.boxes[i] = new Hitbox();
				f.boxes[i].offsetX = (byte)inputstream.read();
				f.boxes[i].offsetY = (byte)inputstream.read();
				f.boxes[i].width =  (byte)inputstream.read();
				f.boxes[i].height =  (byte)inputstream.read();
			}

			inputstream.close();
			return;
		}
		catch(Exception exception) {
			System.out.println((new StringBuffer()).append("Exception: loading file ").append(s).append(" ").append(exception.getMessage()).toString());
			exception.printStackTrace();
		}
		finally {
			try {
				inputstream.close();
			}
			catch(Exception exception) {
			}
		}
	}

	public final void setSequence(int i, boolean flag) {
		sequenceIndex = i;
		frameIndex = 0;
		looping = flag;
	}

	/**
	 * A length of 5 gives index 2, and a length of 4 gives index 1.
	 */
	public final void resetToMiddle() {
		if ((secondaryData == null) || (THPS4.direction == 0)){
			frameIndex = (primaryData.frames[sequenceIndex].length - 1) / 2;
		}else{
			frameIndex = (secondaryData.frames[sequenceIndex].length - 1) / 2;
		}
	}

	/**
	 * Without looping, it stops on the last frame and returns false. With looping, it wraps to 0.
	 */
	public final boolean nextFrame() {
		byte byte0;
		
		 if ((secondaryData == null) || (THPS4.direction == 0)){
			byte0 = primaryData.frames[sequenceIndex].length;
         }else{
			byte0 = secondaryData.frames[sequenceIndex].length;
         }

		frameIndex++;
		if (frameIndex >= byte0 ) {
			if (!looping) {
				frameIndex--;
				return false;
			} else {
				frameIndex = 0;
			}
		}
		return true;
	}

	/**
	 * Without looping, it stays on frame 0 and returns false. With looping, it wraps to the last
	 * frame.
	 */
	public final boolean previousFrame() {
		byte byte0;
		

		if ((secondaryData == null) || (THPS4.direction == 0)){
			byte0 = primaryData.frames[sequenceIndex].length;
        }else{
			byte0 = secondaryData.frames[sequenceIndex].length;
        }
		frameIndex--;
		if (frameIndex < 0) {
			if (!looping) {
				frameIndex++;
				return false;
			} else {
				frameIndex = byte0 - 1;
			}
		}
		return true;
	}

	/**
	 * Positions the current frame at (i, j) plus its box offset. The frame byte indexes boxes, so
	 * it must be non-negative and below boxCount.
	 */
	final void applyFrame(int i, int j) {
		Sprite sprite;
		SequenceData sequencedata;
		
		if ((secondaryData == null) || (THPS4.direction == 0)) {
			// The active flags are swapped only when the other sprite exists.
			if (secondarySprite != null) {
				secondarySprite.active=false;
				primarySprite.active=true;
			}
			sequencedata = primaryData;
			sprite = primarySprite;
		}else {
			if (primarySprite != null) {
				primarySprite.active = false;
				secondarySprite.active = true;
			}
			sequencedata = secondaryData;
			sprite = secondarySprite;
		}
		
		sprite.frame = (sequencedata.frames[sequenceIndex].data[frameIndex]);
		sprite.x = (i + sequencedata.boxes[sprite.frame].offsetX);
		sprite.y = (j + sequencedata.boxes[sprite.frame].offsetY);
		sprite.width = (sequencedata.boxes[sprite.frame].width);
		sprite.height = (sequencedata.boxes[sprite.frame].height);
		sprite.offsetX = (sequencedata.boxes[sprite.frame].offsetX);
		sprite.offsetY = (sequencedata.boxes[sprite.frame].offsetY);
		
	}
}

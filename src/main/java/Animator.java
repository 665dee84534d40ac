/*
 * Loads frame sequences and per-frame boxes from .seq and .box resources, then moves a frame index
 * through them. load fills the primary set and has to come first, because release and the frame
 * methods read primaryData whenever the secondary set is not in use. loadSecondary adds the
 * optional second set. setSequence picks a sequence, and nextFrame, previousFrame and
 * resetToMiddle move within it. applyFrame then copies the current frame number and its box onto
 * the sprite in use.
 */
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
	/**
	 * Both sets share this index and sequenceIndex, so when the direction changes, the same
	 * indexes are applied unchanged to the other set.
	 */
	private int frameIndex;  
	private int sequenceIndex; 
	/**
	 * When false, stepping past either end stays on the end frame and returns false; when true,
	 * the index wraps around.
	 */
	private boolean looping;

	public Animator() {
	}
	
	/**
	 * primaryData is dereferenced without a check, so release needs an earlier load; the secondary
	 * set may be absent.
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

	public final void load(String name, Sprite sprite) {
		primaryData = new SequenceData();
		readSequenceFiles(name, primaryData);
		primarySprite = sprite;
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

	public final void loadSecondary(String name, Sprite sprite) {
		secondaryData = new SequenceData();
		readSequenceFiles(name, secondaryData);
		secondarySprite = sprite;
	}

	/**
	 * A .seq file holds a count, that many start offsets, then the frame bytes. A .box file holds
	 * a count, then four signed bytes per box. Any failure, including a missing resource, is
	 * caught, logged and leaves data partly filled. The stream open at that point is closed.
	 */
	private final void readSequenceFiles(String name, SequenceData data) {
		InputStream inputstream = null;
		try {
			System.out.println((new StringBuffer()).append("loading: /").append(name).append(".seq").toString());
			inputstream = getClass().getResourceAsStream((new StringBuffer()).append("/").append(name).append(".seq").toString());
			// read() gives one unsigned byte, so there are at most 255 sequences; a -1 at end of
			// stream makes the array allocation throw.
			data.frameCount = inputstream.read();
			data.frames = new FrameData[data.frameCount];
			// the file stores start offsets; each sequence length is the difference to the next one
			byte start = (byte)inputstream.read();
			byte next;
			// Only count offsets are read, so the last sequence copies the previous length: count
			// 3 with offsets 0, 4, 9 gives lengths 4, 5, 5.
			for(int k1 = 0; k1 < data.frameCount; k1++){
				if ((k1 + 1) == data.frameCount){
					next = (byte) (start + data.frames[k1 - 1].length);
				}else{
					next = (byte)inputstream.read();
				}
				// Lengths are byte differences, so any length above 127 comes out negative.
				data.frames[k1] = new FrameData((byte)(next - start));
				start = next;
			}
			for (int l1 = 0; l1 < data.frameCount; l1++) {
				for (int l2 = 0; l2 < data.frames[l1].length; l2++) {
					data.frames[l1].data[l2] = (byte)inputstream.read();
				}
			}

			inputstream.close();
			System.out.println((new StringBuffer()).append("loading: /").append(name).append(".box").toString());
			inputstream = getClass().getResourceAsStream((new StringBuffer()).append("/").append(name).append(".box").toString());
			// applyFrame indexes boxes by frame number, so every frame number in the .seq data
			// needs a box here.
			data.boxCount = inputstream.read();
			data.boxes = new Hitbox[data.boxCount];
			for(int i = 0; i < data.boxCount; i++){
				data.boxes[i] = new Hitbox();
				data.boxes[i].offsetX = (byte)inputstream.read();
				data.boxes[i].offsetY = (byte)inputstream.read();
				data.boxes[i].width =  (byte)inputstream.read();
				data.boxes[i].height =  (byte)inputstream.read();
			}

			inputstream.close();
			return;
		}
		catch(Exception exception) {
			System.out.println((new StringBuffer()).append("Exception: loading file ").append(name).append(" ").append(exception.getMessage()).toString());
			exception.printStackTrace();
		}
		finally {
			try {
				// Runs on every path, including after the explicit close and when a missing
				// resource left the stream null; any exception it throws is ignored.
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

	public final void resetToMiddle() {
		if ((secondaryData == null) || (THPS4.direction == 0)){
			// Example: a 5-frame sequence gives index 2, and a 4-frame one gives 1.
			frameIndex = (primaryData.frames[sequenceIndex].length - 1) / 2;
		}else{
			frameIndex = (secondaryData.frames[sequenceIndex].length - 1) / 2;
		}
	}

	public final boolean nextFrame() {
		byte length;
		
		 if ((secondaryData == null) || (THPS4.direction == 0)){
			length = primaryData.frames[sequenceIndex].length;
         }else{
			length = secondaryData.frames[sequenceIndex].length;
         }

		frameIndex++;
		// Example with length 3: stepping from index 2 gives 3; without looping it goes back to 2
		// and returns false, and with looping it becomes 0.
		if (frameIndex >= length ) {
			if (!looping) {
				frameIndex--;
				return false;
			} else {
				frameIndex = 0;
			}
		}
		return true;
	}

	public final boolean previousFrame() {
		byte length;
		

		if ((secondaryData == null) || (THPS4.direction == 0)){
			length = primaryData.frames[sequenceIndex].length;
        }else{
			length = secondaryData.frames[sequenceIndex].length;
        }
		frameIndex--;
		if (frameIndex < 0) {
			if (!looping) {
				frameIndex++;
				return false;
			} else {
				// Looping back from index 0 lands on the last frame, length - 1.
				frameIndex = length - 1;
			}
		}
		return true;
	}

	final void applyFrame(int i, int j) {
		Sprite sprite;
		SequenceData sequencedata;
		
		if ((secondaryData == null) || (THPS4.direction == 0)) {
			// The flags are only toggled when the other sprite exists, so a lone sprite keeps its
			// own active flag.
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
		
		// Frame numbers are signed bytes, so only 0..127 can index boxes.
		sprite.frame = (sequencedata.frames[sequenceIndex].data[frameIndex]);
		// Example: position (50, 80) with box offset (-3, -12) gives (47, 68); the raw offsets are
		// also stored on the sprite.
		sprite.x = (i + sequencedata.boxes[sprite.frame].offsetX);
		sprite.y = (j + sequencedata.boxes[sprite.frame].offsetY);
		sprite.width = (sequencedata.boxes[sprite.frame].width);
		sprite.height = (sequencedata.boxes[sprite.frame].height);
		sprite.offsetX = (sequencedata.boxes[sprite.frame].offsetX);
		sprite.offsetY = (sequencedata.boxes[sprite.frame].offsetY);
		
	}
}

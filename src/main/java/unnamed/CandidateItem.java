/*
 * Mutable holder for one candidate's label, images, text, code and offset arrays, rectangles,
 * padding and counters, all public fields that callers read and write directly.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;

public final class CandidateItem
{
    public String label = null;
    public Bitmap iconBitmap = null;
    public Bitmap pressedBitmap = null;
    public String text = null;
    public int[] keyCodes = null;
    public int[] offsets = null;
    public Rect bounds = null;
    public Rect clipRect = null;
    public int padX = 0;
    public int padY = 0;
    public int gapX = 0;
    public int gapY = 0;
    public int flags;
    public int index;
    public int count;

	private CandidateItem()
	{
	}

	/**
	 * The byte argument is ignored.
	 */
	public CandidateItem(byte b)
	{
		this();
	}

    /**
     * Nulls the icon, both int arrays and both rectangles; label, text, pressedBitmap and the int
     * fields keep their values.
     */
    public final void releaseImages()
    {
        this.iconBitmap = null;
        this.keyCodes = null;
        this.offsets = null;
        this.bounds = null;
        this.clipRect = null;
    }
    
}

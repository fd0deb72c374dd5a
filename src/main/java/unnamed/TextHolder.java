/*
 * Mutable holder for one string; the byte constructor argument is ignored.
 */
package unnamed;

public final class TextHolder
{
    public String text;
    
	private TextHolder()
	{
	}

	public TextHolder(byte b)
	{
		this();
	}
	
}

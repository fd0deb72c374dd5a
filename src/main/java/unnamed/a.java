/*
 * Abstract base holding a required source, exposed as a final field. The constructor throws
 * IllegalArgumentException on null, and subclasses implement two lookups that may throw
 * NotFoundException.
 */
package unnamed;

import com.google.zxing.NotFoundException;

public abstract class a
{
  public final d source;

  public a(d paramSource)
  {
    if (paramSource == null)
      throw new IllegalArgumentException("Source must be non-null.");
    this.source = paramSource;
  }

  public abstract y a(int paramInt, y paramValue)
    throws NotFoundException;

  public abstract z a()
    throws NotFoundException;
}

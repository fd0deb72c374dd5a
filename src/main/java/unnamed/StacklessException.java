/*
 * Base for checked exceptions that record no stack trace.
 */
package unnamed;

public abstract class StacklessException extends Exception
{
   @Override
   public final Throwable fillInStackTrace()
   {
      return null;
   }
}

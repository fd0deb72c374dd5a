/*
 * Plain mutable pair of two strings; the constructor stores both as given, nulls included.
 */
package unnamed;

public final class StringPair
{
    public String first = null;
    public String second = null;
    
    public StringPair(String firstString, String secondString)
    {
        this.first = firstString;
        this.second = secondString;
    }
    
}

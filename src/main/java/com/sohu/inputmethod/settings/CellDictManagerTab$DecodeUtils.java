/*
 * Turns a path string into bytes for the native engine. properPath maps each separator to the
 * platform one, collapses runs of separators and drops a trailing one. It returns null unless the
 * result starts with a separator. encodePath then encodes with the checked file.encoding, or with
 * the platform default when there is none.
 */
package com.sohu.inputmethod.settings;

import java.io.UnsupportedEncodingException;

class CellDictManagerTab$DecodeUtils {

    public static byte[] properPath(String s)
    {
        int len = s.length();
        int startLength = 1;
        // With "/" as the separator nothing special is kept at the start, so "/a//b/" becomes
        // "/a/b".
        if(fileSeparator == '/')
            startLength = 0;
        else
        if(len > 2 && s.charAt(1) == ':')
            startLength = 2;
        char src[] = s.toCharArray();
        boolean slash = false;
        int dpos = 0;
        
        int spos = 0;
        while(spos < len) 
        {
            char ch = src[spos];
            if((fileSeparator == '\\' && ch == '\\') || ch == '/') 
            {
                if((slash && spos == startLength) || !slash) 
                {
                    src[dpos++] = fileSeparator;
                    slash = true;
                }
            } 
            else
			{
                // On a backslash platform, a colon after one leading separator and one letter, as
                // in "/C:x", moves the letter to the front, giving "C:x". That result fails the
                // leading-separator check below and yields null.
                if(ch == ':' && startLength > 0 && (dpos == 2 || (dpos == 3 && src[1] == fileSeparator)) && src[0] == fileSeparator)
                {
                    src[0] = src[--dpos];
                    dpos = 1;
                    startLength = 2;
                }
                src[dpos++] = ch;
                slash = false;
            }
        	spos++;
        }
	
        if(slash && (dpos > startLength + 1 || dpos == 2 && src[0] != fileSeparator))
            dpos--;
        
        String tmp = new String(src, 0, dpos);

        if(tmp.length() > 0){
        	if(tmp.charAt(0) == fileSeparator){
        		return encodePath(tmp);
        	}
        }
        return null;
    }
    
    private static byte[] encodePath(String tmp){
    	
    	String message = null;

		if(fileEncoding != null){
			try {
				return tmp.getBytes(fileEncoding);
			} catch (UnsupportedEncodingException e) {
				message = "error in get Bytes for CH path, MSG = "+e.getMessage();
			}
		}
		
		return tmp.getBytes();
    }

	private static final char fileSeparator;
	private static final String fileEncoding;
    static  
    {
	    fileSeparator = System.getProperty("file.separator", "/").charAt(0);
        String tmpEncode = System.getProperty("file.encoding");
        
        if(tmpEncode != null)
        {
        	// Encoding a trial string checks that the runtime supports the named charset; any
        	// failure leaves fileEncoding null.
        	try {
        		"".getBytes(tmpEncode);
			} catch (Throwable th) {
				tmpEncode = null;
			} 
        }

        fileEncoding = tmpEncode;
    }
}

/*
 * Maps a touch on a letter key to a position relative to that key's centre, given as percentages
 * of the key's width and height. updateLayout reads the rows of a Keyboard and fills one ScanState
 * per letter a–z with the key's horizontal edges, its vertical span and its centre point.
 * toRelativePoint then reads that shared table. updateLayout must run before toRelativePoint, and
 * again after every layout change, because until then each bound keeps the value it was
 * constructed with.
 */
package com.evrovan.inputmethod.luo;

import com.sohu.inputmethod.ui.Keyboard;

import unnamed.IntRange;
import unnamed.ScanState;

/**
 * 坐标转换类
 */
public class TouchPointTransfer
{
	private static TouchPointTransfer instance = null;
	
	/**
	 * Letters of the three letter rows in left-to-right order; updateLayout walks each array in
	 * this order to chain key edges, so the order decides each key's position.
	 */
	private char[] row1Keys;//第一排键盘键值
	private char[] row2Keys;
	private char[] row3Keys;
    
    /**
     * Indexed by letter minus 'a'. left and right are the horizontal edges, length and offset the
     * two vertical edges, and flags and start the centre x and y.
     */
    private ScanState keyBounds[];//其他键绝对坐标
    
    /**
     * Row boundaries computed as keyboardHeight minus each row's top offset and padding, so they
     * count upward from the keyboard's bottom; index 0 holds the full height.
     */
    private int[] rowOffsets;
    private int keyboardWidth;
    private int keyboardHeight;
    
    
    
    public  TouchPointTransfer()
    {
    	row1Keys = new char[] { 'q','w','e','r','t','y','u','i','o','p'};
    	row2Keys = new char[] {'a','s','d','f','g','h','j','k','l'};
    	row3Keys = new char[] {'z','x','c','v','b','n','m'};
    	
    	rowOffsets = new int[4];
    	keyBounds = new ScanState[26];
    	
    	for( int i=0;i<26;i++ )
    	{
    		keyBounds[i] = new ScanState((byte) 0);
    	}
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TouchPointTransfer getInstance()
    {
        if(instance == null)
        {
            instance = new TouchPointTransfer();
        }
        return instance;
    }
    
    

    /**
     * 点点坐标转换为相对坐标
     */
    public final IntRange toRelativePoint(int code, int x, int y)
    {
    	IntRange pos = null;
    	// Only codes 'a' to 'z' (97 to 122) have bounds; any other code returns null.
    	if( code >= 97 && code <= 122 )
    	{
    		pos = new IntRange();
    		int index = code - 97;
    		String t = "====index:" + index;
    		
    		ScanState scanState = keyBounds[index];
    		
    		char ch = scanState.ch;
    		
    	    // Distance from the key centre as a percent of key width. For example, a key spanning
    	    // 100..200 has centre 150, so x=175 gives round(25/100*100)=25; touches left of the
    	    // centre give negative values.
    	    pos.min = Math.round( (float)(x - scanState.flags) / (scanState.right - scanState.left) * 100 );
    	    // Same calculation for y, dividing by the vertical span between the key's length and
    	    // offset edges.
    	    pos.max = Math.round( (float)(y - scanState.start) / (scanState.length - scanState.offset) * 100 );
    		
    		return pos;
    	}
    	
    	return pos; 
    }
    
    
    /**
     * 依赖于布局
     * 布局变动后要使用该方法更新调整位置
     */
    public final void updateLayout(Keyboard keyboard)
    {
    	keyboardWidth = keyboard.getKeyboardWidth();
    	keyboardHeight = keyboard.getKeyboardHeight();
    	
    	int paddingTop = keyboard.getPadding().top;
    	
    	int row1hOffset = keyboard.getRows().get(0).hOffset;
    	
    	int row2hOffset = keyboard.getRows().get(1).hOffset;
    	int row2vOffset = keyboard.getRows().get(1).vOffset;
    	
    	// Third-row letters begin after that row's first key, so its width is added to the row
    	// indent.
    	int row3hOffset = keyboard.getRows().get(2).keys.get(0).width + keyboard.getRows().get(2).hOffset;
    	int row3vOffset = keyboard.getRows().get(2).vOffset;
    	
    	int row4vOffset = keyboard.getRows().get(3).vOffset;
    	
    	int hGap = keyboard.getRows().get(0).hGapQwerty;
    	int buttonWidth = keyboard.getRows().get(0).width;
    	int buttonHeight1 = keyboard.getRows().get(0).keys.get(0).height;
    	int buttonHeight2 = keyboard.getRows().get(1).keys.get(0).height;
    	int buttonHeight3 = keyboard.getRows().get(2).keys.get(0).height;
    	int buttonWidth4 = keyboard.getRows().get(2).keys.get(0).width;
    	
    	String t = "params:" + keyboardWidth + " " + keyboardHeight + " " + paddingTop + " " + 
    	     row1hOffset + " " + row2hOffset + " " +  row2vOffset + " " +
    			row3hOffset + " " + row3vOffset + " " + row4vOffset + " " +
    	     hGap + " " + buttonWidth + " " + buttonHeight1 + " " + buttonHeight1 + " " + 
    			buttonHeight2 + " " + buttonHeight3 + " " + buttonWidth4 + " ";
        
    	
        //4排键盘上边界
    	this.rowOffsets[0] = keyboardHeight;
    	// rowOffsets[1] is the lower edge of row one, measured from the bottom.
    	this.rowOffsets[1] = keyboardHeight - ( row2vOffset + paddingTop) ;
    	this.rowOffsets[2] = keyboardHeight - (row3vOffset + paddingTop);
    	this.rowOffsets[3] = keyboardHeight - (row4vOffset + paddingTop);
    	
    	//第一排键盘
        int last = 0;
    	for( int ri = 0; ri < row1Keys.length; ri++)
    	{
    		char ch = row1Keys[ri];
    		int idx = (int)ch - 97;
    		if( ri == 0 )//第一个键
    		{
    			keyBounds[idx].left = 0;
    			// The first key absorbs the row indent and half a gap, so touches in the left
    			// margin land on it. For example, indent 5, width 90 and gap 10 give 0..100.
    			keyBounds[idx].right = row1hOffset + buttonWidth + (hGap/2);
    			last = keyBounds[idx].right;
    		}
    		else if( ri == ( row1Keys.length - 1 ) )//最后一个键
    		{
    			keyBounds[idx].left = last;
    			// The last key stretches to keyboardWidth, so the right margin maps to it.
    			keyBounds[idx].right = keyboardWidth;
    		}
    		else
    		{
    			keyBounds[idx].left = last;
    			// Middle keys are one button plus one full gap wide, which is half a gap on each
    			// side. Each one starts at the previous key's right edge, carried in last.
    			keyBounds[idx].right = last + buttonWidth + hGap;
    			last = keyBounds[idx].right;
    		}
    		keyBounds[idx].length = keyboardHeight;
    		keyBounds[idx].offset = rowOffsets[1];
    		keyBounds[idx].ch = ch;
    		// Centres use integer division and so round down.
    		keyBounds[idx].flags = (keyBounds[idx].left + keyBounds[idx].right)/2;
    		keyBounds[idx].start = (keyBounds[idx].length + keyBounds[idx].offset)/2;
    	}
    	
    	//第二排键盘
    	last = 0;
    	for( int ri = 0; ri < row2Keys.length; ri++)
    	{
    		char ch = row2Keys[ri];
    		int idx = (int)ch - 97;
    		if( ri == 0 )//第一个键
    		{
    			keyBounds[idx].left = 0;
    			keyBounds[idx].right = row2hOffset + buttonWidth + (hGap/2);
    			last = keyBounds[idx].right;
    		}
    		else if( ri == ( row2Keys.length - 1 ) )//最后一个键
    		{
    			keyBounds[idx].left = last;
    			keyBounds[idx].right = keyboardWidth;
    		}
    		else
    		{
    			keyBounds[idx].left = last;
    			keyBounds[idx].right = last + buttonWidth + hGap;
    			last = keyBounds[idx].right;
    		}
    		// Row two's upper edge is the full height minus the padding and the first row's key
    		// height.
    		keyBounds[idx].length = keyboardHeight - paddingTop - buttonHeight1;
    		keyBounds[idx].offset = rowOffsets[2];
    		keyBounds[idx].ch = ch;
    		keyBounds[idx].flags = (keyBounds[idx].left + keyBounds[idx].right)/2;
    		keyBounds[idx].start = (keyBounds[idx].length + keyBounds[idx].offset)/2;
    	}
    	
    	//第三排键盘
    	last = 0;
    	for( int ri = 0; ri < row3Keys.length; ri++)
    	{
    		char ch = row3Keys[ri];
    		int idx = (int)ch - 97;
    		if( ri == 0 )//第一个键
    		{
    			// Row three starts at row3hOffset instead of zero. Its last key ends half a gap
    			// past its button, not at keyboardWidth.
    			keyBounds[idx].left = row3hOffset;
    			keyBounds[idx].right = row3hOffset + buttonWidth + (hGap/2);
    			last = keyBounds[idx].right;
    		}
    		else if( ri == ( row3Keys.length - 1 ) )//最后一个键
    		{
    			keyBounds[idx].left = last;
    			keyBounds[idx].right = last + buttonWidth + (hGap/2);
    		}
    		else
    		{
    			keyBounds[idx].left = last;
    			keyBounds[idx].right = last + buttonWidth + hGap;
    			last = keyBounds[idx].right;
    		}
    		// Row three's upper edge is one row-two key height below rowOffsets[1], and its lower
    		// edge is row four's boundary.
    		keyBounds[idx].length = rowOffsets[1] - buttonHeight2;
    		keyBounds[idx].offset = rowOffsets[3];
    		keyBounds[idx].ch = ch;
    		keyBounds[idx].flags = (keyBounds[idx].left + keyBounds[idx].right)/2;
    		keyBounds[idx].start = (keyBounds[idx].length + keyBounds[idx].offset)/2;
    	}
    }
    
    
}

/*
 * Parses an INI-style text file into a map from section name to IniSection and answers typed
 * lookups by section and key. The constructor checks that the path names an existing regular file,
 * then load reads it once; if the check fails, sections stays null and every getter returns null
 * (or false for hasSection). Each getter walks the same path: section from the map, entry from the
 * section, then the entry's value, converted for the numeric getters.
 */
package com.sohu.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

import unnamed.IniEntry;
import unnamed.IniSection;

public final class INIFile {
	public String filePath = null;
	/**
	 * Keys are section names (String) and values are IniSection objects; a later section with the
	 * same name replaces an earlier one when it is stored.
	 */
	public HashMap sections = null;
	
	public INIFile(String string)
	{
		if (!isValidFile(string)) return;
		sections = new HashMap();
		this.filePath = string;
		load();
	}

	public final String getString(String string, String string1)
	{
		String str = null;
		if (sections != null)
		{
			IniSection iniSection = (IniSection) sections.get(string);
			if (iniSection != null)
			{
				IniEntry iniEntry = iniSection.getEntry(string1);
				if (iniEntry != null) return iniEntry.value;
			}
		}
		return str;
	}

	/**
	 * Integer.decode accepts a sign, 0x or # for hex and a leading 0 for octal, so "0x1F" gives 31
	 * and "010" gives 8; an unparsable value is logged and yields null.
	 */
	public final Integer getInteger(String string, String string1)
	{
		if(sections != null)
		{							
			IniSection iniSection = (IniSection) sections.get(string);
			if(iniSection != null)
			{
				IniEntry iniEntry = iniSection.getEntry(string1);
				if (iniEntry != null) 
				{
				try {
					String str = iniEntry.value;
					if (str == null) return null;
					return Integer.decode(str);
					}
					catch(NumberFormatException ex)
					{
						Log.e("INIFile","Wrong Integer Format String - "+iniEntry.value);
					}
				}
			}
		}					
		return null;
	}
	
	/**
	 * Same lookup and decoding as getInteger, using Long.decode.
	 */
	public final Long getLong(String string, String string1)
	{
		if(sections != null)
		{							
			IniSection iniSection = (IniSection) sections.get(string);
			if(iniSection != null)
			{
				IniEntry iniEntry = iniSection.getEntry(string1);
				if (iniEntry != null)
				{
				try {
					String str = iniEntry.value;
					if (str == null) return null;
					return Long.decode(str);
					}
					catch(NumberFormatException ex)
					{
						Log.e("INIFile","Wrong Long Format String - "+iniEntry.value);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Unlike getInteger and getLong, a value that Double.valueOf rejects returns null without
	 * logging.
	 */
	public final Double getDouble(String string, String string1)
	{
		if(sections != null)
		{							
			IniSection iniSection = (IniSection) sections.get(string);
			if(iniSection != null)
			{
				IniEntry iniEntry = iniSection.getEntry(string1);
				if (iniEntry != null)
				{
				try {
					String str = iniEntry.value;
					if (str == null) return null;
						return Double.valueOf(str);
					}
				catch(NumberFormatException ex)
				{
					// not a valid number
				}
				}
			}
		}
		
		return null;
	}
	
	public final Float getFloat(String string, String string1)
	{
		if(sections != null)
		{							
			IniSection iniSection = (IniSection) sections.get(string);
			if(iniSection != null)
			{
				IniEntry iniEntry = iniSection.getEntry(string1);
				if (iniEntry != null)
				{
				try {
					String str = iniEntry.value;
					if (str == null) return null;
					return Float.valueOf(str);
					}
					catch(NumberFormatException ex)
					{
						// not a valid number
					}
				}
			}
		}
		
		return null;
	}

	
	public final boolean hasSection(String string)
	{
		boolean mpty = false;
		if(sections != null)
		{
			mpty = sections.containsKey(string);
		}
		return mpty;
	}
	
	/**
	 * Returns null, not an empty array, when nothing was loaded; names come in the map's iteration
	 * order, which has no set sort.
	 */
	public final String[] getSectionNames()
	{
		String[] strings = null;
		Iterator iterator = null;
		if ((sections != null) && (sections.size() > 0))
		{
			strings = new String[sections.size()];
			iterator = sections.keySet().iterator();
			for (int i = 0; iterator.hasNext(); i++) strings[i] = (String) iterator.next();
		}
		return strings;
	}

	
	/**
	 * The current section is kept in locals and put into the map only when the next header appears
	 * or input ends, so key lines before the first header are dropped.
	 */
	private void load()
	{
		BufferedReader bufferedReader = null;
		Reader fileReader = null;
		
		try 
		{
			// The following variables are used in the loop below
			IniSection iniSection = null;
			String sectionName = null;

			// Attempt to open the file for reading
			fileReader = new FileReader(filePath);
			bufferedReader = new BufferedReader(fileReader, 8192);
			

			do
			{
				// End of input is taken from ready(); the last open section is stored here before
				// returning, or its entries would be lost.
				if (!bufferedReader.ready()) {
					if (iniSection != null) {
						sections.put(sectionName, iniSection);
					}
					return;
				}

				// Read the line, handle if empty
				String newLine = bufferedReader.readLine().trim();
				if (newLine == null) continue;
				if (newLine.length() == 0) continue;

				// Handle comment lines
				if (newLine.charAt(0) == ';') continue;

				// Handle section names in the format [name]
				if (newLine.startsWith("[") && newLine.endsWith("]"))
				{
					// Store the previous section
					if (iniSection != null) {
						sections.put(sectionName, iniSection);
					}

					// Create a new section
					sectionName = newLine.substring(1, newLine.length() - 1).trim();
					iniSection = new IniSection(sectionName);
				}
				else // Handle the "key=value" lines
				{
					// Split into key and value
					int equalPos = newLine.indexOf("=");
					// Only the first '=' splits, so "a = b=c" gives key "a" and value "b=c"; lines
					// with no '=' or starting with it are skipped.
					if (equalPos > 0)
					{
						String key = newLine.substring(0, equalPos).trim();
						String value = newLine.substring(equalPos + 1).trim();

						// Add the entry to the map
						if (iniSection != null)
						{
							IniEntry entry = new IniEntry(key, value);
							// A repeated key in one section overwrites the earlier entry.
							iniSection.entries.put(key, entry);
						}
					}
				}
			}while(true);
		} 
		catch (IOException ex)
		{
			// I/O error - delete the sections created so far
			sections.clear();
			closeReader(fileReader);
			closeReader(bufferedReader);
		}
		catch (NullPointerException ex)
		{
			// Thrown when readLine() returns null
			sections.clear();
			closeReader(fileReader);
			closeReader(bufferedReader);
		}
		finally {
			// Safely close reader (also closes input)
			closeReader(bufferedReader);
			closeReader(fileReader);
		}
	}
	
	private static void closeReader(Reader reader) {
		if (reader != null)
		{
			try {
				reader.close();
			}
			catch (IOException ex) {
			}
		}
	}
	
	/**
	 * Any exception from the File checks counts as invalid, so the constructor leaves the object
	 * unloaded.
	 */
	private static boolean isValidFile(String string) {
		boolean flag = false;
		File file = null;
		try {
		file = new File(string);
		if (file.exists() && file.isFile()) flag = true;
		}
		catch (Exception exe) {
		}
		return flag;
	}
}

/*
 * Keeps a symbol table read from XML in three parts: an ordered list of category names, a map from
 * each name to a SettingsState holding its symbol texts (items) and short labels (pendingItems),
 * and a map from symbol text to its left/right pair. parseTable fills all three, and it is reached
 * through loadTableFile or through the fallback loaders when the file cannot be used. Categories
 * not marked user come first in the name list and are counted in systemCount, which negative
 * indices are resolved against. saveUserSymbolTable writes back only the user categories, and the
 * static loaded flag lets loadTableIfNotLoaded skip a reparse.
 */
package com.evrovan.inputmethod.luo;

import android.text.TextUtils;
import android.util.Log;

import com.sohu.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import android.util.Xml;
import unnamed.SettingsState;
import unnamed.KeyValuePair;

public class SogouSymbols
{
   /**
    * Returned by isCategoryVisible for a category whose count is 2; it is private and only
    * assigned in the constructor.
    */
   private boolean  defaultVisible;
   /**
    * Number of non-user categories read since the last clearTable, counted once per closing
    * Category tag; these names fill the first systemCount slots of categoryNames, which
    * resolveIndex and parseTable rely on.
    */
   private int      systemCount;
   /**
    * Category name to its SettingsState; a name parsed again replaces the earlier state.
    */
   private HashMap  categories;
   /**
    * Display order of category names, each listed once, with non-user names first and user names
    * after.
    */
   private ArrayList  categoryNames;
   /**
    * Symbol text to a KeyValuePair of its left and right attributes, stored only for symbols that
    * carry left, right or comment.
    */
   private HashMap  symbolEntries;
   /**
    * Shared by all instances and returned for unknown category names, so callers get an empty list
    * rather than null.
    */
   private static final  ArrayList emptyList;
   /**
    * Static, so shared across instances: set by parseTable, cleared by saveUserSymbolTable,
    * clearTable and resetLoaded, and read by loadTableIfNotLoaded.
    */
   private static boolean  loaded;

   static 
   {
       emptyList = new ArrayList();
       loaded = false;
   }
   
   public SogouSymbols()
   {
       this.defaultVisible = true;
       this.systemCount = 0;
       // Each constructor call clears the shared list, dropping anything added to it through
       // another instance's return value.
       SogouSymbols.emptyList.clear();
       this.categories = new HashMap();
       this.categoryNames = new ArrayList();
       this.symbolEntries = new HashMap();
   }

   /**
    * Decides visibility from settings.count: 1 is always hidden, 2 follows defaultVisible, and 0
    * or any other value uses settings.checked; a null settings is hidden.
    */
   public final boolean isCategoryVisible(SettingsState settings) 
   {
       if (settings == null)
       {
           return false;
       }

       switch (settings.count) 
       {
       case 0:
           return settings.checked;
       case 1:
           return false;
       case 2:
           return this.defaultVisible;
       }
       return settings.checked;
   }

   /**
    * Negative indices are first mapped by resolveIndex; the pendingItems list is returned itself,
    * so changes by the caller alter the category.
    */
   public final List getLabelsAt(int index)
   {
       return this.getLabels((CharSequence)this.categoryNames.get(this.resolveIndex(index)));
   }

   public final List getLabels(CharSequence name)
   {
       SettingsState category = (SettingsState)this.categories.get(name);
       if (category != null)
       {
           return category.pendingItems;
       }

       return SogouSymbols.emptyList;
   }

   /**
    * Same index handling as getLabelsAt, but returns the category's items, the full symbol texts.
    */
   public final List getSymbolsAt(int index)
   {
       return this.getSymbols((CharSequence)this.categoryNames.get(this.resolveIndex(index)));
   }

   public final List getSymbols(CharSequence name)
   {
       SettingsState category = (SettingsState)this.categories.get(name);
       if (category != null)
       {
           return category.items;
       }

       return SogouSymbols.emptyList;
   }

   /**
    * Returns null for a symbol that had none of left, right or comment in the table.
    */
   public final KeyValuePair getSymbolEntry(CharSequence symbol) 
   {
       return (KeyValuePair)this.symbolEntries.get(symbol);
   }

   /**
    * Unlike getSymbolsAt, a name with no entry in categories yields null here rather than the
    * empty list.
    */
   public final SettingsState getCategoryAt(int index)
   {
       return (SettingsState)this.categories.get(this.categoryNames.get(this.resolveIndex(index)));
   }

   /**
    * Returns the internal list itself, so edits change the order every index lookup uses.
    */
   public final List getCategoryNames() 
   {
       return this.categoryNames;
   }

   public final Map getCategories() 
   {
       return this.categories;
   }

   /**
    * Maps negative codes to fixed positions: -1, -3, -7 and -8 go to 0, -2 goes to 2, and any
    * other negative n goes to -1 - n, so -5 becomes 4; zero and positive values pass through.
    */
   public static int getSystemCategoryIndex(int index)
   {
       if (index < 0)
       {
           switch (index) 
           {
           case -3:
           case -7:
           case -8:
           case -1:
               index = 0;
               break;
           case -2:
               index = 2;
               break;
           default:
               index = -1 - index;
               break;
           }
       }
       return index;
   }

   /**
    * Negative indices count into the user categories that follow the system ones: with systemCount
    * 3, -1 gives 3 and -2 gives 4.
    */
   private int resolveIndex(int index) 
   {
       if (index < 0)
       {
           index = this.systemCount - index - 1;
       }

       return index;
   }

   /**
    * Uses the parser only when the file could not be loaded; unlike loadTableIfNotLoaded, it
    * ignores the loaded flag.
    */
   public final void loadTableFallback(String filePath, XmlPullParser parser)
   {
       if (!this.loadTableFile(filePath))
       {
           this.parseTable(parser);
       }
   }

   /**
    * Does nothing while a previous parse left loaded true; otherwise it tries the file first and
    * then the parser.
    */
   public final void loadTableIfNotLoaded(String filePath, XmlPullParser parser)
   {
       if (!SogouSymbols.loaded && !this.loadTableFile(filePath))
       {
           this.parseTable(parser);
       }
   }

   /**
    * Returns false when the path is missing, is not a regular file, or cannot be opened or read.
    */
   public final boolean loadTableFile(String filePath)
   {
	   FileInputStream inputStream = null;

	   try
	   {
	       File file = new File(filePath);
	       if (!file.exists() || !file.isFile())
	       {
	           return false;
	       }
	       
	       inputStream = new FileInputStream(file);

	       XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	       factory.setNamespaceAware(true);
	       XmlPullParser parser = factory.newPullParser();
	       // A null encoding lets the parser detect the encoding from the document itself.
	       parser.setInput(inputStream, null);
	       // parseTable catches and logs its own errors, so a file that opens but is malformed
	       // still returns true, keeping whatever categories were committed before the error.
	       this.parseTable(parser);
	   }
	   catch (Exception e) 
	   {
	       // an existing file that fails to open leaves the table to the fallback parser
	       return false;
	   }
	   finally 
	   {
		   // Runs on every path, including the early return for a missing file, when inputStream
		   // is still null.
		   StreamUtil.closeStream(inputStream);
	   }
	   return true;
   }

   /**
    * Walks the pull events once, building each category between its start and end tags and
    * committing it only on the end tag. Any exception, such as a missing or non-numeric column
    * attribute, stops the walk and is logged, and what was committed so far stays in place.
    */
   public final void parseTable(XmlPullParser parser)
   {
       if (parser == null)
       {
           return;
       }

       try 
       {
           String categoryName = null;
           SettingsState category = null;
           List categoryItems = null;
           List categoryPendingItems = null;
           boolean inCategory = false;
           boolean inSymbol = false;
           while (true)
           {
               int eventType = parser.next();
               if (eventType != XmlPullParser.END_DOCUMENT) 
               {
                   if (eventType == XmlPullParser.START_TAG) 
                   {

                       String tagName = parser.getName();
                       if ("Category".equals(tagName)) 
                       {
                           // A new SettingsState is made per Category tag, and its lists are held
                           // in locals so the following Symbol tags append to this category.
                           categoryName = parser.getAttributeValue(null, "name");
                           category = new SettingsState();
                           categoryItems = category.items;
                           categoryPendingItems = category.pendingItems;
                           // Shortens any existing label longer than 4 characters to its first 4,
                           // the same limit used below for labels derived from text.
                           for (int i = 0; i < categoryPendingItems.size(); ++i)
                           {
                               if (((CharSequence)categoryPendingItems.get(i)).length() > 4)
                               {
                                   categoryPendingItems.set(i, ((CharSequence)categoryPendingItems.get(i)).subSequence(0, 4));
                               }
                           }
                           Boolean.valueOf(parser.getAttributeValue(null, "hidden")).booleanValue();
                           // column is required: parseInt throws on a missing or non-numeric value
                           // and ends the parse.
                           category.mode = Integer.parseInt(parser.getAttributeValue(null, "column"));
                           category.checked = Boolean.valueOf(parser.getAttributeValue(null, "lock"));
                           // user controls label collection, the category's position in
                           // categoryNames, systemCount, and whether saveUserSymbolTable writes
                           // the category back.
                           category.visible = Boolean.valueOf(parser.getAttributeValue(null, "user"));
                           // saveUserSymbolTable writes the title back as "comment"
                           String categoryComment = parser.getAttributeValue(null, "comment");
                           category.title = (categoryComment != null) ? categoryComment : "";
                           // A missing or empty class gives count 0, which makes isCategoryVisible
                           // use the lock value.
                           String rawClass = parser.getAttributeValue(null, "class");
                           if (TextUtils.isEmpty(rawClass))
                           {
                               rawClass = "0";
                           }
                           category.count = Integer.parseInt(rawClass);
                           inCategory = true;
                       }
                       else if ("Symbol".equals(tagName))
                       {
                           // Every symbol's text goes to items, but only user categories also get
                           // a label, which keeps their pendingItems index-aligned with items for
                           // saveUserSymbolTable.
                           String text = parser.getAttributeValue(null, "text");
                           categoryItems.add(text);
                           if (category.visible) 
                           {
                               String name = parser.getAttributeValue(null, "name");
                               // Without a name attribute, the label is the text cut to 4
                               // characters: "abcdef" gives "abcd", and "ab" stays "ab".
                               if (name == null || name.length() == 0) 
                               {
                                   if (text.length() > 4)
                                   {
                                       name = text.substring(0, 4);
                                   }
                                   else
                                   {
                                       name = text;
                                   }
                               }
                               categoryPendingItems.add(name);
                           }
                           String left = parser.getAttributeValue(null, "left");
                           String right = parser.getAttributeValue(null, "right");
                           String comment = parser.getAttributeValue(null, "comment");
                           // comment alone is enough to create an entry, but only left and right
                           // are stored; a later symbol with the same text replaces the entry.
                           if (left != null || right != null || comment != null)
                           {
                               this.symbolEntries.put(text, new KeyValuePair(left, right));
                           }
                           inSymbol = true;
                       }
                   }
                   else if (eventType == XmlPullParser.END_TAG) 
                   {
                       // A Symbol end tag only clears inSymbol, so the next end tag seen while
                       // inCategory is true is taken as the Category's. The root's end tag arrives
                       // with both flags false and is ignored.
                       if (inSymbol) 
                       {
                           inSymbol = false;
                       }
                       else if (inCategory)
                       {
                           // A name seen before keeps its position. New user names are appended,
                           // and new non-user names are inserted at systemCount, which keeps
                           // system categories in front and in file order.
                           if (!this.categoryNames.contains(categoryName)) 
                           {
                               if (category.visible)
                               {
                                   categoryNames.add(categoryName);
                               }
                               else 
                               {
                                   categoryNames.add(systemCount, categoryName);
                               }
                           }
                           // Runs even for a repeated name, so the last definition wins.
                           this.categories.put(categoryName, category);
                           inCategory = false;
                           
                           // Incremented after the insert above, so the next non-user name lands
                           // just after this one.
                           if (!category.visible)
                           {
                               ++systemCount;
                           }
                       }
                   }
               }
               else 
               {
                   break;
               }
           }
       }
       catch (Exception e) 
       {
           Log.e("SogouSymbols", "Parse error:" + e);
           e.printStackTrace();
       }
       // Also runs after a parse error; it is true when categoryNames holds more names than
       // systemCount.
       loaded = (systemCount < categoryNames.size());
   }

   /**
    * Writes the user categories, in list order, to filePath plus ".tmp", then renames that file
    * onto filePath, so the target is replaced only after a complete write. Each written category
    * gets user="true" so it parses back as a user category, and its title is written as comment.
    */
   public static void saveUserSymbolTable(String filePath, List categoryNames, Map categories)
   {
	   FileOutputStream outputStream = null;
       try {
           outputStream = new FileOutputStream(filePath + ".tmp", false);
           XmlSerializer serializer = Xml.newSerializer();
           serializer.setOutput(outputStream,"utf-8");
           serializer.startDocument(null,true);
           serializer.startTag(null, "Symbols");
           int lim1 = categoryNames.size();
           for (int i = 0; i < lim1; ++i) 
           {
               SettingsState category = (SettingsState)categories.get(categoryNames.get(i));
               if (category.visible) 
               {
                   serializer.startTag(null, "Category");
                   serializer.attribute(null, "name", (categoryNames.get(i)).toString());
                   serializer.attribute(null, "column", Integer.toString(category.mode));
                   serializer.attribute(null, "comment", category.title);
                   serializer.attribute(null, "user", "true");
                   int lim2 = category.items.size();
                   for (int j = 0; j < lim2; ++j)
                   {
                       serializer.startTag(null, "Symbol");
                       serializer.attribute(null, "text", category.items.get(j).toString());
                       // Labels are written only when the category's enabled flag is false, taken
                       // from pendingItems at the same index as the text.
                       if (!category.enabled)
                       {
                           serializer.attribute(null, "name", category.pendingItems.get(j).toString());
                       }
                       serializer.endTag(null, "Symbol");
                   }
                   serializer.endTag(null, "Category");
               }
           }
           serializer.endTag(null, "Symbols");
           serializer.endDocument();
           // Closed and nulled before the rename so the data is on disk and the finally block does
           // not close the stream again.
           outputStream.close();
           outputStream = null;
           // A failed rename is raised as IOException so it reaches the same log call as write
           // errors.
           if (!new File(filePath + ".tmp").renameTo(new File(filePath)))
           {
               throw new IOException("rename failed: " + filePath);
           }
       }
       catch (IOException e)
       {
           Log.e("SogouSymbols", "Save error:" + e);
       }
       finally 
       {
    	   StreamUtil.closeStream(outputStream);
       }
       // Set after both success and failure, so the next loadTableIfNotLoaded rereads the table.
       loaded = false;
   }

   /**
    * Clears each category's items list before dropping the maps; getSymbols hands out those same
    * lists, so callers holding one see it emptied.
    */
   public final void clearTable()
   {
       HashMap untypedMap = this.categories;
       Object[] keys = untypedMap.keySet().toArray();
       for (int lim = 0; lim < untypedMap.size(); ++lim)
       {
           ((SettingsState)untypedMap.get(keys[lim])).items.clear();
       }
       this.categories.clear();
       this.categoryNames.clear();
       this.systemCount = 0;
       this.symbolEntries.clear();
       loaded = false;
   }

   /**
    * Forces the next loadTableIfNotLoaded to reload, without touching any instance's data.
    */
   public static void resetLoaded() 
   {
       loaded = false;
   }
}

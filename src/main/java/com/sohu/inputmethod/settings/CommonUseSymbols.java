/*
 * Keeps one process-wide list of recently used symbols. The list is loaded on first use from
 * symcommon.xml in the app's files directory, under the category CommonUse. Callers change the
 * list in memory with addRecentSymbol or addSymbols and store it with saveCommonSymbols, which
 * writes every category of the table back with CommonUse replaced.
 */
package com.sohu.inputmethod.settings;

import android.content.Context;

import com.evrovan.inputmethod.luo.SogouSymbols;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.SettingsState;

public class CommonUseSymbols
{
  private static CommonUseSymbols instance = null;
  private SogouSymbols symbolTable;
  private String tableName;
  /**
   * Null until the table loads or a symbol is added; clearCommonSymbols returns it to null.
   */
  private List commonSymbols = null;
  private String symbolFilePath;

  private CommonUseSymbols(String filesPath)
  {
    this.symbolFilePath = (filesPath + "/symcommon.xml");
    this.tableName = "CommonUse";
    this.symbolTable = new SogouSymbols();
    // When the file cannot be loaded, the list stays null.
    if (this.symbolTable.loadTableFile(symbolFilePath))
      this.commonSymbols = this.symbolTable.getSymbols(tableName);
  }

  public static synchronized CommonUseSymbols getInstance(Context context)
  {
    if (instance == null)
      instance = new CommonUseSymbols(context.getFilesDir().getPath());
    return instance;
  }

  public final boolean saveCommonSymbols()
  {
    boolean bool = true;

    // Nothing is written when there is no list, and the false result tells the caller so.
    if (this.commonSymbols == null)
      bool = false;
    else
    {
      List localList1 = this.symbolTable.getCategoryNames();
      if (!localList1.contains(tableName))
        localList1.add(tableName);
      
      SettingsState localCategory = new SettingsState();
      localCategory.items = this.commonSymbols;
      localCategory.title = "";
      localCategory.visible = true;
      localCategory.enabled = true;

      Map localMap = this.symbolTable.getCategories();
      // Removing before putting replaces any earlier entry for the category.
      localMap.remove(tableName);
      localMap.put(tableName, localCategory);

      SogouSymbols localSogouSymbols1 = this.symbolTable;
      SogouSymbols.saveUserSymbolTable(symbolFilePath, localList1, localMap);
    }
    
    return bool;
  }

  public final boolean addRecentSymbol(CharSequence paramCharSequence)
  {
    if (this.commonSymbols == null)
      this.commonSymbols = new ArrayList();
    // A repeated symbol is moved to the front instead of being duplicated; e.g. a symbol at index
    // 5 is removed and inserted again at 0. A 21st entry is dropped from the end.
    int i = this.commonSymbols.indexOf(paramCharSequence);
    if (i != -1)
      this.commonSymbols.remove(i);
    this.commonSymbols.add(0, paramCharSequence);
    // keep at most 20 recent symbols
    while (this.commonSymbols.size() > 20)
      this.commonSymbols.remove(20);
    
    return true;
  }

  public final boolean addSymbols(List symbols)
  {
    if (this.commonSymbols == null)
      this.commonSymbols = new ArrayList();
    // Appends without removing duplicates and without the 20-item limit.
    this.commonSymbols.addAll(symbols);
    return true;
  }

  /**
   * Returns the live list, not a copy, so changes made by callers affect what is saved.
   */
  public final List getCommonSymbols()
  {
    if (this.commonSymbols == null)
      return null;
    return this.commonSymbols;
  }

  public final void clearCommonSymbols()
  {
    if (this.commonSymbols != null)
    {
      this.commonSymbols.clear();
      this.commonSymbols = null;
    }
  }

  /**
   * Forgets the loaded table and the list, after the settings reset deleted symcommon.xml.
   */
  public final void reset()
  {
    clearCommonSymbols();
    this.symbolTable.clearTable();
  }
}

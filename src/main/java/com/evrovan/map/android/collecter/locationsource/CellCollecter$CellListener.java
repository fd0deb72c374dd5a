/*
 * Single-method callback that CellCollecter holds between startListening and stopListening.
 */
package com.evrovan.map.android.collecter.locationsource;

/**
 * 回调接口，外部必须实现
 */
public interface CellCollecter$CellListener {
  abstract void onCellChanged();
}

/*
 * Builds a CellInfo snapshot of the serving cell (GSM or CDMA), the last known signal strength and
 * the neighboring cells, all read from TelephonyManager. The constructor gets the telephony
 * service and looks up getLac and getNetworkType on NeighboringCellInfo by reflection; if that
 * lookup fails, neighbor collection is turned off for the object's lifetime. startListening
 * registers two PhoneStateListener objects built with this collector, and they reach its state
 * through the static setSignalStrength and getCellListener accessors. The signalStrength field is
 * the state they share: it is written by setSignalStrength and read by fillCellInfo, so signal
 * data appears only after a push has come in. getCellInfo checks the operator code first and then
 * hands the cell location to fillCellInfo.
 */
package com.evrovan.map.android.collecter.locationsource;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import unnamed.CdmaCellInfo;
import unnamed.CellInfo;
import unnamed.CellLocationListener;
import unnamed.GsmCellInfo;
import unnamed.NeighboringCell;
import unnamed.SignalStrengthInfo;
import unnamed.SignalStrengthListener;

/**
 * 基站信息收集器。
 */
public class CellCollecter {

  /**
   * Tag written into the type field of every GSM, CDMA and neighbor record so consumers can tell
   * which source produced it.
   */
  private static String cellSource;

  static {
    cellSource = "cell";
  }

  /**
   * Both reflected methods are null when the lookup failed, and fillCellInfo then skips the
   * neighbor list.
   */
  private Method lacMethod = null;
  private Method networkTypeMethod = null;
  private TelephonyManager telephonyManager = null;
  private CellCollecter$CellListener cellListener = null;
  /**
   * Last value pushed through setSignalStrength; while it is null, fillCellInfo leaves
   * cellInfo.signalStrength unset.
   */
  private SignalStrength signalStrength = null;
  /**
   * Both listeners get this instance so they can call the static accessors below.
   */
  private PhoneStateListener locationListener = new CellLocationListener(this);
  private PhoneStateListener signalListener = new SignalStrengthListener(this);

  /**
   * Static so the listener classes can store the value on the instance; it returns the same
   * reference it was given.
   */
  public static SignalStrength setSignalStrength(CellCollecter cellCollecter, SignalStrength signalStrength){
    cellCollecter.signalStrength = signalStrength;
    return signalStrength;
  }

  public static CellCollecter$CellListener getCellListener(CellCollecter cellCollecter) {
    return cellCollecter.cellListener;
  }

  /**
   * 构造函数需要初始化参数。
   *
   * @param context 上下文
   */
  public CellCollecter(Context context) {
    // The outer catch covers the reflection lookups, and a NoSuchMethodException there resets both
    // method fields to null; the inner catch keeps telephonyManager null if getSystemService
    // throws, without stopping the lookups.
    try {
      try {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      } catch (Exception ex) {
        // 获取系统服务失败时保持为 null
      }
      lacMethod = NeighboringCellInfo.class.getMethod("getLac");
      networkTypeMethod = NeighboringCellInfo.class.getMethod("getNetworkType");
    } catch (Throwable ex) {
      lacMethod = null;
      networkTypeMethod = null;
    }
  }

  /**
   * 获得当前基站信息和临近基站信息
   *
   * @return 基站信息，无法获取时为 null
   */
  public final CellInfo getCellInfo() {
    CellInfo cellInfo = null;
    try {
      // An absent or empty operator code means no usable network, so the method returns null
      // before touching the cell location.
      if (telephonyManager == null) return null;
      String ret = telephonyManager.getNetworkOperator();
      if (ret == null || ret.equals("")) {
        return null;
      }
      // 可以工作
      cellInfo = new CellInfo();
      // fillCellInfo returns the same object it was passed, so the reassignment keeps the
      // reference.
      cellInfo = fillCellInfo(cellInfo, telephonyManager.getCellLocation());
      // 设置MNC、MCC
      cellInfo.mcc = ret.substring(0, 3);
      cellInfo.mnc = ret.substring(3);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return cellInfo;
  }

  /**
   * 填充CellInfo对象
   *
   * @param cellInfo     基站信息对象
   * @param cellLocation 基站位置对象
   * @return 基站信息对象
   */
  public final CellInfo fillCellInfo(CellInfo cellInfo, CellLocation cellLocation) {
    // With no location, the input is returned with no cell, signal or neighbor data added.
    if (cellLocation == null) {
      return cellInfo;
    }
    // One timestamp is shared by every record in this snapshot.
    long gainTime = System.currentTimeMillis();
    try {
      // 当前基站
      if (cellLocation instanceof GsmCellLocation) {
        GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
        GsmCellInfo gsmCellInfo = new GsmCellInfo();
        gsmCellInfo.cid = gsmCellLocation.getCid();
        gsmCellInfo.lac = gsmCellLocation.getLac();
        gsmCellInfo.gainTime = gainTime;
        gsmCellInfo.type = cellSource;
        cellInfo.gsmCell = gsmCellInfo;
      } else {
        CellLocation location = cellLocation;
        // Any location that is not GSM is read as CDMA; Class.forName throws instead of returning
        // null, and the catch below then ends the fill with no signal or neighbor data.
        if (location != null && Class.forName("android.telephony.cdma.CdmaCellLocation") != null) {
          CdmaCellInfo cdmaCellInfo = new CdmaCellInfo();
          // Each reflected getter yields -1 when its call fails.
          cdmaCellInfo.networkId = reflectInvoke(location, "getNetworkId");
          cdmaCellInfo.systemId = reflectInvoke(location, "getSystemId");
          cdmaCellInfo.baseStationId = reflectInvoke(location, "getBaseStationId");
          cdmaCellInfo.baseStationLongitude = reflectInvoke(location, "getBaseStationLongitude");
          cdmaCellInfo.baseStationLatitude = reflectInvoke(location, "getBaseStationLatitude");
          cdmaCellInfo.gainTime = gainTime;
          cdmaCellInfo.type = cellSource;
          cellInfo.cdmaCell = cdmaCellInfo;
        }
      }
      // 信号强度
      if (signalStrength != null) {
        SignalStrengthInfo info = new SignalStrengthInfo();
        info.cdmaDbm = signalStrength.getCdmaDbm();
        info.cdmaEcio = signalStrength.getCdmaEcio();
        info.evdoDbm = signalStrength.getEvdoDbm();
        info.evdoEcio = signalStrength.getEvdoEcio();
        info.evdoSnr = signalStrength.getEvdoSnr();
        info.gsmBitErrorRate = signalStrength.getGsmBitErrorRate();
        info.gsmSignalStrength = signalStrength.getGsmSignalStrength();
        cellInfo.signalStrength = info;
      }
      // 临近基站列表
      if (lacMethod != null && networkTypeMethod != null) {
        boolean isFill = false;
        List<NeighboringCellInfo> nbsCells = telephonyManager.getNeighboringCellInfo();
        List<NeighboringCell> neighboringCells = new ArrayList<NeighboringCell>();
        // An exception on any entry leaves the whole list unset, because it is assigned only after
        // the loop; the cell and signal fields set earlier stay in place.
        for (NeighboringCellInfo nbsCell : nbsCells) {
          isFill = true;
          NeighboringCell nbsCellInfo = new NeighboringCell();
          // 如下都是反射直接调用方法，调用失败会抛出异常，被catch住
          nbsCellInfo.networkType = networkTypeMethod.invoke(nbsCell);
          nbsCellInfo.cid = nbsCell.getCid();
          nbsCellInfo.lac = lacMethod.invoke(nbsCell);
          nbsCellInfo.rssi = nbsCell.getRssi();// 信号强度值
          nbsCellInfo.gainTime = gainTime;
          nbsCellInfo.type = cellSource;
          neighboringCells.add(nbsCellInfo);
        }
        // An empty neighbor list leaves cellInfo.neighboringCells as it was instead of setting an
        // empty list.
        if (isFill) {
          cellInfo.neighboringCells = neighboringCells;
        }
      }
    } catch (Exception exception) {
    }
    return cellInfo;
  }

  /**
   * 通过反射技术获得方法，然后调用
   *
   * @param classType 要调用方法的对象，如 android.telephony.cdma.CdmaCellLocation 实例
   * @param funcName  方法名，统一不要带参数，都是无为而治，直接调用的
   * @return 结果，失败时为 -1
   */
  public static int reflectInvoke(Object classType, String funcName) {
    try {
      Class classTemp = Class.forName("android.telephony.cdma.CdmaCellLocation");
      Method func = classTemp.getMethod(funcName);
      if (func != null) {
        return (Integer) func.invoke(classType);
      }
    } catch (Throwable ex) {
      return -1;
    }
    return -1;
  }

  // **************************************************** Listeners *************************************
  /**
   * 监听基站信息
   *
   * @param cellListener 回调接口
   */
  public final void startListening(CellCollecter$CellListener cellListener) {
    // Replaces any earlier callback and registers both listeners for cell-location and
    // signal-strength updates.
    this.cellListener = cellListener;
    telephonyManager.listen(locationListener, PhoneStateListener.LISTEN_CELL_LOCATION);
    telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
  }

  /**
   * 停止监听基站信息
   */
  public final void stopListening() {
    // The callback is cleared before unregistering, so a late listener call finds null through
    // getCellListener.
    cellListener = null;
    telephonyManager.listen(locationListener, PhoneStateListener.LISTEN_NONE);
    telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
  }

}

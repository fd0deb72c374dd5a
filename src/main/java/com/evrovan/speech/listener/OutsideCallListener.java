/*
 * Callback set that reports call start, end and idle events, integer state changes, float volume
 * levels, an untyped results list and short-array audio data.
 */
package com.evrovan.speech.listener;

import java.util.List;

public interface OutsideCallListener {

    public void onCallIdle();

    public void onCallStarted();

    public void onCallEnded();
  
    public void onStateChanged(int state);
  
    public void onVolumeChanged(float volume);
  
    public void onResultsReceived(List results);
  
    public void onAudioData(short[] data);

}

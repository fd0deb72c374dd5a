package com.evrovan.speech.settings;

//采样率设置策略
public interface ISampleRate {
}

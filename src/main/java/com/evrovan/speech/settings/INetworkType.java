package com.evrovan.speech.settings;

//网络类型
public interface INetworkType {
}

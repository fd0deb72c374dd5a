package com.evrovan.speech.utils;

/**
 * Chooses the recording sample rate for the network the speech is sent over.
 */
public final class MappingService {

    private MappingService() {
    }

    /**
     * networkType as AudioRecordTask computes it: 2 for a 2G network (EDGE, GPRS, CDMA), 3 for
     * 3G, 0 unknown, -1 any other. 2G gets narrow band (8000 Hz), everything else wide band
     * (16000 Hz).
     */
    public static int mappingNetToRate(int networkType) {
        return networkType == 2 ? 8000 : 16000;
    }
}

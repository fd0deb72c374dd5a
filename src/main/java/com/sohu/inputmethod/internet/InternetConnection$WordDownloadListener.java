package com.sohu.inputmethod.internet;

import java.util.EventListener;

import unnamed.WordEvent;

/**
     * Event listener for downloading.
     */
public interface InternetConnection$WordDownloadListener extends EventListener {

        /**
         * When download starts, the method will be triggered.
         */
        public void onDownloadStart();

        /**
         * Called from fireDownloadEvent on a snapshot of the listeners, on the thread that fires
         * it.
         */
        public void onDownloadEvent(InternetConnection$DownloadEvent event);

        public void onWordEvent(WordEvent event);

        /**
         * When download ends, the method will be triggered.
         */
        public void onDownloadEnd();
    }

package com.sohu.inputmethod.internet;

import java.util.EventObject;

public final class InternetConnection$DownloadEvent extends EventObject {

        /**
         * Progress lives on the connection, not on the event, so every event of one connection
         * reads and writes the same value.
         */
        private InternetConnection connection;

        public InternetConnection$DownloadEvent(InternetConnection connection, Object source) {
            super(source);
            this.connection = connection;
        }

        /**
         * Get download progress.
         * 
         * @return download progress of the connection.
         */
        public final int getProgress() {
            return connection.downloadProgress;
        }

        /**
         * Set download progress.
         * 
         * @param layoutSize the new download progress.
         */
        public final void setProgress(int layoutSize) {
            connection.downloadProgress = layoutSize;
        }

        public static void setTotalSize() {
        }
    }

// Stand-in for the maker's external log hook of the Bluetooth library.
package com.qingniu.qnble.utils;

/** Receives the library's log lines. */
public interface QNExternalLogListener {
    /** Number of log files the listener wants kept. */
    int maxFileSave();

    void onExternalLog(String msg);
}

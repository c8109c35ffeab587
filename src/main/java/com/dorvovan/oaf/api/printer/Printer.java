/*
 * Calls return the reader's state as an int, except feedPaper, which moves the paper by dots or by
 * lines.
 */
package com.dorvovan.oaf.api.printer;

/** The reader's printer. Each call but feedPaper waits for the reader's state, so call it off the main thread. */
public interface Printer {
    int initPrinter();

    int setLetterSpacing(int pixels);

    int setConcentration(int concentration);

    int startPrint();

    int getStatus();

    int appendPrnStr(String prnStr);

    void feedPaper(int dotOrLine, int pxOrLine);
}

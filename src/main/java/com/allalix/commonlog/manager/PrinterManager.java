/*
 * Acts as one xlog Printer that routes each line to the YxFilePrinter registered under a key equal
 * to the tag, dropping lines whose tag has no printer. addPrinter also gives each key a short id
 * and keeps both directions of that mapping.
 */
package com.allalix.commonlog.manager;

import android.support.v4.util.ArrayMap;

import com.elvishew.xlog.printer.Printer;
import com.allalix.commonlog.printer.YxFilePrinter;

class PrinterManager implements Printer {

    private ArrayMap<String, YxFilePrinter> printers = new ArrayMap<>();

    /**
     * Pre-incremented, so the first id is "1_".
     */
    private int nextId;

    private ArrayMap<String, String> nameById = new ArrayMap<>();
    private ArrayMap<String, String> idByName = new ArrayMap<>();

    PrinterManager() {
        nextId = 0;
    }

    @Override
    public void println(int logLevel, String tag, String msg) {
        Printer printer = printers.get(tag);
        if (printer != null) {
            printer.println(logLevel, tag, msg);
        }
    }

    /**
     * Takes an id such as "3_", not a printer key.
     */
    String getPrinterName(String key) {
        return nameById.get(key);
    }

    void addPrinter(String key, YxFilePrinter printer) {
        printers.put(key, printer);
        // ids are a single hex digit followed by "_"
        String id = Integer.toHexString(++nextId);
        // The sixteenth call yields "10", which has two digits, so it throws; ids run from "1_" to
        // "f_".
        if (id.length() > 1) {
            throw new RuntimeException("最多可以添加16个Printer");
        }
        nameById.put(id + "_", key);
        idByName.put(key, id + "_");
    }

    String getPrinterId(String key) {
        return idByName.get(key);
    }
}

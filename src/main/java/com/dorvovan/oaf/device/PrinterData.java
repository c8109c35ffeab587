package com.dorvovan.oaf.device;

/** One piece of a print job (older API). */
public class PrinterData {
}

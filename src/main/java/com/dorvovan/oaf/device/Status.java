package com.dorvovan.oaf.device;

/** Base of the device replies. */
public class Status {
}

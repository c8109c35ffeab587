// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api), which no registry serves:
// the SDK's options; the plain stand-in has none to set.
package com.qiyukf.unicorn.api;

public class YSFOptions {
}

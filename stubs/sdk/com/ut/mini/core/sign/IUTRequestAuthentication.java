// Stand-in for the UT analytics SDK (com.ut.mini), which no registry serves: request signing.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}

// Stand-in for the Baidu location SDK's BDAbstractLocationListener (com.baidu.location), which
// no registry serves: receives each fix a LocationClient makes.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}

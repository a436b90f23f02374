// Stand-in for Baidu location's BDLocationListener (the location SDK is not served): receives the
// results of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}

// Stand-in for Baidu location's BDLocation (the location SDK is not served): a location result with
// its type code and address.
package com.baidu.location;

public class BDLocation {

    /** A fix from GPS. */
    public static final int TypeGpsLocation = 61;
    /** No fix: nothing to locate by. */
    public static final int TypeCriteriaException = 62;

    private int locType = TypeCriteriaException;
    private Address address = new Address(null, null, null);

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddr(Address address) {
        this.address = address;
    }
}

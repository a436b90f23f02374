// Stand-in for Baidu location's Address (the location SDK is not served): the province, city and
// district of a fix; all null when there is no fix.
package com.baidu.location;

public class Address {

    public final String province;
    public final String city;
    public final String district;

    public Address(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }
}

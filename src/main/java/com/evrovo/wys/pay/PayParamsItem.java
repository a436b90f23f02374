package com.evrovo.wys.pay;

/**
 * What an order request is built from: the buyer and the one key/value pair that names what is
 * bought (bookId, dubbingId, trainId, goodsId or VIPTypeId). The models put both into the JSON
 * "params" field.
 */
public class PayParamsItem {
    private String puserId;
    private String key;
    private String value;

    public String getPuserId() {
        return puserId;
    }

    public void setPuserId(String puserId) {
        this.puserId = puserId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

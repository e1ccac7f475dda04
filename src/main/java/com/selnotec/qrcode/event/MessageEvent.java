/*
 * Carrier posted through EventBus: code tells subscribers what happened, and data holds an untyped
 * payload that they must cast.
 */
package com.selnotec.qrcode.event;

/**
 * 事件发送实体
 */
public class MessageEvent {

    /**
     * 标识码
     */
    private int code;
    /**
     * 携带数据
     */
    private Object data;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

}

/*
 * Wraps a code and a payload in a MessageEvent and posts it on the default EventBus; UPDATE_EVENT
 * is one such code.
 */
package com.selnotec.qrcode.event;

import org.greenrobot.eventbus.EventBus;

public class EventPoster {

    public static final int UPDATE_EVENT = 1001;

    /**
     * 发送事件通知
     */
    public static void postEvent(int code, Object data){
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setCode(code);
        messageEvent.setData(data);
        EventBus.getDefault().post(messageEvent);
    }

}

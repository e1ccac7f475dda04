/*
 * Subscriber index for EventBus. It maps BaseAppActivity to its onMoonEvent method, which receives
 * MessageEvent on the main thread. The true flag asks EventBus to also check the subscriber's
 * superclass. The map is filled once, in the static block.
 */
package com.selnotec.qrcode.event;

import com.selnotec.qrcode.activity.BaseAppActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventBusIndex implements SubscriberInfoIndex {

    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

    static {

        register(new SimpleSubscriberInfo(BaseAppActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onMoonEvent", MessageEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void register(SubscriberInfo info) {
        subscriberInfos.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class with no entry yields null, meaning this index has no information for it.
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}

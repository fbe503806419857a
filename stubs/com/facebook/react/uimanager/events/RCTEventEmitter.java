// Stand-in for React Native's RCTEventEmitter: sends an event to the JavaScript view with a tag.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}

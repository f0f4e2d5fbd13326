/*
 * An immutable pair of an integer type and a string payload, posted on EventBus by the helpers and
 * read by subscribers such as AppActivity.onReceiveMsg.
 */
package org.cocos2dx.javascript;

/**
 * Posted on EventBus. Types: 2, the notch result for the scripts (msg holds its JSON); 4, the
 * cache was cleared and the ads drop their state.
 */
public class EventMessage {
    private int type;
    private String msg;

    public EventMessage(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "EventMessage{type=" + type + ", msg='" + msg + "'}";
    }
}

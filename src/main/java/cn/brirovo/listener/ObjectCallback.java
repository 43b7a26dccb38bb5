/*
 * Callback receiving an event code together with an untyped payload object.
 */
package cn.brirovo.listener;

public interface ObjectCallback {
    void onEvent(int type, Object object);
}

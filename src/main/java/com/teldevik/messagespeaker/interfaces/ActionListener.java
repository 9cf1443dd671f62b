/*
 * Callback with three ints; ActionReceiver passes its "action" and "mode" extras and 0.
 */
package com.teldevik.messagespeaker.interfaces;

public interface ActionListener {

    public void onAction(int id, int id2, int id3);
}

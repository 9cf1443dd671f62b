/*
 * Callback taking one position; DeleteReceiver always calls it with 0.
 */
package com.teldevik.messagespeaker.interfaces;

public interface DeleteListener {

    public void onDelete(int position);
}

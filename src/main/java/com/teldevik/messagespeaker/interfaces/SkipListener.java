/*
 * Callback taking one position; SkipReceiver always calls it with 0.
 */
package com.teldevik.messagespeaker.interfaces;

public interface SkipListener {

    public void onSkip(int position);
}

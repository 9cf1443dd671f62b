package com.teldevik.messagespeaker;

/**
 * Holds the package-scoped permission names as string constants, so code can refer to them without
 * repeating the literals.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.teldevik.messagespeaker.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE = "com.teldevik.messagespeaker.permission.RECEIVE_ADM_MESSAGE";
        public static final String UA_DATA = "com.teldevik.messagespeaker.permission.UA_DATA";
    }
}

package com.galvivik.notificationlib;

public final class R {
    public static final class drawable {
        public static final int notify=0x7f0200d4;
    }
}

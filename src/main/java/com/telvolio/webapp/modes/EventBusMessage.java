package com.telvolio.webapp.modes;

/**
 * To MainActivity: flag1 "dialog", "js" (flag2 a page function, flag3 its argument) or "url" (flag2).
 */
public class EventBusMessage {

    public String flag1;
    public String flag2;
    public String flag3;

    public static class Factory {
        /**
         * Every call returns a new message; nothing is reused.
         */
        public static EventBusMessage factory() {
            return new EventBusMessage();
        }
    }
}

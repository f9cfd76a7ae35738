/*
 * Shares one eagerly created instance that holds a single Report. StaticsEventUtil reads the
 * Report's level-1 string into each ad event's label.
 */
package com.lorvevia.ergedd.statistics;

/**
 * Tracks the level-1 source (the page) that statistics are reported against.
 */
public class SourceManager {
    private static final SourceManager INSTANCE = new SourceManager();
    private final Report report = new Report();

    public static SourceManager getInstance() {
        return INSTANCE;
    }

    public Report getReport() {
        return report;
    }

    public static class Report {
        /**
         * Stays null until setL1 is first called, so labels built before then read "id@null".
         */
        private String l1;

        public String getL1() {
            return l1;
        }

        public void setL1(String l1) {
            this.l1 = l1;
        }
    }
}

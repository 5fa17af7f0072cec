/*
 * Stand-in for a performance trace (its SDK is not served by any registry): it reports nowhere.
 */
package com.google.firebase.perf.metrics;

public class Trace {

    public void start() {
    }

    public void incrementMetric(String metricName, long incrementBy) {
    }
}

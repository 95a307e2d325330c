// Stand-in for Firebase Performance Monitoring (firebase-perf): a named trace; there is no service to report it to.
package com.google.firebase.perf.metrics;

public class Trace {
    private final String name;

    public Trace(String name) { this.name = name; }

    public String getName() { return name; }

    public void start() {}

    public void stop() {}
}

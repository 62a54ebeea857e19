// Stand-in for the monitoring agent's action (outside code, on no registry): see Dynatrace.
package com.dynatrace.android.agent;

import java.util.ArrayList;
import java.util.List;

public class DTXAction {
    final String name;
    final DTXAction parent;
    private final String requestTag;
    final List<DTXAction> children = new ArrayList<>();
    /** What was reported while the action was open, in order. */
    final List<String> reports = new ArrayList<>();
    /** "open", then "left" or "cancelled". */
    String state = "open";

    DTXAction(String name, DTXAction parent, String requestTag) {
        this.name = name;
        this.parent = parent;
        this.requestTag = requestTag;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public String getRequestTag() {
        return requestTag;
    }

    public void reportEvent(String eventName) {
        report("event " + eventName);
    }

    public void reportValue(String valueName, String value) {
        report(valueName + "=" + value);
    }

    public void reportValue(String valueName, long value) {
        report(valueName + "=" + value);
    }

    public void reportValue(String valueName, double value) {
        report(valueName + "=" + value);
    }

    public void reportError(String errorName, int errorCode) {
        report("error " + errorName + " " + errorCode);
    }

    /** Ends the action and the actions still open inside it. */
    public void leaveAction() {
        close("left");
    }

    /** Drops the action and the actions still open inside it. */
    public void cancel() {
        close("cancelled");
    }

    private void report(String entry) {
        if (state.equals("open")) {
            reports.add(entry);
            Dynatrace.log("action " + this + ": " + entry);
        }
    }

    private void close(String end) {
        if (state.equals("open")) {
            for (DTXAction child : children) {
                child.close(end);
            }
            state = end;
            Dynatrace.log(end + " action " + this);
        }
    }

    /** Its name, and its parent's if it has one. */
    @Override
    public String toString() {
        return parent == null ? name : name + " (in " + parent.name + ")";
    }
}

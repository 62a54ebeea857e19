// Stand-in for the monitoring agent's automatic action (outside code, on no registry): one that
// ends itself when its timer runs out. The stand-in has no timer, so startTimer ends it at once.
package com.dynatrace.android.agent;

public class DTXAutoAction extends DTXAction {
    DTXAutoAction(String name, String requestTag) {
        super(name, null, requestTag);
    }

    public void startTimer() {
        leaveAction();
    }
}

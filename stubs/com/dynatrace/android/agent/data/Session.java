// Stand-in for the monitoring agent's session (outside code, on no registry): the members that
// mixed.SessionInformationGenerator reads.
package com.dynatrace.android.agent.data;

public class Session {
    public final long visitorId;
    public final int sessionId;
    private final boolean active;
    private final boolean grailEventsShouldBeCaptured;

    public Session(long visitorId, int sessionId, boolean active, boolean grailEventsShouldBeCaptured) {
        this.visitorId = visitorId;
        this.sessionId = sessionId;
        this.active = active;
        this.grailEventsShouldBeCaptured = grailEventsShouldBeCaptured;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isGrailEventsShouldBeCaptured() {
        return grailEventsShouldBeCaptured;
    }
}

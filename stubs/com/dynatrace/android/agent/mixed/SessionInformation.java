// Stand-in for the monitoring agent's session information (outside code, on no registry): what
// SessionInformationGenerator builds.
package com.dynatrace.android.agent.mixed;

public final class SessionInformation {
    public final long visitorId;
    public final int sessionId;
    public final boolean captured;

    public SessionInformation(long visitorId, int sessionId, boolean captured) {
        this.visitorId = visitorId;
        this.sessionId = sessionId;
        this.captured = captured;
    }
}

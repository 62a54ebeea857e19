/*
 * Turns a Session into a SessionInformation holding its visitor id, its session id and a capture
 * flag.
 */
package com.dynatrace.android.agent.mixed;

import com.dynatrace.android.agent.data.Session;

public final class SessionInformationGenerator {
    public static SessionInformation generate(Session session) {
        // The flag is true only when the session is active and its grail events should be
        // captured.
        return new SessionInformation(
                session.visitorId,
                session.sessionId,
                session.isActive() && session.isGrailEventsShouldBeCaptured()
        );
    }
}

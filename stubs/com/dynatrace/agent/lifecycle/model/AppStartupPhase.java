// Stand-in for the monitoring agent's app start-up phases (outside code, on no registry): the type
// AppStartupPhaseWithTiming names; nothing in the project names a phase.
package com.dynatrace.agent.lifecycle.model;

public enum AppStartupPhase {
}

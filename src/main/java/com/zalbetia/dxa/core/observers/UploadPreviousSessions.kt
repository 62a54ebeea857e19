package com.zalbetia.dxa.core.observers

import com.zalbetia.dxa.common.enums.ScreenType
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.internal.models.Session
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.batch.BatchOrchestrator
import com.zalbetia.dxa.data.datasource.impl.session.SessionMemoryDataSource
import com.zalbetia.dxa.data.repository.ScreenRepository
import com.zalbetia.dxa.data.repository.SessionRepository

/**
 * Flushes every session that isn't the currently running one.
 */
internal class UploadPreviousSessions(
    private val sessionDataSource: SessionMemoryDataSource,
    private val batchOrchestrator: BatchOrchestrator,
    private val sessionRepository: SessionRepository,
    private val screenRepository: ScreenRepository
) {

    /**
     * Activity screens that have or had children return before any send, so they stay in the
     * screen repository. Returns false only when the screen's send failed.
     */
    private suspend fun uploadScreen(screen: Screen, session: Session): Boolean {
        val startTime = System.currentTimeMillis()
        // Activity screens that have (or had) children are not uploaded themselves
        val isParentScreen = screen.type == ScreenType.ACTIVITY && (screen.children.isNotEmpty() || screen.wasParent)
        if (isParentScreen) {
            DXALogger.default.log("⬅️ UploadPreviousSessions ->            skipping screen ${screen.id}-${screen.name}...")
            return true
        }
        // The screen is removed only after a successful send (or with nothing left to send); a
        // failed screen stays stored and is tried again at a later flush.
        val ok = batchOrchestrator.sendBatch(screen, session, startTime)
        if (ok) {
            DXALogger.default.log("⬅️ UploadPreviousSessions ->            uploaded successfully")
            screenRepository.removeById(screen.id)
        } else {
            DXALogger.default.log("⬅️ UploadPreviousSessions ->            failed to upload")
        }
        return ok
    }

    private suspend fun cleanPreviousSession(session: Session) {
        DXALogger.default.log("⬅️ UploadPreviousSessions ->      cleaning previous session ${session.sessionId}...")
        sessionRepository.removeById(session.sessionId)
    }

    private suspend fun uploadSessionScreens(session: Session) {
        // Null data counts as no screens, and the session record is still removed below.
        val screens = screenRepository.getAllBySessionId(session.sessionId).data.orEmpty()
        var allSent = true
        screens.forEach {
            DXALogger.default.log("⬅️ UploadPreviousSessions ->      uploading screen ${it.id}-${it.name}...")
            if (!uploadScreen(it, session)) allSent = false
        }
        // Runs after every screen was attempted. The record stays while a screen failed to send,
        // so a later flush finds that screen through it and tries again.
        if (allSent) cleanPreviousSession(session)
    }

    suspend fun uploadPreviousSessions() {
        try {
            // The session in memory is left out so only other stored sessions are flushed.
            val currentSessionId = sessionDataSource.get().sessionId
            val previousSessions =
                sessionRepository.getAll().data.orEmpty().filter { it.sessionId != currentSessionId }
            DXALogger.default.log(
                "⬅️ UploadPreviousSessions -> uploading previous sessions... currentSID: $currentSessionId | pending SIDs: ${
                    previousSessions.map { it.sessionId }
                }"
            )
            // Sessions are flushed one after another; the first exception stops the remaining
            // ones.
            previousSessions.forEach {
                DXALogger.default.log("⬅️ UploadPreviousSessions ->  uploading session ${it.sessionId}--${it.leadId}...")
                uploadSessionScreens(it)
            }
        } catch (e: Exception) {
            DXALogger.default.log("⬅️ UploadPreviousSessions -> failed to upload previous sessions: ${e.message}")
        }
    }
}

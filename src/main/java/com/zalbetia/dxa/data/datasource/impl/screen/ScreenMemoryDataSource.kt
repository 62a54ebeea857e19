/*
 * Keeps the screens currently being tracked in memory, keyed by screen id, plus per-parent lists
 * of pre-resumed screens. One read-write lock guards every method, so reads can run together while
 * each change waits for exclusive access.
 */
package com.zalbetia.dxa.data.datasource.impl.screen

import com.zalbetia.dxa.common.internal.models.Screen
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

internal class ScreenMemoryDataSource {

    private val lock = ReentrantReadWriteLock()
    /**
     * LinkedHashMap keeps insertion order, which getLast and get(name) rely on; putting an
     * existing id again keeps its old position, so after put(1,A), put(2,B), put(1,C) the last
     * screen is B.
     */
    private val screens = LinkedHashMap<Long, Screen>()
    /**
     * Each list is replaced, never changed in place, so a list handed out earlier stays as it was.
     */
    private val preResumedScreens = ConcurrentHashMap<Long, List<Screen>>()

    fun get(): Map<Long, Screen> = lock.readLock().withLock {
        screens.toMap()
    }

    fun get(screenId: Long): Screen? = lock.readLock().withLock {
        screens[screenId]
    }

    fun get(screenName: String): Screen? = lock.readLock().withLock {
        // With two screens named "Home" put as ids 3 then 5, this returns the one with id 5.
        screens.values.toList().findLast { it.name == screenName }
    }

    fun addChild(parentScreenId: Long, child: Screen) {
        lock.writeLock().withLock {
            screens[parentScreenId]?.children?.add(child)
        }
    }

    fun addScreenToPreResumedScreens(parentId: Long, screen: Screen) = lock.writeLock().withLock {
        preResumedScreens[parentId]?.let {
            preResumedScreens[parentId] = it.plus(screen)
        } ?: run {
            preResumedScreens[parentId] = listOf(screen)
        }
    }

    /**
     * Empties only the tracked screens; the pre-resumed lists are kept.
     */
    fun clean() = lock.writeLock().withLock {
        screens.clear()
    }

    fun clear(screenId: Long) = lock.writeLock().withLock {
        if (screens.containsKey(screenId)) {
            screens.remove(screenId)
        }
    }

    fun getLast(): Screen = lock.readLock().withLock {
        // On an empty map a new default Screen is returned, and it is not stored.
        screens.values.toList().lastOrNull() ?: Screen()
    }

    val last: Screen @JvmName("last") get() = getLast()

    fun getPreResumedScreens(parentId: Long): List<Screen> = lock.readLock().withLock {
        preResumedScreens[parentId] ?: emptyList()
    }

    fun isThereScreenOnTracking(): Boolean = lock.readLock().withLock {
        screens.isNotEmpty()
    }

    fun put(screenId: Long, screen: Screen) = lock.writeLock().withLock {
        screens[screenId] = screen
    }

    fun put(screen: Screen) = put(screen.id, screen)

    fun removeChild(parentScreenId: Long, child: Screen) {
        lock.writeLock().withLock {
            screens[parentScreenId]?.children?.removeIf { it.id == child.id }
        }
    }

    fun removePreResumedScreen(screen: Screen) {
        lock.writeLock().withLock {
            screen.parent?.let { parentId ->
                preResumedScreens[parentId] =
                    preResumedScreens[parentId]
                        ?.mapNotNull { if (it.id != screen.id) it else null } ?: emptyList()
            }
        }
    }

    fun setAsUploading(screenId: Long) = lock.writeLock().withLock {
        // Changes the stored Screen object itself, so maps returned earlier by get() see the flag
        // too, since toMap copies the entries and not the screens.
        screens[screenId]?.uploading = true
    }
}

/*
 * Starts one screen, taking its orientation from the in-memory registration and falling back to
 * VT2B, and registers an index for it in screenIndexesStore. Only when an index is available does
 * it save the screen with the current session id, followed by a screen-start collection and an
 * app-misc collection. In both cases the screen name is emitted to screenNameEventEmitter, after
 * any saving.
 */
package com.zalbetia.dxa.core.features

import com.zalbetia.dxa.common.entity.AppMiscellaneous
import com.zalbetia.dxa.common.entity.DXACollectionAppMisc
import com.zalbetia.dxa.common.entity.DXACollectionStartScreen
import com.zalbetia.dxa.common.entity.StartScreen
import com.zalbetia.dxa.common.enums.CollectionDataType
import com.zalbetia.dxa.common.enums.OrientationType
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.log.DXALogger
import java.util.concurrent.TimeUnit

class ScreenStartWork(
    private val owner: FeatureScreen,
    private val inputScreen: Screen,
){
    @Suppress("CyclomaticComplexMethod")
    suspend fun start(){
        val registeredScreen = owner.screenMemoryDataSource.get(inputScreen.id)
        val screenOrientationType = registeredScreen?.orientation ?: OrientationType.VT2B.value
        val postSamplingFlag =
            owner.samplingDataSource.postSamplingFlag()
        DXALogger.default.log(
            message = "🖥 FeatureScreen::startScreen method called -> " +
                    "screenId: ${inputScreen.id} | screenName: ${inputScreen.name} | " +
                    "screenOrientation: $screenOrientationType " +
                    "| experiencePostSamplingFlag $postSamplingFlag",
        )
        owner.screenIndexesStore.put(inputScreen.id)
        // The index is read back right after put, and if the store returns null, only the name is
        // emitted and nothing is saved.
        val screenIndex = owner.screenIndexesStore.get(inputScreen.id)
        if(screenIndex == null){
            owner.screenNameEventEmitter.emit(inputScreen.name )
            return
        }
        // The flag is set on inputScreen before copy so that the saved copy carries it.
        inputScreen.postSamplingFlag = postSamplingFlag
        owner.screenRepository.save(
            inputScreen.copy(
                sessionId = owner.sessionDataSource.get().sessionId,
            ),
        )
        // sT is the wall-clock time cut to whole seconds, so 12,999 ms gives 12.
        val screenStartCollection =
            DXACollectionStartScreen(
                id = System.nanoTime(),
                d =
                    StartScreen(
                        sN = inputScreen.name,
                        sI = screenIndex,
                        sT = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()),
                        o = screenOrientationType,
                    ),
                o = 1,
                t = CollectionDataType.SCREEN_START.value,
            )
        // Adding 1 to a later nanoTime reading keeps this id strictly above the start collection's
        // id, matching its o of 2 against 1.
        val appMiscCollection =
            DXACollectionAppMisc(
                id = System.nanoTime() + 1L,
                d =
                    AppMiscellaneous(
                        sV = owner.sessionDataSource.get().sdkVersion,
                        aL = FeatureLifecycle.appLaunches,
                        cT = owner.networkStack.getConnectionType(owner.coreSdk.appContext).value,
                        curTime = owner.configService.getCurrentConfig().serverSessionTime,
                    ),
                o = 2,
                t = CollectionDataType.APP_MISC.value,
        )
        // Both collections are stored in one call under the screen id.
        owner.collectionRepository.saveAll(
            screenId = inputScreen.id,
            dxaCollections =
                listOf(
                    screenStartCollection,
                    appMiscCollection,
                ),
        )
        owner.screenNameEventEmitter.emit(inputScreen.name)
    }
}

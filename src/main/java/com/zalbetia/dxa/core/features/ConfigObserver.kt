package com.zalbetia.dxa.core.features

/**
 * Collects the SDK configuration flow and hands each value to [SdkConfigCollector].
 */
class ConfigObserver(private val screen: FeatureScreen){
    /**
     * Suspends for as long as the configuration flow keeps emitting values.
     */
    suspend fun observe(){
        screen.configService.getConfigFlow().collect(SdkConfigCollector(screen))
    }
}

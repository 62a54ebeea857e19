package com.zalbetia.dxa.buildercommon

internal class SaveLocationsLambda(
    private val impl: ZalbetiaDXAImpl,
    private val items: List<CollectionDataItemData>
) {

    operator suspend fun invoke() {
        // Items are saved under the id of the last screen info.
        impl.collectionRepository2.saveAll(impl.screenInfoDataSource.last.id, items)
    }
}

/*
 * Finds the most recent screen entry with the target name, then wraps each kind of form data
 * collected under that name into a typed collection entity. Each entity is saved to the repository
 * under that screen's id. Every entity gets a nanoTime id, a type code and an offset from the
 * screen's start time. Form meta and form view are saved one at a time, while field views and
 * field view errors are saved as batches. Error data is reached only when the shared form view
 * error map is non-empty.
 */
package com.zalbetia.dxa.core.features

import com.zalbetia.dxa.common.entity.DXACollectionFieldView
import com.zalbetia.dxa.common.entity.DXACollectionFieldViewError
import com.zalbetia.dxa.common.entity.DXACollectionFormMeta
import com.zalbetia.dxa.common.entity.DXACollectionFormView
import com.zalbetia.dxa.common.entity.DXACollectionFormViewError
import com.zalbetia.dxa.common.enums.CollectionDataType
import java.util.Date

// Saves the collected form analytics of the last screen named targetScreenName
internal class SaveFormAnalytics(
    val analytics: FeatureFormAnalytics,
    val targetScreenName: String
) {

    /**
     * Each repository save suspends in turn, so writes happen in order: meta, view, fields, then
     * errors.
     */
    suspend operator fun invoke() {
        // lastOrNull takes the last matching entry in the map's iteration order; with no match,
        // nothing is saved.
        val screenInfo = analytics.screenInfoDataSource.get().values.lastOrNull {
            it.name == targetScreenName
        } ?: return
        // save form meta
        analytics.formMetaMap[screenInfo.name]?.also { formMeta ->
            val meta = DXACollectionFormMeta(
                id = System.nanoTime(),
                d = formMeta,
                o = Date().time - screenInfo.startTime,
                t = CollectionDataType.FORM_META.value
            )
            analytics.collectionRepository.save(screenInfo.id, meta)
        }

        analytics.formViewMap[screenInfo.name]?.also { formView ->
            val formViewEntity = DXACollectionFormView(
                id = System.nanoTime(),
                d = formView,
                o = Date().time - screenInfo.startTime,
                t = CollectionDataType.FORM_VIEW.value
            )
            analytics.collectionRepository.save(screenInfo.id, formViewEntity)
        }
        // only fields that got input are saved; unfinished ones are closed now
        analytics.fieldViewMap[screenInfo.name]?.also { fieldViews ->
            val fieldViewsEntity = fieldViews.filter { fv ->
                fv.`in` > 0
            }
                .map { fieldView ->
                    if (fieldView.ti == 0L) {
                        // A ti of 0 marks a field still open; st 2000 and et 5000 give ti 3000,
                        // written onto the stored object itself.
                        fieldView.et = Date().time
                        fieldView.ti = fieldView.et - fieldView.st
                    }
                    // o is elapsed milliseconds since the screen started, so a startTime of 1000
                    // and a current time of 4500 give 3500.
                    DXACollectionFieldView(
                        id = System.nanoTime(),
                        d = fieldView,
                        o = Date().time - screenInfo.startTime,
                        t = CollectionDataType.FIELD_VIEW.value
                    )
                }
            analytics.collectionRepository.saveAll(screenInfo.id, fieldViewsEntity)
        }
        // This checks the whole map, so when no screen has form view errors, field view errors are
        // skipped too.
        if (analytics.formViewErrorMap.isEmpty()) {
            return
        }
        // save form view error
        analytics.formViewErrorMap[screenInfo.name]?.also { formViewError ->
            val formViewErrorEntity = DXACollectionFormViewError(
                id = System.nanoTime(),
                d = formViewError,
                o = Date().time - screenInfo.startTime,
                t = CollectionDataType.FORM_VIEW_ERROR.value
            )
            analytics.collectionRepository.save(screenInfo.id, formViewErrorEntity)
        }

        // save field view errors
        analytics.fieldViewErrorMap[screenInfo.name]?.also { fieldViewErrors ->
            val fieldViewErrorsEntity = fieldViewErrors.map { fieldViewError ->
                DXACollectionFieldViewError(
                    id = System.nanoTime(),
                    d = fieldViewError,
                    o = Date().time - screenInfo.startTime,
                    t = CollectionDataType.FIELD_VIEW_ERROR.value
                )
            }
            analytics.collectionRepository.saveAll(screenInfo.id, fieldViewErrorsEntity)
        }
    }

}

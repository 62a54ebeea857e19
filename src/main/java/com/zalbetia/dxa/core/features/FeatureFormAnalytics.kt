/*
 * Collects analytics on the forms of the screen being shown. It scans the current activity's view
 * tree for visible form widgets and attaches change listeners to each one. It also keeps
 * per-screen maps, keyed by screen name, of form metadata, form views, field views and errors.
 * addForm must run for a screen before its fields can be counted on submission or matched on
 * error. The public submit and error calls check consent, take the latest screen from the screen
 * data source, mark fields as used, and start SaveFormAnalytics on the IO dispatcher. trackForm
 * hands off to TrackFormOnUi, and unTrackForm detaches listeners and drops that screen's entries.
 */
package com.zalbetia.dxa.core.features

import android.content.res.Resources
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Switch
import androidx.core.view.descendants
import com.zalbetia.dxa.common.entity.FieldView
import com.zalbetia.dxa.common.entity.FieldViewError
import com.zalbetia.dxa.common.entity.FormElement
import com.zalbetia.dxa.common.entity.FormMeta
import com.zalbetia.dxa.common.entity.FormView
import com.zalbetia.dxa.common.entity.FormViewError
import com.zalbetia.dxa.common.enums.FormElementType
import com.zalbetia.dxa.common.enums.FormTrackingType
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.extensions.hasFormElementType
import com.zalbetia.dxa.common.internal.logic.providers.ActivityProvider
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.customerconsent.ValidateCustomerConsents
import com.zalbetia.dxa.core.form.BaseFormElement
import com.zalbetia.dxa.core.form.FormCheckboxElement
import com.zalbetia.dxa.core.form.FormEditTextElement
import com.zalbetia.dxa.core.form.FormRadioButtonElement
import com.zalbetia.dxa.core.form.FormSeekBarElement
import com.zalbetia.dxa.core.form.FormSwitchElement
import com.zalbetia.dxa.core.screen.ValidateScreenConsents
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Date

/**
 * All state lives in the maps below, keyed by screen name. The helper classes SaveFormAnalytics
 * and TrackFormOnUi reach it through this instance, and that is why several members are internal.
 */
@Suppress("TooManyFunctions")
internal class FeatureFormAnalytics(
    internal val coreSdk: DXASdkCore,
    private val sdkSession: CoroutineScope,
    internal val screenInfoDataSource: ScreenMemoryDataSource,
    private val validateCustomerConsents: ValidateCustomerConsents,
    private val validateScreenConsents: ValidateScreenConsents,
    internal val collectionRepository: CollectionRepository
) {

  /**
   * unTrackForm clears a screen only when this is ALL or when the screen is listed in
   * trackedForms, so with the default NONE and an empty list nothing is cleared.
   */
  internal var trackingType: FormTrackingType = FormTrackingType.NONE
  internal var trackedForms: List<String> = emptyList()

  /**
   * Each screen has one FormMeta whose selector and name are both "form-for-" plus the screen
   * name. Its element list e grows by one entry for each new widget found.
   */
  internal val formMetaMap = mutableMapOf<String, FormMeta>()
  /**
   * Per-screen form record. submitForm sets su and igEr to 1 on it.
   */
  internal val formViewMap = mutableMapOf<String, FormView>()
  /**
   * Field records per screen, in the order they were found. Each addition builds a new list and
   * stores it back in the map.
   */
  internal val fieldViewMap = mutableMapOf<String, List<FieldView>>()
  /**
   * At most one form-level error per screen. sendFormError creates it only on that screen's first
   * error.
   */
  internal val formViewErrorMap = mutableMapOf<String, FormViewError>()
  /**
   * Field errors per screen. One entry is added for each sendFormError call that matches a view,
   * and duplicates are kept.
   */
  internal val fieldViewErrorMap = mutableMapOf<String, List<FieldViewError>>()
  /**
   * Text watchers keyed by field selector. FormEditTextElement fills this map, and unTrackForm
   * uses it to remove each watcher from its EditText.
   */
  private val textChangedListenerMap = mutableMapOf<String, TextWatcher?>()
  /**
   * Per screen, a counter for each resource name or element type. buildResourceName uses it to
   * number selectors.
   */
  private val formResourcesNames = mutableMapOf<String, MutableMap<String, Int>>()
  /**
   * Views already registered per screen. Rescans check this list so no view gets its listeners or
   * field record twice.
   */
  private val formViews = mutableMapOf<String, MutableList<View?>>()

  /**
   * Records a submission of the form on the current screen.
   */
  fun sendFormSubmission() {
    // The last key is taken as the current screen, with 0 when the source is empty. A screen that
    // cannot be found gives an empty name to the consent check.
    val screenId = screenInfoDataSource.get().keys.lastOrNull() ?: 0L

    if (validateCustomerConsents.canCollectExperienceData() && validateScreenConsents.acceptAnalyticsForScreen(screenName = screenInfoDataSource.get(screenId)?.name  ?: "")){
      DXALogger.default.log(buildLogMessage("sendFormSubmission"))
      // When the source holds no screen, or the last screen has no name, nothing is submitted.
      val currentScreenName = screenInfoDataSource.get().values.lastOrNull()?.name
      currentScreenName?.let {
        submitForm(it, null)
      }
    }
  }

  /**
   * Records a submission of the form on the current screen, triggered by the element with the given selector.
   */
  fun sendFormSubmission(triggerElementSelector: String) {
    // Same flow as the overload without arguments, except that only the field whose selector
    // matches triggerElementSelector gets counted.
    val screenId = screenInfoDataSource.get().keys.lastOrNull() ?: 0L
    if (validateCustomerConsents.canCollectExperienceData() && validateScreenConsents.acceptAnalyticsForScreen(screenName = screenInfoDataSource.get(screenId)?.name  ?: "")){
      DXALogger.default.log(buildLogMessage("sendFormSubmission"))
      val currentScreenName = screenInfoDataSource.get().values.lastOrNull()?.name
      currentScreenName?.let {
        submitForm(it, triggerElementSelector)
      }
    }
  }

  internal fun addForm(screenName: String) {
    DXALogger.default.log(buildLogMessage("addForm"))

    // The first call for a screen creates its meta, view and counters. Later calls, such as the
    // scroll case, rescan with the existing meta, so only newly visible views are added.
    if (formMetaMap[screenName] == null) {
      val formMeta =  FormMeta().apply {
        s = "form-for-$screenName"
        n = "form-for-$screenName"
        e = mutableListOf()
        ht = 1
        h = screenName
      }

      formMetaMap[screenName] = formMeta
      // This counter map must exist before findFormElements runs, because buildResourceName reads
      // it with !!.
      formResourcesNames[screenName] = mutableMapOf()

      val formView = FormView().apply { h = screenName }
      formViewMap[screenName] = formView

      findFormElements(screenName = screenName, formMeta = formMeta)
    }else{
      DXALogger.default.log(buildLogMessage("addForm scroll"))
      formMetaMap[screenName]?.let { findFormElements(screenName = screenName, formMeta = it) }
    }

    DXALogger.default.log(buildLogMessage("Form views" , mutableMapOf("count" to  formViews.size , "views" to formViews.toString())))

  }

  /**
   * Iterate over all elements of our current view to find the form's elements
   * @param screenName - screen name
   * @param formMeta - the supplied form metadata
   */

  private fun findFormElements(
    screenName: String,
    formMeta: FormMeta
  ) {
    DXALogger.default.log(buildLogMessage("findFormElements"))

    DXALogger.default.log(buildLogMessage("findFormElements", mutableMapOf("screenName" to screenName, "formMeta" to formMeta)))

    // Guarantees a list exists before any field is appended. It stays empty if the scan finds
    // nothing.
    if (fieldViewMap[screenName] == null) {
      fieldViewMap[screenName] = mutableListOf()
    }

    // With no current activity the scan is skipped. The meta and view created by addForm remain,
    // but with no elements.
    val activity = ActivityProvider.getCurrentActivity() ?: return

    // Walks every descendant of the window's root view and keeps the visible ones whose type is
    // not OTHER. The index refers to this filtered list and is used only for logging.
    activity
        .window
        .decorView
        .rootView
        .run { this as ViewGroup }
        .run { descendants }
        .toList()
        .filter { it.hasFormElementType() != FormElementType.OTHER.value  && it.visibility == View.VISIBLE }
        .also { DXALogger.default.log(buildLogMessage("COUNT VISIBLE FORM ELEMENTS -> ${it.size}")) }
        .forEachIndexed { index, view ->
          DXALogger.default.log(buildLogMessage("WIDGET CLASS -> ${view::class.simpleName} | ${view::class.qualifiedName}"))

          if(formViews[screenName] == null){
            formViews[screenName] = mutableListOf()
          }

          // Skipping views already held means repeated scans of the same screen leave earlier
          // fields and their counters unchanged.
          if(formViews[screenName] != null && !formViews[screenName]!!.contains(view)){
            formViews[screenName]?.add(view)

            val formElementType = view.hasFormElementType()
            DXALogger.default.log(buildLogMessage("findFormElements",
                mutableMapOf("activity" to activity.javaClass.simpleName,
                    "formElementType" to formElementType,
                    "view" to view.toString(),
                    "index" to index)))

            // The title ti is set to the same generated selector as s.
            val formElement = FormElement().apply {
              t = formElementType
              s = buildResourceName(view, screenName, formElementType)
              ti = this.s
            }

            DXALogger.default.log(buildLogMessage("findFormElements", mutableMapOf("formElement" to formElement.toString())))

            formMetaMap[screenName]?.apply {
              e = formMetaMap[screenName]?.e?.plus(formElement) ?: listOf(formElement)
            }

            val fieldView = FieldView().apply {
              fh = formMeta.h
              s = formElement.s
              this.view = view
              // The discovery time in milliseconds becomes the base for the error offsets computed
              // in sendFormError.
              st = Date().time
            }

            DXALogger.default.log(buildLogMessage("findFormElements", mutableMapOf("fView" to fieldView.toString())))

            fieldViewMap[screenName] = fieldViewMap[screenName]?.plus(fieldView)
                ?: listOf(fieldView)

            DXALogger.default.log(buildLogMessage("enableFieldViewListeners",
                mutableMapOf("fieldView" to fieldView.toString(), "type" to view.hasFormElementType())))

            /**
             * Register the field change listeners for different input types
             */
            when (view.hasFormElementType()) {
              // Each listed type gets its own element class to attach listeners. Only the text
              // case receives textChangedListenerMap, so that unTrackForm can later remove the
              // watcher. Any other type, including BUTTON, gets only a focus listener.
              FormElementType.TEXT.value ->
                FormEditTextElement(view, fieldView, textChangedListenerMap, DXALogger.default).enableListeners()
              FormElementType.CHECKBOX.value ->
                FormCheckboxElement(view, fieldView, DXALogger.default).enableListeners()
              FormElementType.SWITCH.value ->
                FormSwitchElement(view, fieldView, DXALogger.default).enableListeners()
              FormElementType.SEEK_BAR.value ->
                FormSeekBarElement(view, fieldView, DXALogger.default).enableListeners()
              FormElementType.RADIO_BUTTON.value ->
                FormRadioButtonElement(view, fieldView, DXALogger.default).enableListeners()
              else ->
                BaseFormElement<View>(view, fieldView, DXALogger.default).enableFocusChangeListener()
            }

            formMetaMap[screenName]?.h = screenName
          }
        }

  }

  /**
   * Builds the selector of a form element from its resource name, or from its form element type
   * when the view has no resource, followed by a counter per screen.
   */
  private fun buildResourceName(view: View, screenName: String, formElementType: String): String {
    DXALogger.default.log(buildLogMessage("getResourceName", mutableMapOf("form type" to formElementType)))
    // A view id with no resource, such as a view without an id, makes getResourceTypeName throw
    // NotFoundException, and the fallback below handles it. For example, two views whose type is
    // id and entry name email yield id_email1 and then id_email2.
    return try {
      val resourceName = view.resources.getResourceTypeName(view.id) + "_" + view.resources.getResourceEntryName(view.id)
      // This relies on addForm having created the screen's counters. unTrackForm removes them, so
      // the screen has to be added again before another scan.
      val resourceNames = formResourcesNames[screenName]!!
      val count = if (resourceNames.containsKey(resourceName)) resourceNames[resourceName]!! else 0
      resourceNames[resourceName] = count + 1
      // The count is stored before it is read back, so numbering starts at 1. This name has no
      // separator before the number.
      val indexedName = "$resourceName${formResourcesNames[screenName]?.get(resourceName)}"
      DXALogger.default.log(buildLogMessage("getResourceName",
          mutableMapOf("resourceName" to indexedName, "formResourcesNames" to formResourcesNames.toString())))
      indexedName
    } catch (e: Resources.NotFoundException) {
      DXALogger.default.log(buildLogMessage("getResourceName RESOURCE NOT FOUND!!!!"))
      val resourceNames = formResourcesNames[screenName]!!
      val count = if (resourceNames.containsKey(formElementType)) resourceNames[formElementType]!! else 0
      resourceNames[formElementType] = count + 1
      // The element type is used instead, with an underscore before the number. For a type T, the
      // first field is T_1 and the second T_2.
      val indexedName = "${formElementType}_${formResourcesNames[screenName]?.get(formElementType)}"
      DXALogger.default.log(buildLogMessage("getResourceName",
          mutableMapOf("resourceName" to indexedName, "formResourcesNames" to formResourcesNames.toString())))
      indexedName
    }
  }

  /**
   * Marks the form of the given screen as submitted and saves the collected form information.
   */
  private fun submitForm(screenName: String, selector: String?) {
    DXALogger.default.log(buildLogMessage("submitForm"))

    // The form is flagged as submitted even when the screen has no field records.
    formViewMap[screenName]?.su = 1
    formViewMap[screenName]?.igEr = 1
    if (selector != null) {
      DXALogger.default.log(buildLogMessage("getView"))
      DXALogger.default.log(buildLogMessage("getView", mutableMapOf("selector" to selector, "screen" to screenName), "Form, looking for"))

      // Only the first field with the given selector is counted. If none matches, no field
      // changes, but the form is still saved below.
      val fieldView = fieldViewMap[screenName]?.firstOrNull { it.s == selector }
      // The counter in rises by one on each submission, and co marks the field as completed.
      fieldView?.`in` = fieldView.`in` + 1
      fieldView?.co = 1
    }else{
      // A submission with no trigger counts every field registered on the screen.
      fieldViewMap[screenName]?.forEach { it ->
        it.`in` = it.`in` + 1
        it.co = 1
      }
    }

    DXALogger.default.log(buildLogMessage("saveFormInformation"))
    // The save is launched in sdkSession on the IO dispatcher, so submitForm returns before the
    // collected data is written.
    sdkSession.launch(coreSdk.dispatchers.io) {
      SaveFormAnalytics(this@FeatureFormAnalytics, screenName)()
    }
    DXALogger.default.log(buildLogMessage("trackFormInformation", mutableMapOf("formMetaMap" to formMetaMap.toString())))
    DXALogger.default.log(buildLogMessage("trackFormInformation", mutableMapOf("formViewMap" to formViewMap.toString())))
    DXALogger.default.log(buildLogMessage("trackFormInformation", mutableMapOf("fieldViewMap" to fieldViewMap.toString())))
    DXALogger.default.log("Save the correct submission of the form", logLevel = LogLevel.CUSTOMER)
  }

  /**
   * Records a validation error for the given view of the current screen's form, then submits the form.
   */
  fun sendFormError(errorMessage: String, selector: View) {

    // The consent check uses the last screen id. The view lookup below uses the same screen's
    // name.
    val screenId = screenInfoDataSource.get().keys.lastOrNull() ?: 0L

    if (validateCustomerConsents.canCollectExperienceData() && validateScreenConsents.acceptAnalyticsForScreen(screenName = screenInfoDataSource.get(screenId)?.name  ?: "")){
      DXALogger.default.log(buildLogMessage("sendFormError"))
      val currentScreenName = screenInfoDataSource.get().values.lastOrNull()?.name
      if (currentScreenName != null) {

          // The view must be one the scan collected for this screen. Otherwise the error is only
          // logged, and the form is still submitted below.
          if(formViews[screenInfoDataSource.get(screenId)?.name?:""] != null && formViews[screenInfoDataSource.get(screenId)?.name?:""]!!.contains(selector)) {

            // single throws when no field record or more than one field record holds this view.
            // Field records and formViews are filled together, so a view that passed the check
            // above normally has exactly one.
            val selectedView = fieldViewMap[currentScreenName]?.single { it.view == selector }

            val viewType = selectedView?.view?.hasFormElementType()
            DXALogger.default.log(buildLogMessage("sendFormError -> Specified view found in the form",
              mutableMapOf("view" to selectedView.toString(), "view type" to viewType.toString())
            ))

            // A form-level error is created only while the map holds no entry for this screen;
            // its later errors add only field entries. Offset is now minus the field's start time
            // in ms, e.g. st 10_000 and now 12_500 give 2_500.
            if (formViewErrorMap[currentScreenName] == null) {
              val formViewError = FormViewError()
              formViewError.h = currentScreenName
              formViewError.er = 1
              val formOffset = (Date().time - selectedView?.st!!).toInt()
              formViewError.offset = formOffset
              formViewErrorMap[currentScreenName] = formViewError
            }

            // fh is copied from the meta's h, which findFormElements sets to the screen name.
            val formMeta = formMetaMap[currentScreenName]
            val fieldViewError = FieldViewError().apply {
              fh = formMeta?.h
              s = selectedView?.s
              erStr = errorMessage
              er = 1
              val fieldOffset = (Date().time - selectedView?.st!!).toInt()
              offset = fieldOffset
            }

            fieldViewErrorMap[currentScreenName] = fieldViewErrorMap[currentScreenName]?.plus(fieldViewError) ?: listOf(fieldViewError)
            DXALogger.default.log("Save an error in the form", logLevel = LogLevel.CUSTOMER)
            DXALogger.default.log(buildLogMessage("sendFormError", mutableMapOf("formViewErrorMap" to formViewErrorMap.toString())))
            DXALogger.default.log(buildLogMessage("sendFormError", mutableMapOf("fieldViewErrorMap" to fieldViewErrorMap.toString())))
          }else{
            DXALogger.default.log(buildLogMessage("sendFormError -> \ud83d\udd3aERROR\ud83d\udd3b: Specified view not found in the form!!!"))
          }
      }
      // This runs whether or not the view was found. Every consented error call therefore also
      // records a full submission, which increments in on all the screen's fields.
      DXALogger.default.log(buildLogMessage("sendFormSubmission"))
      val screenNameToSubmit = screenInfoDataSource.get().values.lastOrNull()?.name
      screenNameToSubmit?.let {
        submitForm(it, null)
      }

    }
  }

  /**
   * Start tracking forms
   * @param [type] defines what kind of forms are tracked
   * @param [forms] list of forms to track
   */
  fun startTracking(type: FormTrackingType, forms: List<String>) {
    DXALogger.default.log(buildLogMessage("startTracking", mutableMapOf("type" to type.toString(), "forms" to forms.toString()), "form tracking"))

    // These values limit which forms trackForm and unTrackForm handle; the submission calls
    // collect whatever was tracked.
    trackingType = type
    trackedForms = forms
  }


  /**
   * Start the specified forms' tracking
   *
   * @param [screenName] form's screen name to start tracking
   */
  fun trackForm(screenName: String) {
    // The consent check uses the given screen name directly, not a name looked up from the screen
    // data source.
    if (validateCustomerConsents.canCollectExperienceData() && validateScreenConsents.acceptAnalyticsForScreen(screenName = screenName)) {
      // The views are scanned on the UI dispatcher, for the forms startTracking chose.
      sdkSession.launch { TrackFormOnUi(this@FeatureFormAnalytics, screenName)() }
    }
  }

  /**
   * Stop the specified forms' tracking
   *
   * @param [screenName] form's screen name to stop tracking
   */
  fun unTrackForm(screenId: Long, screenName: String) {
    // For consent, the name stored for screenId is preferred, falling back to screenName. All the
    // removals below use the given screenName.
    if (validateCustomerConsents.canCollectExperienceData() && validateScreenConsents.acceptAnalyticsForScreen(screenName = screenInfoDataSource.get(screenId)?.name  ?: screenName)) {
      DXALogger.default.log(buildLogMessage("unTrackForm", mutableMapOf("screenName" to screenName)))
      if (trackingType == FormTrackingType.ALL || trackedForms.contains(screenName)) {
        // Dropping the meta and counters means the next addForm for this screen starts over, and
        // its selectors restart at 1.
        formMetaMap.remove(screenName)
        formViewMap.remove(screenName)
        formResourcesNames.remove(screenName)
        // Only this screen's collected views are dropped; other screens still tracked keep theirs,
        // so their rescans skip views they already hold.
        formViews.remove(screenName)
        DXALogger.default.log(buildLogMessage("removeFieldViewListeners"))
        // Listeners are cleared per field type, following the registrations made in
        // findFormElements. Field records must be read here, before fieldViewMap is cleared below.
        fieldViewMap[screenName]?.forEach {

          val fieldType = it.view?.hasFormElementType()

          // For buttons and radio buttons, the click listener is cleared only when one is set.
          if(fieldType ==  FormElementType.BUTTON.value){
            if(it.view?.hasOnClickListeners()!!){
              DXALogger.default.log(buildLogMessage("removeFieldViewListeners", mutableMapOf("type" to (it.view?.hasFormElementType()).toString()), "remove OnClickListeners"))

              it.view?.setOnClickListener(null)
            }
          }else if(fieldType == FormElementType.TEXT.value){

            if(it.view?.onFocusChangeListener != null){
              DXALogger.default.log(buildLogMessage("removeFieldViewListeners", mutableMapOf("type" to (it.view?.hasFormElementType()).toString()), "remove onFocusChangeListener"))
              it.view?.onFocusChangeListener = null
            }

            // A watcher is removed only when one was stored under this field's selector. Its entry
            // is then deleted, so a later scan can register a new one.
            if(textChangedListenerMap.containsKey(it.s)) {
              DXALogger.default.log(buildLogMessage("removeFieldViewListeners", mutableMapOf("type" to (it.view?.hasFormElementType()).toString()), "remove AfterTextChangedListener"))
              val editText: EditText? = it.view as EditText
              editText?.removeTextChangedListener(textChangedListenerMap[it.s])

              textChangedListenerMap.remove(it.s)
            }

          }else if(fieldType == FormElementType.CHECKBOX.value){
            DXALogger.default.log(buildLogMessage("removeFieldViewListeners", mutableMapOf("type" to (it.view?.hasFormElementType()).toString()), "remove OnCheckedChangeListener"))
            val checkBox = it.view as CheckBox
            checkBox.setOnCheckedChangeListener(null)
          }else if(fieldType == FormElementType.SWITCH.value){

            DXALogger.default.log(buildLogMessage("removeFieldViewListeners", mutableMapOf("type" to (it.view?.hasFormElementType()).toString()), "remove OnCheckedChangeListener"))
            val switch = it.view as Switch
            switch.setOnCheckedChangeListener(null)
          }else if(fieldType == FormElementType.SEEK_BAR.value){

            DXALogger.default.log(buildLogMessage("removeFieldViewListeners", mutableMapOf("type" to (it.view?.hasFormElementType()).toString()), "remove OnSeekBarChangeListener"))
            val seekBar = it.view as SeekBar
            seekBar.setOnSeekBarChangeListener(null)
          }else if(fieldType == FormElementType.RADIO_BUTTON.value){

            if(it.view?.hasOnClickListeners()!!){
              DXALogger.default.log(buildLogMessage("removeFieldViewListeners", mutableMapOf("type" to (it.view?.hasFormElementType()).toString()), "remove OnClickListeners"))

              it.view?.setOnClickListener(null)
            }
          }else{
            it.view?.setOnFocusChangeListener(null)
          }
        }
        // Errors are discarded together with the fields, so nothing collected for this screen is
        // kept after untracking.
        fieldViewMap.remove(screenName)
        formViewErrorMap.remove(screenName)
        fieldViewErrorMap.remove(screenName)
      }
    }
  }

  /**
   * Builds a debug line from the method name and parameters. The description appears only when
   * params is not empty. For example, method x, params a to 1 and description d give the leading
   * symbol, then "FeatureFormAnalytics::x method called -> d a: 1 | ".
   */
  internal fun buildLogMessage(
    method: String,
    params: Map<String, Any?> = mutableMapOf(),
    description: String = ""
  ): String {
    var message = "\ud83d\udccb FeatureFormAnalytics::$method method called"
    if (params.isNotEmpty()) {
      message = "$message -> $description "
      for ((key, value) in params) {
        message = "$message$key: $value | "
      }
    }
    return message
  }
}

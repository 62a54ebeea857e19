// Stand-in for the sign-in SDK (not served by any registry here): a next step of the flow and
// the form the user fills in for it.
package com.okta.idx.kotlin.dto

class IdxRemediation(val type: Type, vararg fields: Form.Field) {
    val form = Form(fields.toList())

    enum class Type {
        // The SDK's Type lists more steps, such as REDIRECT_IDP and ENROLL_PROFILE.
        IDENTIFY, RECOVER, IDENTIFY_RECOVERY, SELECT_AUTHENTICATOR_AUTHENTICATE, SELECT_AUTHENTICATOR_ENROLL,
        CHALLENGE_AUTHENTICATOR, RESEND_CHALLENGE, RESET_AUTHENTICATOR, ISSUE
    }

    operator fun get(name: String): Form.Field? = form[name]

    class Form(val visibleFields: List<Field>) {
        /** A dotted name ("credentials.passcode") goes down through the nested forms. */
        operator fun get(name: String): Field? {
            val field = visibleFields.firstOrNull { it.name == name.substringBefore('.') }
            return if ('.' in name) field?.form?.get(name.substringAfter('.')) else field
        }

        class Field(
            val name: String?,
            val label: String? = null,
            val form: Form? = null,
            val options: List<Field>? = null,
            val authenticator: IdxAuthenticator? = null,
            messages: List<IdxMessage> = emptyList(),
        ) {
            var value: Any? = null
            var selectedOption: Field? = null
            val messages = IdxMessageCollection(messages)

            operator fun get(name: String): Field? = form?.get(name)
        }
    }
}

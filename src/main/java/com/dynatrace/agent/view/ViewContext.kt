package com.dynatrace.agent.view

/**
 * A class containing the ID and name of a view.
 *
 * @param id The ID of the view.
 * @param name The name of the view.
 */
data class ViewContext(val id: String, val name: String)

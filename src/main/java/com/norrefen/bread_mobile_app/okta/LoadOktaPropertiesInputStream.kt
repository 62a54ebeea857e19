/*
 * Declares an empty class with no body or members.
 */
package com.norrefen.bread_mobile_app.okta

class LoadOktaPropertiesInputStream

package controllers

/**
 * The presenter's name for the exported login-info controller.
 */
typealias LoginInfoController = ai.meldavex.mobile.framework.exported.controllers.LoginInfoController

/*
 * Carries an HTTP status code, or 0 for transport and wrapped failures, with a message.
 */
package com.elsanor.mobifitnessdemo.api

class MobiException(val code: Int, message: String?) : Exception(message)

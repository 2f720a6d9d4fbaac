/*
 * An Exception subclass with no message or cause, told apart only by its type.
 */
package com.galmelor.ski.app.remote

class NoInternetConnectionException : Exception()

/*
 * One action run against a verification callback, with optional extra arguments.
 */
package auth;

import authapi.VerificationCallbacks;

interface CallbackDeliverer { void deliver(VerificationCallbacks target, Object... args); }

/*
 * Ten exception types that carry only a message, so the class of what is thrown is the whole
 * diagnosis; EngineTest pins down which counter values lead to each one.
 */
package com.velrivel

// The exceptions that VelriVel.throwException picks from the lifecycle counters.

class ExceptionCreateCountError(message: String) : Exception(message)

class ExceptionCreatePause(message: String) : Exception(message)

class ExceptionCreateStop(message: String) : Exception(message)

class ExceptionDestroyOnec(message: String) : Exception(message)

class ExceptionNoCreate(message: String) : Exception(message)

class ExceptionNoCreateButStop(message: String) : Exception(message)

class ExceptionOther(message: String) : Exception(message)

class ExceptionRecvLowMemory(message: String) : Exception(message)

class ExceptionRecvSave(message: String) : Exception(message)

class ExceptionRecvSaveAndLowMemory(message: String) : Exception(message)

package com.yp.meishi.core

/**
 * Declares no members or supertype.
 */
class AppLifecyclesImpl

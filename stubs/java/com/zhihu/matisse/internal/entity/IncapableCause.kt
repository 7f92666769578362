// Stand-in for Matisse's IncapableCause: no registry serves the library; why a filter refuses an
// item, and how to tell the user (TOAST and DIALOG both show a toast here, NONE nothing).
package com.zhihu.matisse.internal.entity

class IncapableCause(val form: Int, val message: String) {
    constructor(message: String) : this(TOAST, message)

    companion object {
        const val TOAST = 0
        const val DIALOG = 1
        const val NONE = 2
    }
}

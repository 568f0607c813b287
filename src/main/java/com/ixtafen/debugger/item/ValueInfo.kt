package com.ixtafen.debugger.item

/** A value shown and kept by the debug panel. */
interface ValueInfo<T> {
    val value: T
}

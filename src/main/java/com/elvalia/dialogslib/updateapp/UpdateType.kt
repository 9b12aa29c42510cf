/*
 * Kinds of app update; NICE_TO_UPDATE is the only one defined.
 */
package com.elvalia.dialogslib.updateapp

enum class UpdateType {
    NICE_TO_UPDATE
}

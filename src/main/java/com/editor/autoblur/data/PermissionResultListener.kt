package com.editor.autoblur.data

/** What to do once the user has answered a permission request. */
class PermissionResultListener(val onGranted: () -> Unit, val onDenied: () -> Unit)

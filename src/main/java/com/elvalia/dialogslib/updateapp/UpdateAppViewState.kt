package com.elvalia.dialogslib.updateapp

/** What the update sheet shows: the app's icon and name and the description, each when the config gives one. */
class UpdateAppViewState(val config: UpdateAppDialogConfig)

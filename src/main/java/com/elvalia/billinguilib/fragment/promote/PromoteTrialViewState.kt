package com.elvalia.billinguilib.fragment.promote

enum class PromoteTrialShowingState {
    /** Just shown: it can't be closed yet. */
    COUNTING,
    SKIPPABLE
}

class PromoteTrialViewState(val showingState: PromoteTrialShowingState)

package analytics.events.api

import android.util.Log

/** An analytics event: its name and its parameters. */
class Event(val name: String, val params: Map<String, String>) {

    class Builder {
        private val params = LinkedHashMap<String, String>()

        fun addParam(key: String, value: String): Builder = apply { params[key] = value }

        fun build(name: String): Event = Event(name, LinkedHashMap(params))

        /** An event that carries a single value. */
        fun build(name: String, value: String): Event = addParam(KEY_VALUE, value).build(name)
    }

    override fun toString(): String = "$name $params"

    companion object {
        const val KEY_VALUE = "value"
    }
}

/** Where the app's analytics events go: the log (the analytics services are not part of this build). */
class EventTracker {

    fun track(event: Event) {
        Log.i(TAG, event.toString())
    }

    companion object {
        const val TAG = "EventTracker"

        val instance = EventTracker()
    }
}

/*
 * Companion members read through the private instance and fall back to null or false when it is
 * absent. The default home page flow ignores the instance and emits the single value OLD each time
 * it is collected.
 */
package com.elvalia.homepagelib.initializer

import com.elvalia.homepagelib.HomePageType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class HomePageInitializer private constructor(){

    private var mHomePageSettings: HomePageSettings? = null

    private suspend fun isDefaultHomePageSwitchedByUser(): Boolean = false

    private suspend fun isHomePageSwitchable(): Boolean = false

    companion object {
        private val instance: HomePageInitializer? = null

        /**
         * Null when no instance exists.
         */
        val homePageSettings: HomePageSettings?
            get() = instance?.mHomePageSettings

        /**
         * Each access builds a new flow, so every collector receives OLD once and then completes.
         */
        val defaultHomePageFlow: Flow<HomePageType>
            get() = flowOf(HomePageType.OLD)

        suspend fun isDefaultHomePageSwitchedByUser(): Boolean{
            return instance?.isDefaultHomePageSwitchedByUser() ?: false
        }


        suspend fun isHomePageSwitchable(): Boolean{
            return instance?.isHomePageSwitchable() ?: false
        }
    }

}

/*
 * Exposes the current home page type to a fragment as LiveData. On creation it collects
 * HomePageInitializer's default home page flow in viewModelScope, dropping consecutive duplicates.
 * It writes each new type into a private MutableLiveData, which homePage and currentHomePage both
 * read.
 */
package com.elvalia.homepagelib.container

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.ViewModelInitializer
import com.elvalia.homepagelib.HomePageType
import com.elvalia.homepagelib.initializer.HomePageInitializer
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class HomePageContainerFragmentViewModel(): ViewModel() {

    private val mutableHomePage = MutableLiveData<HomePageType>()
    val homePage: LiveData<HomePageType> = mutableHomePage

    init{
        viewModelScope.launch {
            HomePageInitializer.defaultHomePageFlow.distinctUntilChanged().collectLatest {
                // Assigning value directly relies on viewModelScope running this coroutine on the
                // main dispatcher.
                mutableHomePage.value = it
            }
        }
    }

    /**
     * Null until the flow delivers its first value.
     */
    val currentHomePage: HomePageType?
        get() = homePage.value


    companion object {
        val initializer: ViewModelInitializer<HomePageContainerFragmentViewModel> =
            ViewModelInitializer(HomePageContainerFragmentViewModel::class.java) {
                HomePageContainerFragmentViewModel()
            }
    }

}

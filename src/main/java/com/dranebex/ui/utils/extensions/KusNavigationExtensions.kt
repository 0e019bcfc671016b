package com.dranebex.ui.utils.extensions

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Gives each navigation graph (with its start arguments) a host of its own in the container, so
 * that each tab keeps its back stack, and shows the host of the selected item: an item's id is the
 * id of its graph. The live data gives the controller of the graph shown.
 */
internal fun BottomNavigationView.setupWithNavController(
    navGraphIds: Map<Int, Bundle?>,
    fragmentManager: FragmentManager,
    containerId: Int,
    intent: Intent
): LiveData<NavController> {
    val selectedNavController = MutableLiveData<NavController>()
    val hosts = navGraphIds.entries.mapIndexed { index, (graphId, startArgs) ->
        val tag = "kusBottomNavigation#$index"
        fragmentManager.findFragmentByTag(tag) as NavHostFragment?
            ?: NavHostFragment.create(graphId, startArgs).also {
                fragmentManager.beginTransaction().add(containerId, it, tag).commitNow()
            }
    }

    fun select(itemId: Int): Boolean {
        val selected = hosts.firstOrNull { it.navController.graph.id == itemId } ?: return false
        fragmentManager.beginTransaction().apply {
            hosts.forEach { if (it === selected) attach(it) else detach(it) }
            setPrimaryNavigationFragment(selected)
        }.commitNow()
        selectedNavController.value = selected.navController
        return true
    }

    setOnItemSelectedListener { select(it.itemId) }
    select(selectedItemId)
    selectedNavController.value?.handleDeepLink(intent)
    return selectedNavController
}

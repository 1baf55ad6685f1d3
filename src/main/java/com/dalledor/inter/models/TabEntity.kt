/*
 * Adapts a title and two icon ints to the FlycoTabLayout CustomTabEntity interface, returning them
 * unchanged for the selected and unselected states.
 */
package com.dalledor.inter.models

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(var title : String, var selectedIcon : Int, var unSelectedIcon : Int) :
    CustomTabEntity {

    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon;
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }

}

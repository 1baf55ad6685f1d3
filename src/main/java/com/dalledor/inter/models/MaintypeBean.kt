/*
 * Wraps an optional payload of type T with a kind that getItemType returns.
 */
package com.dalledor.inter.models

class MaintypeBean<T>(var types:MainTypeEnum) : MainTypeInterface{


    var data :T? = null


    override fun getItemType(): MainTypeEnum {
       return types
    }
}

/*
 * Lets an entry report its MainTypeEnum kind so mixed entries can be told apart.
 */
package com.dalledor.inter.models

interface MainTypeInterface {
    fun getItemType(): MainTypeEnum
}

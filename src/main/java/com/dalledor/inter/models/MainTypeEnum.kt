/*
 * Enumerates the four item kinds that MaintypeBean reports through MainTypeInterface.
 */
package com.dalledor.inter.models

enum class MainTypeEnum {
    CERTIFICATION,RUNORDER,NOTORDER,LISTITEM
}

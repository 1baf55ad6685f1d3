/*
 * Private singleton factory whose invoke builds a new ContinuousClickUtils on every call.
 */
package com.dalledor.inter.ui.login

import com.dalledor.inter.utils.ContinuousClickUtils

private object ContinuousClickUtilsFactory : Function0<ContinuousClickUtils> {
    override fun invoke(): ContinuousClickUtils = ContinuousClickUtils()
}

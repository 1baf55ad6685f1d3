/*
 * Gives Gson the full CancelTotalOrderBean type, taken from this subclass.
 */
package com.dalledor.inter.ui.main

import com.google.gson.reflect.TypeToken
import com.dalledor.inter.models.CancelTotalOrderBean

class CancelTotalOrderTypeToken : TypeToken<CancelTotalOrderBean>()

package com.dalledor.inter.ui.main

import com.google.gson.reflect.TypeToken
import com.dalledor.inter.models.CancelTotalOrderBean

/**
 * The subclass keeps the generic type, so Gson gets CancelTotalOrderBean's Type at runtime.
 */
class CancelTotalOrderTypeToken : TypeToken<CancelTotalOrderBean>() {}

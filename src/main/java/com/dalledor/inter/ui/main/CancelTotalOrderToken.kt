/*
 * Captures CancelTotalOrderBean as a generic type for Gson's fromJson calls.
 */
package com.dalledor.inter.ui.main

import com.google.gson.reflect.TypeToken
import com.dalledor.inter.models.CancelTotalOrderBean

class CancelTotalOrderToken: TypeToken<CancelTotalOrderBean>(){
}

/*
 * Equality, hashCode, copy and toString use only socket_ip; port and baseUrl are left out.
 */
package com.dalledor.inter.models

data class Config(var socket_ip:String? = "") {
    var port:Int? = 0
    var baseUrl:String? = ""
}

/*
 * Holds a login token and a list of role names, both nullable until set.
 */
package com.dalledor.inter.models

class LoginAuthBean {
    var token :String?=null
    var roles : List<String>? = null
}

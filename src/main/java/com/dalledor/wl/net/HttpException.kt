/*
 * Exception holding a numeric code plus either a wrapped cause or a message.
 */
package com.dalledor.wl.net

class HttpException : Exception {

    var code: Int = 0

    var msg: String? = null

    constructor(throwable: Throwable, code: Int) : super(throwable) {

        this.code = code

    }

    constructor(code: Int, msg: String) {

        this.code = code

        this.msg = msg

    }
}

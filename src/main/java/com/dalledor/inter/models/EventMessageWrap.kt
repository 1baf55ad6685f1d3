/*
 * Wraps one nullable message; getInstance returns a new object on each call.
 */
package com.dalledor.inter.models

class EventMessageWrap(var message: String?) {


    companion object {

        fun getInstance(message: String?): EventMessageWrap {
            return EventMessageWrap(message)
        }
    }
}
